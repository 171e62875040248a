/*
 * Lists the device's audio files from MediaStore in an expandable list, grouped by the name of
 * each file's parent folder, lets the user preview one with a MediaPlayer, and returns the chosen
 * one. initView fills the parallel lists groups and items before it builds ExpandAdapter over
 * them, so the entry at index i of groups describes the files at index i of items. Play taps from
 * the adapter arrive in onPlayClick, which keeps at most one player alive. The sure button reads
 * the adapter's selected group and position and looks the file up in items. onDestroy releases any
 * player still held.
 */
package com.welretix.texttospeech.ui.tools;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.utils.ToastUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.DownPage;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.interfaces.OnExpandListener;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.ui.adapter.ExpandAdapter;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks the source audio of a tool: the device's audio files, grouped by folder. A tapped file
 * plays; confirming hands it to the tool screen as the "refresh" event "update_audio".
 */
public class AudioSelectActivity extends BaseActivity implements OnExpandListener, View.OnClickListener {
    /**
     * One header per folder, kept in step with items; only loadAudio adds to it.
     */
    private final ArrayList<DownPage> groups = new ArrayList<>();
    private final ArrayList<List<Mp3Info>> items = new ArrayList<>();
    private ExpandAdapter adapter;
    /**
     * The preview player, or null while nothing plays; stopPlayer releases it before any new one
     * is made.
     */
    private MediaPlayer player;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_select;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("选择音频");
        CommonUtils.applyStatusBarPadding(this, findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
        // Runs before the adapter is built and before the empty-view check, because both read
        // groups as loadAudio leaves it.
        loadAudio();
        adapter = new ExpandAdapter(this, groups, items);
        adapter.setOnPlayListener(this);
        ExpandableListView listView = findViewById(R.id.m_expand_lv);
        listView.setAdapter(adapter);
        // Visible when the query gave no rows, returned a null cursor or was refused permission.
        findViewById(R.id.m_empty_tv).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The device's audio files from MediaStore, one group per folder. */
    private void loadAudio() {
        // LinkedHashMap keeps folders in the order their first file arrives, and rows come newest
        // first, so the folder with the latest file becomes group 0; rows a/x, b/y, a/z give
        // groups a (2 files) and b (1 file).
        Map<String, List<Mp3Info>> folders = new LinkedHashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION};
        // The column indexes 0 to 5 read below follow the order of columns.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Folders are keyed by name only, so same-named folders in different places merge
                // into one group.
                String folder = new File(path).getParentFile().getName();
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<Mp3Info>());
                }
                // DATE_ADDED is in seconds and Date takes milliseconds, so 60 becomes 60000 before
                // formatting.
                folders.get(folder).add(new Mp3Info(path, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        format.format(new Date(cursor.getLong(4) * 1000)), cursor.getInt(5)));
            }
        } catch (SecurityException e) {
            // A refused permission keeps whatever folders were collected before the exception, and
            // they are still turned into groups below.
            ToastUtil.show(this, "没有读取音频的权限");
        }
        for (Map.Entry<String, List<Mp3Info>> folder : folders.entrySet()) {
            groups.add(new DownPage(folder.getKey(), folder.getValue().size()));
            items.add(folder.getValue());
        }
    }

    @Override
    public void onPlayClick(int group, int position, String url, boolean stop) {
        // The old preview is always released first, so a stop request only ends playback and a new
        // play never overlaps the old one.
        stopPlayer();
        if (stop) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // prepare is synchronous, so the caller waits here until the source is ready.
            player.prepare();
            player.start();
        } catch (IOException e) {
            // A source that cannot be opened leaves player null again.
            stopPlayer();
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_sure_tv) {
            // The adapter reports a negative group or position while nothing is chosen; this
            // returns without closing the screen.
            if (adapter.getSelectGroup() < 0 || adapter.getSelectPosition() < 0) {
                ToastUtil.show(this, "请选择音频文件！");
                return;
            }
            MusicWorkEvent event = new MusicWorkEvent("update_audio");
            event.setMp3Info(items.get(adapter.getSelectGroup()).get(adapter.getSelectPosition()));
            // The event carries the selected Mp3Info under the tag refresh; finish below then
            // closes this screen.
            RxBus.get().post("refresh", event);
        }
        // Reached by the back button and after a confirmed choice.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Released before the activity goes, so playback does not outlive the screen.
        stopPlayer();
        super.onDestroy();
    }
}
