/*
 * Lets the user pick one interval value between 10 and 60 with a number picker and returns it.
 * start puts the current value in the intent with a fixed request code. initListeners seeds the
 * interval field and the picker from that value. OK sends the field back under the same key with
 * RESULT_OK, while cancel and back return RESULT_CANCELED.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogChessIntervalActivity extends BaseActivity {
    private TextView titleView;
    private NumberPicker intervalPicker;

    /**
     * The value sent on OK. It is set from the intent, then left to the picker's change listener,
     * which is given this activity.
     */
    int interval;

    public static void start(Activity context, int interval) {
        Intent intent = new Intent(context, DailogChessIntervalActivity.class);
        intent.putExtra("interval", interval);
        context.startActivityForResult(intent, 2131296275);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_chess_interval);

        titleView = (TextView) findViewById(R.id.dailog_title);
        intervalPicker = (NumberPicker) findViewById(R.id.picker_time);
    }

    @Override
    protected void initListeners() {
        // Uses the shorter screen side so the width is the same in either orientation: 1920x1080
        // gives 1080*9/10 = 972 px.
        int width = Math.min(app.getDisplayMetrics().widthPixels, app.getDisplayMetrics().heightPixels) * 9 / 10;
        titleView.setWidth(width);
        titleView.setText("间隔");

        // Defaults to 0 when the extra is absent, which lies below the picker's minimum of 10.
        interval = getIntent().getIntExtra("interval", 0);

        intervalPicker.setMinValue(10);
        intervalPicker.setMaxValue(60);
        intervalPicker.setValue(interval);
        intervalPicker.setOnValueChangedListener(new IntervalValueListener(this));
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
                // Sends the field, not intervalPicker.getValue(), so the result is whatever the
                // field holds when OK is tapped.
                intent.putExtra("interval", interval);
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
