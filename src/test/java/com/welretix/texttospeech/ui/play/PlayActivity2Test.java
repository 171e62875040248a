/*
 * Checks what PlayActivity2 plays after a work completes, first in its default mode and then after
 * loop is chosen from the mode popup. open registers 1000 ms of media info for two works, so the
 * shadow players can prepare them, and builds the activity with the list and a start position.
 * playing reads the title the screen shows.
 */
package com.welretix.texttospeech.ui.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.data.AudioItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** The collection player: what follows a work in each play mode. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivity2Test {

    private PlayActivity2 open(int pos) {
        ArrayList<AudioItem> works = new ArrayList<>();
        for (String title : new String[]{"第一集", "第二集"}) {
            AudioItem item = new AudioItem();
            item.title = title;
            // Each URL is numbered by the work's position, 0 and 1, so each work has its own
            // registered data source.
            item.url = "http://127.0.0.1/" + works.size() + ".mp3";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.url), new ShadowMediaPlayer.MediaInfo(1000, 0));
            works.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity2.class).putExtra("data", works).putExtra("pos", pos);
        return Robolectric.buildActivity(PlayActivity2.class, intent).setup().get();
    }

    private String playing(PlayActivity2 player) {
        return ((TextView) player.findViewById(R.id.m_name_tv)).getText().toString();
    }

    @Test
    public void sequenceStopsAfterTheLastWorkAndLoopGoesRound() {
        PlayActivity2 player = open(1);
        assertEquals("第二集", playing(player));
        // Calling onCompletion directly ends the second and last work. In the default mode the
        // title stays the same, so nothing follows it.
        player.onCompletion(player.player);
        assertEquals("第二集", playing(player));

        player.findViewById(R.id.m_mode_iv).performClick();
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        modes.getContentView().findViewById(R.id.m_loop_ll).performClick();
        // With loop chosen, completing the last work wraps round to position 0.
        player.onCompletion(player.player);
        assertEquals("第一集", playing(player));
    }
}
