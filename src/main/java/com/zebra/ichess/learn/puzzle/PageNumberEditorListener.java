/*
 * Turns a typed puzzle number into a jump to its page. On a search, none or Enter action it hides
 * the keyboard, looks the digits up in the current book, checks that the puzzle's chapter bit is
 * set in the bookmark mask, and opens PuzzlePageActivity at the page holding it. Each failure
 * shows a toast and leaves the input as typed.
 */
package com.zebra.ichess.learn.puzzle;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.util.ChessAppUtils;

class PageNumberEditorListener implements TextView.OnEditorActionListener {

	final PuzzleBookActivity activity;

	PageNumberEditorListener(PuzzleBookActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// IME actions arrive with a null event, so the Enter check guards against null.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			activity.filterView.requestFocus();
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.problemNumberInput.getWindowToken(),
				0);

			String value = activity.problemNumberInput.getText().toString();

			// TextUtils.isDigitsOnly returns true for an empty string, so emptiness is tested
			// first.
			if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
				Puzzle problem = BookDbHelper.getInstance().getPuzzleByName(activity.bookIndex, value);

				if (problem != null) {
					// Total holds the one-based chapter: total 3 gives chapter 2, which needs bit
					// value 4 in the bookmark.
					int chapter = problem.getTotal() - 1;
					if (((1 << chapter) & activity.bookmark) != 0) {
						BookEntity entity = new BookEntity();
						entity.setBook(activity.bookIndex);
						entity.setChapter(chapter);

						// The entity exists only to supply the chapter's move offset; with six
						// puzzles per page, item 14 of the chapter lands on page 2.
						int itemIndex = problem.getIndex() - entity.getMoveOffset();
						int pageIndex = itemIndex / 6;

						PuzzlePageActivity.startAtPage(activity, entity, pageIndex);

						// The input is cleared only after a successful jump.
						activity.problemNumberInput.setText("");
						return true;
					} else {
						ChessAppUtils.showLongToastText("此题所在章节还未解锁");
					}
				} else {
					ChessAppUtils.showLongToastText("查无此题");

				}
			} else {
				ChessAppUtils.showLongToastText("输入格式不正确");

			}
		}

		// False for other actions and all failures, so the action is not consumed.
		return false;
	}
}
