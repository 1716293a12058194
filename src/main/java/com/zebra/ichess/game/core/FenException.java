package com.zebra.ichess.game.core;

/** A FEN or PGN text that cannot be read. reason is a string resource id (R.string). */
public class FenException extends Exception {
	private static final long serialVersionUID = 1L;
	public final int reason;

	public FenException(int reason, String message) {
		super(message);
		this.reason = reason;
	}
}
