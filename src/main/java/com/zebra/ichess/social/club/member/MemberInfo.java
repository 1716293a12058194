/*
 * Holds one club member's id, role and remark as a retryable task that sends the id and role to
 * the server with CommandSender. isReady is true only while role is still 0. setRemark passes
 * every new remark through ChessAppUtils.maskNumbers before storing it, so getRemark returns the
 * masked text.
 */
package com.zebra.ichess.social.club.member;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.RetryableTask;
import com.zebra.ichess.util.ChessAppUtils;

public class MemberInfo extends RetryableTask {

	private long userId;
	private String remark = "";
	private int role;

	@Override
	public boolean isReady() {
		return role == 0;
	}

	@Override
	protected void execute() {
		// Sends command 16 with the member id as the long value and the role as the short value.
		CommandSender.sendLongWithShort(16, userId, role);
	}

	/**
	 * @return userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param role
	 *            要设置的 role
	 */
	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * @param userId
	 *            要设置的 userId
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * @param remark
	 *            要设置的 remark
	 */
	public void setRemark(String remark) {
		this.remark = ChessAppUtils.maskNumbers(remark);
	}

	/**
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @return role
	 */
	public int getRole() {
		return role;
	}

}
