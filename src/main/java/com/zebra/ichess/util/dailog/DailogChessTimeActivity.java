/*
 * Lets the user pick a time control as two numbers, a base time from 1 to 60 and an increment from
 * 0 to 60, and returns both. start puts them in the intent under "time" and "add" with a fixed
 * request code. initListeners seeds the two fields and the two pickers from the intent, giving
 * each picker its own change listener built on this activity. OK returns the fields under the same
 * keys with RESULT_OK; cancel and back return RESULT_CANCELED.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogChessTimeActivity extends BaseActivity {
    private TextView titleView;
    private NumberPicker timePicker;
    private NumberPicker addPicker;

    /**
     * time and addTime are what OK sends back. They start from the intent and are left to the
     * pickers' listeners afterwards; they are not read from the pickers on OK.
     */
    int time;
    int addTime;

    public static void start(Activity context, int time, int add) {
        Intent intent = new Intent(context, DailogChessTimeActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("add", add);
        context.startActivityForResult(intent, 2131296276);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_chess_time);

        titleView = (TextView) findViewById(R.id.dailog_title);
        timePicker = (NumberPicker) findViewById(R.id.picker_time);
        addPicker = (NumberPicker) findViewById(R.id.picker_add);
    }

    @Override
    protected void initListeners() {
        // The shorter screen side times 9/10; for example, 1080x1920 gives 972 px, so the width is
        // the same in both orientations.
        int width = Math.min(app.getDisplayMetrics().widthPixels, app.getDisplayMetrics().heightPixels) * 9 / 10;
        titleView.setWidth(width);
        titleView.setText("时制");

        // The defaults, 1 and 0, equal each picker's minimum, so a caller that passes nothing
        // starts both pickers at the low end.
        time = getIntent().getIntExtra("time", 1);
        addTime = getIntent().getIntExtra("add", 0);

        timePicker.setMinValue(1);
        timePicker.setMaxValue(60);
        timePicker.setValue(time);
        timePicker.setOnValueChangedListener(new TimeFirstValueListener(this));

        addPicker.setMinValue(0);
        addPicker.setMaxValue(60);
        addPicker.setValue(addTime);
        addPicker.setOnValueChangedListener(new TimeSecondValueListener(this));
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
                intent.putExtra("time", time);
                intent.putExtra("add", addTime);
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
