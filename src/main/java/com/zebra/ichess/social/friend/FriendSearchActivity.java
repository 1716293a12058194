/*
 * Screen for finding users. It opens on FriendManager's recent requests with defaultAddListener on
 * each row's button; a search sends the keyword through CommandSender, and results come back as an
 * Intent whose "friends" extra handleIntent turns into rows using addListener with showSent set.
 * The list carries a header at position 0, so the item listeners subtract one to reach adapter
 * entries.
 */
package com.zebra.ichess.social.friend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

public class FriendSearchActivity extends BaseActivity {
    static final FriendManager dataManager = FriendManager.getInstance();

    private View backButton;
    private TextView titleView;
    private EditText searchInput;
    private ListView listView;
    SearchResultAdapter adapter;
    View hintView;
    TextView emptyText;

    View.OnClickListener addListener = new FriendAddListener(this);
    View.OnClickListener defaultAddListener = new FriendActionListener(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Whatever is typed is sent, even an empty string, with a space appended; moving focus to the
     * list then hides the hint through SearchFocusListener.
     */
    final void search() {
        String keyword = searchInput.getText().toString();
        CommandSender.sendNamedValue(100, keyword + " ");
        listView.requestFocus();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_friend_search);

        titleView = (TextView)findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        searchInput = (EditText)findViewById(R.id.search_edit);
        listView = (ListView)findViewById(R.id.list_view);

        // The header is inflated into a FrameLayout so hintView and emptyText can be found in it;
        // on older Android releases addHeaderView must come before setAdapter, which initListeners
        // calls.
        FrameLayout root = new FrameLayout(this);
        getLayoutInflater().inflate(R.layout.friend_search_header, root);
        listView.addHeaderView(root);
        hintView = root.findViewById(R.id.hint_text);
        emptyText = (TextView)root.findViewById(R.id.empty_view);
    }

    @Override
    protected void handleIntent(Intent intent) {
        int[] friends = intent.getIntArrayExtra("friends");
        // Relies on adapter, so initListeners must already have created it.
        adapter.setAddOptions(true, addListener);
        adapter.setFriendIds(friends);

        // No ids gives a toast and leaves the keyboard up; any result hides the keyboard.
        if (friends.length == 0)
            ChessAppUtils.showShortToast(R.string.no_finding);
        else {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void initListeners() {
        titleView.setText("\u65b0\u68cb\u53cb");
        searchInput.setHint("\u8f93\u5165\u6635\u79f0\u6216ID\u67e5\u627e\u65b0\u68cb\u53cb");
        adapter = new SearchResultAdapter(this, false, defaultAddListener);
        listView.setAdapter(adapter);
        adapter.setFriends(FriendManager.getInstance().getRecentRequests());
        dataManager.setAddSign(false);
    }

    @Override
    protected void loadData() {
        // The activity is the back button's click listener, and onClick serves no other view.
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchHintWatcher(this));
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        listView.setOnItemLongClickListener(new SearchItemLongClickListener(this));
        registerAction(BroadcastHelper.searchFriendAction);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
