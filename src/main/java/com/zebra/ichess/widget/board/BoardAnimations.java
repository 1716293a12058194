package com.zebra.ichess.widget.board;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Animations for the floating piece layer of a board. Coordinates are in pixels of the layer's
 * parent; the layer itself rests at (0, 0), so each animation carries it to the square it shows.
 */
public class BoardAnimations {

	/**
	 * Length of the shake of a refused square.
	 */
	static final long REJECT_DURATION = 360;

	/**
	 * A move takes this long for its first square and MOVE_STEP more for each square of distance.
	 */
	static final long MOVE_BASE = 100;
	static final long MOVE_STEP = 40;

	/**
	 * The layer stands over the square at (x, y) and shakes sideways three times by an eighth of
	 * the square, for a piece that cannot move. The shape does not depend on the square index.
	 */
	public static Animation rejectAnimation(int square, float x, float y, float size) {
		// Each part keeps its own interpolator: the placement holds still, the shake swings.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation place = new TranslateAnimation(x, x, y, y);
		TranslateAnimation shake = new TranslateAnimation(0, size / 8, 0, 0);
		shake.setInterpolator(new CycleInterpolator(3));
		set.addAnimation(place);
		set.addAnimation(shake);
		set.setDuration(REJECT_DURATION);
		return set;
	}

	/**
	 * Slides the layer from (fromX, fromY) to (toX, toY), slowing down at the end. The squares
	 * from and to (0..63) only set the duration, which grows with the distance between them.
	 */
	public static Animation moveAnimation(float fromX, float fromY, float toX, float toY, int from, int to) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(moveDuration(from, to));
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	/**
	 * For example a step to the next square takes 140 ms and a1 to h8 about 500 ms.
	 */
	static long moveDuration(int from, int to) {
		int files = to % 8 - from % 8;
		int ranks = to / 8 - from / 8;
		return MOVE_BASE + (long) (MOVE_STEP * Math.sqrt(files * files + ranks * ranks));
	}
}
