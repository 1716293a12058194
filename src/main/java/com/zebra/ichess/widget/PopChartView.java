/*
 * Avatar with a speech-bubble line, in a host or guest variant chosen by the layout tag "host".
 * Only the host variant has two buttons. showButtons and setTextAndColor switch between showing
 * the buttons and showing the text. setUid loads the friend's portrait and VIP badge. While the
 * friend reports isReady, the view stays registered with FriendManager, and onDataChanged draws
 * the portrait once that flag clears.
 */
package com.zebra.ichess.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

public class PopChartView extends LinearLayout implements DataChangeListener {

	TextView title;
	private TextView vipBadge;
	private View buttonFirst, buttonSecond;
	/**
	 * Field initializers run after the View constructor has read the XML attributes, so getTag()
	 * already returns the layout's android:tag here.
	 */
	private boolean host = "host".equals(getTag());

	private ImageView headImage;
	private int chartColor = getResources().getColor(R.color.color_clock_btn_normal);

	private Friend friend;
	
	public PopChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The guest layout has no draw buttons, so in that case buttonFirst and buttonSecond stay
		// null. Each method that touches them checks host first.
		LayoutInflater.from(context).inflate(host ? R.layout.pop_chart_host : R.layout.pop_chart_guest, this);
		headImage = (ImageView) findViewById(R.id.head);
		title = (TextView) findViewById(R.id.title);
		vipBadge = (TextView) findViewById(R.id.text_vip_badge);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setOnClickListener(new PopChartTextListener(this));
		if (host) {
			buttonFirst = findViewById(R.id.ic_btn_topmenu_draw_ok);
			buttonSecond = findViewById(R.id.ic_btn_topmenu_draw_disagree);
		}
	}
	
	/**
	 * This hides the text, and setTextAndColor brings it back.
	 */
	public void showButtons() {
		if (host) {
			title.setVisibility(View.GONE);
			buttonFirst.setVisibility(View.VISIBLE);
			buttonSecond.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTextAndColor(String text, int color) {
		if (host) {
			title.setVisibility(View.VISIBLE);
			buttonFirst.setVisibility(View.GONE);
			buttonSecond.setVisibility(View.GONE);
		}
		
		// The colour is stored so getChartColor can report it later. The displayed text goes
		// through maskNumbers first, so getText can return a string that differs from the one
		// passed in.
		this.chartColor = color;
		title.setTextColor(color);
		title.setText(ChessAppUtils.maskNumbers(text));
	}

	@Override
	public void onDataChanged() {
		// This relies on setUid having set friend already. The view stays registered until the
		// refetched friend stops reporting isReady.
		friend = FriendManager.getInstance().getFriend(friend.getUserId());
		if (!friend.isReady()) {
			ChessAppUtils.displayPrimaryImage(friend.getPortrait(), headImage);
			FriendManager.getInstance().removeListener(this);
		}
	}

	public int getChartColor() {
		return chartColor;
	}

	public String getText() {
		return title.getText().toString();
	}

	public void setOnButtonListener(OnClickListener listener) {
		if (host) {
			buttonFirst.setOnClickListener(listener);
			buttonSecond.setOnClickListener(listener);
		}
	}

	public void setOnHeadClickListener(OnClickListener listener) {
		headImage.setOnClickListener(listener);
	}

	// 设置显示的头像，并按等级显示标识
	public void setUid(int uid) {
		// A ready friend defers the portrait to onDataChanged. Otherwise the portrait is drawn at
		// once. Either way, the head's tag carries the uid alongside the shared click listener.
		friend = FriendManager.getInstance().getFriend(uid);
		if (friend.isReady()) {
			FriendManager.getInstance().addListener(uid, this);
		} else {
			ChessAppUtils.displayPrimaryImage(friend.getPortrait(), headImage);
		}
		headImage.setTag(uid); 
		headImage.setOnClickListener(FriendActivity.clickListener);
		// Only the lowest bit of level matters. For example, level 3 shows the badge and level 2
		// hides it.
		vipBadge.setVisibility((friend.getLevel() & 1) != 0 ? View.VISIBLE : View.GONE);
	}
}
