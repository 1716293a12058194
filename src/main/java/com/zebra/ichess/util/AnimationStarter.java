/*
 * Runnable that starts the animation of the LoadingDialog it holds; LoadingDialog posts it to its
 * icon view.
 */
package com.zebra.ichess.util;

class AnimationStarter implements Runnable {
	final LoadingDialog dialog;

	AnimationStarter(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.animation.start();
	}
}
