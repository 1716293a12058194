/*
 * Sends the chat text when the keyboard's send or none action fires or Enter is pressed, then
 * clears the field, hides the keyboard and shows the hint in place of the input.
 */
package com.zebra.ichess.game.intent;

import android.content.Context;
import android.view.View;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class MoveInputListener
    implements android.widget.TextView.OnEditorActionListener {

    final IntentGameActivity activity;

    MoveInputListener(IntentGameActivity gameactivity)
    {
        activity = gameactivity;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // keyevent is null for plain editor actions, so it is checked before its key code is read.
        if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_NONE || (keyevent != null && keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String s = activity.chatInput.getText().toString();
            if (!TextUtils.isEmpty(s))
                activity.gameController.sendChat(0, s);
            // Clearing, hiding and the panel swap happen even when the text was empty, and the
            // action is consumed either way.
            activity.chatInput.setText("");
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.chatInput.getWindowToken(), 0);
            activity.inputHintView.setVisibility(View.VISIBLE);
            activity.inputView.setVisibility(View.INVISIBLE);
            return true;
        } else
        {
            return false;
        }
    }
}
