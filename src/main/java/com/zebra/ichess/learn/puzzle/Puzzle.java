/*
 * Record for one puzzle: book-level fields, title, description, solved flag, attempt counter and
 * the encoded solution and position bytes. Setting the position bytes also decodes them, so
 * getGame returns null until setFenBytes runs. getPuzzleId packs chapter and index into one int
 * that WrongPuzzleActivity unpacks with division and remainder by 65535.
 */
package com.zebra.ichess.learn.puzzle;

import com.zebra.ichess.game.core.Position;

public class Puzzle {

	private int chapter;
	private int index;
	private int total;
	private String title;
	private String description;
	private boolean solved = false;
	private int attempts;

	private Position game;
	private byte[] moveBytes;
	private byte[] fenBytes;

	public Puzzle() {

	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMoveBytes(byte[] bytes) {
		this.moveBytes = bytes;
	}

	public void setFenBytes(byte[] bytes) {
		this.fenBytes = bytes;
		// Decoded once here; getGame then hands back that same Position each time.
		this.game = Position.fromBytes(bytes);
	}

	public void setSolved(boolean solved) {
		this.solved = solved;
	}

	public String getTitle() {
		return this.title;
	}

	public int getChapter() {
		return this.chapter;
	}

	public int getIndex() {
		return this.index;
	}

	public byte[] getMoveBytes() {
		return this.moveBytes;
	}

	public byte[] getFenBytes() {
		return this.fenBytes;
	}

	public boolean isSolved() {
		return this.solved;
	}

	public int getPuzzleId() {
		// Chapter 2, index 10 gives 131080; 131080 / 65535 = 2 and 131080 % 65535 = 10, which
		// holds while index stays below 65535.
		return chapter * 65535 + index;
	}

	public Position getGame() {
		return game;
	}

	public int getTotal() {
		return this.total;
	}

	public String getDescription() {
		return this.description;
	}

	public String getLabel() {
		// A throwaway BookEntity built with the chapter field as book and total - 1 as chapter,
		// only to reuse its title.
		BookEntity entity = new BookEntity();
		entity.setBook(chapter);
		entity.setChapter(total - 1);
		return entity.getTitle();
	}

	/**
	 * Pre-increment, so the first call returns 1; the count lives only in this object.
	 */
	public int incrementAttempts() {
		return ++attempts;
	}

	public String getCode() {
		return BookEntity.getBookNameAt(chapter);
	}
}
