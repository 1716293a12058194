/*
 * Shows a club's details and adapts the join button and menu to the viewer's relation with that
 * club. Display is refreshed only in onDataChanged, called back by ClubManager for the club and by
 * FriendManager for its creator. Image pickers, menus and dialogs report back through
 * onActivityResult, keyed by request codes 123 (picker), 456 (menu), dailog_ask and dailog_edit,
 * and several results send commands to the server. Both manager registrations are dropped in
 * onDestroy.
 */
package com.zebra.ichess.social.club;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.club.member.MemberInfo;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.util.dailog.DailogEditActivity;
import com.zebra.ichess.util.dailog.MenuActivity;

/**
 * 俱乐部详细信息界面
 */
public class ClubActivity extends BaseActivity implements DataChangeListener {

	public static void start(Context context, int cid) {
		Intent intent = new Intent(context, ClubActivity.class);
		intent.putExtra("cid", cid);
		context.startActivity(intent);
	}

	private static final ClubManager clubManager = ClubManager.getInstance();
	private static final FriendManager friendManager = FriendManager.getInstance();
	/**
	 * Static and shared; ClubMainActivity attaches this same listener to its title.
	 */
	public static View.OnClickListener titleClickListener = new ClubClickListener();
	private View backView;
	private View menuView;
	private ImageView avatarView;
	private TextView titleView;
	private TextView nameView;
	private TextView introView;
	private TextView idView;
	private TextView memberCountView;
	private TextView eventCountView;
	private TextView areaView;
	private TextView groupView;
	private TextView levelView;
	private View reviewStatusView;
	private Button joinButton;

	private ClubInfo club;
	private Friend member;
	/**
	 * Creator whose FriendManager updates are subscribed; starts at 0 so the first creator seen
	 * gets registered.
	 */
	private int currentGroupId;
	/**
	 * True when the viewed club is the viewer's current club, i.e. membership; ranking 3 marks the
	 * club owner.
	 */
	private boolean isOwner;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_club);
		avatarView = (ImageView) findViewById(R.id.icon);
		levelView = (TextView) findViewById(R.id.level);
		nameView = (TextView) findViewById(R.id.edit_name);
		introView = (TextView) findViewById(R.id.edit_intro);
		idView = (TextView) findViewById(R.id.club_id);
		memberCountView = (TextView) findViewById(R.id.count_member);
		eventCountView = (TextView) findViewById(R.id.count_event);
		areaView = (TextView) findViewById(R.id.edit_address);
		groupView = (TextView) findViewById(R.id.group);
		titleView = (TextView) findViewById(R.id.title_text);

		backView = findViewById(R.id.title_left);
		menuView = findViewById(R.id.title_right);
		joinButton = (Button) findViewById(R.id.btn_submit);
		reviewStatusView = findViewById(R.id.club_dimens);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Any intent delivered here closes the screen; loadData registers only clubLeaveAction.
		finish();
	}

	@Override
	protected void initListeners() {
		titleView.setText("俱乐部信息");
		int cid = getIntent().getIntExtra("cid", 0);
		// Kept for the activity's lifetime; onDataChanged rereads its fields on every change.
		club = clubManager.getClubAndSync(cid, true);
		member = friendManager.getSelfInfo();
		// getCurrentClub is dereferenced before hasCurrentClub is checked, so it must return an
		// object even when the user has no club.
		isOwner = clubManager.getCurrentClub().getId() == cid;
		if (clubManager.hasCurrentClub()) {// 已加入俱乐部
			if (isOwner) {// 查看的为当前俱乐部
				// Rankings 1 and 2 show neither the button nor the review status, only the menu.
				if (member.getRanking() == 0) {// 加入等待审核
					joinButton.setText("加入审核中");
					joinButton.setBackgroundResource(R.drawable.ic_btn_disabled);
					joinButton.setVisibility(View.VISIBLE);
				} else if (member.getRanking() == 3) {// 俱乐部主
					reviewStatusView.setVisibility(View.VISIBLE);
				}
				menuView.setVisibility(View.VISIBLE);
			}
		} else {// 申请加入
			joinButton.setText("申请加入俱乐部");
			joinButton.setBackgroundResource(R.drawable.ic_btn_over);
			joinButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadData() {
		avatarView.setOnClickListener(this);
		menuView.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		backView.setOnClickListener(this);

		// All field display goes through onDataChanged once this registration calls back.
		clubManager.addListener(club.getId(), this);
		registerAction(BroadcastHelper.clubLeaveAction);
	}

	@Override
	public void onDataChanged() {
		ChessAppUtils.displaySecondaryImage(club.getIconUrl(), avatarView);
		nameView.setText(club.getName());
		introView.setText(club.getDescription());
		idView.setText("ID:" + club.getId());
		// Bit 0 of the club flags toggles the level badge.
		levelView.setVisibility((club.getFlags() & 1) == 0 ? View.GONE : View.VISIBLE);
		memberCountView.setText(club.getMemberCount() + "");
		eventCountView.setText(club.getEventCount() + "");

		// A creator id of 0 leaves the group line unchanged.
		if (club.getCreatorId() != 0) {
			Friend group = friendManager.getFriend(club.getCreatorId(), false);
			groupView.setText(group.getNickname());
			// Registers only when the creator changes, so repeated refreshes do not add the same
			// listener again.
			if (currentGroupId != group.getUserId()) {
				currentGroupId = group.getUserId();
				friendManager.addListener(group.getUserId(), this);
			}
		}

		areaView.setText(BookDbHelper.getInstance().getCityName(club.getCityCode()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			// 123 is the gallery picker opened from the icon; the chosen image goes to
			// ClipImageActivity with tag 1, the club icon.
			if (requestCode == 123) {
				ClipImageActivity.start(this, 1, data.getData());
			} else if (requestCode == 456) {
				// Options map by ranking: the owner gets dissolve, certification and edit; other
				// members get leave and edit remark.
				if (member.getRanking() == 3) {
					switch (data.getIntExtra("id", 0)) {
					case R.id.option0:
						DailogAskActivity.start(this, R.id.dailog_ask, "确认", "您确定要解散俱乐部吗？");
						break;
					case R.id.option1:
						AuthActivity.launch(this);
						break;
					case R.id.option2:
						ClubEditActivity.launch(this);
						break;
					}
				} else {
					switch (data.getIntExtra("id", 0)) {
					case R.id.option0:
						DailogAskActivity.start(this, R.id.dailog_ask, "确认", "您确定要退出俱乐部吗？");
						break;
					case R.id.option1:
						DailogEditActivity.start(this, R.id.dailog_edit, "俱乐部备注", friendManager.getClubMember(friendManager.getSelfInfo().getUserId(), false).getRemark(), 1);
					}
				}
			} else if (requestCode == R.id.dailog_ask) {
				// Dissolve and leave confirmations send the same command, the club id paired with
				// the viewer's user id.
				CommandSender.sendPairValues(club.getId(), member.getUserId());
			} else if (requestCode == R.id.dailog_edit) {
				// Tag 0 comes from the join dialog opened by the submit button, tag 1 from the
				// remark edit in the menu; other values are ignored.
				int tag = data.getIntExtra("tag", -1);
				if (tag == 0) {
					// If isWifi() is false, nothing is sent and the button keeps its text.
					if (application.isWifi()) {
						CommandSender.sendTextValue(club.getId(), data.getStringExtra("edit"));
						joinButton.setText("加入审核中");
						joinButton.setBackgroundResource(R.drawable.ic_btn_disabled);
					}
				} else if (tag == 1) {
					// This local shadows the member field; it is the viewer's club-member record,
					// saved with the new remark.
					MemberInfo member = friendManager.getClubMember(friendManager.getSelfInfo().getUserId(), false);
					member.setRemark(data.getStringExtra("edit"));
					friendManager.saveMember(member);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.title_right:
			// The menu opens only for members of this club, matching when initListeners shows it.
			if (isOwner) {
				if (member.getRanking() == 3)
					MenuActivity.start(this, 456, null, "解散俱乐部", "俱乐部实体认证", "修改俱乐部信息", null);
				else
					MenuActivity.start(this, 456, null, "退出俱乐部", "修改备注", null, null);
			}
			break;
		case R.id.icon:
			// Only the owner of the viewed club may pick a new icon.
			if (isOwner && member.getRanking() == 3) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, 123);
			}
			break;
		case R.id.btn_submit:
			// Pending members get a toast, other members open the club hub, and non-members open
			// the join dialog with tag 0.
			if (isOwner) {
				if (member.getRanking() == 0) {
					ChessAppUtils.showLongToastText("正在审核中请耐心等待");
					return;
				}
				ClubMainActivity.start(this);
				finish();
			} else {
				DailogEditActivity.start(this, R.id.dailog_edit, "俱乐部备注", "填写你在该俱乐部中的显示名", 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this listener from both managers without an id, covering the club and creator
		// registrations.
		clubManager.removeListener(this);
		friendManager.removeListener(this);
		super.onDestroy();
	}

}
