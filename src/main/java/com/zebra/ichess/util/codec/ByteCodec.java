package com.zebra.ichess.util.codec;

import java.nio.charset.StandardCharsets;

/** Byte helpers shared by the protocol: the byte order of every fixed-size number is little-endian. */
public class ByteCodec {
	public static final ByteCodec INSTANCE = new ByteCodec();
	public static final ByteCodec littleEndian = INSTANCE;

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	public static String toHex(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		return sb.toString();
	}

	/** UTF-8 bytes with a closing NUL. */
	public byte[] toCString(String text) {
		return concat((text == null ? "" : text).getBytes(StandardCharsets.UTF_8), new byte[1]);
	}

	/** A chat text as it is sent: a C string. */
	public byte[] encode(String text) {
		return toCString(text);
	}

	public byte[] shortToBytes(short value) {
		return ByteWriter.create().writeShort(value).toByteArray();
	}

	public byte[] intToBytes(int value) {
		return ByteWriter.create().writeInt(value).toByteArray();
	}

	public byte[] longToBytes(long value) {
		return ByteWriter.create().writeLong(value).toByteArray();
	}

	public int readShort(byte[] bytes, int offset) {
		return (short) ((bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8);
	}

	/** Keys and codes as bytes. */
	public static class CipherKey {
		public static byte[] keyOf(String text) {
			return text.getBytes(StandardCharsets.UTF_8);
		}

		public static byte[] fromInt(int value) {
			return INSTANCE.intToBytes(value);
		}

		/** The 16-bit move code stored at the offset. */
		public static int decode(byte[] bytes, int offset) {
			return INSTANCE.readShort(bytes, offset) & 0xffff;
		}
	}
}
