/*
 * Owns one MediaPlayer at a time. play(index) releases any previous player, builds a new one for
 * that item and prepares it asynchronously; the prepared, completion and error callbacks then
 * drive the play icon. pos and prepared describe the current player, and mode, set through the
 * mode dialog, decides in onCompletion whether a finished item leads to another. The buttons step
 * through the list with wrap-around or toggle pause, and onDestroy releases the player.
 */
package com.welretix.texttospeech.ui.play;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.utils.ToastUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.dialog.PlayModeDialog;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.io.IOException;
import java.util.List;

/**
 * Plays the works of a collection ("data", from position "pos"): the local file when there is
 * one, else the cloud audio. The play mode (PlayModeDialog) says what follows a work: 0 stop,
 * 1 the next one until the last, 2 the next one round and round.
 */
public class PlayActivity2 extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Indexed by mode, so mode must stay 0, 1 or 2.
     */
    private static final int[] MODE_ICONS = {R.mipmap.icon_red_single, R.mipmap.icon_red_sequ, R.mipmap.icon_red_loop};
    List<AudioItem> items;
    int pos;
    /**
     * Starts at 1, which plays through to the last item.
     */
    int mode = 1;
    MediaPlayer player;
    boolean prepared;
    TextView mNameTv;
    ImageView mPlayIv, mModeIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play2;
    }

    @Override
    protected void initViews() {
        items = (List<AudioItem>) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.m_title_tv)).setText("播放");
        mNameTv = findViewById(R.id.m_name_tv);
        mPlayIv = findViewById(R.id.m_play_iv);
        mModeIv = findViewById(R.id.m_mode_iv);
        mModeIv.setImageResource(MODE_ICONS[mode]);
        for (int id : new int[]{R.id.m_back_iv, R.id.m_play_iv, R.id.m_prev_iv, R.id.m_next_iv, R.id.m_mode_iv}) {
            findViewById(id).setOnClickListener(this);
        }
        play(getIntent().getIntExtra("pos", 0));
    }

    private void play(int index) {
        // pos is set before anything can fail, so after an error the play button retries the same
        // item.
        pos = index;
        AudioItem item = items.get(pos);
        mNameTv.setText(item.title);
        release();
        player = new MediaPlayer();
        // start() may only be called once onPrepared has fired; the play button checks this flag
        // before resuming.
        prepared = false;
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                mPlayIv.setImageResource(R.mipmap.icon_pause);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                mPlayIv.setImageResource(R.mipmap.icon_play);
                ToastUtil.show(PlayActivity2.this, "播放错误");
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            // A downloaded file is preferred, with the url as the fallback.
            player.setDataSource(FileUtils.exists(item.localPath) ? item.localPath : item.url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            mPlayIv.setImageResource(R.mipmap.icon_play);
            ToastUtil.show(this, "播放错误");
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mode == 2) {
            // Wraps to the start: after the last of 5 items, pos 4, comes (4 + 1) % 5 = 0.
            play((pos + 1) % items.size());
        } else if (mode == 1 && pos + 1 < items.size()) {
            play(pos + 1);
        } else {
            // In mode 0, or after the last item in mode 1, playback ends but the player is kept,
            // so pressing play starts it again from the beginning.
            mPlayIv.setImageResource(R.mipmap.icon_play);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_play_iv) {
            // There is no player after an error or a release, so one is rebuilt for the current
            // item; while a player is still preparing, none of the branches act.
            if (player == null) {
                play(pos);
            } else if (player.isPlaying()) {
                player.pause();
                mPlayIv.setImageResource(R.mipmap.icon_play);
            } else if (prepared) {
                player.start();
                mPlayIv.setImageResource(R.mipmap.icon_pause);
            }
        } else if (id == R.id.m_prev_iv) {
            // Adding size before % keeps the result non-negative: from pos 0 of 5 items, (0 + 5 -
            // 1) % 5 = 4.
            play((pos + items.size() - 1) % items.size());
        } else if (id == R.id.m_next_iv) {
            play((pos + 1) % items.size());
        } else if (id == R.id.m_mode_iv) {
            PlayModeDialog dialog = new PlayModeDialog(this);
            dialog.setIndex(mode);
            dialog.setOnItemsClickListener(new OnItemsClickListener() {
                @Override
                public void onItemsClick(int which) {
                    mode = which;
                    mModeIv.setImageResource(MODE_ICONS[mode]);
                }
            });
            dialog.showAsDropDown(mModeIv);
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
