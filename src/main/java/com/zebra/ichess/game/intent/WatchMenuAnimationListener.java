/*
 * When the watch menu's animation ends, hides the move hint view, toggles the soft keyboard and
 * shows the input panel in place of the chat panel, finishing the step that WatchMenuClickListener
 * starts.
 */
package com.zebra.ichess.game.intent;

import android.view.View;
import android.content.Context;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.zebra.ichess.widget.listener.AnimationEndListener;

class WatchMenuAnimationListener extends AnimationEndListener {

    final WatchMenuClickListener menuListener;

	WatchMenuAnimationListener(WatchMenuClickListener menuclicklistener) {
		menuListener = menuclicklistener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menuListener.activity.moveHintView.setVisibility(View.GONE);
		((InputMethodManager) menuListener.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
						InputMethodManager.HIDE_NOT_ALWAYS);
		// These two visibilities are the reverse of the ones WatchInputListener sets after a send.
		menuListener.activity.chatPanel.setVisibility(View.INVISIBLE);
		menuListener.activity.inputPanel.setVisibility(View.VISIBLE);
	}
}
