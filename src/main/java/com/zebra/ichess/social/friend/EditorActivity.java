/*
 * Edits one text value chosen by the "no" extra: 0 nickname, 1 signature, 10 feedback, and 11 and
 * 12 reports. initListeners sets the title, hint and length limit for each type, and onClick
 * validates the text on confirm. Most types act at once and finish with RESULT_OK. A nickname is
 * only sent for a lookup, and the answer arrives as a broadcast in handleIntent, which either
 * rejects a taken name or saves it and finishes. The result stays RESULT_CANCELED unless one of
 * these paths succeeds.
 */
package com.zebra.ichess.social.friend;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditorActivity extends BaseActivity {

	private TextView titleView;
	private EditText editText;
	private int type;
	private View backButton;
	private View confirmButton;
	private Friend friend;
	private TextView hintView;

	public static void start(Activity activity, int type) {
		Intent intent = new Intent(activity, EditorActivity.class);
		intent.putExtra("no", type);
		activity.startActivityForResult(intent, R.id.contactAdd);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_editor);
		titleView = (TextView) findViewById(R.id.txt_title);
		editText = (EditText) findViewById(R.id.edit_text);
		confirmButton = findViewById(R.id.btn_confirm);
		backButton = findViewById(R.id.img_back);
		hintView = (TextView) findViewById(R.id.txt_remark);
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (intent.getAction().equals(BroadcastHelper.nameAction)) {
			// A missing "num" extra counts as 1, so the name is treated as taken unless the
			// broadcast reports 0.
			int count = intent.getIntExtra("num", 1);
			if (count > 0) {
				ChessAppUtils.showLongToastText("改昵称已被其他用户注册\n请重新注册一个昵称");
			} else {
				// friend is the self info from FriendManager, so the new nickname is stored there
				// before refreshSelf.
				friend.setNickname(intent.getStringExtra("name"));
				FriendManager.getInstance().refreshSelf();
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void initListeners() {
		type = getIntent().getIntExtra("no", 0);
		friend = FriendManager.getInstance().getSelfInfo();
		switch (type) {
		case 0:
			titleView.setText("昵称");
			String nickname = friend.getNickname();
			editText.setText(nickname);
			// 16 characters covers the longest allowed form, 16 Latin letters; the regex in
			// onClick enforces the 8-character limit for Chinese.
			editText.setFilters(new InputFilter[] { new LengthFilter(16) });
			hintView.setText("昵称必须由中文或英文组成，中文8个字以内，英文16个字以内");
			break;
		case 1:
			titleView.setText("个性签名");
			String signature = friend.getSignature();
			editText.setText(signature);
			editText.setFilters(new InputFilter[] { new LengthFilter(32) });
			break;
		case 10:
			titleView.setText("帮助与反馈");
			editText.setHint("有什么想对棋乐说的吗？");
			editText.setFilters(new InputFilter[] { new LengthFilter(140) });
			hintView.setText("QQ群 100000000\n邮箱 support@qile.example");
			break;
		case 11:
			titleView.setText("软件作弊举报");
			editText.setHint("请简要描述一下案发经过（不少于5个字）");
			editText.setFilters(new InputFilter[] { new LengthFilter(32) });
			break;
		case 12:
			titleView.setText("棋品恶劣举报");
			editText.setHint("请简要描述一下案发经过（不少于5个字）");
			editText.setFilters(new InputFilter[] { new LengthFilter(32) });
			break;
		default:
			break;
		}
		// Set up front so that backing out reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		editText.requestFocus();
	}

	@Override
	protected void loadData() {
		// Registers for the nickname lookup broadcast that handleIntent handles.
		registerAction(BroadcastHelper.nameAction);
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Feedback (type 10) closes with the default transition; every other type plays the scale
		// and fade animation.
		if (type != 10) {
			overridePendingTransition(R.anim.scale_in_center, R.anim.fade_out_center);
		}
	}

	@Override
	public void onClick(View v) {		
		int id = v.getId();
		if (id == R.id.img_back) {
			onBackPressed();
		} else {
			String content = editText.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ChessAppUtils.showLongToast(R.string.empty_text_error);
			} else {
				switch (type) {
				case 0:
					Pattern p = Pattern
							.compile("[a-zA-Z]{2,16}|[\\u4e00-\\u9fa5]{2,8}");
					Matcher m = p.matcher(content);
					if (!m.matches()) {
						ChessAppUtils.showLongToastText("昵称不符合命名规范");
						return;
					}
					// Returns without finishing; handleIntent finishes once the lookup broadcast
					// reports the name as free.
					CommandSender.requestLookup(content);
					return;
				case 1:
					// The signature passes through removeMatches before it is stored on the self
					// info.
					friend.setSignature(ChessAppUtils.removeMatches(content));
					FriendManager.getInstance().refreshSelf();
					break;
				case 12:
					// The 5-character minimum is checked only here; the 32-character maximum comes
					// from the input filter set in initListeners.
					if (content.length() < 5) {
						ChessAppUtils.showLongToastText("描述信息不能少于5个字");
						return;
					}
					// Kind 2 goes with type 12, and kind 1 with type 11 below.
					CommandSender.sendModeSelectAlt(2);
					ChessAppUtils.showLongToastText("举报消息已提交至毫不留情委员会");
					break;
				case 11:
					if (content.length() < 5) {
						ChessAppUtils.showLongToastText("描述信息不能少于5个字");
						return;
					}
					CommandSender.sendModeSelectAlt(1);
					ChessAppUtils.showLongToastText("举报消息已提交至毫不留情委员会");
					break;
				// Types without a case here, including 10, go straight to RESULT_OK and finish.
				default:
					break;
				}
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

}
