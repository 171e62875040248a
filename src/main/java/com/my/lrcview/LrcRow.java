package com.my.lrcview;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One timed lyric line: its start time, its text and how long it shows. Rows sort by start time.
 */
public class LrcRow implements Comparable<LrcRow> {

	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");

	/** Start time in milliseconds. */
	private int time;
	private String content;
	/** Milliseconds until the next row starts. */
	private int totalTime;

	private LrcRow(int time, String content) {
		this.time = time;
		this.content = content;
	}

	/**
	 * The rows of one LRC line: one per leading time tag, all with the text after the tags, so
	 * "[00:10.50][01:02]text" gives rows at 10500 and 62000. The fraction is read as a decimal
	 * part of the second. A line that does not start with a time tag (blank, or a tag such as
	 * [ti:...]) gives null.
	 */
	public static List<LrcRow> createRows(String line) {
		Matcher m = TIME_TAG.matcher(line);
		List<Integer> times = new ArrayList<Integer>();
		int end = 0;
		while (m.find() && m.start() == end) {
			int millis = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000;
			if (m.group(3) != null) {
				millis += (int) Math.round(Double.parseDouble("0." + m.group(3)) * 1000);
			}
			times.add(millis);
			end = m.end();
		}
		if (times.isEmpty()) {
			return null;
		}
		String content = line.substring(end);
		List<LrcRow> rows = new ArrayList<LrcRow>();
		for (int t : times) {
			rows.add(new LrcRow(t, content));
		}
		return rows;
	}

	public int getTime() {
		return time;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public int compareTo(LrcRow another) {
		return Integer.compare(time, another.time);
	}
}
