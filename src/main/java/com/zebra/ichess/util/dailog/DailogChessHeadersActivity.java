/*
 * Lets the user edit six game header tags (Event, Site, Date, Round, White and Black) and returns
 * the edited values. start copies each tag from the caller's map into a string extra under the
 * same key, and initListeners fills one view per tag. OK sends all six back, trimmed, under those
 * keys with RESULT_OK. Cancel and back return RESULT_CANCELED with no data. The request code is
 * fixed inside start, so the caller must match the result against that same constant.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

import java.util.TreeMap;

public class DailogChessHeadersActivity extends BaseActivity {
    private TextView titleView;

    private TextView eventView;
    private TextView siteView;
    private TextView dateView;
    private TextView roundView;
    private TextView whiteView;
    private TextView blackView;

    /**
     * Each map value is cast to String, so a non-String value under one of the six keys throws
     * ClassCastException here. A missing key puts a null extra, which reads back as null in
     * initListeners. Other keys in the map are not passed on.
     */
    public static void start(Activity context, TreeMap headers) {
        Intent intent = new Intent(context, DailogChessHeadersActivity.class);
        intent.putExtra("Event", (String) headers.get("Event"));
        intent.putExtra("Site", (String) headers.get("Site"));
        intent.putExtra("Date", (String) headers.get("Date"));
        intent.putExtra("Round", (String) headers.get("Round"));
        intent.putExtra("White", (String) headers.get("White"));
        intent.putExtra("Black", (String) headers.get("Black"));
        context.startActivityForResult(intent, 2131296274);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_chess_headers);

        titleView = (TextView) findViewById(R.id.dailog_title);

        eventView = (TextView) findViewById(R.id.edit_event);
        siteView = (TextView) findViewById(R.id.edit_site);
        dateView = (TextView) findViewById(R.id.edit_date);
        roundView = (TextView) findViewById(R.id.edit_round);
        whiteView = (TextView) findViewById(R.id.edit_white);
        blackView = (TextView) findViewById(R.id.edit_black);
    }

    @Override
    protected void initListeners() {
        // 90% of the screen width in integer math; for example, 720 px wide gives 648.
        int width = app.getDisplayMetrics().widthPixels * 9 / 10;
        titleView.setWidth(width);
        // A fixed title; unlike the ask dialog, it is not taken from the intent.
        titleView.setText("编辑标签");

        eventView.setText(getIntent().getStringExtra("Event"));
        siteView.setText(getIntent().getStringExtra("Site"));
        dateView.setText(getIntent().getStringExtra("Date"));
        roundView.setText(getIntent().getStringExtra("Round"));
        whiteView.setText(getIntent().getStringExtra("White"));
        blackView.setText(getIntent().getStringExtra("Black"));
    }

    @Override
    protected void loadData() {
        findViewById(R.id.dailog_ok).setOnClickListener(this);
        findViewById(R.id.dailog_cancel).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailog_ok:
                Intent intent = new Intent();
                // Values are trimmed, so " Round 3 " comes back as "Round 3" and an all-space
                // field as an empty string, not null.
                intent.putExtra("Event", eventView.getText().toString().trim());
                intent.putExtra("Site", siteView.getText().toString().trim());
                intent.putExtra("Date", dateView.getText().toString().trim());
                intent.putExtra("Round", roundView.getText().toString().trim());
                intent.putExtra("White", whiteView.getText().toString().trim());
                intent.putExtra("Black", blackView.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.dailog_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
