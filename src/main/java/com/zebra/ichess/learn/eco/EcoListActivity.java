/*
 * Shows ECO openings in five swipeable pages, one per initial letter. It restores the page and
 * scroll position saved when the activity was last destroyed. The listViews array is shared with
 * EcoPagerAdapter: whichever side needs a page first creates it through createListView, and the
 * other reuses it.
 */
package com.zebra.ichess.learn.eco;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.widget.indicator.TitlePageIndicator;

public class EcoListActivity extends BaseActivity {

  private TextView titleView;
  private View backButton;
  private ViewPager viewPager;
  private TitlePageIndicator indicator;

  /**
   * Indexed by page position. A slot stays null until its page is first needed, and its length
   * must match itemIcons and the pager's count of 5.
   */
  ListView[] listViews = new ListView[5];
  private int[] itemIcons = {
      R.drawable.icon_openings_a1, // 0
      R.drawable.icon_openings_b1, // 1
      R.drawable.icon_openings_c1, // 2
      R.drawable.icon_openings_d1, // 3
      R.drawable.icon_openings_e1};// 4

  ListView createListView(int position) {
    ListView listView = new ListView(this);
    listView.setDivider(getResources().getDrawable(2131165189));
    listView.setDividerHeight(1);
    // The page position plus 65 gives the letter: page 0 loads openings with initial 'A', and page
    // 4 loads those with 'E'.
    listView.setAdapter(new EcoAdapter(this, BookDbHelper.getInstance().getOpeningsByInitial((char) (position + 65)), itemIcons[position]));
    listView.setOnItemClickListener(new EcoItemClickListener(this));
    return listView;
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, EcoListActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void initViews() {
    setContentView(R.layout.activity_eco_list);
    titleView = (TextView) findViewById(R.id.title);
    backButton = findViewById(R.id.back);
    viewPager = (ViewPager) findViewById(R.id.pager);
    indicator = (TitlePageIndicator) findViewById(R.id.indicator);
  }

  @Override
  protected void initListeners() {
    titleView.setText("开局分类");
    viewPager.setAdapter(new EcoPagerAdapter(this));
    indicator.setViewPager(viewPager);
    int item = application.getIntPref("ecoPager", 0);
    viewPager.setCurrentItem(item, false);
    // The pager may not have built this page yet, so it is created here in order to apply the
    // saved scroll; the pager adapter then reuses the same instance.
    if (listViews[item] == null) {
      listViews[item] = createListView(item);
    }
    listViews[item].setSelection(application.getIntPref("ecoList", 0));
  }

  @Override
  protected void loadData() {
    backButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        onBackPressed();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    int item = viewPager.getCurrentItem();
    application.putInt("ecoPager", item);
    // Saves the current page and its first visible row, which initListeners reads back on the next
    // launch.
    application.putInt("ecoList", listViews[item].getFirstVisiblePosition());
    super.onDestroy();
  }

}
