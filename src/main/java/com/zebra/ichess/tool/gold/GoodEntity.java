/*
 * Data holder for one shop good, filled field by field from the JSON stored under shop-value. The
 * shop screens treat state 0 as out of stock and a positive state as orderable; gold is the coin
 * figure shown on each row and passed on when an order is started.
 */
package com.zebra.ichess.tool.gold;

// 商品
public class GoodEntity {

	private int goodId;

	private int state;

	private int gold;

	private String title;

	private String describe;

	private String icon;

	public int getGoodId() {
		return goodId;
	}

	public void setGoodId(int goodId) {
		this.goodId = goodId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getDescribe() {
		return describe;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return "GoodEntity [id=" + goodId + ", state=" + state + ", gold="
				+ gold + ", title=" + title + ", describe=" + describe
				+ ", icon=" + icon + "]";
	}

}
