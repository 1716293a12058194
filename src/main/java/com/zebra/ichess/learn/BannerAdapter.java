/*
 * Feeds the learn page's banner pager. Five ImageViews are built once and recycled across 1000
 * virtual pages, so swiping seems endless while position % 5 picks the real slot. Image URLs and
 * click targets come from the fragment's wallImages array. Both are used only when that array has
 * exactly five entries; otherwise the placeholder drawable stays and clicks do nothing.
 */
package com.zebra.ichess.learn;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.zebra.ichess.R;
import com.zebra.ichess.analysis.AnalysisPayActivity;
import com.zebra.ichess.event.EventListActivity;
import com.zebra.ichess.learn.online.PuzzleOnlineActivity;
import com.zebra.ichess.learn.world.WorldListActivity;
import com.zebra.ichess.social.CardActivity;
import com.zebra.ichess.util.ChessAppUtils;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {
	final LearnFragment fragment;
	
	public BannerAdapter(LearnFragment fragment) {
		this.fragment = fragment;
		
		// The images array is already allocated here because field initializers run before the
		// constructor body. Each view's tag is its slot index, and onClick reads it back.
		for (int i = 0; i < 5; i++) {
			images[i] = new ImageView(fragment.getActivity());
			images[i].setTag(Integer.valueOf(i));
			images[i].setOnClickListener(this);
			
			images[i].setImageResource(R.drawable.default_image_small);
		}
	}

	private ImageView[] images = new ImageView[5];

	@Override
	public int getCount() {
		// A large virtual count lets the pager start mid-range and scroll both ways. 1000 is a
		// multiple of 5, so BannerHandler's wrap from 999 to 0 keeps the slot sequence unbroken.
		return 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager pager = (ViewPager) container;
		// Example: position 502 maps to slot 2, and the same view serves positions 2, 7, 12 and so
		// on.
		pager.addView(images[position % 5]);
		
		if (fragment.wallImages != null && fragment.wallImages.length() == 5) {
			try {
				ChessAppUtils.displayQuinaryImage(fragment.wallImages.getJSONObject(position % 5).getString("image"), images[position % 5]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return images[position % 5];
	}

	@Override
	public void destroyItem(View container, int position, Object obj) {
		ViewPager pager = (ViewPager) container;
		pager.removeView(images[position % 5]);
	}
	
	@Override
	public void onClick(View view) {
		// The tag is a slot from 0 to 4, which is a valid JSON index only because of this length
		// check. A link that matches none of the names does nothing, and any JSON or launch
		// failure is printed and swallowed.
		if (fragment.wallImages == null || fragment.wallImages.length() != 5)
			return;
		
		try {
			int position = (Integer) view.getTag();
			
			String link = fragment.wallImages.getJSONObject(position).getString("link");
			if ("AnalysisPlayerActivity".equals(link))
				AnalysisPayActivity.start(fragment.getActivity());
			else if ("EventListActivity".equals(link))
				EventListActivity.start(fragment.getActivity());
			else if ("CardActivity".equals(link))
				CardActivity.start(fragment.getActivity());
			else if ("WeekPgnActivity".equals(link))
				WeekPgnActivity.start(fragment.getActivity());
			else if ("PuzzleOnlineActivity".equals(link))
				PuzzleOnlineActivity.start(fragment.getActivity());
			else if ("WorldListActivity".equals(link))
				WorldListActivity.start(fragment.getActivity());
			else if ("WeChat".equals(link)) {
				ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText("示例账号");
				ChessAppUtils.showLongToastText("微信号已复制");
			}
			else if ("QQ".equals(link)) {
				Intent intent = new Intent();
				intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
				fragment.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
