package com.zebra.ichess.tool.set;

import android.graphics.Typeface;

import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

public class AppSettings2 {
	public static final MyApplication app = MyApplication.getInstance();
	public static final FriendManager friendManager = FriendManager.getInstance();
	
	public static final int[] threadCounts = new int[] { 2, 4, 8, 16 };
	public static final int[] hashSizes = new int[] { 20, 40, 80, 160 };
	private static final int[] fontSizes = new int[] { 12, 14, 16, 18 };
	private static final int[] moveTimes = new int[] { 1000, 2000, 3000, 4000 };
	public static final int[] lineCounts = new int[]{};
	public static final int[] wrongValues = new int[] { 1, 2, 3, 4 };

	public static void setSkin(int index) {
		app.putInt(ChessAppUtils.appendUserId("skinUse"), index);
	}
	
	public static void setSoundEnabled(boolean enabled) {
		app.putBoolean("soundSet", enabled);
	}

	public static boolean isSoundEnabled() {
		return app.getBooleanPref("soundSet", true);
	}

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
		int index = app.getIntPref(ChessAppUtils.appendUserId("skinUse"), 0);

		return index;
	}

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

	public static boolean isWatchSkinEnabled() {
		return app.getBooleanPref("watchSkinSet", false);
	}

	public static int getThreadIndex() {
		return app.getIntPref("threadSet", 0);
	}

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

	public static final int[][] boardLayouts = new int[][]{};

	public static int getBoardLayout0() {
		return boardLayouts[getBoardIndex()][0];
	}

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
