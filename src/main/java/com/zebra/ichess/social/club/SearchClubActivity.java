/*
 * Screen that searches clubs by name or id: the editor listener sends the query, and handleIntent
 * shows the returned int array extra clubs through a ClubListAdapter. initListeners creates the
 * adapter, so handleIntent relies on it having run first. Tapping a row opens that club, and the
 * back view leaves the screen.
 */
package com.zebra.ichess.social.club;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.util.ChessAppUtils;

public class SearchClubActivity extends BaseActivity {
    
	private TextView titleView;
	private View backButton;
    EditText searchInput;
	private ListView clubList;
    
	ClubListAdapter adapter;
	/**
	 * Last keyword sent; the editor listener skips a search that repeats it.
	 */
	String lastKeyword;

    
	public static void start(Context ctx){
        Intent it = new Intent(ctx, SearchClubActivity.class);
        ctx.startActivity(it);
    }

    @Override
    protected void initViews() {
    	setContentView(R.layout.activity_search_club);
		titleView = (TextView) findViewById(R.id.title);
		backButton = findViewById(R.id.back);
		searchInput = (EditText) findViewById(R.id.input);
		clubList = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void handleIntent(Intent intent) {
        int[] clubs = intent.getIntArrayExtra("clubs");
		adapter.setClubIds(clubs);
        // An empty result shows a toast and keeps the keyboard up; otherwise the keyboard is
        // hidden so the list can be seen.
        if (clubs.length == 0) {
            ChessAppUtils.showShortToastText("没有匹配的俱乐部");
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void initListeners() {
    	titleView.setText("查找俱乐部");
        searchInput.setHint("俱乐部名称/ID");
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
		adapter = new ClubListAdapter(this);
		clubList.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // onClick below treats every click it receives as a back press.
        backButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
        clubList.setOnItemClickListener(new SearchItemClickListener(this));
        registerAction(BroadcastHelper.searchClubAction);
    }

    @Override
    public void onClick(View v) {
        this.onBackPressed();
    }

}
