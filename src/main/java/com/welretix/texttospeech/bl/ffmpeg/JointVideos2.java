/*
 * Joins already-compatible media files by writing a concat list and running the concat demuxer
 * with stream copy, with no re-encoding. The constructor writes the list, builds the command, and
 * posts a main-looper message that starts ffmpeg asynchronously. The result goes to the callback,
 * and progress updates are swallowed.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.common.FileUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class JointVideos2 extends BaseCMD
{
	
	final String cmdConcat = "-f concat -safe 0 -i %s -c copy %s";
	String file = "/storage/emulated/0/peiying/temp/joint.txt";
	String text = "file '%s'\n";
	String content = "";
	List<String> mInput;String mOutput;
	private  String outputFilePath = "/storage/emulated/0/peiying/temp/";
	/**
	 * Static and never reset, so list names run joint_0, joint_1 and so on across every instance
	 * in the process.
	 */
	private static final AtomicInteger sListCount = new AtomicInteger();

	/**
	 * 视频拼接构造 方式2
	 */
	public JointVideos2(List<String> mInput, String mOutput, FfmpgeCMD.CMDCallback callback)
	{
		super();
		mCallback = callback;
		this.mInput = mInput;this.mOutput = mOutput;
		String list = "";
		for (int i=0;i < mInput.size();i++) {
			list += String.format(text, mInput.get(i));
		}
		// Each job writes its own list file, so jobs built back to back keep their inputs apart.
		file = outputFilePath + "joint_" + sListCount.getAndIncrement() + ".txt";
		// Numbering restarts at 0 in each new process, so a file left from an earlier run may
		// share this name; deleting it first keeps old entries out.
		FileUtil.delFile(file);
		FileUtil.saveFile(file, list,false);
		enableStatisticsCallback();
		command = String.format(cmdConcat, file,mOutput);
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String arg) {
                        if (mCallback != null) {
                            mCallback.cmdResult(returnCode,arg);
                        }
                    }
                },command);
            }
        }.sendEmptyMessage(0);
	}

	@Override
	public void enableStatisticsCallback() {
		super.enableStatisticsCallback();
		// Installs an empty statistics callback, so this job reports no progress.
		Config.enableStatisticsCallback(new StatisticsCallback() {
			@Override
			public void apply(Statistics statistics)
			{
			}
		});
	}
}
