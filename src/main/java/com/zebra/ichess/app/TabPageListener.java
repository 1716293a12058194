package com.zebra.ichess.app;

import android.support.v4.view.bn;
import android.widget.RadioButton;

import com.zebra.ichess.R;

class TabPageListener implements bn {
	
	final MainActivity activity;
	RadioButton[] buttons;
	
	TabPageListener(MainActivity activity) {
		this.activity = activity;
		buttons = new RadioButton[4];
		buttons[0] = (RadioButton) activity.findViewById(R.id.button1);
		buttons[1] = (RadioButton) activity.findViewById(R.id.button2);
		buttons[2] = (RadioButton) activity.findViewById(R.id.button3);
		buttons[3] = (RadioButton) activity.findViewById(R.id.button4);
	}

	@Override
	public void a(int position) {
		buttons[position].setChecked(true);
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void b(int state) {
	}
	
}
