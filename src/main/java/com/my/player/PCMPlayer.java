/*
 * Plays raw PCM from a PCMItemBase through an AudioTrack in streaming mode. play() works out the
 * duration, builds the track in createPlayer() and starts a worker thread whose run() reads the
 * item and writes buffers to the track. stop() and release1() tear down the thread, the track and
 * the item. The finish is reported either by onMarkerReached or by a delayed Handler message, and
 * mStopOutSide and mIsSendFinish keep it to one report per play and none after an outside stop.
 */
package com.my.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.os.Handler;
import android.os.Message;

import com.my.player.item.PCMItemBase;

import java.io.IOException;

public class PCMPlayer extends ConcretePlayer implements Runnable,
		OnPlaybackPositionUpdateListener {

	/**
	 * Milliseconds per periodic position notification; each notification adds this to
	 * mPlayPosition.
	 */
	public static final int TIMER_INTERVAL = 10;

	private PlayerEventListener mListener;
	private int mDuration = 0;
	private int mMinBufSize = 0;
	private byte[] mBuffer = null;
	private int mPlayPosition = 0;
	/**
	 * Frames between position notifications, set in createPlayer().
	 */
	private int mFramePeric;
	/**
	 * Volatile because the worker thread polls it while paused.
	 */
	private volatile PlayState mPlayState = PlayState.UNINIT;

	private boolean mPaused = false;
	/**
	 * Set by stop() and release1() so that notifyFinish() reports nothing; play() and resume()
	 * clear it.
	 */
	private boolean mStopOutSide = false;
	/**
	 * Set once onPlayFinished has been sent for the current play; play() clears it.
	 */
	private boolean mIsSendFinish = false;

	private Thread mPlayerThread;
	private AudioTrack mPlayer;
	private PCMItemBase mDataSource;
	private PCMItemBase.PcmProperties mProperties;

	@Override
	public boolean isCompatible(PlayerType type) {
		return type == PlayerType.TypePCM;
	}

	@Override
	public void create(Context context) {
		mPlayState = PlayState.READY;
	}

	@Override
	public void release() {
		stop();
	}

	@Override
	public int play(PlayableItem item) {
		mStopOutSide = false;
		if (item == null) {
			return PlayErrorCode.PLAY_ERROR_UNKNOWN;
		}

		mIsSendFinish = false;
		mPlayState = PlayState.OPENING;
		if (mListener != null) {
			mListener.onPlayOpening();
		}

		// The cast throws ClassCastException for an item that is not a PCMItemBase.
		mDataSource = (PCMItemBase) item;
		
		mPlayPosition = mDataSource.getStartMillis();
		if ((mProperties = mDataSource.getPcmProperties()) == null) {
			return PlayErrorCode.PLAY_ERROR_UNKNOWN;
		}

		// Duration in ms from the byte count: mono 16-bit at 16000 Hz with 32000 bytes gives
		// 32000*1000*8/(16*16000) = 1000; stereo halves the length first, so 64000 bytes also
		// gives 1000.
		long mPcmDataLength = mDataSource.getDataLength();
		if (mProperties.mChannel == 2) {
			mPcmDataLength = mPcmDataLength / 2;
		}
		mDuration = (int) (mPcmDataLength * 1000 * 8 / (mProperties.mBitsPerSample * mProperties.mSampleRateInHz));

		createPlayer();
		mPlayState = PlayState.PLAYING;
		if (mListener != null) {
			mListener.onPlayStarted();
		}

		// run() copies mPlayer and uses mBuffer as soon as it starts, so createPlayer() must have
		// run first.
		mPlayerThread = new Thread(this);
		mPlayerThread.start();

		return PlayErrorCode.PLAY_ERROR_NONE;
	}

	@Override
	public boolean pause() {
		// Only a playing track can pause; the worker then sleeps until the state leaves PAUSED.
		if (mPlayState == PlayState.PLAYING) {
			mPlayState = PlayState.PAUSED;
			try {
				mPlayer.pause();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (mListener != null) {
				mListener.onPlayPaused();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean resume() {
		mStopOutSide = false;
		if (mPlayState == PlayState.PAUSED) {
			mPlayer.play();
			mPlayState = PlayState.PLAYING;

			if (mListener != null) {
				mListener.onPlayResumed();
			}
			return true;
		}
		return false;
	}

	/**
	 * 释放播放并且中断线程
	 * 
	 * @return
	 */
	@Override
	public int stop() {
		try {
			// Set first so that any finish raised during teardown is dropped by notifyFinish().
			mStopOutSide = true;
			if (mPlayerThread != null) {
				// The worker loop checks both the interrupt flag and this field, so either one
				// ends it.
				mPlayerThread.interrupt();
				mPlayerThread = null;
			}

			if (mPlayer != null) {
				try {
					mPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A null mPlayer ends the worker's drain wait, and the handler then drops stale
				// finish messages whose track no longer matches; the worker releases the track
				// itself.
				mPlayer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mDataSource != null) {
			try {
				mDataSource.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDataSource = null;
		}

		mPlayState = PlayState.READY;
		if (mListener != null) {
			mListener.onPlayStopped();
		}

		return PlayErrorCode.PLAY_ERROR_NONE;
	}

	/**
	 * 释放播放并通知播放结束
	 * 
	 * @return
	 */
	public int release1() {
		try {
			mStopOutSide = true;
			if (mPlayerThread != null) {
				mPlayerThread.interrupt();
				mPlayerThread = null;
			}

			if (mPlayer != null) {
				try {
					mPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}

				mPlayer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mDataSource != null) {
			try {
				mDataSource.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDataSource = null;
		}

		mPlayState = PlayState.READY;
		if (mListener != null) {
			mListener.onPlayFinished();
		}

		return PlayErrorCode.PLAY_ERROR_NONE;
	}

	@Override
	public PlayState getState() {
		return mPlayState;
	}

	@Override
	public void setPlayerListener(PlayerEventListener l) {
		mListener = l;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public int getCurrentTime() {
		return mPlayPosition;
	}

	@Override
	public boolean isPlaying() {
		return mPlayState == PlayState.PLAYING;
	}

	private int createPlayer() {
		int channel;
		if (mProperties.mChannel == 1) {
			channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else {
			channel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}
		int format;
		if (mProperties.mBitsPerSample == 8) {
			format = AudioFormat.ENCODING_PCM_8BIT;
		} else {
			format = AudioFormat.ENCODING_PCM_16BIT;
		}

		mMinBufSize = AudioTrack.getMinBufferSize(mProperties.mSampleRateInHz,
				channel, format);

		// Clips under 2000 ms try a quarter of the minimum buffer and fall back to the full
		// minimum if AudioTrack rejects that size.
		if (mDuration >= 2000) {
			mBuffer = new byte[mMinBufSize];
			mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
					mProperties.mSampleRateInHz, channel, format, mMinBufSize,
					AudioTrack.MODE_STREAM);
		} else {
			try {
				mBuffer = new byte[mMinBufSize / 4];
				mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
						mProperties.mSampleRateInHz, channel, format,
						mMinBufSize / 4, AudioTrack.MODE_STREAM);
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
				mBuffer = new byte[mMinBufSize];
				mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
						mProperties.mSampleRateInHz, channel, format,
						mMinBufSize, AudioTrack.MODE_STREAM);
			}
		}

		// At 16000 Hz, 16000*10/1000 = 160 frames, so a notification comes about every 10 ms of
		// audio.
		mFramePeric = mProperties.mSampleRateInHz * TIMER_INTERVAL / 1000; // 10ms
		mPlayer.setPositionNotificationPeriod(mFramePeric);
		// Marker at the last frame: 1000 ms at 16000 Hz is frame 16000. The long cast keeps
		// rate*duration from overflowing int.
		int markerPosition = (int) (((long) mProperties.mSampleRateInHz
				* mDuration / 1000));
		mPlayer.setNotificationMarkerPosition(markerPosition);

		mPlayer.setPlaybackPositionUpdateListener(this);
		doSetVolume();

		return PlayErrorCode.PLAY_ERROR_NONE;
	}

	@Override
	public void run() {

		// This local copy lets the worker keep using and finally release its own track after
		// stop() clears mPlayer.
		AudioTrack player = mPlayer;

		try {
			int dataLength = mDataSource.getDataLength();
			int actualReadLength = 0;

			int offset = 0;
			int read = 0;

			// 读取第一次填充数据
			read = mDataSource.read(mBuffer);
			actualReadLength += read;
			player.write(mBuffer, offset, read);
			player.play();

			// The loop ends on stop, on interrupt, or when read returns 0 or -1.
			while (actualReadLength <= dataLength) {
				if (mPlayerThread == null || mPlayer == null
						|| Thread.interrupted()) {
					break;
				}

				int readLen = mDataSource.read(mBuffer);
				if (readLen <= 0) {
					break;
				}
				actualReadLength += readLen;
				synchronized (PCMPlayer.this) {
					if (player != null) {
						player.write(mBuffer, offset, readLen);
					} else {
						return;
					}
				}

				// Sleeps in 100 ms steps while paused; stop() sets READY and resume() sets
				// PLAYING, and either one ends the wait.
				while (mPlayState == PlayState.PAUSED) {
					Thread.sleep(100);
				}
			}

			// Waits until the track has played every written frame before the release below.
			// stop() or an interrupt ends the wait.
			int frameBytes = player.getChannelCount()
					* (player.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
			while (mPlayer == player
					&& player.getPlaybackHeadPosition() < actualReadLength / frameBytes) {
				Thread.sleep(TIMER_INTERVAL);
			}

			// A second route to notifyFinish besides onMarkerReached, posted 200 ms after the
			// written audio has played. Whichever runs first reports, and mIsSendFinish stops the
			// other.
			mFinishHandler.sendMessageDelayed(mFinishHandler.obtainMessage(0, player), 200);

		} catch (IOException e) {
			e.printStackTrace();
			// A read failure reports the finish at once, without the drain or the delay.
			mFinishHandler.sendMessage(mFinishHandler.obtainMessage(0, player));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		if (player != null) {
			player.release();
		}
	}

	/**
	 * Runs on the looper of the thread that constructs the player. msg.obj is the worker's track,
	 * so a message sent for an older track is ignored.
	 */
	private Handler mFinishHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.obj == mPlayer) {
				notifyFinish();
			}
		};
	};

	@Override
	public void onMarkerReached(AudioTrack track) {
		// Called by AudioTrack when the head passes the marker set in createPlayer().
		mPlayState = PlayState.READY;
		notifyFinish();
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
		// The position is counted here, not read from the track: each call adds 10 ms to the start
		// millis that play() set.
		mPlayPosition += TIMER_INTERVAL;
	}

	@Override
	public void setVolume(int left, int right) {
		doSetVolume();
	}

	private void notifyFinish() {
		// The state becomes READY even when the report is suppressed.
		mPlayState = PlayState.READY;

		// 非播放自动结束，不发送事件
		if (mStopOutSide) {
			return;
		}

		if (mListener != null && !mIsSendFinish) {
			mIsSendFinish = true;
			mListener.onPlayFinished();
		}

		// Drops the pending delayed finish so that it cannot run after this report.
		mFinishHandler.removeMessages(0);
	}

	private void doSetVolume() {

	}

	@Override
	public int seekTo(int msec) {
		// Seeking is not done here; the call returns 0 without moving.
		return 0;
	}

	@Override
	public boolean isFetchingRealUrl() {
		return false;
	}
}
