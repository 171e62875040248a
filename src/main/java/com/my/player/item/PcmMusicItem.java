/*
 * PCM item backed by a file path or a byte array, with the format set through setters. Streams
 * open lazily on the first read through open(), or at once in setPcmData(); close() drops the
 * stream, and the next read reopens it from the file or array. A file stream skips the bytes that
 * match mStartMills; a byte array starts at 0.
 */
package com.my.player.item;

import com.my.player.PlayableItem;
import com.my.player.PlayerType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PcmMusicItem extends PCMItemBase {

	private PcmProperties mProperties;
	private InputStream mInputStream;
	private int mLength;
	private boolean mIsOpen;
	private byte[] mData;
	private String mFileName;
	private boolean mIsDependonSDCard;
	private String mItemID;
	private int mStartMills = 0;

	public PcmMusicItem(int startMills) {

		mProperties = new PcmProperties();
		mLength = 0;
		mIsOpen = false;
		mData = null;
		mFileName = null;
		mItemID = null;
		mStartMills = startMills;
	}

	/**
	 * Synchronized with close(), so a read never reopens while close() is running. With neither a
	 * file nor data set, mIsOpen still becomes true and mInputStream stays null.
	 */
	private synchronized void open() throws FileNotFoundException {
		if (mIsOpen) {
			return;
		}
		if (mFileName != null) {
			File f = new File(mFileName);
			mLength = (int) f.length();
			mInputStream = new FileInputStream(f);
			try {
				// skip counts bytes, so mStartMills is converted to a byte count here.
				mInputStream.skip(startBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (mData != null) {
			mLength = mData.length;
			mInputStream = new ByteArrayInputStream(mData);
		}
		mIsOpen = true;
	}

	/**
	 * For 500 ms at 16000 Hz, mono 16-bit: frameBytes = 1*2 = 2, and 500*16000/1000*2 = 16000
	 * bytes. While the bit depth is still -1, -1/8 is 0, so nothing is skipped; the format setters
	 * must therefore run before setPcmData(String).
	 */
	private long startBytes() {
		long frameBytes = (long) mProperties.mChannel * (mProperties.mBitsPerSample / 8);
		return (long) mStartMills * mProperties.mSampleRateInHz / 1000 * frameBytes;
	}

	public void setStartMillis(int millis) {
		mStartMills = millis;
	}

	@Override
	public int getStartMillis() {
		return mStartMills;
	}

	public void setItemID(String id) {
		mItemID = id;
	}

	public String getItemID() {
		return mItemID;
	}

	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypePCM;
	}

	public void setSampleRate(int sampleRate) {
		mProperties.mSampleRateInHz = sampleRate;
	}

	public void setChannelCount(int channelCount) {
		mProperties.mChannel = channelCount;
	}

	public void setBitsPerSample(int bitsPerSample) {
		mProperties.mBitsPerSample = bitsPerSample;
	}

	public PcmProperties getPcmProperties() {
		return mProperties;
	}

	/**
	 * Closes any earlier stream, then opens the file at once with the start offset skipped.
	 * mLength is the whole file size, including the skipped bytes.
	 */
	public void setPcmData(String fileName) {
		try {
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mIsDependonSDCard = true;
		try {
			mData = null;
			mFileName = fileName;
			File f = new File(mFileName);
			mLength = (int) f.length();
			mInputStream = new FileInputStream(f);
			mIsOpen = true;
			try {
				mInputStream.skip(startBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An array source ignores mStartMills and plays from byte 0.
	 */
	public void setPcmData(byte[] buf) {
		try {
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mIsDependonSDCard = false;
		mData = buf;
		mFileName = null;
		mIsOpen = true;
		mInputStream = new ByteArrayInputStream(mData);
		mLength = mData.length;
	}

	/**
	 * mLength stays -1 until open() or setPcmData() sets it again.
	 */
	@Override
	public void close() throws IOException {
		synchronized (this) {
			mIsOpen = false;
			if (mInputStream != null) {
				mInputStream.close();
			}
		}

		mLength = -1;

	}

	@Override
	public int read(byte[] audioData, int offsetInBytes, int sizeInBytes)
			throws IOException {
		open();
		return mInputStream.read(audioData, offsetInBytes, sizeInBytes);
	}

	/**
	 * An IOException is swallowed and returns -1, which PCMPlayer's loop treats as end of data.
	 */
	@Override
	public int read(byte[] audioData) throws IOException {
		try {
			open();
			return mInputStream.read(audioData);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	public boolean isDependonSDCard() {
		return mIsDependonSDCard;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_PCM;
	}

	/**
	 * A null mItemID never matches, not even another null ID.
	 */
	@Override
	protected boolean isTheSame(PlayableItem item) {
		return mItemID != null
				&& mItemID.equals(((PcmMusicItem) item).getItemID());
	}

	@Override
	public int getDataLength() {
		return mLength;
	}

}
