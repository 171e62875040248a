/*
 * Lists songs from LocalMusic in a LocalListAdapter with a name search. Songs are previewed one at
 * a time through a single MediaPlayer, and a row tap hands the song to SelectMusicActivity.choose
 * and finishes. mediaPlayer is the only playback state: stopPlay releases it and clears the
 * adapter's playing mark, and it runs before a search result replaces the rows, on completion, and
 * on choosing. Tapping the play icon of the row already playing stops it; tapping another row's
 * icon switches playback to that row.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.utils.ToastUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bgmusic.LocalMusic;
import com.welretix.texttospeech.bl.bgmusic.Song;
import com.welretix.texttospeech.ui.adapter.LocalListAdapter;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.util.ArrayList;

/**
 * The device's songs with a search by name; the play icon previews a song, tapping a row makes it
 * the background music and closes this screen.
 */
public class LocalMusicActivity extends BaseActivity implements LocalListAdapter.OnLocalMusicClickListener,
        AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_local_lv)
    ListView mLocalLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    @BindView(R.id.m_loading_ll)
    LinearLayout mLoadingLl;

    private LocalListAdapter adapter;
    private MediaPlayer mediaPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_music;
    }

    @Override
    protected void init() {
        mTitleTv.setText(R.string.local_music);
        adapter = new LocalListAdapter(this, this);
        mLocalLv.setAdapter(adapter);
        // While there are no rows, the empty layout is shown in place of the list.
        mLocalLv.setEmptyView(mEmptyLl);
        mLocalLv.setOnItemClickListener(this);
    }

    @OnClick({R.id.m_back_iv, R.id.m_search_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_search_ll:
                // The key is trimmed, and the match is case-sensitive. Any name containing the key
                // is kept, for example key "love" matches "Lovely love" but not "LOVE".
                String key = mInputEt.getText().toString().trim();
                ArrayList<Song> found = new ArrayList<>();
                // The songs are read again on every search instead of filtering the rows shown, so
                // a later search can widen the list as well as narrow it.
                for (Song song : LocalMusic.getLocalMusic(this)) {
                    if (song.name != null && song.name.contains(key)) {
                        found.add(song);
                    }
                }
                // Playback stops before the rows are replaced, because positions in the new list
                // no longer point at the playing song.
                stopPlay();
                adapter.replaceData(found);
                break;
        }
    }

    @Override
    public void onPlayClick(Song song, int position) {
        // same only tells that something is playing; together with adapter.index it tells whether
        // the tapped row is the playing one. Example: with row 3 playing, tapping row 3 stops and
        // returns, while tapping row 5 stops and then starts row 5.
        boolean same = mediaPlayer != null;
        stopPlay();
        if (same && adapter.index == position) {
            return;
        }
        // The row is recorded before the player is built, while setPlaying marks it only once
        // playback has started.
        adapter.index = position;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(song.path);
            // prepare runs synchronously on this thread; a bad path or format throws into the
            // catch, which shows a toast and releases the player.
            mediaPlayer.prepare();
            mediaPlayer.start();
            adapter.setPlaying(position);
        } catch (Exception e) {
            ToastUtil.show(this, getString(R.string.play_error));
            stopPlay();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlay();
    }

    /**
     * With no player it still clears the adapter's playing mark.
     */
    private void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        adapter.setPlaying(-1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview is stopped before the chosen song is handed on and this screen closes.
        stopPlay();
        SelectMusicActivity.choose(this, adapter.getSelect(position));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the player is released here; the adapter's mark is left as it is while the activity
        // goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
