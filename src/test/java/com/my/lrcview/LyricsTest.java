/*
 * Robolectric tests for the lyric code. They cover DefaultLrcParser reading LRC text into
 * time-sorted rows, LyricsPacker timing plain text and re-cutting old lyrics, and Lyrics applying
 * an offset and returning a window of lines around a time. Times are compared in milliseconds,
 * through the times helper or a sorted map.
 */
package com.my.lrcview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    /**
     * Gives each row's start time in order, so the rows and their order are checked as one list.
     */
    private static List<Integer> times(List<LrcRow> rows) {
        List<Integer> times = new ArrayList<Integer>();
        for (LrcRow row : rows) {
            times.add(row.getTime());
        }
        return times;
    }

    @Test
    public void parserSortsRowsOfEveryTimeTagAndSkipsHeaderTags() {
        // The title tag, the blank line and the untagged line give no rows, and the line with two
        // tags gives two: 1.50 reads as 1500 ms and 01:00.25 as 60250 ms.
        String lrc = "[ti:Title]\n[00:05.00]b\n[00:01.50][01:00.25]a\n\nplain\n";
        assertEquals(Arrays.asList(1500, 5000, 60250),
                times(DefaultLrcParser.getIstance().getLrcRows(lrc)));
        // Empty input gives null, not an empty list.
        assertNull(DefaultLrcParser.getIstance().getLrcRows(""));
    }

    @Test
    public void packerTimesLinesByTheirShareOfTheTextAndCutsLinesAtTwentyCharacters() {
        String longLine = "一二三四五六七八九十一二三四五六七八九十一二三四五";
        List<LrcRow> rows = LyricsPacker.getLrcRows(longLine + "，好", 26000);
        // 20 + 5 + 1 characters over 26 s: the lines start at 0, 20 s and 25 s.
        assertEquals(Arrays.asList(0, 20000, 25000), times(rows));
    }

    @Test
    public void parseAppliesOffsetToEachTagAndReadsTwoDigitFractionsAsHundredths() {
        // An offset of -500 adds 500 ms to every tag, so 1500 becomes 2000, 2345 becomes 2845 and
        // 60100 becomes 60600.
        Lyrics lyrics = Lyrics.parse("[offset:-500]\n[00:01.50]a\n[00:02.345][01:00.10]b\n");
        Map<Integer, String> expected = new TreeMap<Integer, String>();
        expected.put(2000, "a");
        expected.put(2845, "b");
        expected.put(60600, "b");
        assertEquals(expected, lyrics.getLyricsMap());
    }

    @Test
    public void getAtCentresTheCurrentLineAndPadsPastTheEnd() {
        Lyrics lyrics = Lyrics.parse("[00:00]a\n[00:01]b\n[00:02]c\n[00:03]d\n[00:04]e\n");
        // At 2500 ms the current line is c, and one line on each side gives b, c, d; at 4500 ms
        // the slot after e is filled with an empty string.
        assertEquals(Arrays.asList("b", "c", "d"), lyrics.getAt(2500, 1));
        assertEquals(Arrays.asList("d", "e", ""), lyrics.getAt(4500, 1));
    }

    @Test
    public void replaceLyricCutsNewTextByOldLineLengthsUntilItRunsOut() {
        // Without its separator the new text is wxyz, which is cut into two-character pieces to
        // match the old lines; once it runs out, the third line is dropped.
        Lyrics lyrics = LyricsPacker.replaceLyric("[00:01.00]ab\n[00:02.00]cd\n[00:03.00]ef",
                "w,xyz", ",");
        Map<Integer, String> expected = new TreeMap<Integer, String>();
        expected.put(1000, "wx");
        expected.put(2000, "yz");
        assertEquals(expected, lyrics.getLyricsMap());
    }
}
