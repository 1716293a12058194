package com.zebra.ichess.game.core;

/** The editable notes of one move: its SAN (read only), NAG and comment. */
public class MoveRecord {
	public String move = "";
	public int nag;
	public String comment = "";
}
