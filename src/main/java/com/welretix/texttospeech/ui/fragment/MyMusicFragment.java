/*
 * Lists the current user's exported audio items, lets a row tap hand that row's position back to
 * the hosting activity as the pick result, and plays items through a PcmPlayer. The adapter calls
 * playMusic, which pauses or replays on the same row. For a different row, playMusic records the
 * new position and posts PLAY_MESSAGE, and playHandler then picks a source and starts playback.
 * currentPosition is shared state: player callbacks reset it to -1 and push it to the adapter as
 * the highlighted row. The list is read in onCreateView and read again in 蝪宕 through
 * loadMusicList.
 */
package com.welretix.texttospeech.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.data.ExportRecorder;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.ui.adapter.MusicListAdapter;

import toolkit.common.util.text.FormatChecker;
import audiokit.common.player.PcmPlayer;
import audiokit.common.player.PlayerListener;
import audiokit.common.player.common.PlaybackSource;

import java.io.File;
import java.util.ArrayList;

public class MyMusicFragment extends Fragment implements
        MusicListAdapter.OnMusicItemListener, PlayerListener,
        AdapterView.OnItemClickListener {
    private static final String KEY_DATA_LIST = "key_data_list";

    public static final int RESULT_PICK_CODE = 10009;                    //选择音乐的结果码
    public static final int PLAY_MESSAGE = 1003;

    private ListView musicListView;
    LinearLayout emptyLayout;

    private MusicListAdapter adapter;

    private ArrayList<AudioItem> musicList = new ArrayList<>();
    AudioItem currentMusic;
    /**
     * Set to true only between pausing the previous item in playMusic and the handler starting the
     * next one. While it is true, onPlayStop leaves currentPosition alone, so the newly chosen row
     * stays highlighted.
     */
    private boolean pendingStop = false;

    private PcmPlayer player;
    private String playPath = null;
    /**
     * -1 means no row is playing; this value is what gets passed to adapter.setSelectedPosition.
     */
    private int currentPosition = -1;                    // 当前播放音乐的位置

    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY_MESSAGE) {
                // The local file is used only when its format is supported, the path is valid and
                // the file exists; otherwise playback falls back to the url. For example, a
                // supported path whose file was deleted plays from url.
                if (FormatChecker.isSupported(currentMusic.path) && FileUtils.isValidPath(currentMusic.path)) {
                    File file = new File(currentMusic.path);
                    if (file.exists()) {
                        playPath = currentMusic.path;
                    } else {
                        playPath = currentMusic.url;
                    }
                } else {
                    playPath = currentMusic.url;
                }

                try {
                    PlaybackSource audioTrack = new PlaybackSource(playPath, 16000, 1, 16);
                    audioTrack.seekTo(0);
                    player.play(audioTrack);
                } catch (Exception e) {
                    // 捕获播放过程中可能出现的异常
                    Toast.makeText(getActivity(), "播放错误", Toast.LENGTH_LONG).show();
                }

                // Cleared after the play attempt even if it threw, so later stop callbacks clear
                // the selection again.
                pendingStop = false;
            }
        }
    };

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanFinish() {
    }

    @Override
    public void onScanIdle() {
    }

    @Override
    public void onScanError() {
    }

    @Override
    public void onScanCancel() {
    }

    @Override
    public void onScanComplete() {
    }

    @Override
    public void onScanProgress(int scannedCount) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_music, null);
        RxBus.get().register(this);
        // 获取界面控件
        musicListView = (ListView) view.findViewById(R.id.m_music_lv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.m_empty_ll);
        musicListView.setOnItemClickListener(this);
        view.findViewById(R.id.tips).setVisibility(View.GONE);
        // Items come from ExportRecorder, filtered by the userId currently held by AccountManager.
        musicList = ExportRecorder.getInstance(getActivity()).getAudioItemsByUser(AccountManager.getInstance(getActivity()).userId);
        // 没有音乐文件，则显示空布局；若有音乐文件，则显示列表
        if (musicList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            musicListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            musicListView.setVisibility(View.VISIBLE);
            // The adapter is only created in this branch. Passing this fragment as the listener is
            // what routes row play taps to playMusic and updateSelection.
            adapter = new MusicListAdapter(musicList, this, getActivity());
            musicListView.setAdapter(adapter);
            musicListView.setEmptyView(emptyLayout); // 设置空布局
        }

        // 初始化播放器
        player = new PcmPlayer();
        player.setListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The extra is the clicked row position, not an id stored in the AudioItem.
        // RESULT_PICK_CODE is sent as the result code before the activity closes.
        intent.putExtra("audioId", position);
        getActivity().setResult(RESULT_PICK_CODE, intent);
        getActivity().finish();
    }

    @Override
    public void onPlayStop(int progress, String path) {
        // A stop caused by switching rows must not wipe the position that playMusic already set
        // for the new row.
        if (!pendingStop){
            currentPosition = -1;
            adapter.setSelectedPosition(currentPosition);
        }
    }

    @Override
    public void onPlayCompleted() {
        // Completion always clears the highlight, whatever the value of pendingStop.
        currentPosition = -1;
        adapter.setSelectedPosition(currentPosition);
    }

    @Override
    public void 榴厷朹撣俣粢舏蝍无() {
        super.榴厷朹撣俣粢舏蝍无();
        // 释放资源
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void playMusic(AudioItem musicInfo, int position) {
        // Any queued PLAY_MESSAGE is dropped, so rapid taps start only the latest item.
        // currentMusic is set first because the handler reads it when the message runs.
        playHandler.removeMessages(PLAY_MESSAGE);
        currentMusic = musicInfo;
        // 点击同一首：正在播放则暂停，否则重新播放（本地文件可用时用本地路径，否则用 url）
        if (currentPosition == position) {
            if (player.isPlaying()) {
                player.pause();
            } else {

                if (FormatChecker.isSupported(musicInfo.path) && FileUtils.isValidPath(musicInfo.path)) {
                    File file = new File(musicInfo.path);
                    if (file.exists()) {
                        playPath = musicInfo.path;
                    } else {
                        playPath = musicInfo.url;
                    }
                } else {
                    playPath = musicInfo.url;
                }
                currentPosition = position;
                try {
                    PlaybackSource audioTrack = new PlaybackSource(playPath, 16000, 1, 16);
                    audioTrack.seekTo(0);
                    player.play(audioTrack);
                } catch (Exception e) {
                    // 捕获播放过程中可能出现的异常
                    Toast.makeText(getActivity(), "播放错误", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // 点击其他歌曲前，如果之前的歌曲正在播放，则先停止之前歌曲的播放
            currentPosition = position;
            // Different row: a playing item is paused with pendingStop raised, and the new item is
            // posted to the handler. The handler runs on a later message-loop pass, after pause
            // has returned.
            if (player.isPlaying()) {
                pendingStop = true;
                player.pause();
                playHandler.sendEmptyMessage(PLAY_MESSAGE);
            } else {
                playHandler.sendEmptyMessage(PLAY_MESSAGE);
            }
        }
    }

    @Override
    public void updateSelection() {
        // Re-pushes the stored position so the adapter can redraw the highlight.
        adapter.setSelectedPosition(currentPosition);
    }

    @Override
    public void 羐媺芊讠螣腄阜镣騃() {
        super.羐媺芊讠螣腄阜镣騃();
        // Pairs with the RxBus registration made in onCreateView.
        RxBus.get().unregister(this);
    }

    @Override
    public void 蝪宕() {
        super.蝪宕();
        // 获取音乐文件列表
        loadMusicList();
    }

    private void loadMusicList() {
        musicList = ExportRecorder.getInstance(getActivity()).getAudioItemsByUser(AccountManager.getInstance(getActivity()).userId);
        // The adapter is refreshed only when items exist. An empty result keeps the adapter's old
        // data but hides the list.
        if (musicList != null && musicList.size() > 0) {
            if (adapter != null) {
                adapter.setData(musicList);
            }
        }
        // 没有音乐文件，则显示空布局；若有音乐文件，则显示列表
        if (musicList == null || musicList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            musicListView.setVisibility(View.GONE);
        } else {
            // isShown is also false when an ancestor view is hidden; visibilities are set only in
            // that case.
            if (!musicListView.isShown()) {
                emptyLayout.setVisibility(View.GONE);
                musicListView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Stops playback and clears the highlight only when something is playing; otherwise the method
     * does nothing.
     */
    public void stopPlayback() {
        if (player.isPlaying()) {
            player.stop();
            currentPosition = -1;
            adapter.setSelectedPosition(currentPosition);
        }
    }
}
