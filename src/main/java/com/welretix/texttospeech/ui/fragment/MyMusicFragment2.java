/*
 * Shows a list of music through MyMusicAdapter and lets the user either preview an item in place
 * or pick one to return. The adapter is built with this fragment as its MusicItemPlayListener, so
 * a play tap reaches onItemPlay. onItemPlay stops other playback and prepares one shared
 * MediaPlayer asynchronously. onPrepared, onCompletion and onError then move the adapter's
 * highlighted row. Picking a row puts its position in an Intent as the result and finishes on the
 * object 熕伣鐮() returns.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.rxbus.PlayerService;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.player.durationutils.Music;
import com.welretix.texttospeech.ui.adapter.MyMusicAdapter;
import com.welretix.texttospeech.ui.adapter.MyMusicAdapter.MusicItemPlayListener;

import java.io.IOException;

import com.my.utils.SPUtils;

public class MyMusicFragment2 extends Fragment implements View.OnClickListener,
        MusicItemPlayListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        AdapterView.OnItemClickListener {
    /**
     * Evaluates to 10008; it is passed to setResult as the result code.
     */
    public static final int REQUEST_CODE = 10001 + 7;
    private MyMusicAdapter adapter;
    private ListView listView;
    LinearLayout emptyView;
    View rootView;
    MediaPlayer mediaPlayer;
    /**
     * Starts at 0 and is set to -1 only in onPlayFailed, so it can name a row that has stopped
     * playing; the toggle test in onItemPlay also checks the player itself.
     */
    private int playingPosition;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Only a player that is currently playing is stopped and released; a paused or
                // still-preparing one is left as it is before finishing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                熕伣鐮().finish();
                break;
            case R.id.tip:
                CommonDialog.show(熕伣鐮(), null, "您可以通过“QQ音乐”下载音乐到本地。");
        }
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
        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion, which just clears the highlight again.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The row position is returned under "audioId", not an id taken from the item.
        intent.putExtra("audioId", position);
        熕伣鐮().setResult(REQUEST_CODE, intent);
        熕伣鐮().finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // The highlight moves only once preparation finishes, so while a new item prepares, the
        // previously playing row stays marked.
        adapter.setPlayingPosition(playingPosition);
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Nothing is inflated here: this returns rootView as initView set it, and initView is
        // called only from 譠疷幃矶辁抁蛒坩祘.
        return rootView;
    }

    @Override
    public void onItemPlay(Music item, int position) {
        // Before any preview, the saved "loop_index" is removed, a "stop_play" event is posted on
        // the "refresh" tag and PlayerService is stopped, even when the tap only stops this
        // preview.
        SPUtils.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new MusicWorkEvent("stop_play"));
        Intent intent = new Intent(熕伣鐮(), PlayerService.class);
        熕伣鐮().stopService(intent);
        // Tapping the playing row acts as a stop toggle: with row 3 playing, a second tap on row 3
        // clears the highlight and releases the player, while a tap on row 5 falls through and
        // switches to it.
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
            // reset returns a reused player to its idle state, which setDataSource needs; the
            // listeners are set on every call because a newly created player has none.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(item.path);
            // Playback begins later in onPrepared or fails in onError; the catches below cover
            // only errors raised while the source is being set.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onPlayFailed();
        } catch (SecurityException e) {
            e.printStackTrace();
            onPlayFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onPlayFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onPlayFailed();
        }
    }

    /**
     * Unlike onError, this keeps the player object; clearing playingPosition stops the toggle test
     * from matching the failed row.
     */
    private void onPlayFailed() {
        playingPosition = -1;
        Toast.makeText(熕伣鐮(), 伿紲皿詹窕矖冬跓(R.string.play_error), Toast.LENGTH_LONG).show();
        adapter.setPlayingPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void 烩乃箈聭鵖搔庡亁() {
        super.烩乃箈聭鵖搔庡亁();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Clears the highlight but leaves playingPosition as it was; because the player is now null,
     * the next tap on that row starts it again.
     */
    public void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    void initView() {
        rootView = 熕伣鐮().getLayoutInflater().inflate(R.layout.fragment_my_music, (ViewGroup) 熕伣鐮().findViewById(R.id.viewpager), false);
        rootView.findViewById(R.id.tips).setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.m_music_lv);
        emptyView = (LinearLayout) rootView.findViewById(R.id.m_empty_ll);
        adapter = new MyMusicAdapter(熕伣鐮(), this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void 譠疷幃矶辁抁蛒坩祘(Bundle savedInstanceState) {
        super.譠疷幃矶辁抁蛒坩祘(savedInstanceState);
        initView();
    }
}
