/*
 * Lists background music the user can pick, previews it with at most one MediaPlayer, and follows
 * downloads to keep the rows current. SelectMusicAdapter calls back through OnMusicActionListener
 * for preview, selection and the store row. DownloadManage has a single listener field: this
 * fragment takes it when the view is created and on return from the store, and clears it on
 * destroy only if it still holds it. Download callbacks post one shared refresh runnable to the
 * main thread. onRefresh matches the saved music name to a file on the phone and passes it to
 * SelectMusicActivity.choose.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.my.utils.ToastUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadManage;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.bgmusic.Song;
import com.welretix.texttospeech.bl.bizinterface.BizBgMusic;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItems;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.ui.adapter.SelectMusicAdapter;
import com.welretix.texttospeech.ui.bgmusic.SelectMusicActivity;
import com.welretix.texttospeech.ui.bgmusic.StoreMusicActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The online tab of the music picker: the free track, the downloaded, downloading and store music
 * (SelectMusicAdapter over DownloadManage and the store list, command 1018), with preview, coin
 * unlock and download. Choosing a downloaded piece makes it the background music; the last row
 * opens the store; "no music" turns the background music off.
 */
public class OnlineFragment extends Fragment implements SelectMusicAdapter.OnMusicActionListener,
        DownloadManage.DownloadListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Request code for the store screen; onActivityResult also compares the result code with the
     * same number, 1001.
     */
    static final int REQUEST_STORE = 1001;

    @BindView(R.id.m_label_rv)
    RecyclerView mLabelRv;
    @BindView(R.id.m_music_lv)
    ListView mMusicLv;
    @BindView(R.id.m_no_music_tv)
    TextView mNoMusicTv;

    private Unbinder unbinder;
    private SelectMusicAdapter adapter;
    private MediaPlayer mediaPlayer;
    /**
     * Row index of the preview that is preparing or playing, or -1 when none; a second tap on the
     * same row matches it and stops the preview instead of restarting it.
     */
    private int playPosition = -1;
    /**
     * Bound to the main looper, so a post from any thread updates the adapter on the UI thread.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the download callbacks and the store-list success, which post it, and by
     * onActivityResult and onRefresh, which run it directly.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.refreshCounts();
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static Fragment newInstance(int type) {
        OnlineFragment fragment = new OnlineFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new SelectMusicAdapter(this, getActivity());
        mMusicLv.setAdapter(adapter);
        // Overwrites the manager's single listener field, replacing any listener set before.
        DownloadManage.instance(getActivity()).mDownloadListener = this;
        BizBgMusic bizBgMusic = new BizBgMusic();
        bizBgMusic.getUserBgmFromServer(getActivity());
        // Only success redraws, and it does so by posting to the main thread; a failure leaves the
        // list as it was.
        bizBgMusic.queryOnlineBgm(false, new BizBgMusic.BizBgMusicListener() {
            @Override
            public void onBizBgMusicSuccess(ArrayList<BgMusicItems> items) {
                refreshHandler.post(refresh);
            }

            @Override
            public void onBizBgMusicFailed() {
            }
        }, getActivity());
        return view;
    }

    @OnClick(R.id.m_no_music_tv)
    public void onClick(View view) {
        VoiceConfig.getInstance(getActivity()).setIsBackgroundMusic(false);
        RxBus.get().post("refresh", new MusicWorkEvent("music"));
    }

    /** Plays or stops the preview of a row: a local file, the store's url, or the free track. */
    @Override
    public void onItemAction(int position, String url) {
        // The current preview always stops first, so at most one player exists. Tapping the
        // playing row again therefore only stops it: play row 2, tap row 2, and playPosition
        // returns to -1.
        stopPlay();
        if (position == playPosition) {
            playPosition = -1;
            return;
        }
        playPosition = position;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // A null url means the free track, which rawMusicPath copies out of the app if it is
            // not yet on disk.
            mediaPlayer.setDataSource(url == null ? rawMusicPath() : url);
            // Preparation runs asynchronously; onPrepared starts playback and only then highlights
            // the row.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ToastUtil.show(getActivity(), getString(R.string.play_error));
            playPosition = -1;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The row is highlighted only once sound starts, since stopPlay cleared the highlight
        // before preparation began.
        mp.start();
        adapter.setSelectedPosition(playPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the end resets the same state as a second tap: the player is released, the
        // highlight cleared, and no row is playing.
        stopPlay();
        playPosition = -1;
    }

    /**
     * Releases the player and clears the highlight but leaves playPosition alone. Callers that end
     * the preview reset it themselves, while onItemAction sets it to the new row.
     */
    private void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(DownloadTask item, boolean ok) {
        // Only a successful selection stores the name; onRefresh then checks that the piece is on
        // the phone before choosing it.
        if (ok) {
            VoiceConfig.getInstance(getActivity()).setBackgroundMusicName(item.name);
            onRefresh();
        }
    }

    @Override
    public void onFooterClick() {
        startActivityForResult(new Intent(getActivity(), StoreMusicActivity.class), REQUEST_STORE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener field is taken back on return, in case another screen set it while the
        // store was open, and the list is redrawn before the result is checked.
        DownloadManage.instance(getActivity()).mDownloadListener = this;
        refresh.run();
        // Only result code 1001 from the store runs onRefresh, which applies whatever name is now
        // saved.
        if (requestCode == REQUEST_STORE && resultCode == 1001) {
            onRefresh();
        }
    }

    /**
     * Called when the chosen name changed: once that piece is on the phone (the free track or a
     * finished download) it becomes the background music.
     */
    @Override
    public void onRefresh() {
        refresh.run();
        String name = VoiceConfig.getInstance(getActivity()).getBackgroundMusicName();
        Song song = null;
        // The free track uses this fixed name and is not in the download list, so its path comes
        // from rawMusicPath.
        if (name.equals("免费音乐")) {
            song = new Song();
            song.path = rawMusicPath();
        } else {
            // Matches the name ignoring case, and only when the file still exists; if several
            // tasks match, the loop keeps the last one.
            for (DownloadTask task : DownloadManage.instance(getActivity()).getAllDownloadedTask()) {
                if (task.name.equalsIgnoreCase(name) && new File(task.localPath).exists()) {
                    song = new Song();
                    song.path = task.localPath;
                    song.pathUrl = task.url;
                }
            }
        }
        // When nothing matches, for example because the name fits no downloaded task or its file
        // was deleted, nothing is chosen and any preview keeps playing.
        if (song != null) {
            stopPlay();
            song.name = name;
            // The size is read from the file itself; File.length returns 0 if the file is missing.
            song.size = new File(song.path).length();
            SelectMusicActivity.choose(getActivity(), song);
        }
    }

    /** The free track, copied out of the app the first time. */
    private String rawMusicPath() {
        // The copy on disk is checked on every call, so a deleted copy is restored the next time
        // it is needed.
        if (!new File(CommonConfig.getMusicPath() + "diamond.mp3").exists()) {
            FileUtil.copyFilesFromRaw(getActivity(), R.raw.diamond, "diamond.mp3", CommonConfig.getMusicPath());
        }
        return CommonConfig.getMusicPath() + "diamond.mp3";
    }

    @Override
    public void onStart(DownloadTask task, int fileSize, String name, String extension) {
        // Each download callback below only posts the shared redraw, so start, progress, stop,
        // finish and failure all refresh the list the same way; onTooMuchWork does nothing.
        refreshHandler.post(refresh);
    }

    @Override
    public void onTooMuchWork() {
    }

    @Override
    public void onStopped(DownloadTask task) {
        refreshHandler.post(refresh);
    }

    @Override
    public void onFinish(DownloadTask task) {
        refreshHandler.post(refresh);
    }

    @Override
    public void onFailed(DownloadTask task) {
        refreshHandler.post(refresh);
    }

    @Override
    public void onUpdate(DownloadTask task, float downloadLength) {
        refreshHandler.post(refresh);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any preview so no audio outlives the view.
        stopPlay();
        // Clears the field only if it still points here, so a listener that another screen set is
        // not removed.
        if (DownloadManage.instance(getActivity()).mDownloadListener == this) {
            DownloadManage.instance(getActivity()).mDownloadListener = null;
        }
        // The ButterKnife views are unbound last, after stopPlay has updated the adapter.
        unbinder.unbind();
    }
}
