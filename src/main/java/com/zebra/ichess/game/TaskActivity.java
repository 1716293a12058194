/*
 * Shows the daily tasks from the shared TaskManager singleton through TaskAdapter, with a footer
 * hint that appears only while at least one task is completed. loadData registers the activity as
 * TaskManager's status listener, and onDataChanged then refreshes both the list and the footer.
 * onBackPressed saves task states before clearing that listener. Item clicks and long clicks go to
 * separate listener classes, and every resume posts a delayed message to TaskHandler.
 */
package com.zebra.ichess.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.util.dailog.DailogInfoActivity;

public class TaskActivity extends BaseActivity implements DataChangeListener {

    private View backButton;
    private TextView titleView;
    private TextView footerView;
    private ListView listView;
    private ImageView ruleButton;
    BaseAdapter adapter = new TaskAdapter(this);
    /**
     * The field is static and shared with the other classes in this package that refer to it.
     */
    static TaskManager taskManager = TaskManager.getInstance();

    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new TaskHandler(this);

    public static void start(Context context){
        context.startActivity(new Intent(context, TaskActivity.class));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_task);
        listView = (ListView) findViewById(R.id.listView);
        titleView = (TextView) findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        ruleButton = (ImageView) findViewById(R.id.right_image_button);
        ruleButton.setImageResource(R.drawable.rule);
        ruleButton.setVisibility(View.VISIBLE);
        footerView = new TextView(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // This converts 4 dp into pixels for the bottom padding; for example, density 2 gives 8
        // px.
        footerView.setPadding(0,0,0,(int)(4 * application.getDisplayMetrics2().density));
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextSize(14);
        footerView.setTextColor(getResources().getColor(R.color.value));
        footerView.setText("长按切换任务，每日一次机会");
        // Passing null data and false for isSelectable keeps the footer from acting as a list
        // item.
        listView.addFooterView(footerView,null,false);
    }

    @Override
    protected void initListeners() {
        titleView.setText("每日任务");
        listView.setAdapter(adapter);
        // onDataChanged applies the same visibility rule whenever TaskManager reports a change.
        footerView.setVisibility(taskManager.getCompletedCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData() {
        taskManager.setStatusListener(this);
        backButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        listView.setOnItemClickListener(new TaskItemClickListener(this));
        listView.setOnItemLongClickListener(new TaskItemLongClickListener(this));
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
        footerView.setVisibility(taskManager.getCompletedCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // This is the only place in the class that saves task states or clears the listener, and
        // saving comes first.
        taskManager.saveTaskStates();
        taskManager.setStatusListener(null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.right_image_button:
                DailogInfoActivity.start(this,"任务说明","只有有效对局才能达成任务，有效对局是指大于10回合的对局。");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume adds another delayed message without removing earlier ones.
        refreshHandler.sendEmptyMessageDelayed(0,800);
    }
}
