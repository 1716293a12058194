/*
 * A forum reply that is also a RetryableTask: execute sends command byte 0x78 with the
 * little-endian bytes of threadId. isReady stays true only while the title is empty, and
 * BbsDataManager.fetchThread uses it to decide whether to queue a remote fetch. setTitle passes
 * text through ChessAppUtils.maskNumbers.
 */
package com.zebra.ichess.social.club.bbs;

import android.text.TextUtils;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.RetryableTask;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteCodec;

/**
 * 论坛跟贴.
 *
 */
public class BbsThread extends RetryableTask {

	public long getThreadId() {
		return this.threadId;
	}

	public void setQuotedId(final int quotedId) {
		this.quotedId = quotedId;
	}

	public void setThreadId(final long boardThreadId) {
		this.threadId = boardThreadId;
	}

	public void setTitle(final String title) {
		this.title = ChessAppUtils.maskNumbers(title);
	}

	/**
	 * 短 id, 取 threadId 的低 32 位.
	 */
	public int getShortId() {
		return (int) (this.threadId & 0xfffffffffl);
	}

	public void setAuthorId(final int authorId) {
		this.authorId = authorId;
	}

	public void setLastTime(final long lastTime) {
		this.lastTime = lastTime;
	}

	public int getQuotedId() {
		return this.quotedId;
	}

	public String getTitle() {
		return this.title;
	}

	public int getAuthorId() {
		return this.authorId;
	}

	public long getLastTime() {
		return this.lastTime;
	}

	private long threadId;
	private int quotedId;
	private int authorId;
	private long lastTime;
	private String title = "";

	@Override
	public boolean isReady() {
		// A new thread starts with an empty title, so it counts as ready until a title is set;
		// TextUtils.isEmpty also treats null as empty.
		return TextUtils.isEmpty(this.title);
	}

	@Override
	protected void execute() {
		CommandSender.sendCommand((byte) 0x78, ByteCodec.littleEndian.longToBytes(this.threadId));
	}
}
