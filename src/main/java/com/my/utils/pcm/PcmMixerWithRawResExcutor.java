/*
 * Mixes a 16-bit PCM speech file with background music read from an Android raw resource, and
 * writes the result to an output file. run computes each stream's mean energy, reopens the speech
 * file and the resource, and then mixes blocks of up to 16000 bytes. Each speech read is sized to
 * the music block just read, and the resource restarts when it ends. startMix checks the inputs
 * and starts the run, cacel sets a volatile flag that the loop checks on each block, and only run
 * calls the listener.
 */
package com.my.utils.pcm;

import android.content.Context;
import android.content.res.Resources;

import com.my.utils.DataConvert;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PcmMixerWithRawResExcutor extends MixExcutor
{
    /**
     * Used in run only to reach Resources, which open mBgmId at the start and again on every music
     * restart.
     */
    Context context;
    private String mTtsPath;
    private float mRatio;
    private String mOutPath;

    /**
     * Raw resource id of the music; startMix refuses 0 or below.
     */
    private int mBgmId;

    private OnPcmMixListener mListener;

    /**
     * Set by cacel on another thread and read by the mixing loop, so it is volatile.
     */
    private volatile boolean mCancel;

    public PcmMixerWithRawResExcutor(Context ctx, String input1Path, int input2ResId, String outputPath, float ratio)
    {
        context = ctx;
        this.mTtsPath = input1Path;
        this.mBgmId = input2ResId;
        this.mRatio = ratio;
        this.mOutPath = outputPath;
    }

    /**
     * Keeps the listener, then returns silently for an empty speech path or a non-positive
     * resource id; otherwise it clears the cancel flag and starts the run.
     */
    @Override
    public void startMix(OnPcmMixListener listener)
    {
        this.mListener = listener;

        if (StringUtil.isEmpty(mTtsPath))
        {
            return;
        }

        if (mBgmId <= 0)
        {
            return;
        }

        mCancel = false;
        this.start();
    }

    /**
     * Only raises the flag, so the block in progress still finishes before the loop stops.
     */
    @Override
    public void cacel()
    {
        mCancel = true;
    }

    @Override
    public void run()
    {
        FileInputStream ttsInput = null;
        FileOutputStream mixedOut = null;
        InputStream bgmInput = null;
        byte[] musicByteBuffer, ttsBuffer;
        short[] musicShortBuffer, ttsShortBuffer;

        try
        {
            Resources res = context.getResources();
            File outputFile = new File(mOutPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            File ttsFile = new File(mTtsPath);
            long ttsLenth = ttsFile.length();
            ttsInput = new FileInputStream(mTtsPath);
            bgmInput = res.openRawResource(mBgmId);
            // available() gives the bytes the resource stream reports as readable without
            // blocking, and stands in for a file length in the first-block check.
            long bgmLength = bgmInput.available();
            mixedOut = new FileOutputStream(mOutPath, false);

            //记录音频的原始平均能量
            float InputAverageEnergy = 0.0f, ttsAverageEnergy = 0.0f;

            // Both energies are computed once and passed, with mRatio, to every mix16Block call.
            ttsAverageEnergy = PCMUtil.calcMeanEnergy16(ttsInput);

            InputAverageEnergy = PCMUtil.calcMeanEnergy16(bgmInput);

            bgmInput.close(); //读完流的内容需要重新打开一下

            //重新打开文件
            ttsInput.close();
            ttsInput = new FileInputStream(mTtsPath);
            bgmInput = res.openRawResource(mBgmId);

            musicByteBuffer = new byte[16000];
            ttsBuffer = new byte[16000];
            musicShortBuffer = new short[8000];
            ttsShortBuffer = new short[8000];

            // The music skips 44 bytes here and after each reopen, while the speech file is read
            // from byte 0.
            bgmInput.skip(44);
            int len = bgmInput.read(musicByteBuffer);

            int readLen = 0;

            long realTtsLen = 0;
            // Speech is read only when bgmLength exceeds the first music read. Otherwise readLen
            // stays 0, the loop is skipped, and an uncancelled run reports success with empty
            // output. The speech read takes len bytes, e.g. 16000 bytes or 8000 samples, to match
            // the music block.
            if (bgmLength > len) {
                len = len > 16000 ? 16000 : len;

                readLen = ttsInput.read(ttsBuffer, 0, len);

                realTtsLen += readLen;
            }

            // Stops on cancel, at the end of the speech stream (read returns 0 or -1), or once the
            // counted speech bytes exceed the file length.
            while (!mCancel && readLen > 0 && realTtsLen <= ttsLenth)
            {
                musicShortBuffer = DataConvert.byte2short(musicByteBuffer, len, musicShortBuffer);
                ttsShortBuffer = DataConvert.byte2short(ttsBuffer, readLen, ttsShortBuffer);
                // The sample count passed here is ttsShortBuffer.length, the length of the array
                // last assigned from byte2short, not a count derived from readLen.
                short[] mixedShortBuffer = PCMMixer.mix16Block(musicShortBuffer, InputAverageEnergy,
                        ttsShortBuffer, ttsAverageEnergy, mRatio, ttsShortBuffer.length); //返回混合后的短整型数组
                mixedOut.write(PCMMixer.ShortsToBytes_WithoutConvert(mixedShortBuffer));

                len = bgmInput.read(musicByteBuffer);
                // An exhausted resource is reopened and skipped again so the music loops, and the
                // next speech read follows the new len.
                if(len <= 0)
                {
                    // loop the background music from its start
                    bgmInput.close();

                    bgmInput = res.openRawResource(mBgmId);
                    bgmInput.skip(44);

                    len = bgmInput.read(musicByteBuffer);

                }
                readLen = ttsInput.read(ttsBuffer, 0, len);
                realTtsLen += readLen;
            }

            // On cancel the partial output is marked for deletion at JVM exit, and no listener
            // method runs.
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
