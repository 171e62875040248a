/*
 * Shows an online background-music catalogue in an expandable list, streams tracks for preview,
 * downloads tracks on tap, and returns the chosen track name to the caller. onCreate builds the
 * views, loads the catalogue on a background AsyncTask and makes this activity the download
 * manager's listener; onDestroy removes it only if it is still the listener. Loaded results reach
 * the UI through a Handler, and every download callback only posts an empty message to
 * refreshHandler so the adapter redraws. A single MediaPlayer is shared by all previews.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItem;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItems;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.base.download.DownloadManage;
import com.welretix.texttospeech.bl.bizinterface.BizBgMusic;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.ui.adapter.StoreMusicAdapter;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class StoreMusicActivity extends Activity implements View.OnClickListener, StoreMusicAdapter.OnBgmItemClickListener,
		MediaPlayer.OnCompletionListener, ExpandableListView.OnChildClickListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, DownloadManage.DownloadListener {

	BizBgMusic loader;
	ArrayList<BgMusicItems> musicItems;
	ExpandableListView expandableList;
	StoreMusicAdapter adapter;
	private TextView failTipView;

	MediaPlayer mediaPlayer;
	/**
	 * Row that the current preview was started for; onPrepared reads it because the prepared
	 * callback carries only the player.
	 */
	int groupPosition;
	int childPosition;
	/**
	 * Created during construction on the main thread, so notifyDataSetChanged runs there whatever
	 * thread the download callbacks arrive on.
	 */
	final Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Each call builds a new adapter over the given list, replacing any earlier one.
	 */
	private void showMusicList(ArrayList<BgMusicItems> musicItems) {
		failTipView.setVisibility(View.GONE);
		expandableList.setVisibility(View.VISIBLE);
		this.musicItems = musicItems;
		adapter = new StoreMusicAdapter(musicItems, this, this);
		expandableList.setAdapter(adapter);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// A tap moves an item through a cycle: no task means queue a download under the music
		// path, a finished task means select it and return, and any other status deletes the task,
		// so tapping an item that is still downloading cancels it.
		BgMusicItem musicItem = musicItems.get(groupPosition).item.get(childPosition);
		// Tasks are matched by url and name, not by the item id.
		DownloadTask task = DownloadManage.instance(this).taskWithUrl(musicItem.url, musicItem.name);
		if (task == null) {
			task = new DownloadTask();
			task.id = musicItem.id;
			task.status = DownloadTask.TaskStatus.Waiting;
			task.localPath = CommonConfig.getMusicPath() + musicItem.name;
			task.url = musicItem.url;
			task.name = musicItem.name;
			task.size = musicItem.size;
			DownloadManage.instance(this).addTask(task);
		} else {

			switch (task.status) {
			case Finished:
				VoiceConfig.getInstance(this).setBackgroundMusicName(musicItem.name);
				setResult(1001, new Intent());
				finish();

				break;
			default:
				DownloadManage.instance(this).deleteTask(task);
				break;
			}
		}
		// Returning false leaves the list's default child-click handling in place.
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			// 1000 tells the caller nothing was chosen; selections return 1001.
			setResult(1000, new Intent());
			finish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// -1, -1 means no row is playing; the player is kept for the next preview.
		if (adapter != null) {
			adapter.setPlaying(-1, -1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadData();
		// The manager holds one listener, so this replaces whatever listener was set before.
		DownloadManage.instance(this).mDownloadListener = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Cleared only when it still points here, so a listener registered later by another screen
		// is left alone.
		if (DownloadManage.instance(this).mDownloadListener == this) {
			DownloadManage.instance(this).mDownloadListener = null;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// The player is released so the next preview creates a fresh one. Returning false lets
		// MediaPlayer also call onCompletion when the error comes from playback.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			Toast.makeText(this, "播放出错，请稍候重试", Toast.LENGTH_LONG).show();

			adapter.setPlaying(-1, -1);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts only once async preparation completes.
		mp.start();
		adapter.setPlaying(groupPosition, childPosition);
		adapter.notifyDataSetChanged();
	}

	void loadData() {
		findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
		// what 0: music list loaded, what 1: loading failed
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ArrayList<BgMusicItems> musicItems = (ArrayList<BgMusicItems>) msg.obj;

					showMusicList(musicItems);
					findViewById(R.id.loading_layout).setVisibility(View.GONE);
					failTipView.setVisibility(View.GONE);
					expandableList.setVisibility(View.VISIBLE);
					break;
				case 1:
					findViewById(R.id.loading_layout).setVisibility(View.GONE);
					failTipView.setVisibility(View.VISIBLE);
					expandableList.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			};
		};
		// The query runs off the UI thread; its listener posts what 0 or 1 to the handler above
		// instead of touching views. The loader is created once and reused on later loads.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				if (loader == null) {
					loader = new BizBgMusic();
				}
				loader.queryOnlineBgm(false, new BizBgMusic.BizBgMusicListener() {

					@Override
					public void onBizBgMusicFailed() {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

					@Override
					public void onBizBgMusicSuccess(ArrayList<BgMusicItems> musicItems) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = musicItems;
						handler.sendMessage(msg);
					}
				}, StoreMusicActivity.this);
				// Called after the catalogue query; its result is not read here.
				loader.getUserBgmFromServer(StoreMusicActivity.this);
				return null;
			}
		}.execute();

	}

	@Override
	public void onClickPlay(BgMusicItem musicItem, boolean isStop, int groupPosition, int childPosition) {
		if (isStop) {
			if (mediaPlayer != null) {
				adapter.setPlaying(-1, -1);
				adapter.notifyDataSetChanged();
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} else {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// Saved before prepareAsync so onPrepared marks the row just requested, even if a
			// previous preview was cut short.
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			
			try {
				mediaPlayer.reset();
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setDataSource(musicItem.url);
				mediaPlayer.prepareAsync();

				adapter.setPlaying(groupPosition, childPosition);
				adapter.notifyDataSetChanged();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (SecurityException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IOException e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	@Override
	public void onFinish(DownloadTask task) {
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public void onTooMuchWork() {
		refreshHandler.sendEmptyMessage(0);
	}

	void initViews() {
		setContentView(R.layout.activity_storemusic);
		findViewById(R.id.back).setOnClickListener(this);
		failTipView = (TextView) findViewById(R.id.fail_tip);
		expandableList = (ExpandableListView) findViewById(R.id.exp_list);
	}

	@Override
	public void onFailed(DownloadTask task) {
		refreshHandler.sendEmptyMessage(0);

	}

	@Override
	public void onUpdate(DownloadTask task, float progress) {
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public void onStart(DownloadTask task, int fileSize, String name, String extension) {
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public void onStopped(DownloadTask task) {
		refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * Same selection path as tapping a finished download: store the name, return 1001 and close.
	 */
	@Override
	public void onClickBgmItem(BgMusicItem musicItem) {
		VoiceConfig.getInstance(this).setBackgroundMusicName(musicItem.name);
		setResult(1001, new Intent());
		finish();
	}
	

}
