/*
 * Turns plain text with inline pause markers into an LRC lyric file whose line times are spread
 * over a given total duration in milliseconds. Both public methods first strip line breaks, take
 * each pause off the total and rewrite the pause markers. They then walk the text segment by
 * segment with findSynthesizerLength, timing each segment by its character position plus the
 * pauses met so far, and format the time with getLine. createLoopLrcFilePath repeats the walk
 * loopCount times with an offset, spacing and lead time, while createLrcFilePath makes one pass;
 * the collected lines are then written to lrcPath.
 */
package com.my.lrc;

import com.my.utils.Utils;
import com.my.utils.strings.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class LrcEngine {

	   /**
	    * 将毫秒数格式化为 [hh:]mm:ss.xx 形式的歌词时间
	    */
	   private static String getLine(double time) {
		   // The input is milliseconds, and any fraction is truncated; the last field is
		   // hundredths of a second. For example, 3725430 gives hour 1, minute 2, second 5,
		   // hundredths 43, which formats as "01:02:05.43".
		   int decimalTime = (int)time;
		   int mSecond = (decimalTime % 1000) / 10;
		   int second = (decimalTime / 1000) % 60;
		   int minute = ((decimalTime / 1000) / 60) % 60;
		   int hour = ((decimalTime / 1000) / 60) / 60;
		   // The hour field appears only from one hour up, so shorter times use "mm:ss.xx";
		   // minutes always wrap at 60.
		   if(hour > 0) {
			   return String.format("%s:%s:%s.%s", hour < 10 ? String.format("0%d", hour): String.format("%d", hour),
					   minute < 10 ? String.format("0%d", minute): String.format("%d", minute), 
					   second < 10 ? String.format("0%d", second): String.format("%d", second), 
					   mSecond < 10 ? String.format("0%d", mSecond): String.format("%d", mSecond));
		   } else {
			   return String.format("%s:%s.%s", minute < 10 ? String.format("0%d", minute): String.format("%d", minute), 
					   second < 10 ? String.format("0%d", second): String.format("%d", second), 
					   mSecond < 10 ? String.format("0%d", mSecond): String.format("%d", mSecond));
		   }

	   }
	   
		/**
		 * 根据合成内容得到合成部分的长度
		 * 
		 * @param str
		 * @param startIndex
		 * @return
		 */
		private static int findSynthesizerLength(String str, int startIndex) {
			// The result is the position returned by getFirstDotLocation on the text from
			// startIndex on, so it is a length relative to startIndex; the long is narrowed to
			// int.
			long synthesizerLength = StringUtil.getFirstDotLocation(str.substring(startIndex, str.length()));
			return (int) synthesizerLength;
		}
	   
	   
	   public static void createLoopLrcFilePath(String lrcPath, int loopCount, float loopOffsetSecond, float loopSpacingSecond, int foreSecond, String text, double totalModOffset) {
	        List<String> lines = new ArrayList<String>();
	        
	        // Line breaks are removed so that every character position used for timing below
	        // counts only the text itself.
	        String teStr = text.replace("\r\n", "").replace("\n", "");
	        Matcher mc = Utils.getTimesNumber(teStr);
	        // Each match's group 1 is read as seconds of pause, and those milliseconds are taken
	        // off totalModOffset. The "[N秒]" form is rewritten as "*N秒*" so that the per-segment
	        // matcher can find it and remove it from the output.
	        while(mc.find()) {
	        	double time=0;
	        	time += Double.parseDouble(mc.group(1));
	        	time *= 1000;
	        	totalModOffset -= time;
	        	teStr = teStr.replaceFirst("\\["+mc.group(1)+"秒\\]", "*"+mc.group(1)+"秒*");
	        }

	        int currentTime = 0;
	        float offset = loopOffsetSecond * 1000;
	        float spacing = loopSpacingSecond * 1000;
	        int changes = loopCount;	  
	        // This is the time for one pass: the total minus the gaps between passes, the start
	        // offset and the lead seconds, divided over the passes. For example, 60000 ms, 3
	        // loops, 2 s spacing, 1 s offset and 3 s lead give (60000-4000-1000-3000)/3 ≈ 17333
	        // ms.
	        double interval = (totalModOffset-(changes-1)*loopSpacingSecond*1000-offset-foreSecond*1000)/changes;
	        // Each pass restarts at character 0. currentTime is declared outside this loop, so
	        // pause milliseconds found in earlier passes stay in it.
	        while(loopCount-1 >= 0) {
	        	loopCount--;
	        	int start = 0;
		        while(true) {
		            
		            int tmpLen = findSynthesizerLength(teStr, start);
		            int nowStart = start,nowEnd=start+tmpLen;
		            String sentence = teStr.substring(nowStart,nowEnd);
		            Matcher mcs = Utils.getTimesNumber2(sentence);
		            int nodeCount = 0;
		            while(mcs.find()) {
		            	// Each pause found in this segment is added to the running currentTime and
		            	// its marker is removed from the sentence; nodeCount grows by 2 per
		            	// marker.
		            	currentTime = (int)(currentTime + Double.parseDouble(mcs.group(1))*1000);
		            	nodeCount+=2;
		            	sentence = sentence.replaceFirst("\\*"+mcs.group(1)+"秒\\*", "");
		            }
		            int totalLen = teStr.length();
		            // The time is the share of the text before this segment, times interval, plus
		            // offset and the pauses so far. For example, start 40, totalLen 100, interval
		            // 20000, offset 1000 and currentTime 1500 give 8000+1000+1500 = 10500 ms.
		            double currTime = (start-nodeCount)/(double)totalLen*interval+offset+currentTime;
		            String sentenceStr = StringUtil.deleLastDot(sentence); 
		            // A segment for which deleLastDot returns null produces no line.
		            if(null != sentenceStr) {
		           		lines.add(String.format("[%s]%s", getLine(currTime), sentenceStr));
		            }      

		            // A pass ends once the segment reaches the end of the text. After every pass
		            // but the last, offset advances by spacing plus interval, so the next pass
		            // starts one pass length and one gap later.
		            if (nowEnd+1>teStr.length()) {
		            	if(loopCount > 0) {
		            		offset = (float)(offset+(spacing+interval));
		            	}        	
		                break;
		            }
		            start = nowEnd;
		        }
	        }


	        try {
	            // Each line is followed by "\n". On any exception the file at lrcPath is deleted,
	            // so no partly written file is kept.
	            FileWriter fw = new FileWriter(lrcPath);
	            BufferedWriter bw = new BufferedWriter(fw);
	            int count = lines.size();
	            for (int i = 0; i < count; i++) {
	                String ss = lines.get(i);
	                fw.write(ss);
	                fw.write("\n");
	            }
	            bw.close();
	            fw.close();
	        } catch (Exception ex) {
	            new File(lrcPath).delete();
	        }
	    }
	   
	   
	   public static void createLrcFilePath (String lrcPath, String text, double totalModOffset) {
	        List<String> lines = new ArrayList<String>();
	        String teStr = text.replace("\r\n", "").replace("\n", "");
	        Matcher mc = Utils.getTimesNumber(teStr);
	        while(mc.find()) {
	        	double time=0;
	        	time += Double.parseDouble(mc.group(1));
	        	time *= 1000;
	        	totalModOffset -= time;
	        	teStr = teStr.replaceFirst("\\["+mc.group(1)+"秒\\]", "*"+mc.group(1)+"秒*");
	        }

	        int currentTime = 0;
	       	// All remaining time becomes the interval, with no offset, spacing or lead time.
	       	double interval = totalModOffset;
	        int start = 0;
	       	while(true) {
	       	    int tmpLen = findSynthesizerLength(teStr, start);
	       	    int nowStart = start,nowEnd=start+tmpLen;
	       	    String sentence = teStr.substring(nowStart,nowEnd);
	       	    Matcher mcs = Utils.getTimesNumber2(sentence);
	       	    int nodeCount = 0;
	       	    while(mcs.find()) {
	       	    	currentTime = (int)(currentTime + Double.parseDouble(mcs.group(1))*1000);
	       	    	nodeCount+=2;
	       	    	sentence = sentence.replaceFirst("\\*"+mcs.group(1)+"秒\\*", "");
	       	    }
	       	    int totalLen = teStr.length();
	       	    // This is the same position-based formula as the loop version without the offset.
	       	    // The sentence is written as it is, with no deleLastDot step and no null check.
	       	    double currTime = (start-nodeCount)/(double)totalLen*interval+currentTime;
	            lines.add(String.format("[%s]%s", getLine(currTime), sentence));	    
	       	    if (nowEnd+1>teStr.length()) {
	       	        break;
	       	    }
	       	    start = nowEnd;
	       	}

	        try {
	            FileWriter fw = new FileWriter(lrcPath);
	            BufferedWriter bw = new BufferedWriter(fw);
	            int count = lines.size();
	            for (int i = 0; i < count; i++) {
	                String ss = lines.get(i);
	                fw.write(ss);
	                fw.write("\n");
	            }
	            bw.close();
	            fw.close();
	        } catch (Exception ex) {
	            new File(lrcPath).delete();
	        }
	    }
}
