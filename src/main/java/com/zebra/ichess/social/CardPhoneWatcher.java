/*
 * Shows or hides the SMS code field and the send button as the phone text changes, using the same
 * boundPhone rule as submit.
 */
package com.zebra.ichess.social;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class CardPhoneWatcher implements TextWatcher {

    final CardActivity activity;

    CardPhoneWatcher(CardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only an exact match with boundPhone hides both controls. A null boundPhone or any other
        // text, including a partial match, shows them.
        if (activity.boundPhone != null && activity.boundPhone.equals(s.toString())) {
            activity.codeEdit.setVisibility(View.GONE);
            activity.sendCodeButton.setVisibility(View.GONE);
        } else {
            activity.codeEdit.setVisibility(View.VISIBLE);
            activity.sendCodeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
