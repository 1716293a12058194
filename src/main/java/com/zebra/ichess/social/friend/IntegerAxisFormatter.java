/*
 * Formats chart axis values by truncating toward zero, so 3.7 shows "3" and -2.5 shows "-2".
 */
package com.zebra.ichess.social.friend;

class IntegerAxisFormatter implements com.github.mikephil.charting.utils.ValueFormatter {
    final FriendActivity activity;

    IntegerAxisFormatter(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getFormattedValue(float x) {
        return Integer.toString((int) x);
    }
}
