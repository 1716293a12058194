/*
 * Serves as both the create and the edit form for the current club. A placeholder club means
 * create mode, where the fields go to the server through sendLoginInfo; otherwise they are written
 * onto the club object and reportCurrentClub is called. The chosen city code is kept as areaView's
 * tag and read back on submit. The server's reply arrives through the clubEditAction broadcast,
 * which re-enables submit, shows its message and closes the form on success.
 */
package com.zebra.ichess.social.club;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.AreaEditorActivity;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClubEditActivity extends BaseActivity {
	
	public static void launch(Context context) {
		context.startActivity(new Intent(context, ClubEditActivity.class));
  }

	private static final ClubManager clubManager = ClubManager.getInstance();
	private Button submitButton;

	private View areaButton;
	private View backView;

	private TextView titleView;
	private TextView areaView;
	private EditText nameInput;
	private EditText introInput;

	private ClubInfo club;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_social_club_edit);
		titleView = (TextView) findViewById(R.id.title_text);
		nameInput = (EditText) findViewById(R.id.edit_name);
		introInput = (EditText) findViewById(R.id.edit_intro);
		areaView = (TextView) findViewById(R.id.edit_address);
		backView = findViewById(R.id.title_left);
		areaButton = findViewById(R.id.btn_address);
		submitButton = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// A true "result" closes the form; either way submit is re-enabled and the "describe" text
		// is shown.
		if (intent.getBooleanExtra("result", false))
			finish();
		submitButton.setEnabled(true);
		ChessAppUtils.showLongToastText(intent.getStringExtra("describe"));
	}

	@Override
	protected void initListeners() {
		club = clubManager.getCurrentClub();
		if (club.isPlaceholder()) {
			titleView.setText("创建俱乐部");
			// Create mode starts from the saved "CITY" preference, or 0 if none.
			int cid = application.getIntPref("CITY", 0);
			// The tag must hold an Integer before submit, because onClick unboxes it directly.
			areaView.setTag(cid);
			areaView.setText(BookDbHelper.getInstance().getCityName(cid));
		} else {
			titleView.setText("修改俱乐部信息");
			nameInput.setText(club.getName());
			introInput.setText(club.getDescription());
			areaView.setTag(club.getCityCode());
			areaView.setText(BookDbHelper.getInstance().getCityName(club.getCityCode()));
		}
	}

	@Override
	protected void loadData() {
		backView.setOnClickListener(this);
		areaButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		registerAction(BroadcastHelper.clubEditAction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case R.id.contactEdit:
				// The area picker returns the city code as the result code itself, so a code equal
				// to RESULT_CANCELED is skipped by the check above.
				areaView.setTag(resultCode);
				areaView.setText(BookDbHelper.getInstance().getCityName(resultCode));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_address:// 选择地区
			AreaEditorActivity.start(this);
			overridePendingTransition(R.anim.push_in, R.anim.none);
			break;
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.btn_submit:
			String name = nameInput.getText().toString();
			String intro = introInput.getText().toString();
			// Name must be 2-16 Latin letters or 2-8 CJK characters, with no mixing, digits or
			// spaces: "Chess" passes, "A1" fails.
			Pattern p = Pattern.compile("[a-zA-Z]{2,16}|[\\u4e00-\\u9fa5]{2,8}");
			Matcher m = p.matcher(name);
			if (!m.matches()) {
				ChessAppUtils.showLongToastText("俱乐部名称不符合命名规范");
				return;
			} else if (intro.length() < 5) {
				ChessAppUtils.showLongToastText("俱乐部简介不能少于5个字");
				return;
			} else if (intro.length() > 200) {
				ChessAppUtils.showLongToastText("俱乐部简介不能多于200个字");
				return;
			}
			int adcode = (Integer) areaView.getTag();
			// Stays disabled until handleIntent receives the server's reply.
			submitButton.setEnabled(false);
			if (club.isPlaceholder()) {
				CommandSender.sendLoginInfo(name, intro, adcode);
			} else {
				// Edit mode changes the shared current club object in place before reporting it.
				club.setName(name);
				club.setDescription(intro);
				club.setCityCode(adcode);
				clubManager.reportCurrentClub();
			}
			break;
		}
	}
}
