package com.welretix.codec;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * One MP3 encoder for the whole process (init, encode buffers, flush, unInit), encoding 16-bit PCM
 * with jump3r, a Java port of LAME. Only LAME's core is used, so nothing here needs javax.sound.
 */
public class Mp3Encoder {

	private static Lame sLame;
	private static LameGlobalFlags sFlags;
	private static int sPcmBufferSize = -1;

	/**
	 * Sets up the encoder for channel (1 or 2) channels at sampleRate Hz with LAME's default
	 * bitrate and the given LAME quality (0 best to 9 fastest); bufferSize is the number of samples
	 * per channel that each encodeBuffer call takes at most. Returns 0 on success, a negative
	 * LAME error otherwise.
	 */
	public static synchronized int initWithDefaultBitrate(int channel, int sampleRate,
			int bufferSize, int quality) {
		unInit();
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		LameGlobalFlags flags = lame.lame_init();
		flags.num_channels = channel;
		flags.in_samplerate = sampleRate;
		flags.out_samplerate = sampleRate;
		flags.quality = quality;
		flags.write_id3tag_automatic = false;
		int result = lame.lame_init_params(flags);
		if (result != 0) {
			return result;
		}
		sLame = lame;
		sFlags = flags;
		sPcmBufferSize = bufferSize;
		return 0;
	}

	/** Samples per channel that one encodeBuffer call takes; -1 before init. */
	public static synchronized int getPCMBufferSize() {
		return sPcmBufferSize;
	}

	/** Bytes an MP3 buffer needs for one encodeBuffer or encodeFlush (LAME's worst case); -1 before init. */
	public static synchronized int getMP3BufferSize() {
		return sPcmBufferSize < 0 ? -1 : (int) (1.25 * sPcmBufferSize) + 7200;
	}

	/**
	 * Encodes samples of left and right (right is ignored for mono) and returns the number of
	 * MP3 bytes written to mp3Buffer, or a negative LAME error (-1 also when not initialized).
	 */
	public static synchronized int encodeBuffer(short[] left, short[] right, int samples,
			byte[] mp3Buffer) {
		if (sLame == null) {
			return -1;
		}
		// LAME's int entry takes samples at 32-bit full scale.
		int[] l = new int[samples];
		int[] r = new int[samples];
		for (int i = 0; i < samples; i++) {
			l[i] = left[i] << 16;
			r[i] = right == null ? 0 : right[i] << 16;
		}
		return sLame.lame_encode_buffer_int(sFlags, l, r, samples, mp3Buffer, 0, mp3Buffer.length);
	}

	/** Writes the last frames to mp3Buffer and returns their byte count, or a negative error. */
	public static synchronized int encodeFlush(byte[] mp3Buffer) {
		if (sLame == null) {
			return -1;
		}
		return sLame.lame_encode_flush(sFlags, mp3Buffer, 0, mp3Buffer.length);
	}

	/** Frees the encoder; init must be called again before the next encode. */
	public static synchronized void unInit() {
		if (sLame != null) {
			sLame.lame_close(sFlags);
		}
		sLame = null;
		sFlags = null;
		sPcmBufferSize = -1;
	}
}
