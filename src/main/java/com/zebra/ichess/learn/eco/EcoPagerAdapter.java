/*
 * Supplies the five letter pages to the ViewPager from activity.listViews, creating a page's list
 * only on first use.
 */
package com.zebra.ichess.learn.eco;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class EcoPagerAdapter extends PagerAdapter {

  final EcoListActivity activity;

  public EcoPagerAdapter(EcoListActivity activity) {
    this.activity = activity;
  }

  @Override
  public Object instantiateItem(View container, int position) {
    if (activity.listViews[position] == null) {
      activity.listViews[position] = activity.createListView(position);
    }
    ((ViewPager) container).addView(activity.listViews[position]);
    // Returning the ListView itself as the page key lets isViewFromObject match it by identity.
    return activity.listViews[position];
  }

  /**
   * Removing the view leaves it in listViews, so returning to the page reuses the same list along
   * with its scroll position.
   */
  @Override
  public void destroyItem(View container, int position, Object object) {
    ((ViewPager) container).removeView(activity.listViews[position]);
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
  }

  @Override
  public int getCount() {
    return 5;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Position 2, for example, gives 'C' followed by 类.
    return (char) (65 + position) + "类";
  }

}
