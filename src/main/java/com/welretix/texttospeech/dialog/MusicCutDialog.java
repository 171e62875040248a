/*
 * A full-screen editor that plays a task's background music and lets the user drag a start/end
 * range on a waveform, then keeps the whole track or trims it with an ffmpeg command. onCreate
 * resolves the path and duration from task, so setTask must come first. Playback goes through the
 * static NetMediaManager, paced by a 200 ms progress poll and a 1 s counter on one handler.
 * Confirming writes the choice to VoiceConfig and calls onCallBackListener.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.common.NetMediaManager;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.interfaces.OnCutCallBackListener;
import com.my.utils.ToastUtil;
import com.my.utils.Utils;
import com.my.widget.WaveCutView;

import java.io.File;

/**
 * Full-screen dialog for previewing and trimming the background music of a task. The result is
 * stored in VoiceConfig and reported through onCallBackListener.callBack(isCut). setTask must be
 * called before showing.
 */
public class MusicCutDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener,WaveCutView.OnDragListener
	,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,SeekBar.OnSeekBarChangeListener,BizCallBackListener{

	/**
	 * Message code for the progress poll; the per-second counter uses the literal 2000.
	 */
	private static final int DUR_UPDATE = 2;

	Context context;

	WaveCutView cutView;
	TextView mSureTv;
	ImageView mPlayIv;
	TextView mPlayDurtv,mTotalDurTv;

	/**
	 * start and end are in whole seconds, and num counts seconds ticked since playback last
	 * started.
	 */
	int start,end,num;
	/**
	 * time is start passed through formatMillisecWithoutHours, and length is end minus start in
	 * seconds as a string, which the timers parse back.
	 */
	String time,length,path;
	
	private boolean isCut=false;
	SeekBar seekBar;
	RelativeLayout root,load;
	
	DownloadTask task;
	
	public void setTask(DownloadTask task) {
		this.task = task;
	}
	
	OnCutCallBackListener onCallBackListener;
	
	public void setOnCallBackListener(OnCutCallBackListener onCallBackListener) {
		this.onCallBackListener = onCallBackListener;
	}
	
	public MusicCutDialog(Context context) {
		super(context, R.style.DialogStyle);
		this.context=context;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_music_cut);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root=(RelativeLayout)findViewById(R.id.m_root_rl);
		cutView = (WaveCutView) findViewById(R.id.m_cut_view);
		mPlayIv=(ImageView) findViewById(R.id.m_play_iv);
		mSureTv=(TextView) findViewById(R.id.ok);
		seekBar = (SeekBar) findViewById(R.id.dur_bar);
		
		mPlayDurtv = (TextView) findViewById(R.id.play_dur);
		mTotalDurTv = (TextView) findViewById(R.id.total_dur);				
		mTextView = (TextView) findViewById(R.id.txt_info);
		mImageView = (ImageView) findViewById(R.id.imageView);
		load=(RelativeLayout)findViewById(R.id.load);

		seekBar.setOnSeekBarChangeListener(this);

		if(task==null){
			ToastUtil.show(context, "音乐异常，请退出重试!");
			this.dismiss();
			return;
		}
		
		// Raw tasks play the bundled file in the music directory. Store tasks get .mp3 appended
		// when localPath lacks it. Local tasks use localPath unchanged.
		switch (task.taskFrom) {
		case Raw:
			path = CommonConfig.getMusicPath()+"diamond.mp3";
			break;
		case Store:
			if(task.localPath.endsWith("mp3")){
				path = task.localPath;
			} else {
				path = task.localPath+".mp3";
			}			
			break;
		case Local:
			path = task.localPath;
			break;
		}
		start = 0;
		int dur;
		// A rawId of zero means a file on disk. Otherwise the bundled raw resource is first copied
		// into the music directory if absent so its duration can be read. The duration arrives in
		// milliseconds and is cut to whole seconds, so 185400 ms gives 185.
		if(task.rawId==0){
			if(task.localPath.endsWith("mp3")){
				dur = (int) NetMediaManager.getDuration(task.localPath).longValue();
			}else{
				dur = (int) NetMediaManager.getDuration(task.localPath+".mp3").longValue();
			}
			cutView.setTotalDur(dur/1000);
		}else{		
			if(!new File(CommonConfig.getMusicPath()+"diamond.mp3").exists()){
				FileUtil.copyFilesFromRaw(context, R.raw.diamond, "diamond.mp3", CommonConfig.getMusicPath());
			}
			dur =(int) NetMediaManager.getDuration(CommonConfig.getMusicPath()+"diamond.mp3").longValue();
			cutView.setTotalDur(dur/1000);
		}		
		// The initial range is the whole track: start 0, end 185 and length "185" in that example.
		end = dur/1000;
		length = ""+(end-start);
		VoiceConfig.getInstance(context).setBackgroundMusicName(task.name);
		mTotalDurTv.setText(Utils.formatMillisecWithoutHours(dur));
		
		cutView.setDragListener(this);
		mSureTv.setOnClickListener(this);
		root.setOnClickListener(this);
		mPlayIv.setOnClickListener(this);
		// Giving the bottom panel a listener makes it consume taps that would otherwise reach root
		// and close the dialog; its id matches no branch in onClick.
		findViewById(R.id.m_bottom_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap outside the panel keeps the untrimmed track, storing name;localPath and reporting
		// false.
		if (id == R.id.m_root_rl) {
				VoiceConfig.getInstance(context).setBackgroundMusicPath(task.name+";"+task.localPath);
				onCallBackListener.callBack(false);
				mHandler.removeCallbacksAndMessages(null);
				NetMediaManager.release();
				dismiss();
		} else if (id == R.id.m_play_iv) {
			// Pausing also cancels both timers; resuming calls playMp3, which restarts from start
			// rather than from the paused position.
			if(isPlay){
				isPlay=false;
				mPlayIv.setImageResource(R.mipmap.icon_music_play);
				mHandler.removeCallbacksAndMessages(null);
				NetMediaManager.pause();
			}else{
				isPlay=true;
				mPlayIv.setImageResource(R.mipmap.icon_music_pause);
				playMp3();
			}
		} else if (id == R.id.ok) {
			// isCut becomes true only after a drag, and then the same file resolved in onCreate is
			// trimmed, with this dialog as the failure callback. Without a drag, start and length
			// are stored as "0" along with the original path.
			if(isCut){
				switch (task.taskFrom) {
				case Raw:			
					cutMp3(CommonConfig.getMusicPath()+"diamond.mp3", time,length, this);
					break;
				case Store:
					if(task.localPath.endsWith("mp3")){
						cutMp3(task.localPath, time,length, this);
					} else {
						cutMp3(task.localPath+".mp3", time,length, this);
					}	
					break;
				case Local:
					cutMp3(task.localPath, time,length, this);
					break;
			}
			}else{
				VoiceConfig.getInstance(context).setMusicStart("0");
				VoiceConfig.getInstance(context).setMusicLength("0");
				VoiceConfig.getInstance(context).setBackgroundMusicPath(task.name+";"+task.localPath);
				onCallBackListener.callBack(isCut);
					mHandler.removeCallbacksAndMessages(null);
					NetMediaManager.release();
				dismiss();
			}			 
		}
	}
	
	boolean isPlay=false;
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {	
			switch (msg.what) {
			case DUR_UPDATE:
				updatePb();
				break;
			case 2000:
				updateTime();
				break;
			}		
			return false;
		}
	});
	
	/**
	 * Each tick increments num, and once num exceeds length the player is released and the UI is
	 * reset. With length "10", ticks 1 to 10 reschedule and tick 11 stops playback, about 11 s
	 * after it starts.
	 */
	private void updateTime(){
		if(++num>Integer.parseInt(length)){
			num=0;
			isPlay=false;
			NetMediaManager.release();
			mPlayDurtv.setText(Utils.formatMillisecWithoutHours(start*1000));
			seekBar.setProgress(0);
			mPlayIv.setImageResource(R.mipmap.icon_music_play);		
		}else{
			mHandler.sendEmptyMessageDelayed(2000,1000);
		}
	}
	
	private void updatePb() {
		// The seek bar shows the position relative to start in milliseconds. The poll re-posts
		// itself every 200 ms until the player is gone.
		if(!NetMediaManager.isEmpty()){
			mPlayDurtv.setText(Utils.formatMillisecWithoutHours(NetMediaManager.getCurrentTime()));
			seekBar.setProgress(NetMediaManager.getCurrentTime()-start*1000);
			Message message = mHandler.obtainMessage(DUR_UPDATE);
			mHandler.sendMessageDelayed(message,200);
		}		
	}	
	
	/**
	 * Shows the loading overlay while ffmpeg runs. On success the stored path points to the shared
	 * temporary mp3, the music URL is cleared, and the listener is called before start and length
	 * are written.
	 */
	public void cutMp3(String path, String time, String length, BizCallBackListener callback){
			//裁剪
			load.setVisibility(View.VISIBLE);
			onStartLoading();
			FfmpgeCMD.cutMp3(path, time, length, new BizCallBackListener() {
				
				@Override
				public void onSuccess(String info) {
					VoiceConfig.getInstance(context).setBackgroundMusicUrl("");
					VoiceConfig.getInstance(context).setBackgroundMusicName(task.name);
					VoiceConfig.getInstance(context).setBackgroundMusicPath(task.name+";"+CommonConfig.getMp3TmpPath());
					onCallBackListener.callBack(isCut);
					VoiceConfig.getInstance(context).setMusicStart(""+start);
					VoiceConfig.getInstance(context).setMusicLength(MusicCutDialog.this.length);
						mHandler.removeCallbacksAndMessages(null);
					NetMediaManager.release();
					load.setVisibility(View.GONE);
					dismiss();
				}
								
				@Override
				public void onFailed(String error) {
					// On failure the dialog stays open: the error goes to callback and the overlay
					// is hidden.
					callback.onFailed("裁剪失败");
					load.setVisibility(View.GONE);
				}
			});
		}

	@Override
	public void onDragFinish(int start, int end) {
		// Values are in seconds, so dragging to 30..45 gives time from 30000 ms and length "15",
		// and playback restarts at 30 s.
		this.start=start;
		this.end=end;
		time = Utils.formatMillisecWithoutHours(start*1000);
		length = ""+(this.end-this.start);
		isCut=true;
		isPlay=false;
		mPlayIv.setImageResource(R.mipmap.icon_music_play);
		cutView.setDur(start,end);
		NetMediaManager.release();
		playMp3();		
	}
	
	private void playMp3() {
		NetMediaManager.playSound(path,new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once prepared, playback clears pending timers, resets num, seeks to start in
				// milliseconds and starts both timers. The seek bar maximum becomes the range in
				// milliseconds, (45-30)*1000 = 15000.
				isPlay=true;
					mHandler.removeCallbacksAndMessages(null);
				num=0;
				mPlayIv.setImageResource(R.mipmap.icon_music_pause);
				NetMediaManager.start(start*1000);
				Message message = mHandler.obtainMessage(DUR_UPDATE);
				mHandler.sendMessageDelayed(message,200);
				seekBar.setMax((end-start)*1000);
				mHandler.sendEmptyMessageDelayed(2000, 1000);
				mTotalDurTv.setText(Utils.formatMillisecWithoutHours(end*1000));
			}
		},new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlay=false;
				mPlayIv.setImageResource(R.mipmap.icon_music_play);
				NetMediaManager.release();
				seekBar.setProgress(0);
				mPlayDurtv.setText(Utils.formatMillisecWithoutHours(start*1000));
				mTotalDurTv.setText(Utils.formatMillisecWithoutHours(end*1000));
			}
		});
	}
	
	TextView mTextView;
	ImageView mImageView;
	
	@Override
	public void onCompletion(final MediaPlayer arg0) {
	}

	@Override
	public void onPrepared(final MediaPlayer arg0) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {		 
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(!NetMediaManager.isEmpty()){
			NetMediaManager.pause();
			// Converts the bar position back to an absolute time by adding start. num is resynced
			// to whole seconds. If the thumb lands on the last second, the start point rewinds to
			// start and the play icon is restored.
			int curPos = this.seekBar.getProgress()+start*1000;
			num = this.seekBar.getProgress()/1000;
			if(num==Integer.parseInt(length)){
				isPlay=false;
				mPlayIv.setImageResource(R.mipmap.icon_music_play);
				NetMediaManager.setStartMills(start*1000);
			}else{			
				NetMediaManager.setStartMills(curPos);
			}
		}

	}

	@Override
	public void onSuccess(String info) {
		// Replays path using this dialog's own prepared and completion listeners, which do
		// nothing.
		isPlay=true;
		mPlayIv.setImageResource(R.mipmap.icon_music_pause);
		NetMediaManager.playSound(path,this,this);
	}

	@Override
	public void onFailed(String error) {
		ToastUtil.show(context, error);
	}

	private void onStartLoading(){
		// Spins the image inside the loading overlay shown by cutMp3.
		Animation rotate = AnimationUtils.loadAnimation(context, R.anim.load_animation);
		rotate.start();
		mImageView.startAnimation(rotate);
	}
	
	public void onBackPressed() {	    		
		super.onBackPressed();
		NetMediaManager.release();
	}
	
	/**
	 * When invoked as a dismiss listener, it cancels both timers and releases the player.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		mHandler.removeCallbacksAndMessages(null);
		NetMediaManager.release();
	}

}
