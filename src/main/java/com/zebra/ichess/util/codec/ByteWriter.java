package com.zebra.ichess.util.codec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Builds a packet body; {@link ByteReader} reads it back field by field. */
public class ByteWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public static ByteWriter create() {
		return new ByteWriter();
	}

	private ByteWriter fixed(long value, int size) {
		for (int i = 0; i < size; i++) {
			out.write((int) (value >>> (8 * i)));
		}
		return this;
	}

	public ByteWriter writeByte(byte value) {
		out.write(value);
		return this;
	}

	public ByteWriter writeShort(short value) {
		return fixed(value, 2);
	}

	public ByteWriter writeInt(int value) {
		return fixed(value, 4);
	}

	public ByteWriter writeLong(long value) {
		return fixed(value, 8);
	}

	public ByteWriter writeVarInt(int value) {
		return writeVarLong(value);
	}

	/** Zigzag, then 7 bits a byte, low bits first, so that small negative values stay short. */
	public ByteWriter writeVarLong(long value) {
		long raw = (value << 1) ^ (value >> 63);
		while ((raw & ~0x7fL) != 0) {
			out.write((int) (raw & 0x7f) | 0x80);
			raw >>>= 7;
		}
		out.write((int) raw);
		return this;
	}

	public ByteWriter writeCString(String text) {
		return writeBytes(ByteCodec.INSTANCE.toCString(text));
	}

	/** Writes nothing for a null array. */
	public ByteWriter writeBytes(byte[] bytes) {
		return bytes == null ? this : writeBytes(bytes, bytes.length);
	}

	public ByteWriter writeBytes(byte[] bytes, int length) {
		if (bytes != null) {
			out.write(bytes, 0, length);
		}
		return this;
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
