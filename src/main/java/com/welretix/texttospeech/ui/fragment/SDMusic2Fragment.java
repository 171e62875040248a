/*
 * Lists the songs found on the device, returns the chosen song's list position to the hosting
 * activity, and previews songs with one MediaPlayer owned by the fragment. A preview tap first
 * stops other playback, then resets the player and prepares it asynchronously. onPrepared starts
 * playback and highlights the row, while completion and errors clear the highlight. The callbacks
 * share mediaPlayer and mPlayindex, and onStop releases the player.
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

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bgmusic.LocalMusic;
import com.welretix.texttospeech.bl.bgmusic.Song;
import com.welretix.texttospeech.bl.rxbus.PlayerService;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.ui.adapter.LocalMusicAdapter;
import com.my.utils.SPUtils;

import java.io.IOException;
import java.util.List;

public class SDMusic2Fragment extends Fragment implements  LocalMusicAdapter.OnLocalMusicClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Result code passed to setResult when a song is picked in onClickItem.
     */
    public static final int RESULT = 10008;

    List<Song> songList;
    private LocalMusicAdapter localAdapter;
    LinearLayout mLoadingLl;
    LinearLayout mEmptyLl;
    ListView mMusicLv;

    MediaPlayer mediaPlayer;
    /**
     * Starts at 0, not -1, so a first tap on row 0 enters the same-item branch and falls through
     * only because mediaPlayer is still null.
     */
    private int mPlayindex;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sd_music, null);
        RxBus.get().register(this);

        initView(root);

        return root;
    }

    private void initView(View root) {
        mLoadingLl = (LinearLayout) root.findViewById(R.id.m_loading_ll);
        mMusicLv = (ListView) root.findViewById(R.id.m_local_lv);
        mEmptyLl = (LinearLayout) root.findViewById(R.id.m_empty_ll);

        // The song list is read once, when the view is built. setEmptyView swaps in mEmptyLl
        // whenever the adapter has no rows.
        songList = LocalMusic.getLocalMusic(getActivity());
        localAdapter = new LocalMusicAdapter(getActivity(), this);
        localAdapter.setSongList(songList);
        mMusicLv.setAdapter(localAdapter);
        mMusicLv.setEmptyView(mEmptyLl);
    }

    @Override
    public void onClickItem(int position, Song song) {
        Intent intent = new Intent();
        // The "audioId" extra holds the row position in songList, not an identifier taken from
        // Song.
        intent.putExtra("audioId", position);
        getActivity().setResult(RESULT, intent);
        getActivity().finish();
    }

    @Override
    public void onPlayItem(int position, Song song) {
        String path = song.path;
        // Clears the stored loop index, tells bus listeners to stop, and stops PlayerService
        // before the preview starts, so two sources do not play at once.
        SPUtils.remove(MyApplication.getInstance(), "loop_index");

        RxBus.get().post("refresh", new RefreshEvent("stop_play"));

        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);

        // Tapping the item that is already playing stops it
        if (position == mPlayindex) {
            // Stops only if the player is actually playing. A same-row tap while the song is still
            // preparing, or after it has finished, falls through and restarts it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                localAdapter.setPlaying(-1);
                localAdapter.notifyDataSetChanged();

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
        }

        // One player is reused across rows. The reset below returns it to the idle state, so
        // setDataSource can be called on a player that already had a source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        mPlayindex = position;

        try {
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            // Returns at once. Playback and the row highlight start only in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Every setup failure goes through onError, which releases the player and nulls it, so
            // the next tap builds a fresh one.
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

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (localAdapter != null) {
            localAdapter.setPlaying(-1);
            localAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Called either by the player or directly from onPlayItem. The catch covers getString and
        // the toast failing when the fragment has no activity.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(getActivity(), getString(R.string.play_error), Toast.LENGTH_LONG).show();

            localAdapter.setPlaying(-1);
            localAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // mPlayindex is read here, not when the tap happens, so a later tap that changed it before
        // preparation finished decides which row lights up.
        mp.start();
        localAdapter.setPlaying(mPlayindex);
        localAdapter.notifyDataSetChanged();
    }

    public void stopPlay() {
        // A paused or still-preparing player is left untouched. When it does stop, mPlayindex
        // becomes -1, so the next tap on any row starts playback.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            mPlayindex = -1;
            localAdapter.setPlaying(-1);
            localAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The player is dropped whether or not it is playing; the index and row highlight are left
        // as they were.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
