package com.zebra.ichess.util.codec;

import java.nio.charset.StandardCharsets;

/**
 * Reads the fields of a packet body in the order {@link ByteWriter} wrote them: fixed-size numbers in
 * the byte order of {@link ByteCodec#littleEndian}, zigzag varints and NUL-ended UTF-8 strings.
 * Past the end of the data every read gives 0 (or an empty string or array): lists are read until 0.
 */
public class ByteReader {
	private final byte[] data;
	private int pos;

	private ByteReader(byte[] data) {
		this.data = data == null ? new byte[0] : data;
	}

	public static ByteReader wrap(byte[] data) {
		return new ByteReader(data);
	}

	/** The whole length of the data, read or not. */
	public int getLength() {
		return data.length;
	}

	private int next() {
		return pos < data.length ? data[pos++] & 0xff : 0;
	}

	private long fixed(int size) {
		long value = 0;
		for (int i = 0; i < size; i++) {
			value |= (long) next() << (8 * i);
		}
		return value;
	}

	public byte readByte() {
		return (byte) next();
	}

	public short readShort() {
		return (short) fixed(2);
	}

	public int readInt() {
		return (int) fixed(4);
	}

	public long readLong() {
		return fixed(8);
	}

	public int readVarInt() {
		return (int) readVarLong();
	}

	public long readVarLong() {
		long raw = 0;
		for (int shift = 0; shift < 64 && pos < data.length; shift += 7) {
			int b = next();
			raw |= (long) (b & 0x7f) << shift;
			if ((b & 0x80) == 0) {
				break;
			}
		}
		return (raw >>> 1) ^ -(raw & 1);
	}

	public String readString() {
		int start = pos;
		while (pos < data.length && data[pos] != 0) {
			pos++;
		}
		String text = new String(data, start, pos - start, StandardCharsets.UTF_8);
		if (pos < data.length) {
			pos++;
		}
		return text;
	}

	public byte[] readBytes(int count) {
		int n = Math.max(0, Math.min(count, data.length - pos));
		byte[] bytes = new byte[n];
		System.arraycopy(data, pos, bytes, 0, n);
		pos += n;
		return bytes;
	}

	public byte[] readRemaining() {
		return readBytes(data.length - pos);
	}
}
