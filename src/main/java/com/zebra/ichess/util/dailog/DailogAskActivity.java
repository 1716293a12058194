/*
 * Shows a yes/no question as a dialog-styled activity and reports the answer through the activity
 * result. A caller uses one of the start methods, which pack the title, the content and an
 * optional OK label into the intent. initListeners then reads these onto the views that initViews
 * found. OK returns RESULT_OK, while cancel and the back key both return RESULT_CANCELED. No
 * result carries data, so the caller tells these dialogs apart only by the request code it passed.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogAskActivity extends BaseActivity {
    private TextView titleView;
    private TextView contentView;

    public static void start(Activity context, int requestCode, String title, String content) {
        Intent intent = new Intent(context, DailogAskActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the other start, plus a label for the OK button; a null or empty label leaves the
     * layout's own label in place.
     */
    public static void start(Activity context, int requestCode, String title, String content, String ok) {
        Intent intent = new Intent(context, DailogAskActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("btnOK", ok);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_ask);

        titleView = (TextView) findViewById(R.id.dailog_title);
        contentView = (TextView) findViewById(R.id.dailog_content);
    }

    @Override
    protected void initListeners() {
        // The title is 90% of the screen width in integer math: 1080 px gives 1080*9/10 = 972. The
        // views used here come from initViews, so that must run first.
        int width = app.getDisplayMetrics().widthPixels * 9 / 10;
        titleView.setWidth(width);
        titleView.setText(getIntent().getStringExtra("title"));
        contentView.setText(getIntent().getStringExtra("content"));

        String ok = getIntent().getStringExtra("btnOK");
        if (!TextUtils.isEmpty(ok)) {
            Button okButton = (Button) findViewById(R.id.dailog_ok);
            okButton.setText(ok);
        }
    }

    @Override
    protected void loadData() {
        // Both buttons route to onClick below.
        findViewById(R.id.dailog_ok).setOnClickListener(this);
        findViewById(R.id.dailog_cancel).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is reported exactly like the cancel button.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailog_ok:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.dailog_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
