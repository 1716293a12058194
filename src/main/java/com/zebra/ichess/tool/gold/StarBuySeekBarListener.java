/*
 * Keeps a purchase dialog's labels in step with its amount seek bar. Each progress change rewrites
 * the space and amount texts and labels the confirm button for confirming when balance covers the
 * amount, else for recharging; balance 5 with amount 7 shows the recharge label.
 */
package com.zebra.ichess.tool.gold;

import android.widget.SeekBar;

class StarBuySeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final DailogStarBuyActivity activity;

	StarBuySeekBarListener(DailogStarBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 进度改变
		activity.spaceView.setText(new StringBuilder()
				.append(activity.amountSeekBar.getProgress()).append("空间")
				.toString());
		activity.amountView.setText(" x "
				+ activity.amountSeekBar.getProgress());
		activity.confirmButton
				.setText(activity.balance >= activity.amountSeekBar.getProgress() ? "确定"
						: "充值");

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
