/*
 * Drives the learn tab and the library screens under Robolectric and checks which activity each
 * tap starts. The banner test seeds the stored wall entries and hosts a LearnFragment in a bare
 * FragmentActivity. It then lets the main looper run so the banner turns, and walks every
 * shortcut. The library test follows the course from the bookcase to a web page. Started screens
 * are compared by their short class name through started, and LearnHost.next builds a started
 * screen when the test must go on inside it.
 */
package com.zebra.ichess.learn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The learn tab: its banner and shortcuts, the library and the rules course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LearnTabTest {
	/**
	 * Takes the intent the activity started last and keeps only the text after the final dot, so
	 * ".learn.WorldListActivity" and a full class name both give "WorldListActivity". Each call
	 * consumes that intent from Robolectric's queue.
	 */
	static String started(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void bannerTurnsAndShortcutsOpenTheirScreens() throws Exception {
		StringBuilder wall = new StringBuilder("[");
		String[] links = { "EventListActivity", "WorldListActivity", "WeekPgnActivity", "PuzzleOnlineActivity", "WeChat" };
		// Builds one entry per link, with a comma before all but the first and images numbered 0
		// to 4, so link i belongs to image i.
		for (int i = 0; i < 5; i++)
			wall.append(i == 0 ? "" : ",").append("{image:'http://wall.example/").append(i).append(".png', link:'").append(links[i]).append("'}");
		// Stored before the tab is created, so the banner is built from these five entries.
		MyApplication.getInstance().putString("wall-image", wall.append("]").toString());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LearnFragment tab = new LearnFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// Runs the commit at once, so the tab's views can be found right after it.
		host.getSupportFragmentManager().executePendingTransactions();
		tab.setUserVisibleHint(true);
		ViewPager banner = (ViewPager) host.findViewById(R.id.banner_pager);
		// The banner does not begin at page 0 but at page 500.
		assertEquals(500, banner.getCurrentItem());
		LearnHost.pump(3100);
		// after three seconds the banner turns one page; its image links to the live events
		assertEquals(501, banner.getCurrentItem());
		// Page 501 shows entry 1 of the five and checks indicator 1, which matches the page taken
		// modulo the entry count.
		assertEquals(R.id.radio_1, ((RadioGroup) host.findViewById(R.id.banner_indicator)).getCheckedRadioButtonId());
		// The view tagged 1 is that entry's image, so its click must start links[1].
		banner.findViewWithTag(Integer.valueOf(1)).performClick();
		assertEquals("WorldListActivity", started(host));

		// ids and screens are parallel arrays of equal length: the shortcut at index i must start
		// screens[i].
		int[] ids = { R.id.puzzle_online, R.id.puzzle_bookcase, R.id.data_bookcase, R.id.tool_week_pgn, R.id.tool_game,
				R.id.tool_world, R.id.tool_analysis };
		String[] screens = { "PuzzleOnlineActivity", "PuzzleBookcaseActivity", "DataBookcaseActivity", "WeekPgnActivity",
				"MiniGameActivity", "WorldListActivity", "AnalysisPayActivity" };
		for (int i = 0; i < ids.length; i++) {
			host.findViewById(ids[i]).performClick();
			assertEquals(screens[i], started(host));
		}
	}

	@Test
	public void libraryOpensTheRulesCourseAndTheMasters() throws Exception {
		DataBookcaseActivity library = Robolectric.buildActivity(DataBookcaseActivity.class).setup().get();
		library.findViewById(R.id.bookcase_item).performClick();
		assertEquals("WorldPlayerListActivity", started(library));
		library.findViewById(R.id.course).performClick();
		// Unlike started, next also builds the started CourseBookActivity so the test can tap
		// inside it.
		CourseBookActivity course = LearnHost.next(library, CourseBookActivity.class);
		course.findViewById(R.id.course_item2).performClick();
		WebActivity page = LearnHost.next(course, WebActivity.class);
		// The title and the loaded address both come from the course entry that was tapped.
		assertEquals("棋子的走法", ((TextView) page.findViewById(R.id.title_view)).getText().toString());
		assertEquals("http://learn.example/book/moves.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
