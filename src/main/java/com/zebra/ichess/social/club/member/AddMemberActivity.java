/*
 * Lists club join requests: users whose ranking is zero, copied from FriendManager's members.
 * initViews binds the views, initListeners fills the list and clears the add sign, and loadData
 * wires the back button and the row tap and long-press listeners. Each row's button goes to
 * AddMemberClickListener, which reads adapter and clubService from this activity.
 */
package com.zebra.ichess.social.club.member;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.social.club.ClubInfo;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;

import java.util.ArrayList;
import java.util.List;

public class AddMemberActivity extends BaseActivity {

    private ListView list;
    /**
     * 返回
     */
    private View backButton;
    /**
     * 标题
     */
    private TextView titleView;

    /**
     * Package-visible so that the click listeners can reach rows by position.
     */
    MemberAdapter adapter;


    /**
     * Set to the current club in initListeners. The add and delete listeners send its id.
     */
    ClubInfo clubService;



    public static void start(Context context) {
        Intent intent = new Intent(context, AddMemberActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_namelist);
        list = (ListView) findViewById(R.id.listView);
        titleView = (TextView)findViewById(R.id.left_text);
        backButton = findViewById(R.id.back);
    }

    @Override
    protected void initListeners() {
        titleView.setText("加入申请");
        clubService = ClubManager.getInstance().getCurrentClub();

        adapter = new MemberAdapter(this, new AddMemberClickListener(this));

        // Works on a copy, so the removals leave FriendManager's own list intact.
        List friends = new ArrayList(FriendManager.getInstance().getMembers());
        // Walks backward so that a removal never shifts an index not yet visited.
        for (int i = friends.size() - 1; i >= 0; i--) {
            Friend f = (Friend)friends.get(i);
            if (f.getRanking() != 0) {
                friends.remove(i);
            }
        }
        adapter.setFriends(friends);
        list.setAdapter(adapter);

        FriendManager.getInstance().setAddSign(false);
    }

    @Override
    protected void loadData() {
        backButton.setOnClickListener(this);
        list.setOnItemClickListener(new MemberItemClickListener(this));
        list.setOnItemLongClickListener(new MemberItemLongClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // The back button is the view registered here with this listener, so a click means going
        // back.
        onBackPressed();
    }

}
