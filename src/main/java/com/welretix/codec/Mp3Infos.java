/*
 * Serializable holder for audio stream parameters such as bit rate, frame size, frame count and
 * header length, set and read through plain accessors; two setters also derive coded values.
 */
package com.welretix.codec;

import java.io.Serializable;

public class Mp3Infos implements Serializable{

	private static final long serialVersionUID = 824177297005127783L;
	private int  mFileHeaderLength = 0;
	private long mBitRate;
	private int mChannel;
	private int mSampleBit;
	private int mFrameSize;
	private int mFrameCount = 0;
	private int mBitsPerSample;
	private int mBitsFormat;
	private int mChannelCount = 1;

	public  void setFileHeaderLength(int length){
		mFileHeaderLength=length;
	}
	
	public int getFileHeaderLength(){
		return mFileHeaderLength;
	}
	
	public void setBitrate(long bitrate) {
		this.mBitRate = bitrate;
	}

	public long getBitRate() {
		return mBitRate;
	}

	public void setBitsPerSample(int bitPerSample) {
		// Whatever is passed, the method ends with format 2 and 16 bits per sample, because the
		// assignments after this branch overwrite its result.
		if (bitPerSample >= 16)
			mBitsFormat = 2;
		else
			mBitsFormat = 3;
		
		mBitsFormat = 2;
		this.mBitsPerSample = 16;
	}
	public int getBitsPerSample(){
		return mBitsPerSample;
	}


	public int getFormat() {
		return mBitsFormat;
	}

	public void setSampleBit(int sampleBit) {
		mSampleBit = sampleBit;
	}

	public int getSampleBit() {
		return mSampleBit;
	}

	public void setChannel(int channelCount) {
		// Two or more channels map to code 3 and fewer to 2, e.g. 1 gives 2; the raw count is kept
		// separately for getChannelCount.
		if (channelCount >= 2)
			mChannel = 3;
		else
			mChannel = 2;

		mChannelCount = channelCount;
	}

	public int getChannelCount() {
		return mChannelCount;
	}

	public int getChannel() {
		return mChannel;
	}

	public void setFrameSize(int frameSize) {
		mFrameSize = frameSize;
	}

	public int getFrameSize() {
		return mFrameSize;
	}

	public void setFrameCount(int frameCount) {
		mFrameCount = frameCount;
	}

	public int getFrameCount() {
		return mFrameCount;
	}

}
