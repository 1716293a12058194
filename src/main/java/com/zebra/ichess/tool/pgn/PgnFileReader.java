/*
 * Reads a PGN file line by line through an 8192-byte buffer over a RandomAccessFile. readLine
 * first looks for a whole line inside the current buffer, then falls back to readByte, which
 * refills the buffer. getPosition gives the file offset of the next unread byte on both paths.
 */
package com.zebra.ichess.tool.pgn;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * pgn文件阅读
 */
public final class PgnFileReader implements Closeable {
	RandomAccessFile file;
	byte[] buffer;
	long bufferStart;
	int bufferLimit;
	int bufferPos;

	public PgnFileReader(String infile) throws FileNotFoundException {
		this.buffer = new byte[8192];
		this.bufferStart = 0L;
		this.bufferLimit = 0;
		this.bufferPos = 0;
		this.file = new RandomAccessFile(infile, "r");
	}

	private final int readByte() throws IOException {
		if (this.bufferPos >= this.bufferLimit) {
			this.bufferStart = this.file.getFilePointer();
			this.bufferLimit = this.file.read(this.buffer);
			this.bufferPos = 0;
			if (this.bufferLimit <= 0) {
				// -1024 marks end of file and cannot clash with a data byte, which lies in -128 to
				// 127.
				return -1024;
			}

		}

		return this.buffer[(this.bufferPos++)];
	}

	public final long getLength() throws IOException {
		return this.file.length();
	}

	public final long getPosition() {
		return this.bufferStart + this.bufferPos;
	}

	public final void close() throws IOException {
		this.file.close();
	}

	public final String readLine() throws IOException {
		String str;
		int pos = this.bufferPos;
		while (pos < this.bufferLimit) {
			if ((this.buffer[pos] != 10) && (this.buffer[pos] != 13)) {
				pos++;
				continue;
			}
			str = new String(this.buffer, this.bufferPos, pos
					- this.bufferPos);

			// 只有缓冲区内还有下一行的内容时才直接返回
			for (; pos < this.bufferLimit; ++pos) {
				if ((this.buffer[pos] != 10) && (this.buffer[pos] != 13)) {
					this.bufferPos = pos;
					return str;
				}
			}
			break;
		}

		// The slow path restarts at bufferPos, rereading the partial line. A line over 8192 bytes
		// is cut, and the next call returns the rest.
		byte[] arrayOfByte = new byte[8192];
		int i = 0;
		int j;

		while (true) {
			j = readByte();
			if ((j == 10) || (j == 13) || (j == -1024)) {
				break;
			}
			arrayOfByte[(i++)] = (byte) j;
			if (i >= arrayOfByte.length) {
				break;
			}
		}

		do {
			j = readByte();
		} while ((j == 10) || (j == 13));

		if (j != -1024) {
			// The byte that ended the newline run starts the next line, so it is pushed back.
			this.bufferPos -= 1;
		}

		// null is returned only at end of file with nothing read.
		if ((j == -1024) && (i == 0)) {
			str = null;
		} else {
			str = new String(arrayOfByte, 0, i);
		}
		return str;
	}
}
