/*
 * Single-method callback carrying a boolean; BoardView.animateMove calls it with false before
 * animating.
 */
package com.zebra.ichess.widget.listener;

public interface OnToggleListener {
    void onToggle(boolean z);
}
