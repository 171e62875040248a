/*
 * Normalises each input video to a 1080x1920 frame, then joins the results end to end. A
 * main-looper handler runs one ffmpeg conversion per input, writing temp/<index>.mp4 and adding a
 * line to a concat list. When the last conversion succeeds, the list is saved and a stream-copy
 * concat writes the output. currentIndex is shared: the handler advances it, and the statistics
 * callback uses it with mDurations and totalDuration to report overall percent.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.StreamInformation;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.common.FileUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JointVideos extends BaseCMD
{
	/**
	 * The concat demuxer reads a list file. -safe 0 allows absolute paths in it, and -c copy joins
	 * without re-encoding, so the listed parts need matching stream parameters.
	 */
	final String cmdConcat = "-f concat -safe 0 -i %s -c copy %s";
	String cmd = "";
	/**
	 * Serves as the progress divisor. Because it starts at 1000, the first offset recorded in
	 * mDurations is 1000 and the divisor begins above zero.
	 */
	private int totalDuration = 1000;
	String cmd1 = "-i %s scale=-1:1920";
	String outCmd = "";
	String inputCmd = "";
	String childCmd = "[%s:v]pad=w='max(iw,trunc((ih/sar*%s/%s)/2+0.5)*2)':h='max(ih,trunc((iw*sar*%s/%s)/2+0.5)*2)':x=(ow-iw)/2:y=(oh-ih)/2,setdar=%s/%s,scale=%s:%s[v%s];";

    private final static int MSG_CONVERT_VIDEO = 0x0;
	private final static int MSG_MERGE_VIDEO = 0x1;

    private final static String PREFIX_VIDEO_HANDLER = "vide";
    private final static String PREFIX_AUDIO_HANDLER = "soun";

	private int maxWidth = 0;
	private int maxHight = 0;
	private int defaultWidth = 0;
	private int defaultHight = 0;
	float stat = 0;
	int currentIndex = 0;//当前进行到第几个了
	/**
	 * Holds each input's start offset on the overall timeline, added before totalDuration grows.
	 * Example: inputs of 3000 and 5000 give [1000, 4000] and a total of 9000.
	 */
	List<Integer> mDurations;
	String file = "/storage/emulated/0/peiying/temp/joint.txt";
	String text = "file '%s'\n";
	String content = "";
	List<String> mInput;String mOutput;
    private  String outputFilePath = "/storage/emulated/0/peiying/temp/";

    /**
	 * 视频拼接构造 方式2
     */
	public JointVideos(List<String> mInput, String mOutput, FfmpgeCMD.CMDCallback callback)
	{
		super();
		mCallback = callback;
		this.mInput = mInput;this.mOutput = mOutput;
		mDurations = new ArrayList<Integer>();
		for (int i=0;i < mInput.size();i++) {
			mMediaInfo = FFprobe.getMediaInformation(mInput.get(i));
			mDurations.add(totalDuration);
			totalDuration += mMediaInfo.getDuration().intValue();
		}
		enableStatisticsCallback();
		// The handler field is initialised before this body runs, even though it appears later in
		// the source, so posting here works; the first conversion runs on the main looper after
		// construction.
		handler.sendEmptyMessage(MSG_CONVERT_VIDEO);
	}

	/**
	 * 视频拼接构造 方式1
	 */
	public JointVideos(String[] args, FfmpgeCMD.CMDCallback callback)
	{
		super();
		// args[0] is the output and args[1..] are the inputs, so fewer than three entries means
		// fewer than two inputs: the callback gets 188 and nothing is queued.
		if (args == null || args.length<3) {
			if (callback != null) {
				callback.cmdResult(188, "Joint videos parameter error");
			}
			return;
		}
		mCallback = callback;
		this.args = args;
		String tmp;
		mInput = new ArrayList<String>();
		mDurations = new ArrayList<Integer>();
		for (int i = 0; i < args.length-1;i++) {
			tmp = args[i+1];
			mInput.add(tmp);
			mMediaInfo = FFprobe.getMediaInformation(tmp);
			mMediaInfo.getMetadataEntries();
			List<StreamInformation> mStreams = mMediaInfo.getStreams();
			for (StreamInformation mStream : mStreams) {
				if (!mStream.getType().equals("video")) {
					continue;
				}
				if (i == 0) {
					defaultWidth = mStream.getWidth().intValue();
					defaultHight = mStream.getHeight().intValue();
					stat = defaultHight / defaultWidth;
				}
				if (mStream.getWidth() > maxWidth) {
					maxWidth = mStream.getWidth().intValue();
				}
				if (mStream.getHeight() >  maxHight) {
					maxHight = mStream.getHeight().intValue();
				}
				break;
			}
			// Pads each input to the first input's proportions, centres it, sets its display ratio
			// and scales it, and labels the result [v<i>].
			tmp = String.format(childCmd, i, 
					defaultHight,defaultWidth,
					defaultWidth,defaultHight,
					defaultHight,defaultWidth,
					defaultHight,defaultWidth,i);
			cmd += tmp;
			outCmd += "[v"+i+"]";
			inputCmd += "-i "+args[i+1]+" ";
			mDurations.add(totalDuration);
			totalDuration += mMediaInfo.getDuration().intValue();
		}
		command = inputCmd + "-filter_complex " + cmd + outCmd + "concat=n=" + (args.length-1) +":v=1 " + args[0];
		command = "-i " + args[1] + " -i " + args[1] + " -filter_complex [0:v]scale=h=1920:w=1080,setdar=9/16,boxblur=16:8:cr=40:ar=40[v1];[1:v]scale=h=-1:w=1080[v2];[v1][v2]overlay=x=0:y=(H-h)/2 -ss 0.1 " + outputFilePath + "1.mp4";
		enableStatisticsCallback();
        handler.sendEmptyMessage(MSG_CONVERT_VIDEO);
	}

	/**
	 * Each conversion's completion posts the next message, so conversions run one at a time in
	 * input order, followed by one merge.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONVERT_VIDEO:
					// Opens the same file twice: copy 0 is stretched to 1080x1920 and blurred as
					// the background, and copy 1 is scaled to width 1080 and overlaid vertically
					// centred.
					command = String.format(convertCmd, mInput.get(currentIndex), mInput.get(currentIndex), currentIndex);
					executeAsync(new SingleExecuteCallback() {
						@Override
						public void apply(int returnCode, String arg) {
							if (mCallback != null) {
								// A failed conversion is reported and stops the run; otherwise
								// the entry is appended.
								if (returnCode != 0) {
									mCallback.cmdResult(returnCode, arg);
									return;
								}
								// Must name the same directory that convertCmd hard-codes, or the
								// list would point at files that were never written.
								content += String.format(text, outputFilePath+currentIndex+".mp4");
								currentIndex++;
								// The list is saved before the merge message is posted, so concat
								// reads every entry.
								if (currentIndex > mInput.size()-1) {
									FileUtil.saveFile(file, content,false);
									handler.sendEmptyMessage(MSG_MERGE_VIDEO);
                                }else{
                                    handler.sendEmptyMessage(MSG_CONVERT_VIDEO);
                                }
                            }
                        }
                    },command);
                    break;
                case MSG_MERGE_VIDEO:
                    command = String.format(cmdConcat, file,mOutput);
                    executeAsync(new SingleExecuteCallback() {
                        @Override
                        public void apply(int returnCode, String arg) {
                            if (mCallback != null) {
                                mCallback.cmdResult(returnCode,arg);
                            }
                        }
                    },command);
                    break;
            }
        }
    };
	final String convertCmd = "-hide_banner -hwaccel mediacodec -i %s -i %s -filter_complex [0:v]scale=h=1920:w=1080,setdar=9/16,boxblur=16:8:cr=40:ar=40[v1];[1:v]scale=h=-1:w=1080[v2];[v1][v2]overlay=x=0:y=(H-h)/2 -ss 0.1 /storage/emulated/0/peiying/temp/%s.mp4";
	
	@Override
	public void enableStatisticsCallback() {
		super.enableStatisticsCallback();
		Config.enableStatisticsCallback(new StatisticsCallback() {
			@Override
			public void apply(Statistics statistics)
			{
				// Adds the current input's offset to ffmpeg's time. With offsets [1000, 4000] and
				// a total of 9000, time 2000 in the second input gives (2000+4000)*100/9000, which
				// rounds half-up to 67. During the merge, currentIndex equals the list size, so no
				// offset is added.
				int time = statistics.getTime() + (currentIndex < mDurations.size() ? mDurations.get(currentIndex) : 0);
				BigDecimal dec1 = new BigDecimal(time);
				BigDecimal dec2 = new BigDecimal(100);
				String j = dec1.multiply(dec2).divide(new BigDecimal(totalDuration), 0, BigDecimal.ROUND_HALF_UP).toString();
				if (mCallback != null) {
					mCallback.cmdProgress(Integer.parseInt(j));
				}
			}
		});
	}
}
