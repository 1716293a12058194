/*
 * Collects six text fields for a club certification request and sends them as one labelled text
 * block under the current club's id. Views are looked up in initViews, the club is read and its
 * name prefilled in initListeners, and click handling plus the clubAuthAction registration are set
 * up in loadData. The activity stays open after sending; it closes only when an intent reaches
 * handleIntent.
 */
package com.zebra.ichess.social.club;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

/**
 * 俱乐部申请
 */
public class AuthActivity extends BaseActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, AuthActivity.class));
	}

	private TextView titleView;
	private View backView;
	private View submitView;
	private EditText nameInput;
	private EditText teacherInput;
	private EditText sizeInput;
	private EditText phoneInput;
	private EditText addressInput;
	private EditText remarkInput;

	/**
	 * Current club from ClubManager; its name prefills the name field and its id addresses the
	 * request.
	 */
	private ClubInfo club;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_social_club_auth);
		nameInput = (EditText) findViewById(R.id.edit_name);
		teacherInput = (EditText) findViewById(R.id.edit_teacher);
		sizeInput = (EditText) findViewById(R.id.edit_size);
		phoneInput = (EditText) findViewById(R.id.edit_phone);
		addressInput = (EditText) findViewById(R.id.edit_address);
		remarkInput = (EditText) findViewById(R.id.edit_remark);
		titleView = (TextView) findViewById(R.id.title_text);
		backView = findViewById(R.id.title_left);
		submitView = findViewById(R.id.btn_submit);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// The intent's contents are not inspected; any delivery here is treated as confirmation
		// that the request went out.
		ChessAppUtils.showLongToastText("认证已发送");
		finish();
	}

	@Override
	protected void initListeners() {
		titleView.setText("俱乐部申请");
		club = ClubManager.getInstance().getCurrentClub();
		nameInput.setText(club.getName());
	}

	@Override
	protected void loadData() {
		submitView.setOnClickListener(this);
		backView.setOnClickListener(this);
		registerAction(BroadcastHelper.clubAuthAction);
	}

	@Override
	public void onClick(View v) {
		// Every click other than back counts as submit, and the request is sent only when all six
		// fields are non-empty.
		if (v.getId() == R.id.title_left) {
			onBackPressed();
		} else if (!TextUtils.isEmpty(nameInput.getText())
				&& !TextUtils.isEmpty(teacherInput.getText())
				&& !TextUtils.isEmpty(sizeInput.getText())
				&& !TextUtils.isEmpty(phoneInput.getText())
				&& !TextUtils.isEmpty(addressInput.getText())
				&& !TextUtils.isEmpty(remarkInput.getText())) {
			StringBuffer sb = new StringBuffer();
			// Produces lines such as "正式名称:X" then "教练员:Y" and so on, one label per field, each
			// ending with a newline.
			sb.append("正式名称:").append(nameInput.getText())
					.append("\n教练员:").append(teacherInput.getText())
					.append("\n学员规模:").append(sizeInput.getText())
					.append("\n联系电话:").append(phoneInput.getText())
					.append("\n详细地址:").append(addressInput.getText())
					.append("\n申请备注:").append(remarkInput.getText())
					.append("\n");
			// The submit button stays enabled, so each further valid tap sends the block again.
			CommandSender.sendTextItem(club.getId(), sb.toString());
		} else {
			ChessAppUtils.showLongToastText("填写内容不能为空");
		}
	}
}
