package com.zebra.ichess.game;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

/**
 * 搜索输入事件监听器
 */
class GameSearchEditorListener implements TextView.OnEditorActionListener {
	final GameSearchActivity activity;

	GameSearchEditorListener(GameSearchActivity _activity) {
		activity = _activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// event is null for soft keyboard actions, so it is checked before reading a hardware
		// Enter key code.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_NONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String word = activity.searchInput.getText().toString();
			// Empty input shows a hint and leaves the event unconsumed.
			if (TextUtils.isEmpty(word)) {
				ChessAppUtils.showLongToast(R.string.search_word_none);
				return false;
			} else {
				// 发送搜索指令
				if (TextUtils.isDigitsOnly(word)) {
					// Only all-digit input is sent, as a long under command 111. A digit string
					// beyond the long range makes parseLong throw and is rejected like other input.
					long value;
					try {
						value = Long.parseLong(word);
					} catch (NumberFormatException e) {
						return false;
					}
					CommandSender.sendLongValue(111,
							value);
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
}
