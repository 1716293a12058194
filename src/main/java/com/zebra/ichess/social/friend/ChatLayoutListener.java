/*
 * Infers from each layout pass whether the soft keyboard is open and switches the chat screen
 * between text mode and the other input mode to match.
 */
package com.zebra.ichess.social.friend;

import android.view.View;
import android.view.ViewTreeObserver;

import com.zebra.ichess.R;

class ChatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChartActivity activity;

    ChatLayoutListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // A height difference above 100px means the soft keyboard is shown
        int heightDiff = activity.chatLayout.getRootView().getHeight() - activity.chatLayout.getHeight();
        // A switch happens only when textMode disagrees with the keyboard state, so repeated
        // layout passes do nothing; e.g. root 1920 and layout 1100 give 820, the keyboard counts
        // as shown, and a false textMode flips to true.
        boolean needSwitch = activity.textMode != heightDiff > 100;
        if (needSwitch) {
            activity.textMode = !activity.textMode;
            activity.inputEdit.setVisibility(activity.textMode ? View.VISIBLE : View.INVISIBLE);
            activity.inputEdit.requestFocus();
            activity.sendIcon.setImageResource(activity.textMode ? R.drawable.lydw_jb_jy : R.drawable.lydw_jb_txt);
            activity.actionButton.setVisibility(activity.textMode ? View.INVISIBLE : View.VISIBLE);
            // The list scrolls to its last message after the resize.
            activity.messageList.setSelection(activity.messageList.getCount() - 1);
        }
    }

}
