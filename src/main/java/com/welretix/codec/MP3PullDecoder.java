package com.welretix.codec;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * MP3 to PCM decoders addressed by handle: register an MP3 input stream and a PCM output stream,
 * then startDecode pulls the whole input through jump3r's mpglib and writes 16-bit little-endian
 * PCM (channels interleaved).
 */
public class MP3PullDecoder {

	private static final Map<Long, Decoder> sDecoders = new HashMap<Long, Decoder>();
	private static long sNextHandle = 1;

	private static class Decoder {
		InputStream in;
		OutputStream out;
		volatile boolean stopped;
		volatile long consumed;
	}

	/** A new decoder's handle (never 0). */
	public static synchronized long initDecoder() {
		long handle = sNextHandle++;
		sDecoders.put(handle, new Decoder());
		return handle;
	}

	private static synchronized Decoder get(long handle) {
		return sDecoders.get(handle);
	}

	public static boolean registerInputStream(long handle, InputStream in) {
		Decoder d = get(handle);
		if (d == null || in == null) {
			return false;
		}
		d.in = in;
		return true;
	}

	public static boolean registerOutputStream(long handle, OutputStream out) {
		Decoder d = get(handle);
		if (d == null || out == null) {
			return false;
		}
		d.out = out;
		return true;
	}

	/**
	 * Decodes until the input ends or stopDecode is called, on the calling thread. Returns 0 when
	 * done (stopped included), -1 for an unknown handle or missing stream, -2 for data that is not
	 * MP3, -3 when reading or writing fails.
	 */
	public static int startDecode(long handle) {
		Decoder d = get(handle);
		if (d == null || d.in == null || d.out == null) {
			return -1;
		}
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		mpg.setModules(intf, common);
		intf.setModules(new VBRTag(), common);
		MPGLib.mpstr_tag mp = mpg.hip_decode_init();
		MP3Data info = new MP3Data();
		short[] left = new short[1152];
		short[] right = new short[1152];
		byte[] input = new byte[4096];
		try {
			int len;
			while (!d.stopped && (len = d.in.read(input)) > 0) {
				d.consumed += len;
				// The first call takes the new bytes and decodes at most one frame; it may also
				// return 0 after skipping a tag or info frame. Calls with no new bytes then drain
				// the frames still buffered, until one returns 0.
				int samples = mpg.hip_decode1_headers(mp, input, len, left, right, info);
				do {
					if (samples < 0) {
						return -2;
					}
					if (samples > 0) {
						write(d.out, left, right, samples, info.stereo);
					}
					samples = mpg.hip_decode1_headers(mp, input, 0, left, right, info);
				} while (samples != 0 && !d.stopped);
			}
			d.out.flush();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		} finally {
			mpg.hip_decode_exit(mp);
		}
	}

	private static void write(OutputStream out, short[] left, short[] right, int samples,
			int channels) throws IOException {
		byte[] pcm = new byte[samples * channels * 2];
		int pos = 0;
		for (int i = 0; i < samples; i++) {
			pcm[pos++] = (byte) left[i];
			pcm[pos++] = (byte) (left[i] >> 8);
			if (channels == 2) {
				pcm[pos++] = (byte) right[i];
				pcm[pos++] = (byte) (right[i] >> 8);
			}
		}
		out.write(pcm);
	}

	/** MP3 bytes read so far. */
	public static long getDecodeProgress(long handle) {
		Decoder d = get(handle);
		return d == null ? 0 : d.consumed;
	}

	/** Makes a running startDecode return at its next frame. */
	public static void stopDecode(long handle) {
		Decoder d = get(handle);
		if (d != null) {
			d.stopped = true;
		}
	}

	public static synchronized void unInitDecoder(long handle) {
		Decoder d = sDecoders.remove(handle);
		if (d != null) {
			d.stopped = true;
		}
	}
}
