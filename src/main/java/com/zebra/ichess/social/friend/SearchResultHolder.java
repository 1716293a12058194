/*
 * View holder kept as each search row's tag by SearchResultAdapter.createItemView and refilled in
 * getView on every bind.
 */
package com.zebra.ichess.social.friend;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchResultHolder {
    final SearchResultAdapter adapter;

    public SearchResultHolder(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    public Friend friend;
    ImageView avatar;
    TextView nameView;
    TextView flagView;
    Button addButton;
}
