/*
 * Keeps the activity's level in step with the spinner position and shows the level group only for
 * a non-zero level, which also makes the back photo required on submit.
 */
package com.zebra.ichess.social;

import android.view.View;
import android.widget.AdapterView;

class CardSpinnerListener implements AdapterView.OnItemSelectedListener {

    final CardActivity activity;

    CardSpinnerListener(CardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.level = position;
        activity.levelGroup.setVisibility(activity.level == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
