/*
 * Holds one moving text item for a ShotView: it starts just off the left edge by its own measured
 * width, sits on a row chosen by level, and records its creation time.
 */
package com.zebra.ichess.widget;

class ShotItem {
    float offset;
    final ShotView owner;
    int level;
    int textX;
    int textY;
    float scale;
    String text;
    long startTime;

    ShotItem(ShotView view, int level, String s) {
        this.owner = view;
        this.level = level;
        textX = -((int) view.blackPaint.measureText(s));
        // Rows are a fifteenth of screen width apart: level 0 lands at 2/15 of the width, level 1
        // at 3/15.
        textY = (level + 2) * this.owner.screenWidth / 15;
        // The product is an int before the float division, e.g. width 1080 at level 0 gives 8640 /
        // 30000 = 0.288.
        scale = (float) ((this.owner.screenWidth * (8 + level)) / 30000.0f);
        text = s;
        startTime = System.currentTimeMillis();
    }
}
