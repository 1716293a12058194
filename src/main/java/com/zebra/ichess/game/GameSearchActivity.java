/*
 * Shows a screen with one number-only input; GameSearchEditorListener handles the editor action,
 * and the back view returns through onBackPressed. initViews must find the three views before
 * initListeners and loadData use them.
 */
package com.zebra.ichess.game;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class GameSearchActivity extends BaseActivity {

    private TextView titleView;
    private View backButton;
    EditText searchInput;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_game_search);
        titleView = (TextView) findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        searchInput = (EditText) findViewById(R.id.search);
    }

    @Override
    protected void initListeners() {
        titleView.setText("查找棋局");
        searchInput.setHint("分享号");
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // This limits the keyboard to digits.
        searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void loadData() {
        backButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new GameSearchEditorListener(this));
    }

    @Override
    public void onClick(View view) {
        // The back view is the only view given this listener, so every click here means going
        // back.
        onBackPressed();
    }
}
