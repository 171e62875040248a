/*
 * Holds lyric lines keyed by start time in milliseconds in a TreeMap, so every iteration runs in
 * ascending time order. parse builds an instance from LRC text, and the two create methods pour
 * new text onto the timestamps of an existing instance. The getters return the lines as a list, as
 * joined text or as a window around a given time.
 */
package com.my.lrcview;

import com.my.utils.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc: 歌词解析类
 */
public class Lyrics {
	/**
	 * Keys are milliseconds and values are line text; putting an existing timestamp replaces its
	 * line.
	 */
	protected SortedMap<Integer,String> _lines;
	
	public Lyrics() {
		_lines = new TreeMap<Integer,String>();
	}

	public void putLine(Integer timestamp, String line) {
		_lines.put(timestamp,line);
	}
	
	/**
	 * return Map,where key is timestamp in milisec, value is line
	 * 
	 * @return
	 */
	public Map<Integer,String> getLyricsMap() {
		// The map itself is returned, so changes made through it alter this object.
		return _lines;
	}
	public List<String> getLyricsLines() {
		// An empty map gives null. Blank lines are skipped, so list positions need not match map
		// entries.
		if (_lines == null || _lines.isEmpty()) {
			return null;
		}
		Iterator<Integer> iterator = _lines.keySet().iterator();
		List<String> lyrsLines = new ArrayList<String>();
		Integer timestamp = null;
		String line = null;
		while (iterator.hasNext()) {
			timestamp = iterator.next();
			line = _lines.get(timestamp);
			if (line!=null && line.trim().length()>0) {
				lyrsLines.add(line);
			}
		}
		return lyrsLines;
	}
	
	/**
	 * get formatted text
	 * 
	 * @param lineSeparator
	 * @return
	 */
	public String getLyricText(String lineSeparator) {
		if (_lines == null || _lines.isEmpty()) {
			return null;
		}
		Iterator<Integer> iterator = _lines.keySet().iterator();
		StringBuilder sb = new StringBuilder();
		Integer timestamp = null;
		String line = null;
		while (iterator.hasNext()) {
			timestamp = iterator.next();
			line = _lines.get(timestamp);
			// Every entry is followed by the separator, the last one included.
			sb.append(line).append(lineSeparator);
		}
		return sb.toString();
	}

	/**
	 * get the lines around the given timestamp, padded with empty strings
	 * 
	 * @param timeStamp
	 * @param formerLines
	 * @return
	 */
	public List<String> getAt(int timeStamp,int formerLines) {
		if(_lines.size()<=0)
			return null;
		if(formerLines<0) 
			formerLines = 0;
		// The result holds formerLines+1 lines ending at the current line, then the lines after
		// it. For example, with "a","b","c" at 0, 1000 and 2000, getAt(1500,1) slides ["",""] to
		// ["a","b"], adds "c" as the next line and returns ["a","b","c"].
		int readedLinesSize = formerLines+1;
		List<String> linesBuff = new ArrayList<String>();
		for(int i=0;i<readedLinesSize;i++)
			linesBuff.add("");
		Iterator<Integer> timestampIter = _lines.keySet().iterator();
		Integer ts = 0;
		
		//加载之前歌词
		while (timestampIter.hasNext()) {
			ts = timestampIter.next();
			if(timeStamp >= ts.intValue()){
				linesBuff.add(_lines.get(ts));
				if(linesBuff.size()>readedLinesSize){
					linesBuff.remove(0);
				}
			}else{
				// The first later line is added here and uses up one of the following slots, which
				// the loop below then no longer fills.
				if(formerLines>0){
					linesBuff.add(_lines.get(ts));
					formerLines--;
				}
				break;
			}
		}
		
		
		//加载之后歌词
		int currReadedLines = 0;
		// When the lines run out, empty strings keep the window at its full size.
		while(currReadedLines<formerLines){
			if(!timestampIter.hasNext()){
				linesBuff.add("");
			}else{
				ts = timestampIter.next();
				linesBuff.add(_lines.get(ts));
			}
			currReadedLines++;
		}
		
		return linesBuff;
	}
	
	public static Lyrics parse(String str) {
		Pattern rxOffset = Pattern.compile("\\[offset:(-?\\d+?)\\]",
				Pattern.CASE_INSENSITIVE);
		Matcher mOffset = rxOffset.matcher(str);
		int offset = 0;
		// Only the first offset tag is used, and it is subtracted from every timestamp.
		if (mOffset.find()) {
			String offs = mOffset.group(1);
			offset = NumberUtil.parseInt(offs);
		}

		Lyrics lyric = new Lyrics();
		Pattern rxLine = Pattern
				.compile(
						"((\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\])+)(.*)?[\\r\\n]?");
		Matcher mLine = rxLine.matcher(str);
		Pattern rxSeconds = Pattern
				.compile("\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\]");
		while (mLine.find()) {
			String m = mLine.group(1);
			String line = mLine.group(7);
			Matcher mSeconds = rxSeconds.matcher(m);
			while (mSeconds.find()) {
				String smin = mSeconds.group(1);
				String ssec = mSeconds.group(2);
				String smilsec = mSeconds.group(4);
				int min = NumberUtil.parseInt(smin);
				int sec = NumberUtil.parseInt(ssec);
				int milsec = 0;
				if (smilsec != null) {
					milsec = NumberUtil.parseInt(smilsec);
					if (smilsec.length() == 2) { // two-digit fraction, 00-99
						milsec = milsec * 10;
					}
				}
				// For example, "[01:02.50]" gives (62*1000)+500 = 62500 ms, or 62400 ms with an
				// offset tag of 100.
				int ofs = (min * 60 + sec) * 1000 + milsec - offset;
				lyric.putLine(ofs, line);
			}
		}
		return lyric;
	}
	
	/**
	 * Cuts text into pieces as long as the existing lines, in time order. For example, old lines
	 * "abc" and "de" with text "12345678" give "123" and "45", and the rest of the text is
	 * dropped.
	 */
	public static Lyrics create(Lyrics lyrics, String text) {
		if (lyrics==null || lyrics.getLyricsMap() == null || text==null || "".equals(text.trim())) {
			return null;
		}
		Map<Integer, String> lrcMap = lyrics.getLyricsMap();
		if (lrcMap.isEmpty()) {
			return null;
		}
		
		Lyrics lyrics1 = new Lyrics();
		int beginIndex = 0;
		int endIndex = 0;
		String currLine = null;
		boolean needBreak = false;
		for (Integer ts : lrcMap.keySet()) {
			currLine = lrcMap.get(ts);
			if (currLine==null) {
				continue;
			}
			endIndex = beginIndex+currLine.length();
			// When the text runs short, the last piece is clipped, the loop stops and the
			// remaining timestamps get no line.
			if (endIndex > text.length()) {
				endIndex = text.length();
				needBreak = true;
			}
			currLine = text.substring(beginIndex, endIndex);
			
			lyrics1.putLine(ts, currLine);
			if (needBreak) {
				break;
			}
			beginIndex = endIndex;
		}
		
		return lyrics1;
	}
	
	public static Lyrics create(Lyrics lyrics, String text, String lineSeparator) {
		if (lyrics==null || lyrics.getLyricsMap() == null || text==null || lineSeparator==null || "".equals(text.trim())) {
			return null;
		}
		// split treats lineSeparator as a regular expression. Pieces go to timestamps in order
		// until either the pieces or the timestamps run out.
		String [] lines = text.split(lineSeparator);
		if (lines==null || lines.length<=0) {
			return null;
		}
		Map<Integer, String> lrcMap = lyrics.getLyricsMap();
		if (lrcMap.isEmpty()) {
			return null;
		}
		
		Lyrics lyrics1 = new Lyrics();
		int cout = 0;
		String currLine = null;
		for (Integer ts : lrcMap.keySet()) {
			currLine = lines[cout];
			lyrics1.putLine(ts, currLine);
			cout++;
			if (cout >= lines.length) {
				break;
			}
		}
		return lyrics1;
	}
}
