/*
 * Holds one online puzzle, filled field by field by PuzzleOnlineActivity: statistics, a start
 * position parsed from FEN, a solution tree parsed from bytes, and a 64-bit tag mask.
 * findSolutionNode matches a played move list against that tree to tell the activity where the
 * player stands. Two puzzles are equal when their ids are equal.
 */
package com.zebra.ichess.learn.online;

import android.util.Log;

import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;

import java.util.Iterator;
import java.util.List;

public class Puzzle {
	private int puzzleId;// 题目编号
	private int number;// 显示用的题号
	private int authorId;// 编辑者
	private int avTime;// 平均解答时间
	private int rating;// 难度
	private int rights;// 答对的人数
	private int attempts;// 所有已经参加了的人人数
	private Position position;// 题目的局面
	private PuzzleItemClickListener solution;// 答案
	/**
	 * Bit i set means tag i applies, the same layout the tag dialog edits.
	 */
	private long tags;// 题目分类的标签
	private int goodCount;// 好题数
	private int badCount;// 烂题数

	public int getNumber() {
		return number;
	}
	
	/** 寻找路径 */
	public PuzzleItemClickListener findSolutionNode(List<Move> history){
		// Walks from the solution root, following for each played move the child whose move equals
		// it. Stepping past a leaf, or a move with no matching child, yields a fresh createRoot
		// node instead of a tree node; an empty history returns the root itself. A non-empty
		// history needs setSolution to have run first.
		PuzzleItemClickListener result = solution;
		for (Move move : history) {
			if (result.children == null) {
				return PuzzleItemClickListener.createRoot();
			}
			boolean hasMove = false;
			Iterator iterator = result.children.iterator();
			while (iterator.hasNext()) {
				PuzzleItemClickListener it = (PuzzleItemClickListener) iterator.next();
				if (it.move.equals(move)) {
					hasMove = true;
					result = it;
					break;
				}
			}
			if (!hasMove){
				return PuzzleItemClickListener.createRoot();
			}
		}
		return result;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPosition(String fen) {
		try {
			// A FEN that fails to parse leaves position null after printing the stack trace, and
			// isBlackToMove then has no position to read.
			position = MoveNotation.parseFen(fen);
		} catch (FenException e) {
			position=null;
			e.printStackTrace();
		}
	}

	public void setSolution(byte[] solution) {
		this.solution = PuzzleItemClickListener.parse(solution);
		Log.i("", this.solution.toString());
	}

	public void setTags(long tags) {
		this.tags = tags;
	}

	public boolean isBlackToMove(){
		return !position.whiteToMove;
	}
	
	public void setId(int id) {
		this.puzzleId = id;
	}

	public int getId() {
		return puzzleId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public int getAvTime() {
		return avTime;
	}

	public void setAvTime(int avTime) {
		this.avTime = avTime;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getRights() {
		return rights;
	}

	public void setRights(int rights) {
		this.rights = rights;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public Position getPosition() {
		return new Position(position);
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public PuzzleItemClickListener getSolution() {
		return solution;
	}
	public void setBadCount(int badCount) {
		this.badCount = badCount;
	}

	public long getTags() {
		return tags;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public int getBadCount() {
		return badCount;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (!(o instanceof Puzzle)) {
			return false;
		}
		Puzzle other = (Puzzle) o;
		// Only puzzleId is compared, so a puzzle delivered again with changed counts is still the
		// same puzzle.
		if (puzzleId != other.puzzleId) {
			return false;
		}
		return true;
	}


	@Override
	public String toString() {
		return "Puzzle [id=" + puzzleId + ", no=" + number + ", author=" + authorId
				+ ", avTime=" + avTime + ", rating=" + rating + ", rights="
				+ rights + ", attempts=" + attempts + ", pos=" + position
				+ ", solution=" + solution + ", tags=" + tags + ", good="
				+ goodCount + ", bad=" + badCount + "]";
	}
}
