/*
 * Encodes a mono 16 kHz PCM file to MP3 on a background thread through the native Mp3Encoder and
 * reports the outcome through OnEncodeListener. The worker initialises the encoder, then
 * repeatedly reads a byte chunk, converts it to 16-bit samples and encodes them. It writes each
 * chunk's MP3 bytes, flushes the encoder at the end and releases it. Cancellation sets a volatile
 * flag, and a new encode interrupts the previous worker; both end the thread without a success
 * callback.
 */
package com.my.decode;

import com.welretix.codec.Mp3Encoder;
import com.my.utils.DataConvert;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3EncoderHelper {

	private EncodeThread mEncodeThread;

	public Mp3EncoderHelper() {
	}

	public void encode(String pcmPath, String mp3Path,
			OnEncodeListener listener) {
		// The old thread checks Thread.interrupted once per chunk and returns there quietly,
		// without notifying its listener.
		if (mEncodeThread != null) {
			mEncodeThread.interrupt();
			mEncodeThread = null;
		}
		mEncodeThread = new EncodeThread();
		mEncodeThread.start(pcmPath, mp3Path, listener);

	}

	public void cancel() {
		if (mEncodeThread != null) {
			mEncodeThread.cancel();
		}
	}

	private static class EncodeThread extends Thread {

		private static final int BUF_SIZE = 4096;
		private static final int MP3_ENCODER_CHANNEL = 1;
		private static final int MP3_ENCODER_SAMPLE = 16000;

		private String mPcmPath;
		private String mMp3Path;
		private OnEncodeListener mListener;

		/**
		 * Volatile so that cancel() called from another thread is seen by the loop in run().
		 */
		private volatile boolean mCancel;

		/**
		 * Fields are set before start(), so run() sees them through the happens-before edge of
		 * Thread.start.
		 */
		public void start(String pcmPath, String mp3Path,
				OnEncodeListener listener) {
			mPcmPath = pcmPath;
			mMp3Path = mp3Path;
			mListener = listener;

			start();
		}

		public void cancel() {
			mCancel = true;
		}

		private void notifyError() {
			if (mListener != null) {
				mListener.onError();
			}
		}

		private void notifySuc() {
			if (mListener != null) {
				mListener.onSuc();
			}
		}

		private static void closeQuietly(FileInputStream in, FileOutputStream out) {
			if (in != null) {
				IOUtility.closeInputStreamSilent(in);
			}
			if (out != null) {
				IOUtility.closeOutputStreamSilent(out);
			}
		}

		@Override
		public void run() {
			mCancel = false;
			int reslut = Mp3Encoder.initWithDefaultBitrate(
					MP3_ENCODER_CHANNEL, MP3_ENCODER_SAMPLE, BUF_SIZE, 2);
			if (mCancel) {
				notifyError();
				return;
			}
			if (reslut != 0) {
				notifyError();
				return;
			}

			FileInputStream pcmStream = null;
			FileOutputStream mp3Stream = null;
			try {
				pcmStream = new FileInputStream(mPcmPath);
				// available() serves as the total size to read; an empty file is reported as an
				// error.
				final int size = pcmStream.available();
				if (size <= 0) {
					notifyError();
					pcmStream.close();
					return;
				}
				IOUtility.deleteFileIFExist(mMp3Path);
				mp3Stream = new FileOutputStream(mMp3Path);

				final int pcmBufferSize = Mp3Encoder.getPCMBufferSize();
				final int mp3BufferSize = Mp3Encoder.getMP3BufferSize();
				int readSize = 0;

				if (pcmBufferSize >= 0 && mp3BufferSize >= 0 && !mCancel) {
					// Each 16-bit sample takes two bytes, e.g. 4096 samples need an 8192-byte read
					// buffer.
					byte[] inputBuffer = new byte[pcmBufferSize * 2];
					short[] buffter = new short[pcmBufferSize];
					final byte[] outBuffer = new byte[mp3BufferSize];
					while (readSize < size && !mCancel) {
						if (Thread.interrupted()) {
							closeQuietly(pcmStream, mp3Stream);
							return;
						}
						int rellyReadSize = IOUtility.readSafe(pcmStream,
								inputBuffer);
						readSize += rellyReadSize;
						// A short last chunk gets a sample array sized to the bytes read, e.g.
						// 1000 bytes gives 500 shorts, so no stale samples are encoded.
						if (rellyReadSize < inputBuffer.length) {
							buffter = new short[rellyReadSize / 2];
						}
						short[] inputPcmShorts = DataConvert.byte2short(
								inputBuffer, rellyReadSize, buffter);
						if (mCancel) {
							break;
						}
						// The same mono samples go in as both channels; the result is the number
						// of MP3 bytes in outBuffer, or negative on error, which ends the loop.
						reslut = Mp3Encoder
								.encodeBuffer(inputPcmShorts,
										inputPcmShorts, rellyReadSize / 2,
										outBuffer);
						if (reslut >= 0 && !mCancel) {
							IOUtility
									.writeSafe(mp3Stream, outBuffer, reslut);
							if (mCancel) {
								break;
							}
						}else {
						  break;	
						}

					}
					// The flush runs only when no chunk failed; its trailing bytes are written
					// after the cancel and error checks.
					if (reslut >= 0) {
						reslut = Mp3Encoder.encodeFlush(outBuffer);
					}
					// A cancelled encode releases the encoder and closes both streams but calls
					// neither listener method.
					if (mCancel) {
						closeQuietly(pcmStream, mp3Stream);
						Mp3Encoder.unInit();
						return;
					}
					if (reslut < 0) {
						closeQuietly(pcmStream, mp3Stream);
						Mp3Encoder.unInit();
						notifyError();
						return;
					}

					IOUtility.writeSafe(mp3Stream, outBuffer, reslut);
					notifySuc();
					pcmStream.close();
					mp3Stream.close();
					Mp3Encoder.unInit();
				} else {
					IOUtility.closeInputStreamSilent(pcmStream);
					IOUtility.closeOutputStreamSilent(mp3Stream);
					if (!mCancel) {
						notifyError();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				closeQuietly(pcmStream, mp3Stream);
				Mp3Encoder.unInit();
				notifyError();
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(pcmStream, mp3Stream);
				Mp3Encoder.unInit();
				notifyError();
			}
		}
	}

	public interface OnEncodeListener {

		public void onError();

		public void onSuc();
	}
}
