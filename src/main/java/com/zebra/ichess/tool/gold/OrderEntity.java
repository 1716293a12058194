/*
 * Holds one shop order; orders compare by createTime with the newest first, and equality depends
 * only on orderId.
 */
package com.zebra.ichess.tool.gold;

public class OrderEntity implements Comparable {

	private long orderId;

	private int goodIndex;

	private long createTime;

	private int amount;

	private String address;

	private int count;

	/**
	 * Returns -1 when this order is newer, so an ascending sort puts it first; with createTime 200
	 * against 100 the result is -1, and equal times give 0.
	 */
	public int compareByTime(OrderEntity another) {
		// 1 右边大
		// 0，相同
		// -1左边大
		return createTime < another.createTime ? 1
				: (createTime == another.createTime ? 0 : -1);
	}

	public long getOrderId() {
		return orderId;
	}

	public void setGoodIndex(int state) {
		this.goodIndex = state;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCount(int amount) {
		this.count = amount;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getGoodIndex() {
		return goodIndex;
	}

	public void setAmount(int totalAmount) {
		this.amount = totalAmount;
	}

	@Override
	public int compareTo(Object my) {
		return compareByTime((OrderEntity) my);
	}

	public int getCount() {
		return count;
	}

	public int getAmount() {
		return amount;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = true;
		if (this == o) {
			equals = true;
		} else if (o instanceof OrderEntity) {
			equals = ((OrderEntity) o).getOrderId() == this.orderId;
		} else {
			equals = false;
		}
		return equals;
	}

	public String getAddress() {
		return address;
	}

}
