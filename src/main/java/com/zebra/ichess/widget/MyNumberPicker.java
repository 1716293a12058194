/*
 * Number picker that restyles any EditText child as it is added: the field cannot take focus and
 * shows black 20sp text. Every addView overload first lets the superclass add the child and then
 * passes it to styleEditText.
 */
package com.zebra.ichess.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class MyNumberPicker extends NumberPicker {
    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children other than EditText pass through unchanged, so it is harmless to call this for
     * every view the picker adds.
     */
    public void styleEditText(View child) {
        if (child instanceof EditText) {
            child.setFocusable(false);
            ((EditText) child).setTextColor(Color.BLACK);
            ((EditText) child).setTextSize(20.0F);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index,
                        ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }
}
