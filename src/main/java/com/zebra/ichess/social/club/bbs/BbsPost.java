/*
 * A forum post that is also a RetryableTask: execute sends command byte 0x73 with the
 * little-endian bytes of its sequence, and isReady is always true. Title and content setters pass
 * text through ChessAppUtils.maskNumbers before storing it.
 */
package com.zebra.ichess.social.club.bbs;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.RetryableTask;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteCodec;

/**
 * 论坛帖子. 排序规则: 置顶的在前, 其次序号大的在前.
 *
 */
public class BbsPost extends RetryableTask implements Comparable {
	/**
	 * Compares the argument's values against this one's, which reverses the natural order. A
	 * sticky post compares below a non-sticky one; with equal stickiness, sequence 9 compares
	 * below sequence 4, so 9 sorts first.
	 */
	public int compareOrder(final BbsPost thread) {
		int result = Boolean.valueOf(thread.isSticky()).compareTo(this.sticky);
		if (result == 0) {
			result = Integer.valueOf(thread.getSequence()).compareTo(this.sequence);
		}
		return result;
	}

	public void setSequence(final int sequence) {
		this.sequence = sequence;
	}

	public void setCreateTime(final long createTime) {
		this.createTime = createTime;
	}

	public void setTitle(final String title) {
		this.title = ChessAppUtils.maskNumbers(title);
	}

	public void setPublished(final boolean result) {
		this.published = result;
	}

	public boolean isPublished() {
		return this.published;
	}

	public int getSequence() {
		return this.sequence;
	}

	public void setAuthorId(final int creatorId) {
		this.authorId = creatorId;
	}

	public void setContent(final String contents) {
		this.content = ChessAppUtils.maskNumbers(contents);
	}

	public void setSticky(final boolean sticky) {
		this.sticky = sticky;
	}

	public String getTitle() {
		return this.title;
	}

	public void setReplyCount(final int replyCount) {
		this.replyCount = replyCount;
	}

	@Override
	public int compareTo(final Object obj) {
		// Casts the argument, so anything other than a BbsPost throws ClassCastException.
		return this.compareOrder((BbsPost) obj);
	}

	@Override
	public boolean isReady() {
		return true;
	}

	public int getAuthorId() {
		return this.authorId;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public int getReplyCount() {
		return this.replyCount;
	}

	public boolean isSticky() {
		return this.sticky;
	}

	public String getContent() {
		return this.content;
	}

	private int sequence; // 序号
	/**
	 * Set true by BbsDataManager.savePost; while false, fetchPost queues the post and
	 * PostListAdapter hides its row.
	 */
	private boolean published; // 是否已获取到帖子信息

	@Override
	protected void execute() {
		CommandSender.sendCommand((byte) 0x73, ByteCodec.littleEndian.intToBytes(this.sequence));
	}

	private int authorId; // 作者编号
	private long createTime; // 创建时间
	private boolean sticky; // 是否置顶

	private String title = "";;
	private String content = "";
	private int replyCount;

}
