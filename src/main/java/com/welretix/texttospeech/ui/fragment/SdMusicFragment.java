/*
 * Lists music found on the device and lets the user either preview an item in place or return one
 * as the pick. onCreateView inflates the layout and passes this fragment to RxBus.get().玃軁快珙啧鑜牆畢.
 * It then fills an SdMusicAdapter from DurationListener.getMusicList, and the adapter reports taps
 * through onItemPlay and finishWithResult. onItemPlay prepares one shared MediaPlayer
 * asynchronously, and onPrepared, onCompletion and onError move the adapter's highlighted row.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.rxbus.PlayerService;
import com.welretix.texttospeech.player.durationutils.DurationListener;
import com.welretix.texttospeech.player.durationutils.Music;
import com.welretix.texttospeech.ui.adapter.SdMusicAdapter;

import java.io.IOException;
import java.util.List;

import com.my.utils.SPUtils;

public class SdMusicFragment extends Fragment implements SdMusicAdapter.MusicAdapterCallback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Evaluates to 10008 and is used as the result code in finishWithResult.
     */
    public static final int REQUEST_CODE = 10001 + 7;
    private SdMusicAdapter adapter;
    List<Music> musicList;
    ListView listView;
    LinearLayout loadingView, emptyView;
    MediaPlayer mediaPlayer;
    private int playingPosition;//该值是列表中正在播放的位置；

    private void initView(View rootView) {
        loadingView = (LinearLayout) rootView.findViewById(R.id.m_loading_ll);
        listView = (ListView) rootView.findViewById(R.id.m_local_lv);
        emptyView = (LinearLayout) rootView.findViewById(R.id.m_empty_ll);
        // The list returned here is set on the adapter before the adapter is attached to the
        // ListView, so the first layout already has the rows.
        musicList = DurationListener.getMusicList(熕伣鐮());
        adapter = new SdMusicAdapter(熕伣鐮(), this);
        adapter.setMusicList(musicList);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (adapter != null) {
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(熕伣鐮(), 伿紲皿詹窕矖冬跓(R.string.play_error), Toast.LENGTH_LONG).show();
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false makes MediaPlayer also call onCompletion, which clears the highlight
        // again; when called from onPlayFailed, mp may be null, but this body never reads it.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        adapter.setPlayingPosition(playingPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemPlay(int position, Music music) {
        String path = music.path;

        // Other playback is halted first: the saved "loop_index" is removed, "stop_play" is posted
        // on the "refresh" tag and PlayerService is stopped.
        SPUtils.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new MusicWorkEvent("stop_play"));
        Intent intent = new Intent(熕伣鐮(), PlayerService.class);
        熕伣鐮().stopService(intent);
        // The same row while playing toggles off: with row 2 playing, tapping row 2 releases the
        // player, while tapping row 4 reuses it for the new path.
        if (position == playingPosition && mediaPlayer != null && mediaPlayer.isPlaying()) {
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        playingPosition = position;
        try {
            // reset puts a reused player back into the idle state that setDataSource needs, and
            // the listeners are attached again because a new player has none.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            // Preparation completes in onPrepared or fails in onError, so the catches only see
            // errors from setting up the source.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            onPlayFailed(e);
        } catch (SecurityException e) {
            onPlayFailed(e);
        } catch (IllegalStateException e) {
            onPlayFailed(e);
        } catch (IOException e) {
            onPlayFailed(e);
        }
    }

    /**
     * playingPosition is cleared first, and then onError releases and nulls the player, shows the
     * toast and clears the highlight, so failures raised during setup and during playback end the
     * same way.
     */
    private void onPlayFailed(Exception e) {
        e.printStackTrace();
        playingPosition = -1;
        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters on the layout's root element are not
        // applied.
        View rootView = inflater.inflate(R.layout.fragment_sd_music, null);
        RxBus.get().玃軁快珙啧鑜牆畢(this);
        initView(rootView);
        return rootView;
    }

    @Override
    public void finishWithResult(int position, Music music) {
        Intent intent = new Intent();
        intent.putExtra("audioId", position);
        熕伣鐮().setResult(REQUEST_CODE, intent);
        熕伣鐮().finish();
    }

    @Override
    public void 烩乃箈聭鵖搔庡亁() {
        super.烩乃箈聭鵖搔庡亁();
        // stop is called only on a playing player, but the player is released in any state and the
        // field is nulled.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Unlike the MyMusicFragment2 version, this also resets playingPosition; it does nothing when
     * the player exists but is not playing.
     */
    public void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playingPosition=-1;
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }
}
