/*
 * When the toolbar animation ends, hides the toolbar, toggles the soft keyboard and replaces the
 * input hint with the chat input, finishing the switch that MenuClickListener starts.
 */
package com.zebra.ichess.game.intent;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.zebra.ichess.widget.listener.AnimationEndListener;

class MenuAnimationListener extends AnimationEndListener
{

	final MenuClickListener menuListener;

	MenuAnimationListener(MenuClickListener menuclicklistener)
	{
		menuListener = menuclicklistener;
	}

	public void onAnimationEnd(Animation animation)
	{
		menuListener.activity.toolbarView.setVisibility(View.GONE);
		((InputMethodManager)menuListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// INVISIBLE rather than GONE keeps the hint's space in the layout.
		menuListener.activity.inputHintView.setVisibility(View.INVISIBLE);
		menuListener.activity.inputView.setVisibility(View.VISIBLE);
	}
}
