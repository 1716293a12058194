package com.zebra.ichess.widget.listener;

import android.view.animation.Animation;

/**
 * An AnimationListener for the common case where only the end matters. Start and repeat do
 * nothing.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
