/*
 * Parses raw LRC text into a list of LrcRow objects through a single shared instance. getLrcRows
 * reads the text line by line, lets LrcRow.createRows turn each line into zero or more rows, and
 * sorts them. It then gives each row a total time equal to the gap to the next row.
 */
package com.my.lrcview;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 歌词解析器
 */
public class DefaultLrcParser implements ILrcParser {

	/**
	 * 实例
	 */
	private static final DefaultLrcParser istance = new DefaultLrcParser();
	
	/**
	 * 获取实例
	 * @return
	 */
	public static final DefaultLrcParser getIstance() {
		return istance;
	}
	
	/**
	 * 私有的构造方法
	 */
	private DefaultLrcParser() {
		
	}

	@Override
	public List<LrcRow> getLrcRows(String rawLrc) {
		// Null or empty input returns null rather than an empty list.
		if (TextUtils.isEmpty(rawLrc)) {
			return null;
		}
		BufferedReader br = new BufferedReader(new StringReader(rawLrc));
		String line = "";
		List<LrcRow> lrcRows = new ArrayList<LrcRow>();
		try {
			while ( (line = br.readLine()) != null) {
				List<LrcRow> rows = LrcRow.createRows(line);
				if (rows != null && rows.size() > 0) {
					lrcRows.addAll(rows);
				}
			}
			// Rows are ordered by LrcRow's natural ordering before any gaps are taken, because
			// each total time uses the following row.
			Collections.sort(lrcRows);
			if (!lrcRows.isEmpty()) {
				int size = lrcRows.size();
				for (int i = 0; i <size - 1; i++) {
					// Each row's total time is the next start minus its own. For example, starts
					// 0, 3000 and 7000 give totals of 3000 and 4000, and the last row copies the
					// preceding gap, 4000.
					int totalTime = lrcRows.get(i + 1).getTime() - lrcRows.get(i).getTime();
					lrcRows.get(i).setTotalTime(totalTime);
				}
				if (size > 1) {
					lrcRows.get(size - 1).setTotalTime(lrcRows.get(size - 1).getTime()-lrcRows.get(size - 2).getTime());
				} else {
					// A single row gets its own start time as its total.
					lrcRows.get(size - 1).setTotalTime(lrcRows.get(size - 1).getTime());
				}
			}
			
			return lrcRows;
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure returns null; the reader is closed in finally on every path.
			return null;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
