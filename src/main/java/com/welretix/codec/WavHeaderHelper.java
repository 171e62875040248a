/*
 * Builds WAV headers for PCM data. One method writes a header to an open file, one wraps a raw
 * file in a new mono WAV file, and one patches the two size fields once the final data length is
 * known, so a header written with a provisional length can be corrected later.
 */
package com.welretix.codec;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WavHeaderHelper {

	public static  void addWavHeader(RandomAccessFile rFile,int mp3AudioLength,int channelCount,int frequence,int bitPerSample) throws Exception{
		WavHeader wavHeader = new WavHeader(); 
		wavHeader.fileLength = mp3AudioLength + 36;
		wavHeader.FmtHdrLeth = 16;
		wavHeader.BitsPerSample = (short)bitPerSample;
		// Any count other than 1, including 0 or 6, is written as stereo.
		if (channelCount==1)
			wavHeader.Channels = 1;
		else 
			wavHeader.Channels = 2;
		
		wavHeader.FormatTag = 1;
		wavHeader.SamplesPerSec = frequence;
		// For 16-bit stereo at 44100 Hz, BlockAlign is 2*16/8 = 4 bytes and AvgBytesPerSec is
		// 4*44100 = 176400.
		wavHeader.BlockAlign = (short) (wavHeader.Channels * wavHeader.BitsPerSample / 8);
		wavHeader.AvgBytesPerSec = wavHeader.BlockAlign * wavHeader.SamplesPerSec;
		wavHeader.DataHdrLeth = mp3AudioLength;
		wavHeader.wirteHeader(rFile);
	}
	
	public static void convertAudioFiles(String fromFile, String toFile,int frequence,int bitPerSample) throws Exception {
		InputStream  is = new FileInputStream(fromFile);
	    OutputStream os = new FileOutputStream(toFile);
	    byte[] data = new byte[1024*4];// buff
	    int rtn=0;
	    int bytelength=0;
	    // The first pass only counts the bytes, so the header sizes are known before any data is
	    // written; the input is then reopened for the copy.
	    rtn=is.read(data);
	    while (rtn!=-1){
	    	bytelength+=rtn;
	    	rtn=is.read(data);
	    }
	    is.close();
	    
	    WavHeader wavHeader = new WavHeader(); 
		wavHeader.fileLength = bytelength + 36;
		wavHeader.FmtHdrLeth = 16;
		wavHeader.BitsPerSample = (short)bitPerSample;

		// The output is always declared mono here, whatever the source holds.
		wavHeader.Channels = 1;
		wavHeader.FormatTag = 1;
		wavHeader.SamplesPerSec = frequence;
		wavHeader.BlockAlign = (short) (wavHeader.Channels * wavHeader.BitsPerSample / 8);
		wavHeader.AvgBytesPerSec = wavHeader.BlockAlign * wavHeader.SamplesPerSec;
		wavHeader.DataHdrLeth = bytelength;
	    byte[] header = wavHeader.getHeader();
		os.write(header,0,header.length);

		is = new FileInputStream(fromFile);
		rtn = is.read(data);
		while (rtn != -1) {
			os.write(data, 0, rtn);
			rtn = is.read(data);
		}
		is.close();
	    os.close();
	}

	 /**
	  * Rewrites the size fields in place once the final PCM byte count is known. Offset 4 is the
	  * RIFF size, which is totalBytes + 36; offset 40 is the data size. Both are little-endian.
	  */
	 public static void updateHeaderDataLength(RandomAccessFile rFile,int totalBytes) 
	        throws IOException{
	        rFile.seek(4);
	        rFile.writeInt(Integer.reverseBytes(totalBytes + 36));
	        rFile.seek(40);
	        rFile.writeInt(Integer.reverseBytes(totalBytes));
	}
}
