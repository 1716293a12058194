/*
 * Edits either a new club topic (type 0) or a reply (type 1) and sends it to the server. Sending
 * needs an order id: while none is held, pressing submit sends a request, and the order-id
 * broadcast stores the id and calls submit; once held, presses submit directly. submit checks
 * lengths by type before sending, and the create broadcast for that type closes the screen on
 * success or shows a failure toast and keeps the text.
 */
package com.zebra.ichess.social.club.bbs;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteCodec;

public class BBSEditorActivity extends BaseActivity {
	private TextView titleText;
	private EditText titleInput, contentInput;
	private int orderId, type;
	private View submitButton, backButton;

	/**
	 * Type 0 opens the new-topic form; no topic or reference extras are set.
	 */
	public static void startNewPost(Context context) {
		Intent intent = new Intent(context, BBSEditorActivity.class);
		intent.putExtra("type", 0);
		context.startActivity(intent);
	}

	/**
	 * floor is the answered reply's short id, or -1 for the topic itself; reference is shown in
	 * the disabled title field.
	 */
	public static void startReply(Context context, int blogId, int floor, String reference) {
		Intent intent = new Intent(context, BBSEditorActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("bid", blogId);
		intent.putExtra("reply", floor);
		intent.putExtra("title", reference);
		context.startActivity(intent);
	}

	/**
	 * A type other than 0 or 1 makes submit do nothing.
	 */
	private void submit() {
		if (type == 0)
			submitTopic();
		else if (type == 1)
			submitReply();
	}

	private void submitTopic() {
		int clubId = ClubManager.getInstance().getCurrentClub().getId();
		// Title limits are checked on the string removeMatches returns, not on the raw input.
		final String title = ChessAppUtils.removeMatches(titleInput.getText().toString());
		final String content = contentInput.getText().toString();
		// Checks run in order and stop at the first failure: title 5 to 32 characters, then
		// content 5 to 800.
		if (title.length() < 5)
			ChessAppUtils.showLongToastText("标题不能少于5个字");
		else if (title.length() > 32)
			ChessAppUtils.showLongToastText("标题不能多于32个字");
		else if (content.length() < 5)
			ChessAppUtils.showLongToastText("内容不能少于5个字");
		else if (content.length() > 800)
			ChessAppUtils.showLongToastText("内容不能多于800个字");
		else
			CommandSender.sendMailContent(orderId, clubId, title, content);
	}

	/**
	 * Topic id and reference come from the launching intent; the disabled title field is not sent.
	 */
	private void submitReply() {
		final int blogId = getIntent().getIntExtra("bid", 0);
		final int referenceId = getIntent().getIntExtra("reply", 0);
		final String message = contentInput.getText().toString();
		// Reply length must be 5 to 200 characters, the same cap the input filter sets in
		// initListeners.
		if (message.length() < 5)
			ChessAppUtils.showLongToastText("回复不能少于5个字");
		else if (message.length() > 200)
			ChessAppUtils.showLongToastText("回复不能多于200个字");
		else
			CommandSender.sendIntsWithText(blogId, orderId, referenceId, message);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bbs_editor);
		titleText = (TextView) findViewById(R.id.titleText);
		titleInput = (EditText) findViewById(R.id.title_input);
		contentInput = (EditText) findViewById(R.id.content_input);
		submitButton = findViewById(R.id.submit_button);
		backButton = findViewById(R.id.backButton);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// An order id is stored only once and later broadcasts don't replace it; each such
		// broadcast submits as long as a nonzero id is held.
		if (intent.getAction().equals(BroadcastHelper.getOrderIdAction)) {
			if (orderId == 0)
				orderId = intent.getIntExtra("orderId", 0);
			if (orderId != 0)
				submit();
		} else if (intent.getAction().equals(BroadcastHelper.createBlogAction)) {
			// On failure the screen stays open with its text so the user can press submit again.
			boolean ok = intent.getBooleanExtra("result", false);
			if (ok) {
				ChessAppUtils.showLongToastText("发贴成功");
				finish();
			} else
				ChessAppUtils.showLongToastText("发贴失败");
		} else if (intent.getAction().equals(BroadcastHelper.createReplyAction)) {
			boolean ok = intent.getBooleanExtra("result", false);
			if (ok) {
				ChessAppUtils.showLongToastText("回贴成功");
				finish();
			} else
				ChessAppUtils.showLongToastText("回贴失败");
		}
	}

	@Override
	protected void initListeners() {
		// A missing type extra defaults to 0, the new-topic form.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			titleInput.setText(getIntent().getStringExtra("title"));
			titleInput.setEnabled(false);
			// The length filter caps typed input at the limit submitReply checks.
			final InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(200);
			contentInput.setFilters(FilterArray);
			titleText.setText("回 帖");
		} else {
			final InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(800);
			contentInput.setFilters(FilterArray);
			titleText.setText("发 帖");

		}
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		registerAction(BroadcastHelper.getOrderIdAction);
		// Only the create broadcast matching the form type is registered, so handleIntent never
		// sees the other one.
		registerAction(type == 0 ? BroadcastHelper.createBlogAction : BroadcastHelper.createReplyAction);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;

		case R.id.submit_button:
			// an order id is requested first; submission continues once it arrives
			if (orderId == 0)
				CommandSender.sendCommand((byte) -63, ByteCodec.littleEndian.intToBytes(type));
			else
				submit();
			break;
		}
	}
}
