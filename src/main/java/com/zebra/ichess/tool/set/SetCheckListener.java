/*
 * Saves each settings switch change into AppSettings2, choosing the setter by the switch's view
 * id. Ids not listed are ignored.
 */
package com.zebra.ichess.tool.set;

import android.widget.CompoundButton;

import com.zebra.ichess.R;

/**
 * 设置开关
 */
class SetCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SetActivity owner;

	SetCheckListener(SetActivity activity) {
		super();
		this.owner = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Switches map to setters the same way SetActivity maps them to getters; for example,
		// showMoves writes setDeleteEnabled. A change in one place needs the same change in the
		// other.
		switch (button.getId()) {
		case R.id.showMoves:
			AppSettings2.setDeleteEnabled(isChecked);
			break;

		case R.id.coordinate:
			AppSettings2.setWatchSkinEnabled(isChecked);
			break;

		case R.id.hint:
			AppSettings2.setMoveEnabled(isChecked);
			break;

		case R.id.vibrate:
			AppSettings2.setCoordEnabled(isChecked);
			break;

		case R.id.autoSave:
			AppSettings2.setGameSkinEnabled(isChecked);
			break;

		case R.id.sound:
			AppSettings2.setSoundEnabled(isChecked);
			break;

		case R.id.tips:
			AppSettings2.setChessEnabled(isChecked);
			break;
		}
	}
}
