/*
 * Holds one event's settings, join time and join windows as plain fields with getters and setters,
 * and formats them for logging. EventDetailFragment fills it from a broadcast buffer and stores it
 * through ChessDatabase.
 */
package com.zebra.ichess.event;

import android.text.format.DateFormat;

public class EventInfo {
	private int id;
	private int tag;
	/**
	 * Strings and arrays start empty rather than null, so toString and the getters work on a
	 * freshly built instance.
	 */
	private String name = "";
	private int time;
	private int add;
	private int max;
	private int type;
	private int mark;
	private int payType;
	private int payNum;
	private int limit;
	private int ageLower;
	private int ageUpper;
	private int levelLower;
	private int levelUpper;
	/**
	 * joinTime and both window arrays hold milliseconds, since toString passes them straight to
	 * DateFormat.format.
	 */
	private long joinTime;
	private String desc = "";
	/**
	 * Parallel arrays: index i of each describes one join window, so toString expects joinEndTimes
	 * to be at least as long as joinStartTimes.
	 */
	private long[] joinStartTimes = new long[0];
	private long[] joinEndTimes = new long[0];

	private int flag;
	private byte[] image = new byte[0];
	
	public int getId(){
		return id;
	}
	
	public void setId(int id){
		this.id=id;
	}
	
	public void setJoinTime(long joinTime){
		this.joinTime=joinTime;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public void setImage(byte[] image){
		this.image=image;
	}
	
	public void setJoinStartTimes(long[] joinStartTimes){
		this.joinStartTimes=joinStartTimes;
	}
	
	public int getTag() {
		return tag;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setJoinEndTimes(long[] joinEndTimes) {
		this.joinEndTimes = joinEndTimes;
	}

	public int getType() {
		return type;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setTime(int time) {
		this.time = time;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setAdd(int add) {
		this.add = add;
	}
	
	public int getTime() {
		return time;
	}
	
	public void setMax(int max) {
		this.max = max;
	}
	
	public int getAdd() {
		return add;
	}
	
	public void setMark(int mark) {
		this.mark = mark;
	}
	
	public int getMax() {
		return max;
	}
	
	public void setPayType(int payType) {
		this.payType = payType;
	}
	
	public int getMark() {
		return mark;
	}
	
	public void setPayNum(int payNum) {
		this.payNum = payNum;
	}
	
	public int getPayType() {
		return payType;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public int getPayNum() {
		return payNum;
	}

	public void setAgeLower(int ageLower) {
		this.ageLower = ageLower;
	}
	
	
	public int getLimit() {
		return limit;
	}

	public void setAgeUpper(int ageUpper) {
		this.ageUpper = ageUpper;
	}
	
	public int getAgeLower() {
		return ageLower;
	}

	public void setLevelLower(int levelLower) {
		this.levelLower = levelLower;
	}
	
	public int getAgeUpper() {
		return ageUpper;
	}

	public void setLevelUpper(int levelUpper) {
		this.levelUpper = levelUpper;
	}
	
	public int getLevelLower() {
		return levelLower;
	}
	
	public void setFlag(int flag){
		this.flag=flag;
	}

	public int getLevelUpper() {
		return levelUpper;
	}

	public long getJoinTime() {
		return joinTime;
	}
	
	public long[] getJoinStartTimes() {
		return joinStartTimes;
	}

	public long[] getJoinEndTimes() {
		return joinEndTimes;
	}

	public int getFlag() {
		return flag;
	}
	
	public byte[] getImage(){
		return image;
	}
	
	/**
	 * Builds one line of numeric fields, one line for joinTime, then one line per join window as
	 * start ~ end, each date as yyyy.MM.dd HH:mm:ss.
	 */
	public String toString(){
		String desc = "id="+id+", tag="+tag+", name="+name+", time="+time+", add="+add+", max="+max+", type="+type+", mark="
				+mark+", payType="+payType+", payNum="+payNum+", limit="+limit+", ageLower="+ageLower+", ageUpper="+ageUpper
				+", levelLower="+levelLower+", levelUpper="+levelUpper+"\n";
		desc+="joinTime="+DateFormat.format("yyyy.MM.dd HH:mm:ss",joinTime)+"\n";
		for(int i=0;i<joinStartTimes.length;i++)
			desc+=DateFormat.format("yyyy.MM.dd HH:mm:ss",joinStartTimes[i])+" ~ "+DateFormat.format("yyyy.MM.dd HH:mm:ss",
					joinEndTimes[i])+"\n";
		
		return desc;
	}
	
	public String getImageUrl(){
		// Integer division groups ids by hundreds, e.g. ids 1201 and 1299 both map to 12 and share
		// one image.
		int num = id/100;
		return "http://cdn.example/event/" + num + ".png";
	}
}
