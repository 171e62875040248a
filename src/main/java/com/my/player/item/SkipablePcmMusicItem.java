/*
 * PCM item read from one file through a RandomAccessFile, with the format fixed by the
 * constructor. setStartMillis() turns a millisecond start into a byte offset; the first read opens
 * the file and skips to that offset. rewind() and close() drop the handle, so the next read starts
 * again from the same offset.
 */
package com.my.player.item;

import com.my.player.PlayableItem;
import com.my.player.PlayerType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SkipablePcmMusicItem extends PCMItemBase {

	private PcmProperties mProperties;
	private long mDataLength = 0;
	private RandomAccessFile mInputStream;
	private int mItemID;
	private String mFilePath;
	private int mStartOffset;
	private int mStartMillis;

	/**
	 * Throws IllegalArgumentException for a null path or a missing file; the length is the file
	 * size read here.
	 */
	public SkipablePcmMusicItem(String filePath, int sampleRate,
			int channelCount, int bitPerSample) {

		mProperties = new PcmProperties();

		mFilePath = filePath;
		mDataLength = 0;
		if (filePath == null) {
			throw new IllegalArgumentException("文件：" + mFilePath + "不存在");
		}

		File dataFile = new File(mFilePath);
		if (!dataFile.exists()) {
			throw new IllegalArgumentException("文件：" + mFilePath + "不存在");
		}

		mDataLength += dataFile.length();
		mProperties.mSampleRateInHz = sampleRate;
		mProperties.mChannel = channelCount;
		mProperties.mBitsPerSample = bitPerSample;

	}

	public void setStartMillis(int millis) {

		mStartMillis = millis;

		// 字节 = 毫秒 * 位深 * 采样率 * 通道数 / 8000
		mStartOffset = (int) ((long) millis
				* (mProperties.mBitsPerSample * mProperties.mSampleRateInHz * mProperties.mChannel) / 8000);
	}

	@Override
	public int getStartMillis() {
		return mStartMillis;
	}

	/**
	 * Closing and clearing the handle makes the next read reopen the file at mStartOffset.
	 */
	public void rewind() throws IOException {
		if (mInputStream != null) {
			mInputStream.close();
			mInputStream = null;
		}

	}

	@Override
	public PcmProperties getPcmProperties() {
		return mProperties;
	}

	@Override
	public int read(byte[] data, int offset, int sizeInBytes) throws IOException {
		// Opened on first use; skipBytes may skip fewer bytes than asked if the file is shorter.
		if (mInputStream == null) {
			int offsetBM = mStartOffset;
			mInputStream = new RandomAccessFile(mFilePath, "r");
			mInputStream.skipBytes(offsetBM);
		}

		return mInputStream.read(data, offset, sizeInBytes);
	}

	@Override
	public int read(byte[] audioData) throws IOException {
		if (mInputStream == null) {
			int offsetBM = mStartOffset;
			mInputStream = new RandomAccessFile(mFilePath, "r");
			mInputStream.skipBytes(offsetBM);
		}
		return mInputStream.read(audioData);
	}

	@Override
	public void close() throws IOException {
		rewind();
	}

	/**
	 * The full file size, unchanged by the start offset.
	 */
	@Override
	public int getDataLength() {
		return (int) mDataLength;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_MultiPCM;
	}

	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypePCM;
	}

	@Override
	protected boolean isTheSame(PlayableItem item) {
		// 按文件路径判断是否为同一个Item
		SkipablePcmMusicItem cacheItem = (SkipablePcmMusicItem) item;

		// File paths are compared as strings.
		return mFilePath.equals(cacheItem.mFilePath);
	}

	@Override
	public boolean isDependonNetwork() {
		return false;
	}

	@Override
	public boolean isDependonSDCard() {
		return true;
	}

}
