/*
 * Wraps a long handle obtained from MP3PullDecoder.initDecoder and passes it to each
 * MP3PullDecoder call. Streams are registered as source and sink, the decode loop is started,
 * progress can be polled, and release frees the handle once. The decode, duration and output-size
 * methods return fixed values and do not use the handle.
 */
package com.welretix.codec;

import java.io.InputStream;
import java.io.OutputStream;

public class MP3PullDecoderWrapper {

	private long mDecoderHandler = 0;

	public MP3PullDecoderWrapper() {
		super();
		this.mDecoderHandler = MP3PullDecoder.initDecoder();

	}

	public void cancel() {
		MP3PullDecoder.stopDecode(this.mDecoderHandler);
	}

	public int decode(byte[] inBuffer, int nInputLength, byte[] outBuffer,
			boolean bIsLast) {
		return 0;
	}

	public long getDuration() {
		return -1;
	}

	public void release() {
		// Checked again inside the lock so that two threads calling release together free the
		// handle only once.
		if (this.mDecoderHandler != 0) {
			synchronized (this) {
				if (this.mDecoderHandler != 0) {
					MP3PullDecoder
							.unInitDecoder(this.mDecoderHandler);
					this.mDecoderHandler = 0;
				}
			}
		}
	}

	public int getRecommandedInputBufferSize() {
		return 2048;
	}

	public int getRecommandedOutputBufferSize(int nInputLength) {
		return 0;
	}

	public long getDecoderProgress() {
		return MP3PullDecoder.getDecodeProgress(this.mDecoderHandler);
	}

	public int startDecoderLoop() {
		return MP3PullDecoder.startDecode(this.mDecoderHandler);
	}

	public boolean registerDataSource(InputStream in) {
		return MP3PullDecoder
				.registerInputStream(this.mDecoderHandler, in);
	}

	public boolean registerDataSkin(OutputStream out) {
		return MP3PullDecoder.registerOutputStream(this.mDecoderHandler,
				out);
	}

}
