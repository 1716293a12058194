/*
 * Shows eight coordinate labels beside the chess board. The constructor picks a horizontal or
 * vertical layout from the android:orientation attribute and looks up the eight cells. setOrder
 * then fills them with file letters or rank numbers, in the order that matches which side is at
 * the bottom.
 */
package com.zebra.ichess.widget.board;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.tool.set.AppSettings2;

public class BarView extends LinearLayout {
    /**
     * Cell ids in slot order; both layouts have to define all eight, because each lookup is cast
     * to TextView and used without a null check.
     */
    private static int[] cellIds = new int[]{R.id.cell0, R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4, R.id.cell5, R.id.cell6, R.id.cell7};
    private boolean horizontal;
    private TextView[] cells;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null attrs means no orientation was given, so the bar is horizontal.
        this.horizontal = attrs == null || attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 0) == 0;
        inflater.inflate(this.horizontal ? R.layout.include_bar_horizontal : R.layout.include_bar_vertical, this);
        this.cells = new TextView[8];
        for (int i = 0; i < 8; i++) {
            this.cells[i] = (TextView) findViewById(cellIds[i]);
            this.cells[i].setTextColor(AppSettings2.getBoardLayout1());
        }
    }

    public void setOrder(boolean host) {
        for (int i = 0; i < 8; i++) {
            if (this.horizontal) {
                // files a..h
                String s = ((char) (i + 97)) + "";
                // With host false, the letters run from h down to a starting at slot 0, so for i =
                // 0 the letter 'a' goes to slot 7.
                this.cells[host ? i : 7 - i].setText(s);
            } else {
                // ranks 1..8
                this.cells[host ? 7 - i : i].setText("" + (i + 1));
            }
        }
    }

    public void setRotate(boolean rotate) {
        // Only ever turns labels upside down; calling it later with false leaves an earlier
        // 180-degree rotation in place.
        if (rotate) {
            for (TextView cell : this.cells) {
                cell.setRotation(180.0f);
            }
        }
    }

    public void setTextSize(int size) {
        for (int i = 0; i < 8; i++) {
            // Unit 0 is COMPLEX_UNIT_PX, so size is taken as raw pixels.
            this.cells[i].setTextSize(0, (float) size);
        }
    }
}
