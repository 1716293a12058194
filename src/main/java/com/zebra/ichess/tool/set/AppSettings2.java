/*
 * Reads and writes app preferences through static methods on the MyApplication singleton, with
 * each setting under its own key. Boolean switches are stored as they are. Numeric settings store
 * an index, and getters such as getThreadCount, getHashSize, getLineCount and getWrongValue turn
 * that index into a value from the matching array. Skin and board choices use keys passed through
 * ChessAppUtils.appendUserId, so each user keeps separate values. The getBoardLayout methods read
 * one color column of the boardLayouts row chosen by the stored board index.
 */
package com.zebra.ichess.tool.set;

import android.graphics.Typeface;

import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

public class AppSettings2 {
	public static final MyApplication app = MyApplication.getInstance();
	public static final FriendManager friendManager = FriendManager.getInstance();
	
	/**
	 * Selected by the stored "threadSet" index; with the default index 0, getThreadCount returns
	 * 2.
	 */
	public static final int[] threadCounts = new int[] { 2, 4, 8, 16 };
	/**
	 * Selected by the stored "hashSet" index; the default index 0 gives 20.
	 */
	public static final int[] hashSizes = new int[] { 20, 40, 80, 160 };
	/**
	 * Looked up only by an index the caller passes to getFontSize, never by a stored preference.
	 */
	private static final int[] fontSizes = new int[] { 12, 14, 16, 18 };
	private static final int[] moveTimes = new int[] { 1000, 2000, 3000, 4000 };
	/**
	 * Analysis accuracy (较低, 适中, 较高, 极高): the loss on UciInfo.getEvaluation()'s -100..100 scale
	 * from which a move counts as a mistake.
	 */
	public static final int[] lineCounts = new int[] { 50, 40, 30, 20 };
	/**
	 * Selected by the "wrongSet" index, whose default is 1, so getWrongValue returns 2 until
	 * another index is stored.
	 */
	public static final int[] wrongValues = new int[] { 1, 2, 3, 4 };

	/**
	 * The key is built per user, so each user keeps a separate skin; getSkinIndex and
	 * getSkinTypeface read the same key.
	 */
	public static void setSkin(int index) {
		app.putInt(ChessAppUtils.appendUserId("skinUse"), index);
	}
	
	public static void setSoundEnabled(boolean enabled) {
		app.putBoolean("soundSet", enabled);
	}

	public static boolean isSoundEnabled() {
		return app.getBooleanPref("soundSet", true);
	}

	/**
	 * Stores the index without checking it; getThreadCount throws ArrayIndexOutOfBoundsException
	 * for anything outside 0..3, and the other index setters behave the same way.
	 */
	public static void setThreadIndex(int index) {
		app.putInt("threadSet", index);
	}

	public static void setChessEnabled(boolean enabled) {
		app.putBoolean("chessSet", enabled);
	}

	public static boolean isChessEnabled() {
		return app.getBooleanPref("chessSet", true);
	}

	public static void setHashIndex(int index) {
		app.putInt("hashSet", index);
	}

	public static void setCoordEnabled(boolean enabled) {
		app.putBoolean("coordSet", enabled);
	}

	public static boolean isCoordEnabled() {
		return app.getBooleanPref("coordSet", true);
	}

	/**
	 * The index must be 0..3; for example, index 2 returns 16.
	 */
	public static int getFontSize(int index) {
		return fontSizes[index];
	}

	public static void setMoveEnabled(boolean enabled) {
		app.putBoolean("moveSet", enabled);
	}

	public static boolean isMoveEnabled() {
		return app.getBooleanPref("moveSet", true);
	}

	public static int getSkinIndex() {
		return app.getIntPref(ChessAppUtils.appendUserId("skinUse"), 0);
	}

	/**
	 * Index 0..3 maps to 1000..4000 in steps of 1000.
	 */
	public static int getMoveTime(int index) {
		return moveTimes[index];
	}

	public static void setGameSkinEnabled(boolean enabled) {
		app.putBoolean("gameSkinSet", enabled);
	}

	public static Typeface getSkinTypeface() {
		return app.getSkinTypeface(getSkinIndex());
	}

	public static void setMode(int index) {
		app.putInt("modeSet", index);
	}

	public static void setWatchSkinEnabled(boolean enabled) {
		app.putBoolean("watchSkinSet", enabled);
	}

	public static void setLineIndex(int index) {
		app.putInt("lineSet", index);
	}

	public static void setDeleteEnabled(boolean enabled) {
		app.putBoolean("deleteSet", enabled);
	}

	public static boolean isGameSkinEnabled() {
		return app.getBooleanPref("gameSkinSet", true);
	}

	public static void setWrongIndex(int index) {
		app.putInt("wrongSet", index);
	}

	/**
	 * Unlike the other switches, this one defaults to false.
	 */
	public static boolean isWatchSkinEnabled() {
		return app.getBooleanPref("watchSkinSet", false);
	}

	public static int getThreadIndex() {
		return app.getIntPref("threadSet", 0);
	}

	/**
	 * Reads the stored index first, then looks it up; a stored 3 gives 16 threads.
	 */
	public static int getThreadCount() {
		return threadCounts[getThreadIndex()];
	}

	public static int getHashIndex() {
		return app.getIntPref("hashSet", 0);
	}

	public static int getHashSize() {
		return hashSizes[getHashIndex()];
	}

	public static int getMode() {
		return app.getIntPref("modeSet", 0);
	}

	public static int getLineIndex() {
		return app.getIntPref("lineSet", 0);
	}

	/**
	 * Per-user key; the stored value must stay within the nine rows of boardLayouts, or every
	 * getBoardLayout call throws.
	 */
	public static void setBoardIndex(int index) {
		app.putInt(ChessAppUtils.appendUserId("boardSet"), index);
	}
	

	public static int getLineCount() {
		return lineCounts[getLineIndex()];
	}

	public static int getWrongIndex() {
		return app.getIntPref("wrongSet", 1);
	}

	public static int getWrongValue() {
		return wrongValues[getWrongIndex()];
	}

	public static boolean isDeleteEnabled() {
		return app.getBooleanPref("deleteSet", true);
	}

	public static int getBoardIndex() {
		return app.getIntPref(ChessAppUtils.appendUserId("boardSet"), 0);
	}

	/**
	 * One row per board type (BoardActivity shows nine): light square, dark square, highlighted
	 * light square, highlighted dark square, board frame without coordinates.
	 */
	public static final int[][] boardLayouts = new int[][] {
			{ 0xFFF0D9B5, 0xFFB58863, 0xFFF6F669, 0xFFBACA2B, 0xFFB58863 },
			{ 0xFFEEEED2, 0xFF769656, 0xFFF6F669, 0xFFBACA2B, 0xFF769656 },
			{ 0xFFDEE3E6, 0xFF8CA2AD, 0xFFF6F669, 0xFFBACA2B, 0xFF8CA2AD },
			{ 0xFFE0E0E0, 0xFF9E9E9E, 0xFFF6F669, 0xFFBACA2B, 0xFF9E9E9E },
			{ 0xFFE8E0F0, 0xFF9575CD, 0xFFF6F669, 0xFFBACA2B, 0xFF9575CD },
			{ 0xFFF5E1E1, 0xFFC06060, 0xFFF6F669, 0xFFBACA2B, 0xFFC06060 },
			{ 0xFFE0F2F1, 0xFF4DB6AC, 0xFFF6F669, 0xFFBACA2B, 0xFF4DB6AC },
			{ 0xFFFFF3E0, 0xFFFFA726, 0xFFF6F669, 0xFFBACA2B, 0xFFFFA726 },
			{ 0xFFFFFFFF, 0xFF606060, 0xFFF6F669, 0xFFBACA2B, 0xFF606060 } };

	/**
	 * Column 0 of the selected row; BoardRenderer passes it as the light cell color.
	 */
	public static int getBoardLayout0() {
		return boardLayouts[getBoardIndex()][0];
	}

	/**
	 * Column 1 of the selected row, which BoardRenderer uses for dark cells and for the frame
	 * around the grid.
	 */
	public static int getBoardLayout1() {
		return boardLayouts[getBoardIndex()][1];
	}

	public static int getBoardLayout2() {
		return boardLayouts[getBoardIndex()][2];
	}

	public static int getBoardLayout3() {
		return boardLayouts[getBoardIndex()][3];
	}

	public static int getBoardLayout4() {
		return boardLayouts[getBoardIndex()][4];
	}
}
