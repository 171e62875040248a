/*
 * PCM item contract that PCMPlayer reads from: format properties, byte reads, total length and a
 * start offset in milliseconds.
 */
package com.my.player.item;

import com.my.player.PlayableItem;

import java.io.IOException;

public abstract class PCMItemBase extends PlayableItem {
	/**
	 * Values of -1 mean the format has not been set.
	 */
	public static class PcmProperties {
		public int mSampleRateInHz = -1;
		public int mChannel = -1;
		public int mBitsPerSample = -1;
	}

	public PCMItemBase() {
	}

	public abstract PcmProperties getPcmProperties();

	public abstract int read(byte[] data, int offset, int sizeInBytes)
			throws IOException;

	public abstract int read(byte[] audioData) throws IOException;

	public abstract int getDataLength();

	/**
	 * Defaults to playing from the start.
	 */
	public int getStartMillis() {
		return 0;
	}

	@Override
	public abstract void close() throws IOException;

}
