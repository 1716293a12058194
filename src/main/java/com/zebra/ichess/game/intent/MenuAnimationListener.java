package com.zebra.ichess.game.intent;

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
		menuListener.activity.toolbarView.setVisibility(8);
		((InputMethodManager)menuListener.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
		menuListener.activity.inputHintView.setVisibility(4);
		menuListener.activity.inputView.setVisibility(0);
	}
}
