/*
 * Round-trips each field kind through ByteWriter and ByteReader in write order. It checks that
 * reads past the end give zero or empty values and that a null array writes nothing. It also
 * checks that ByteCodec's little-endian helpers, the writer and the reader all use one byte order.
 */
package com.zebra.ichess.util.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteCodecTest {

	@Test
	public void fieldsRoundTripInOrder() {
		// Edge values: negative varints, Long.MIN_VALUE, a non-ASCII string and an empty string,
		// followed by raw bytes.
		byte[] body = ByteWriter.create().writeByte((byte) -3).writeShort((short) -2).writeInt(0x12345678)
				.writeLong(-5L).writeVarInt(-1024).writeVarInt(-1).writeVarInt(300).writeVarLong(Long.MIN_VALUE)
				.writeCString("象棋 e4").writeCString("").writeBytes(new byte[] {9, 8}).toByteArray();
		ByteReader reader = ByteReader.wrap(body);
		assertEquals(-3, reader.readByte());
		assertEquals(-2, reader.readShort());
		assertEquals(0x12345678, reader.readInt());
		assertEquals(-5L, reader.readLong());
		assertEquals(-1024, reader.readVarInt());
		assertEquals(-1, reader.readVarInt());
		assertEquals(300, reader.readVarInt());
		assertEquals(Long.MIN_VALUE, reader.readVarLong());
		assertEquals("象棋 e4", reader.readString());
		assertEquals("", reader.readString());
		assertArrayEquals(new byte[] {9, 8}, reader.readRemaining());
		// After every field has been read, the reader's length still equals the size of the
		// written body.
		assertEquals(body.length, reader.getLength());
	}

	@Test
	public void readsPastTheEndGiveZero() {
		ByteReader reader = ByteReader.wrap(ByteWriter.create().writeVarInt(7).writeVarInt(5).toByteArray());
		int count = 0;
		// The loop ends only because a read past the two values returns 0; if it threw or returned
		// garbage instead, this test would fail.
		while (reader.readVarInt() != 0) {
			count++;
		}
		assertEquals(2, count);
		assertEquals(0, reader.readInt());
		assertEquals("", reader.readString());
		assertEquals(0, reader.readBytes(4).length);
	}

	@Test
	public void nullBytesWriteNothing() {
		assertEquals(0, ByteWriter.create().writeBytes(null).toByteArray().length);
	}

	@Test
	public void oneByteOrderEverywhere() {
		byte[] fixed = ByteCodec.littleEndian.intToBytes(0x01020304);
		// 0x01020304 is stored low byte first: {4, 3, 2, 1}.
		assertArrayEquals(new byte[] {4, 3, 2, 1}, fixed);
		assertArrayEquals(fixed, ByteWriter.create().writeInt(0x01020304).toByteArray());
		byte[] shorts = ByteCodec.littleEndian.shortToBytes((short) 0xABCD);
		assertEquals((short) 0xABCD, ByteCodec.littleEndian.readShort(shorts, 0));
		// readShort gives the signed short, while CipherKey.decode reads the same two bytes as the
		// unsigned int 0xABCD (43981).
		assertEquals(0xABCD, ByteCodec.CipherKey.decode(shorts, 0));
		assertEquals(-7L, ByteReader.wrap(ByteCodec.littleEndian.longToBytes(-7L)).readLong());
	}
}
