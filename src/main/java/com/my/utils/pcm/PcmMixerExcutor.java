/*
 * Mixes a 16-bit PCM speech file with a background file and writes the mixed samples to an output
 * file, in a run that startMix starts. run first computes one mean energy for each input, then
 * reopens both and mixes them in blocks of up to 16000 bytes (8000 samples), reading each speech
 * block to the size of the background block just read. The background restarts from its start
 * whenever it runs out, so the speech decides when mixing ends. cacel sets a volatile flag that
 * the loop checks before each block, and the listener gets success or error only from run.
 */
package com.my.utils.pcm;

import com.my.utils.DataConvert;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmMixerExcutor extends MixExcutor
{
    private String mTtsPath;
    private String mBgmPath;
    private float mRatio;
    private String mOutPath;

    private OnPcmMixListener mListener;

    /**
     * Written by cacel from the caller's thread and read by the mixing loop, so it is volatile and
     * the loop sees the change.
     */
    private volatile boolean mCancel;

    public PcmMixerExcutor(String input1Path, String input2Path, String outputPath, float ratio)
    {
        this.mTtsPath = input1Path;
        this.mBgmPath = input2Path;
        this.mRatio = ratio;
        this.mOutPath = outputPath;
    }

    /**
     * Stores the listener first, then returns without any callback when either path is empty;
     * otherwise it clears the cancel flag and starts the mixing run.
     */
    @Override
    public void startMix(OnPcmMixListener listener)
    {
        this.mListener = listener;

        if (StringUtil.isEmpty(mTtsPath))
        {
            return;
        }

        if (StringUtil.isEmpty(mBgmPath))
        {
            return;
        }

        mCancel = false;
        this.start();
    }

    /**
     * Only raises the flag: a block already being mixed is still written, and the loop stops at
     * its next check.
     */
    @Override
    public void cacel()
    {
        mCancel = true;
    }

    @Override
    public void run()
    {
        FileInputStream bgmInput = null;
        FileInputStream ttsInput = null;
        FileOutputStream mixedOut = null;
        byte[] bgmBuffer, ttsBuffer;
        short[] bgmShortBuffer, ttsShortBuffer;

        try
        {
            File outputFile = new File(mOutPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            File ttsFile = new File(mTtsPath);
            // This byte count bounds the mixing loop through realTtsLen.
            long ttsLenth = ttsFile.length();
            ttsInput = new FileInputStream(mTtsPath);
            File bgmFile = new File(mBgmPath);
            long bgmLength = bgmFile.length();
            bgmInput = new FileInputStream(mBgmPath);
            mixedOut = new FileOutputStream(mOutPath, false);
            
            //记录音频的原始平均能量
            float bgmAverageEnergy = 0.0f, ttsAverageEnergy = 0.0f;

            // Both energies are computed once and passed, with mRatio, to every mix16Block call.
            ttsAverageEnergy = PCMUtil.calcMeanEnergy16(ttsInput);

            bgmAverageEnergy = PCMUtil.calcMeanEnergy16(bgmInput);

            bgmInput.close(); //读完流的内容需要重新打开一下

            //重新打开文件
            bgmInput = new FileInputStream(mBgmPath);
            ttsInput.close();
            ttsInput = new FileInputStream(mTtsPath);

            bgmBuffer = new byte[16000];
            ttsBuffer = new byte[16000];
            bgmShortBuffer = new short[8000];
            ttsShortBuffer = new short[8000];

            // The background skips its first 44 bytes here and on each restart, while the speech
            // stream is read from byte 0.
            bgmInput.skip(44);
            int len = bgmInput.read(bgmBuffer);

            int readLen = 0;

            long realTtsLen = 0;
            // Speech is read only when the background length is larger than the first read.
            // Otherwise readLen stays 0, the loop never runs, and an uncancelled run reports
            // success with an empty output. Reading exactly len speech bytes (e.g. 16000 bytes,
            // 8000 samples) keeps both blocks the same span.
            if (bgmLength > len) {
                len = len > 16000 ? 16000 : len;

                readLen = ttsInput.read(ttsBuffer, 0, len);

                realTtsLen += readLen;
            }

            // Stops on cancel, when the speech read returns 0 or -1 at its end, or once the
            // counted bytes exceed the speech file length.
            while (!mCancel && readLen > 0 && realTtsLen <= ttsLenth)
            {
                bgmShortBuffer = DataConvert.byte2short(bgmBuffer, len, bgmShortBuffer);
                ttsShortBuffer = DataConvert.byte2short(ttsBuffer, readLen, ttsShortBuffer);
                // The sample count is readLen/2, so a final speech block of 3000 bytes mixes 1500
                // samples.
                short[] mixedShortBuffer = PCMMixer.mix16Block(bgmShortBuffer, bgmAverageEnergy, ttsShortBuffer, ttsAverageEnergy, mRatio, readLen/2); //返回混合后的短整型数组
                mixedOut.write(PCMMixer.ShortsToBytes_WithoutConvert(mixedShortBuffer));

                len = bgmInput.read(bgmBuffer);
                // When the background is exhausted it is reopened and skipped again, so it loops
                // under longer speech. The next speech read is sized to the new len.
                if(len <= 0)
                {
                    // loop the background music from its start
                    bgmInput.close();

                    bgmInput = new FileInputStream(mBgmPath);
                    bgmInput.skip(44);

                    len = bgmInput.read(bgmBuffer);

                }
                readLen = ttsInput.read(ttsBuffer, 0, len);
                realTtsLen += readLen;
            }

            // A cancelled run marks the partial output for deletion at JVM exit and calls neither
            // listener method.
            if(mCancel)
            {
                new File(mOutPath).deleteOnExit();
            }
            else
            {
                if(mListener != null)
                {
                    mListener.success();
                }
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            if(mListener != null)
            {
                mListener.error();
            }
        } catch (IOException ex)
        {
            ex.printStackTrace();
            if(mListener != null)
            {
                mListener.error();
            }
        } finally
        {
            try
            {
                if (ttsInput != null)
                {
                    ttsInput.close();
                }
                if (bgmInput != null)
                {
                    bgmInput.close();
                }
                if (mixedOut != null)
                {
                    mixedOut.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
