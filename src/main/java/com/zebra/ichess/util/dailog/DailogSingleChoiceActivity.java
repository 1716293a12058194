/*
 * Shows a list of strings and returns the index of one chosen entry. start passes a title, the
 * items and the starting index. initListeners stores items and selected in package-visible fields,
 * attaches the adapter built on this activity and positions the list at the starting index. OK
 * returns selected under "select" with RESULT_OK; cancel and back return RESULT_CANCELED.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogSingleChoiceActivity extends BaseActivity {
    private TextView titleView;
    private ListView listView;

    /**
     * The index OK returns. It starts from the intent (0 if absent), and the item click listener,
     * given this activity, can update it.
     */
    int selected;

    String[] items;

    /**
     * Built before items is set; it is attached to the list only after initListeners has read
     * items.
     */
    BaseAdapter adapter = new SingleChoiceAdapter(this);

    public static void start(Activity context, int requestCode, String title, String[] items, int selected) {
        Intent intent = new Intent(context, DailogSingleChoiceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("items", items);
        intent.putExtra("select", selected);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_single_choice);

        titleView = (TextView) findViewById(R.id.dailog_title);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initListeners() {
        int width = app.getDisplayMetrics().widthPixels * 9 / 10;
        titleView.setWidth(width);
        titleView.setText(getIntent().getStringExtra("title"));

        selected = getIntent().getIntExtra("select", 0);
        items = getIntent().getStringArrayExtra("items");
        listView.setAdapter(adapter);
        // The returned index comes from selected, not from the list's own selection.
        listView.setSelection(selected);
    }

    @Override
    protected void loadData() {
        findViewById(R.id.dailog_ok).setOnClickListener(this);
        findViewById(R.id.dailog_cancel).setOnClickListener(this);

        listView.setOnItemClickListener(new SingleChoiceItemClickListener(this));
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
                // Returns an index, not the item text, so the caller maps it back into its own
                // array.
                intent.putExtra("select", selected);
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
