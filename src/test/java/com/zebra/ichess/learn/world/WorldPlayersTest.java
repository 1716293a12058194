/*
 * Tests the world-masters screens by feeding them hand-built HTML through their handlers instead
 * of the network. A ranking table of 1000 rows is posted to the list activity with message 0. The
 * test then checks the shared ranks, the search filter and that a tap starts the player page with
 * the chosen id. A single player page is then posted to the info activity, and the test checks
 * which value lands under which label. LearnHost.pump(200) is called after each post, before the
 * views are read.
 */
package com.zebra.ichess.learn.world;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.learn.LearnHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The masters: the ranking page read into a searchable list, and a player's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorldPlayersTest {
	/**
	 * The list reads each row as six cells: the id twice, the name, a title cell, a span carrying
	 * the country in its title and the country code in its "sprite-" class, and the Elo.
	 */
	static String row(String id, String name, String country, String code, int elo) {
		return "<tr><td>" + id + "</td><td>" + id + "</td><td>" + name + "</td><td>GM</td><td><span title=\"" + country
				+ "\" class=\"sprite-" + code + "\"></span></td><td>" + elo + "</td></tr>";
	}

	/**
	 * The rank line "#3 (Norway), #1, #2 (Europe)" is what the asserts at the end split into a
	 * country rank of 3, a world rank of 1 and a continent rank of 2.
	 */
	static final String PLAYER = "<html><body><h1 itemprop=\"name\">Carlsen, Magnus</h1>"
			+ "<table><tr><td><span itemprop=\"affiliation\">Offerspill Sjakklubb</span><font>Elo</font><font>2835</font></td></tr>"
			+ "<tr><td><img title=\"Gender\">Male</td></tr>"
			+ "<tr><td><img src=\"/img/ranking.png\">#3 (Norway), #1, #2 (Europe)</td></tr>"
			+ "<tr><td><span itemprop=\"region\">Norway</span><img src=\"/public/flags/no.gif\"></td></tr>"
			+ "<tr><td><a href=\"/public/liverating.jsp\">Live</a></td><td>3</td></tr></table></body></html>";

	@Test
	public void rankingListIsSearchedAndAPlayerShown() throws Exception {
		// setup() runs the activity through create, start and resume, so its views and handler
		// exist before the page is posted.
		WorldPlayerListActivity list = Robolectric.buildActivity(WorldPlayerListActivity.class).setup().get();
		// the ranking page as fetched: its table body holds the 1000 best (Caruana and Nakamura share 2nd)
		StringBuilder page = new StringBuilder("<table><tbody><tr><th>#</th></tr>");
		// Caruana and Nakamura both get 2805 so that the list has to assign a shared rank.
		page.append(row("11", "Carlsen, Magnus", "Norway", "no", 2835));
		page.append(row("12", "Caruana, Fabiano", "United States", "us", 2805));
		page.append(row("13", "Nakamura, Hikaru", "United States", "us", 2805));
		// i runs from 4 to 1000, giving 997 more rows and 1000 in all. Integer division makes
		// neighbours tie too, for example i=4 and i=5 both give 2798.
		for (int i = 4; i <= 1000; i++)
			page.append(row("" + (10 + i), "Player " + i, "Norway", "no", 2800 - i / 2));
		// The header row holds only a th cell, and the size check of 1000 shows that it is not
		// read as a player.
		list.handler.obtainMessage(0, page.append("</tbody></table>").toString()).sendToTarget();
		LearnHost.pump(200);
		assertEquals(1000, list.filteredPlayers.size());
		// Ranks follow the 1, 2, 2, 4 pattern: the two 2805 players both rank 2, and the next one,
		// at index 3, ranks 4 rather than 3.
		assertEquals(2, ((PlayerEntity) list.players.get(2)).rank);
		assertEquals(4, ((PlayerEntity) list.players.get(3)).rank);
		EditText search = (EditText) list.findViewById(R.id.et_search);
		// Mixed case and reversed word order still match Nakamura alone, so the filter ignores
		// case and the order of the words.
		search.setText("hikaru NAKA");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE); // no key event comes with it; no search
		// Only the search action filters the list; the single remaining row is checked next.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView rows = (ListView) list.findViewById(R.id.lv_communication);
		assertEquals(1, rows.getAdapter().getCount());
		// The started activity carries the tapped player's first cell, "13", as the "id" extra.
		shadowOf(rows).performItemClick(0);
		assertEquals("13", shadowOf(list).getNextStartedActivity().getStringExtra("id"));

		WorldPlayerInfoActivity info = Robolectric.buildActivity(WorldPlayerInfoActivity.class,
				new android.content.Intent().putExtra("id", "11")).setup().get();
		info.handler.obtainMessage(0, PLAYER).sendToTarget();
		LearnHost.pump(200);
		assertEquals("Carlsen, Magnus", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Norway", ((TextView) info.findViewById(R.id.tv_details_country)).getText().toString());
		// each value stands under the label that names it; the ranks read country, world, continent
		String[][] shown = {{"俱乐部", "Offerspill Sjakklubb"}, {"等级分", "2835"}, {"本国排名", "3"}};
		// Each pair holds a label view and its value view, in the same order as the expected
		// strings above.
		int[][] ids = {{R.id.tv_ratinglabel1, R.id.tv_rating1}, {R.id.tv_ratinglabel2, R.id.tv_rating2}, {R.id.tv_ratinglabel3, R.id.tv_rating3}};
		for (int i = 0; i < 3; i++) {
			assertEquals(shown[i][0], ((TextView) info.findViewById(ids[i][0])).getText().toString());
			assertEquals(shown[i][1], ((TextView) info.findViewById(ids[i][1])).getText().toString());
		}
		// The world rank goes to tv_info1, while the country and continent ranks each sit beside
		// their own label view.
		assertEquals("1", ((TextView) info.findViewById(R.id.tv_info1)).getText().toString()); // world
		assertEquals("本国排名", ((TextView) info.findViewById(R.id.tv_info2value)).getText().toString());
		assertEquals("3", ((TextView) info.findViewById(R.id.tv_info2)).getText().toString());
		assertEquals("大洲排名", ((TextView) info.findViewById(R.id.tv_info4)).getText().toString());
		assertEquals("2", ((TextView) info.findViewById(R.id.tv_info3)).getText().toString());
	}
}
