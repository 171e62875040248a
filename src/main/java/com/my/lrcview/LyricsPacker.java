/*
 * Builds Lyrics and LrcRow lists from plain text. replaceLyric, with packText and insertChar,
 * re-slices new text onto the timestamps of parsed old lyrics. The other path splits text into
 * chunks of limited length (initLyr, getSplitIndex) and spreads them over a duration in proportion
 * to their character offsets (parseTextToLyric, getLrcRows). getLrcRows also formats those times
 * as LRC tags, parses them with DefaultLrcParser and caches the result in a soft-referenced map.
 */
package com.my.lrcview;

import com.my.utils.TextCounter;
import com.my.utils.strings.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 歌词封装器
 */
public class LyricsPacker {

	
	/**
	 * 默认的歌词切割正则表达式
	 */
	private static final String DEFAULT_LYRSPILTREP = "(?i)[^()（）a-zA-Z0-9\u4E00-\u9FA5\\s]";
	
	/**
	 * 内存缓存
	 */
	private static SoftReference<HashMap<String, List<LrcRow>>> mLyricReference
		= new SoftReference<HashMap<String, List<LrcRow>>>(new HashMap<String, List<LrcRow>>());
	
	/**
	 * 重载根据歌词拼装出旧歌词列表
	 * @param plainIngnoreLrcs
	 * @param plainLrc
	 * @param textRegex
	 * @return
	 */
	public static Lyrics replaceLyric(String plainIngnoreLrcs, String plainLrc, String textRegex){
		// The pattern is removed from both texts before parsing; the inner call gets null so it is
		// not applied twice.
		if (textRegex != null) {
			plainIngnoreLrcs = plainIngnoreLrcs.replaceAll(textRegex, "");
			plainLrc = plainLrc.replaceAll(textRegex, "");
		}
		
		return replaceLyric(Lyrics.parse(plainIngnoreLrcs), plainLrc,null);
	}
	
	/**
	 * 重载根据歌词拼装出旧歌词列表
	 * @param ingnoreLrcMode
	 * @param plainLrc
	 * @param textRegex
	 * @return
	 */
	public static Lyrics replaceLyric(Lyrics ingnoreLrcMode, String plainLrc, String textRegex){
		if (ingnoreLrcMode == null ||  ingnoreLrcMode.getLyricsMap() == null) {
			return null;
		}
		if (plainLrc == null || plainLrc.trim().length()<=0) {
			return null;
		}
		if (textRegex != null) {
			plainLrc = plainLrc.replaceAll(textRegex, "");
		}
		
		List<String> lines = ingnoreLrcMode.getLyricsLines();
		if (lines == null) {
			return null;
		}
		// Non-blank old lines are joined with no separator, so the joined length is the sum of
		// their lengths. Newline positions in that join are copied into plainLrc.
		String text = packText(lines, null);
		text = insertChar(text, plainLrc, '\n');
		Lyrics lyrics = new Lyrics();
		Map<Integer, String> lrcMap = ingnoreLrcMode.getLyricsMap();
		int beginIndex = 0;
		int endIndex = 0;
		String currLine = null;
		int lineLenght = 0;
		for (Integer ts : lrcMap.keySet()) {
			currLine = lrcMap.get(ts);
			if (currLine==null || currLine.trim().length()<=0) {
				continue;
			}
			lineLenght = currLine.length();
			// Each non-blank old line takes as many characters of the new text as it has, and the
			// last piece is clipped. For example, "abc" and "de" with text "1234" give "123" and
			// "4".
			if (lineLenght+beginIndex > text.length()) {
				lineLenght = text.length()-beginIndex;
			}
			endIndex = lineLenght+beginIndex;
			
			lyrics.putLine(ts, text.substring(beginIndex, endIndex));

			if (endIndex >= text.length()) {
				break;
			}
			beginIndex = endIndex;
		}

		return lyrics;
	}
	
	/**
	 * 重载根据歌词拼装出字符串
	 * @param ingnoreLrcMode
	 * @param lineSeparator
	 * @return
	 */
	public static final String packText(Lyrics ingnoreLrcMode, String lineSeparator) {
		if (ingnoreLrcMode==null) {
			return null;
		}
		
		List<String> lines = ingnoreLrcMode.getLyricsLines();
		return packText(lines, lineSeparator);
	}
	
	/**
	 * 根据歌词文本列表拼装出字符串
	 * @param lines
	 * @param lineSeparator
	 * @return
	 */
	public static final String packText(List<String> lines, String lineSeparator) {
		if (lines == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = lines.iterator();
		if (lineSeparator != null && !"".equals(lineSeparator)) {
			while (iterator.hasNext()) {
				sb.append(iterator.next()).append(lineSeparator);
			}
		} else {
			while (iterator.hasNext()) {
				sb.append(iterator.next());
			}
		}
		return sb.toString();
	}
	
	/**
	 * 字符串插值算法
	 * 
	 * @param lyr
	 * @param str
	 * @param interval
	 * @return
	 */
	private static final String insertChar(String lyr,String str, char interval) {
		int formatLength = lyr.length();
		int strLength = str.length();
		int offset  = lyr.indexOf(interval);
		
		// For example, lyr "ab\ncd" and str "wxyz" insert at offset 2 to give "wx\nyz"; the next
		// search finds no newline and stops.
		while (offset >= 0 && offset < strLength) {
			str = str.substring(0, offset) + interval + str.substring(offset);
			strLength = str.length();
			offset = lyr.indexOf(interval, ++offset);
			if (offset >= formatLength)
				break;
		}
		
		return str;
	}
	
	/**
	 * 描述：将一个字符串转化为lyrics对象，根据mp3文件的播放时长
	 * 
	 * @param text
	 * @param repStr
	 * @param duration
	 * @return Lyrics
	 */
	public static Lyrics parseTextToLyric(String text, String repStr, int duration) {
		
		List<String> lyrics = initLyr(text, repStr);
		
		// oriSubLength[i] holds the number of characters in all chunks before chunk i, and
		// tmpLength ends as the total.
		Integer[] oriSubLength = new Integer[lyrics.size()];
		
		int tmpLength = 0;
		for(int i = 0; i < lyrics.size(); i ++) {
			oriSubLength[i] = tmpLength;
			tmpLength += lyrics.get(i).length();
		}

		Lyrics lyric = new Lyrics();
		for(int i = 0; i<lyrics.size(); i++) {
			// Chunk i starts at its share of the duration. For example, chunk lengths 4 and 6 with
			// 10000 ms give times 0 and 4*10000/10 = 4000. The product is an int, so offset times
			// duration must stay under Integer.MAX_VALUE.
			int jumpTime = oriSubLength[i] * duration / tmpLength;
			lyric._lines.put(jumpTime, lyrics.get(i));
		}
		
		return lyric;
	}
	
	private static List<String> initLyr(String text, String repStr) {
		if(StringUtil.isEmpty(text))
			return new ArrayList<String>();
		String subStr = null;
		List<String> lyrics = new ArrayList<String>();
		String[] metStr = text.split( StringUtil.isEmpty(repStr) ? DEFAULT_LYRSPILTREP : repStr);
		
		for(String str:metStr) {
			subStr = str;
			//处理特殊情况，如过强制歌词的长度不能大于20个汉字
			while(TextCounter.countTextLengthCN(subStr)>20){
				int subIndex = getSplitIndex(subStr);
				lyrics.add(subStr.substring(0,subIndex));
				subStr = subStr.substring(subIndex, subStr.length());
			}
			if(StringUtil.isNotEmpty(subStr))
				lyrics.add(subStr);
		}
		return lyrics;
	}
	
	/**
	 * 描述：确定字符串的截取长度
	 * 
	 * @param str
	 * @return int
	 */
	private static int getSplitIndex(String str) {
		int i = 1;
		//最多20个字符
		while(TextCounter.countTextLengthCN(str.substring(0, i))<20 ) {
			i++;
			if(i>=str.length())
				break;
		}
		return i;
	}
	
	public static List<LrcRow> getLrcRows(String lyrics, int musicDuration) {
		HashMap<String, List<LrcRow>> mLyricMap = mLyricReference.get();
		if(mLyricMap != null) {
			// On a hit, the cached list itself is returned, so a caller's changes to it show in
			// later calls with the same key.
			String key = lyrics + musicDuration;
			List<LrcRow> text = mLyricMap.get(key);
			if(text != null)
				return text;
		}
		
		List<String> ingnoreLrcMode = initLyr(lyrics, null);
		
		Integer[] oriSubLength = new Integer[ingnoreLrcMode.size()];
		
		int tmpLength = 0;
		for(int i = 0; i < ingnoreLrcMode.size(); i ++) {
			oriSubLength[i] = tmpLength;
			tmpLength += ingnoreLrcMode.get(i).length();
		}
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < ingnoreLrcMode.size(); i ++) {
			// This uses the same proportional timing as parseTextToLyric, with the times written
			// as LRC tags and parsed back into rows.
			int jumpTime = oriSubLength[i] * musicDuration / tmpLength;
			sb.append(buildLrcTime(jumpTime));
			sb.append(ingnoreLrcMode.get(i));
			sb.append("\n");
		}
		List<LrcRow> lrcRows = DefaultLrcParser.getIstance().getLrcRows(sb.toString());
		if(mLyricMap != null) {
			String key = lyrics + musicDuration;
			mLyricMap.put(key, lrcRows);
		}
		return lrcRows;
	}
	
	private static String buildLrcTime(int time) {
		int ms = time % 1000;
		
		time /= 1000;
		int s = time % 60;
		time /= 60;
		int mi = time;
		
		// For example, 83456 ms gives "[01:23.456]". Minutes do not wrap at 60, so 3725430 ms
		// gives "[62:05.430]".
		return String.format("[%1$02d:%2$02d.%3$03d]", mi, s, ms);
	}
}
