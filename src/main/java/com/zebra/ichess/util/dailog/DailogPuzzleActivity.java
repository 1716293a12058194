/*
 * Shows a grid of puzzle pages with their finished flags and returns a chosen page. start passes
 * the page count and a boolean array of finished flags. initListeners stores these in
 * package-visible fields, which the grid adapter and item listener can read because both are built
 * with this activity. OK returns the page field with RESULT_OK; cancel and back return
 * RESULT_CANCELED.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogPuzzleActivity extends BaseActivity {
    private TextView titleView;
    private GridView gridView;

    /**
     * Starts as the page count passed to start and is what OK returns; the item listener is given
     * this activity and can change it.
     */
    int page;
    boolean[] finished;

    /**
     * Created with the activity, before page and finished are set in initListeners. It is attached
     * to the grid only after they are set.
     */
    BaseAdapter adapter = new PuzzleGridAdapter(this);

    public static void start(Activity context, int pageCount, boolean[] finished) {
        Intent intent = new Intent(context, DailogPuzzleActivity.class);
        intent.putExtra("page", pageCount);
        // The key is "finishs", and initListeners must read the same spelling.
        intent.putExtra("finishs", finished);
        context.startActivityForResult(intent, 2131296272);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_puzzle);

        titleView = (TextView) findViewById(R.id.dailog_title);
        gridView = (GridView) findViewById(R.id.grid_puzzle);
    }

    @Override
    protected void initListeners() {
        int width = app.getDisplayMetrics().widthPixels * 9 / 10;
        titleView.setWidth(width);
        titleView.setText("目录");

        page = getIntent().getIntExtra("page", 0);
        finished = getIntent().getBooleanArrayExtra("finishs");
        gridView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        findViewById(R.id.dailog_cancel).setOnClickListener(this);
        findViewById(R.id.dailog_ok).setOnClickListener(this);

        gridView.setOnItemClickListener(new PuzzleItemClickListener(this));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailog_cancel:
                // Goes through onBackPressed so cancel and the back key share one path.
                onBackPressed();
                break;
            case R.id.dailog_ok:
                Intent intent = new Intent();
                intent.putExtra("page", page);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
