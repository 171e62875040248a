/*
 * Holds the fields of a 44-byte PCM WAV header and writes them in RIFF order, either straight into
 * a RandomAccessFile at its current position or into a byte array. Callers fill the public fields
 * first; both paths emit every number little-endian and the four-character tags as ASCII.
 */
package com.welretix.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavHeader {

	/**
	 * RIFF chunk size: the bytes after this field, i.e. the data length plus 36 for a 44-byte
	 * header.
	 */
	public int fileLength;

	public short FormatTag;
	public short Channels;
	public int SamplesPerSec;
	public int AvgBytesPerSec;
	public short BlockAlign;
	public short BitsPerSample;
	public int DataHdrLeth;
	public int FmtHdrLeth;

	public final char[] fileID = { 'R', 'I', 'F', 'F' };
	public char[] wavTag = { 'W', 'A', 'V', 'E' };
	public char[] FmtHdrID = { 'f', 'm', 't', ' ' };
	public char[] DataHdrID = { 'd', 'a', 't', 'a' };

	public void wirteHeader(RandomAccessFile raf) throws IOException {

		// RandomAccessFile writes big-endian, so reverseBytes turns every number into the
		// little-endian order WAV uses.
		raf.writeBytes("RIFF");
		raf.writeInt(Integer.reverseBytes(fileLength));
		raf.writeBytes("WAVE");
		raf.writeBytes("fmt ");
		raf.writeInt(Integer.reverseBytes(FmtHdrLeth));

		raf.writeShort(Short.reverseBytes(FormatTag));
		raf.writeShort(Short.reverseBytes(Channels));
		raf.writeInt(Integer.reverseBytes(SamplesPerSec));
		raf.writeInt(Integer.reverseBytes(AvgBytesPerSec));
		raf.writeShort(Short.reverseBytes(BlockAlign));
		raf.writeShort(Short.reverseBytes(BitsPerSample));
		raf.writeBytes("data");
		raf.writeInt(Integer.reverseBytes(DataHdrLeth));
	}

	/**
	 * Builds the same 44 bytes as wirteHeader, but splits each number into little-endian bytes by
	 * hand instead of using reverseBytes.
	 */
	public byte[] getHeader() throws IOException {
		byte[] header;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		WriteChar(bos, fileID);
		WriteInt(bos, fileLength);
		WriteChar(bos, wavTag);
		WriteChar(bos, FmtHdrID);
		WriteInt(bos, FmtHdrLeth);
		WriteShort(bos, FormatTag);
		WriteShort(bos, Channels);
		WriteInt(bos, SamplesPerSec);
		WriteInt(bos, AvgBytesPerSec);
		WriteShort(bos, BlockAlign);
		WriteShort(bos, BitsPerSample);
		WriteChar(bos, DataHdrID);
		WriteInt(bos, DataHdrLeth);
		bos.flush();
		header = bos.toByteArray();
		bos.close();
		return header;
	}

	private void WriteShort(ByteArrayOutputStream bos, int s)
			throws IOException {
		byte[] mybyte = new byte[2];
		// Shifting left and then arithmetic-right by 24 isolates one byte: for 0x0102, index 0
		// gets 0x02 and index 1 gets 0x01.
		mybyte[1] = (byte) ((s << 16) >> 24);
		mybyte[0] = (byte) ((s << 24) >> 24);
		bos.write(mybyte);
	}

	private void WriteInt(ByteArrayOutputStream bos, int n) throws IOException {
		byte[] buf = new byte[4];
		buf[3] = (byte) (n >> 24);
		buf[2] = (byte) ((n << 8) >> 24);
		buf[1] = (byte) ((n << 16) >> 24);
		buf[0] = (byte) ((n << 24) >> 24);
		bos.write(buf);
	}

	/**
	 * Writes only the low byte of each char, which matches ASCII for these tags.
	 */
	private void WriteChar(ByteArrayOutputStream bos, char[] id) {
		for (int i = 0; i < id.length; i++) {
			char c = id[i];
			bos.write(c);
		}
	}
}
