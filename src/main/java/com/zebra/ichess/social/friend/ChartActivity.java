/*
 * Runs a one-to-one chat screen with the friend named by the "fid" extra. initListeners loads the
 * friend's records from FriendManager into the message adapter and marks the friend. loadData
 * wires the listeners and registers for change callbacks. onDataChanged refreshes the status
 * title, the message list and the action button from the friend's status. A sent message is added
 * locally through applyRequest and also sent encoded to the server. onDestroy unmarks the friend
 * and unregisters, so those calls must stay paired with initListeners and loadData.
 */
package com.zebra.ichess.social.friend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.DailogGameSendActivity;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteCodec;

public class ChartActivity extends BaseActivity implements DataChangeListener {
	public static final int[] statusColors = { 0xffd2d2d2, 0xff19c736,
			0xffd43333, 0xffb28850 };

	Friend friend;
	int friendId;
	EditText inputEdit;
	ListView messageList;
	ImageView sendIcon;
	Button actionButton;
	View chatLayout;
	/**
	 * When true, the send icon sends the typed text; when false, it toggles the soft keyboard
	 * instead.
	 */
	boolean textMode = true;

	public static void start(Context context, int fid) {
		Intent intent = new Intent(context, ChartActivity.class);
		intent.putExtra("fid", fid);
		context.startActivity(intent);
	}

	private TextView statusText;
	private ImageView avatar;
	private ChatMessageAdapter messageAdapter;
	private View backButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_chat);
		statusText = (TextView) findViewById(R.id.txt_title);
		messageList = (ListView) findViewById(R.id.listview);
		inputEdit = (EditText) findViewById(R.id.edit_text);
		actionButton = (Button) findViewById(R.id.btn_action);
		sendIcon = (ImageView) findViewById(R.id.img_send);
		backButton = findViewById(R.id.img_back);
		chatLayout = findViewById(R.id.container);
		avatar = (ImageView) findViewById(R.id.img_icon);
	}

	@Override
	protected void initListeners() {
		friendId = getIntent().getIntExtra("fid", 0);
		// getFriend must return a friend for this id, because its portrait and records are read
		// right away; a missing extra gives id 0.
		friend = FriendManager.getInstance().getFriend(friendId);
		ChessAppUtils.displayPrimaryImage(friend.getPortrait(),
				avatar);
		messageAdapter = new ChatMessageAdapter(this, false);
		messageAdapter.setMessages(friend.getRecords());
		messageList.setAdapter(messageAdapter);
		// 在底部
		messageList.setSelection(messageList.getCount() - 1);
		FriendManager.getInstance().markFriend(friend);
	}

	@Override
	protected void loadData() {
		avatar.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		sendIcon.setOnClickListener(this);
		backButton.setOnClickListener(this);
		messageList.setOnItemLongClickListener(new ChatLongClickListener(this));
		inputEdit.setOnEditorActionListener(new ChatEditorListener(this));
		chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ChatLayoutListener(this));
		FriendManager.getInstance().addListener(friendId, this);
	}

	@Override
	public void onDataChanged() {
		// The status indexes Friend.iconResIds, so it must stay within that array's bounds; status
		// 2 then replaces the title with the tournament name and a suffix.
		statusText.setText(Friend.iconResIds[friend.getStatus()]);
		if (friend.getStatus() == 2) {
			statusText.setText(GameEntity.tournamentNameOf(friend
					.getPoints()) + "中");
		}
		messageAdapter.notifyDataSetChanged();
		// Scrolls to the last row so that new messages stay in view.
		messageList.smoothScrollToPosition(messageList.getCount() - 1);
		/* 底下是一个按钮，有三个功能 根据好友的状态决定 0离线，1在线，2下棋，3厚盘中 */
		int status = friend.getStatus();
		// A status outside 0 to 3 leaves the button's text and enabled state as they were.
		if (status == 0) {
			actionButton.setEnabled(false);
			actionButton.setText("您的好友还未上线");
		} else if (status == 1) {// 在线，邀请下棋
			actionButton.setEnabled(true);
			actionButton.setText("邀请好友下棋");
		} else if (status == 2) {// 下棋，观看
			actionButton.setEnabled(true);
			actionButton.setText("观看好友下棋");
		} else if (status == 3) {
			actionButton.setEnabled(true);
			actionButton.setText("和好友一起围观");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_icon:
			FriendActivity.start(this, friendId);
			break;
		case R.id.btn_action:
			int status = friend.getStatus();
			// Statuses 2 and 3 request a sync of the friend's current activity so the user can
			// join in; status 0 does nothing, which matches the disabled button.
			if (status == 2 || status == 3) {
				CommandSender.sendSyncInfo(friend.getUserId(), friend.getStatus());
			} else if (status == 1) {
				DailogGameSendActivity.start(this, friend.getUserId());
			}
			break;
		case R.id.img_send:
			if (textMode) {
				String text = inputEdit.getText().toString();
				// Empty input is ignored, and the box is cleared before sending so a second tap
				// cannot resend the same text.
				if (!TextUtils.isEmpty(text)) {
					inputEdit.setText("");
					ChatMessage message = new ChatMessage();
					message.setTime(System.currentTimeMillis());
					message.setOwnerId(FriendManager
							.getInstance().getSelfInfo().getUserId());
					message.setPeerId(friendId);
					message.setOutgoing(true);
					message.setContent(text);
					// The message is applied locally first, so the list can show it without
					// waiting for the server.
					FriendManager.getInstance()
							.applyRequest(message);
					CommandSender
							.sendSettingBytes(
									friendId,
									(byte) 0,
									ByteCodec.littleEndian
											.encode(text));
				}
			} else {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.SHOW_FORCED);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// unmarkFriend pairs with markFriend in initListeners and expects friend to be non-null.
		FriendManager.getInstance().unmarkFriend(friend);
		FriendManager.getInstance().removeListener(this);
		super.onDestroy();
	}
}
