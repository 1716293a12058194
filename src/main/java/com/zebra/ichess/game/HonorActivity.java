/*
 * Shows the medal explanations as a titled list. HonorAdapter serves three parallel static arrays
 * of names, descriptions and icons, and the screen reuses the history layout, whose back, listView
 * and title ids it needs.
 */
package com.zebra.ichess.game;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class HonorActivity extends BaseActivity {

    private View backButton;
    private TextView titleView;
    private ListView listView;
    /**
     * The adapter is created when the field is initialised, before the views exist, and is
     * attached to the list in initViews.
     */
    BaseAdapter adapter = new HonorAdapter(this);

    /**
     * Index i in honorNames, honorDescriptions and honorIcons describes the same medal, so all
     * three arrays must keep the same length and order.
     */
    static final String[] honorNames = {
            "以弱胜强",
            "以少胜多",
            "血战到底",
            "刺客杀手",
            "小兵升变",
            "起死回生",
            "争分夺秒",
            "千里之行"
    };
    static final String[] honorDescriptions = {
            "战胜超过自己等级分100分的对手",
            "在己方子力处于较大劣势时取胜",
            "战斗到只剩王和兵",
            "在对手尚拥有较多子力时取胜",
            "己方小兵升变",
            "逃过对手可以将杀的局面而不败",
            "结束时双方所剩时间均小于10秒",
            "双方大战超过60回合"
    };
    static final int[] honorIcons = {
            R.drawable.medal_01,R.drawable.medal_02,
            R.drawable.medal_03,R.drawable.medal_04,
            R.drawable.medal_05,R.drawable.medal_06,
            R.drawable.medal_07,R.drawable.medal_08,
    };

    public static void start(Context context){
        context.startActivity(new Intent(context, HonorActivity.class));

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history);
        backButton = findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("印章说明");
    }

    @Override
    protected void loadData() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Only the back view is registered, so the default branch ignores any other click.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
