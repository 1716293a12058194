/*
 * Asks for one line of text and returns it. Each longer start overload adds an option: first an
 * int tag the caller gets back unchanged, then an isText flag choosing whether the hint string is
 * prefilled as text or shown as a hint. initListeners applies these and schedules ShowKeyboardTask
 * 300 ms later on a Timer, which onDestroy cancels. OK returns the tag and the raw text with
 * RESULT_OK; cancel and back return RESULT_CANCELED.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

import java.util.Timer;

public class DailogEditActivity extends BaseActivity {
    private TextView titleView;
    EditText editText;
    private Timer timer;

    /**
     * No tag is passed, so OK returns tag 0.
     */
    public static void start(Activity context, int requestCode, String title, String hint) {
        Intent intent = new Intent(context, DailogEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context, int requestCode, String title, String hint, int tag) {
        Intent intent = new Intent(context, DailogEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("tag", tag);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * With setText true, hint is placed in the field as editable text; otherwise it is only shown
     * as a hint.
     */
    public static void start(Activity context, int requestCode, String title, String hint, int tag, boolean setText) {
        Intent intent = new Intent(context, DailogEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("isText", setText);
        intent.putExtra("tag", tag);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_edit);

        titleView = (TextView) findViewById(R.id.dailog_title);
        editText = (EditText) findViewById(R.id.edit_edit);
    }

    @Override
    protected void initListeners() {
        int width = app.getDisplayMetrics().widthPixels * 9 / 10;
        titleView.setWidth(width);
        titleView.setText(getIntent().getStringExtra("title"));
        String hint = getIntent().getStringExtra("hint");
        // A null or empty hint leaves the field empty with no hint, whatever isText says.
        if (!TextUtils.isEmpty(hint)) {
            if (getIntent().getBooleanExtra("isText", false)) {
                editText.setText(hint);
            } else {
                editText.setHint(hint);
            }
        }
        // The Timer runs the task on its own background thread, not the UI thread, 300 ms from
        // now.
        timer = new Timer();
        timer.schedule(new ShowKeyboardTask(DailogEditActivity.this), 300);
    }

    @Override
    protected void loadData() {
        findViewById(R.id.dailog_ok).setOnClickListener(this);
        findViewById(R.id.dailog_cancel).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // timer is null if the activity is destroyed before initListeners ran. cancel drops the
        // pending task so it does not run after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // Unlike the buttons, this closes through the inherited back handling.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailog_ok:
                Intent intent = new Intent();
                // Echoes the tag given to start back to the caller, or 0 if none was given.
                intent.putExtra("tag", getIntent().getIntExtra("tag", 0));
                // The text is not trimmed, and an untouched field returns an empty string even if
                // a hint was shown.
                intent.putExtra("edit", editText.getText().toString());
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
