/*
 * Feeds four fixed-size tags to a 250 px wide TagCloudLayout and checks where each one lands, how
 * the rows wrap and how tall the layout measures. It then checks that a click on a child reports
 * its adapter index to the TagCloudListener.
 */
package com.zebra.ichess.widget.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagCloudLayoutTest {

	/** Tags of the given pixel widths, 20 px high. */
	static class FixedAdapter extends BaseAdapter {
		final int[] widths;

		FixedAdapter(int... widths) {
			this.widths = widths;
		}

		@Override
		public int getCount() {
			return widths.length;
		}

		@Override
		public Object getItem(int position) {
			return widths[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = new View(parent.getContext());
			// Fixed layout params make each tag measure exactly its width by 20 px.
			v.setLayoutParams(new ViewGroup.LayoutParams(widths[position], 20));
			return v;
		}
	}

	@Test
	public void tagsWrapIntoRowsAndReportTheirIndex() {
		TagCloudLayout cloud = new TagCloudLayout(RuntimeEnvironment.getApplication());
		final int[] tapped = { -1 };
		cloud.setItemClickListener(new TagCloudListener() {
			@Override
			public void onTagSelected(int index) {
				tapped[0] = index;
			}
		});
		// At density 1 the gap is 8 px: 100 + 8 + 100 fits in 250, a third tag does not.
		cloud.setAdapter(new FixedAdapter(100, 100, 100, 240));
		// An unspecified height lets the layout report the full height of its rows.
		cloud.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		cloud.layout(0, 0, 250, cloud.getMeasuredHeight());

		// The second tag starts after the first tag and the gap: 100 + 8 = 108.
		assertEquals(108, cloud.getChildAt(1).getLeft());
		assertEquals(0, cloud.getChildAt(1).getTop());
		assertEquals(0, cloud.getChildAt(2).getLeft());
		// The next row starts one tag height plus the gap lower: 20 + 8 = 28.
		assertEquals(28, cloud.getChildAt(2).getTop());
		// The 240 px tag cannot join the third tag's row (100 + 8 + 240 = 348 > 250), so it starts
		// a fourth row at 28 + 28 = 56.
		assertEquals(56, cloud.getChildAt(3).getTop());
		// The last row's bottom, 56 + 20 = 76, is the height; no gap is added after it.
		assertEquals(76, cloud.getMeasuredHeight());

		cloud.getChildAt(2).performClick();
		assertEquals(2, tapped[0]);
	}
}
