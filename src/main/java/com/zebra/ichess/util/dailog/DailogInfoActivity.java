/*
 * Shows a title and a message with a single OK button, as a notice that returns nothing. start
 * uses startActivity rather than startActivityForResult, so the caller gets no result and needs no
 * request code. OK closes through the same back handling as the back key.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogInfoActivity extends BaseActivity {
    private TextView titleView;
    private TextView contentView;

    public static void start(Activity context, String title, String content) {
        Intent intent = new Intent(context, DailogInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_info);

        titleView = (TextView) findViewById(R.id.dailog_title);
        contentView = (TextView) findViewById(R.id.dailog_content);
    }

    @Override
    protected void initListeners() {
        // The title is 90% of the screen width; for example, 1080 px gives 972.
        int width = app.getDisplayMetrics().widthPixels * 9 / 10;
        titleView.setWidth(width);
        titleView.setText(getIntent().getStringExtra("title"));
        contentView.setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected void loadData() {
        findViewById(R.id.dailog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailog_ok:
                // There is no onBackPressed override here, so this runs the inherited handling.
                onBackPressed();
                break;
        }
    }
}
