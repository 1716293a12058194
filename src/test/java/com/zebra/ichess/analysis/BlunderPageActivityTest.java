/*
 * Covers the paged blunder list. A helper stores built-up blunders in the database, and the test
 * opens the list from the analysis player. It then checks paging, the trainer launch, the return
 * from the trainer and deletion by long press. saveBlunders is shared with BlunderActivityTest,
 * which calls it before building its page. With seven blunders on two pages, a delete must shrink
 * the database, the activity's list and the adapter's page count together.
 */
package com.zebra.ichess.analysis;

import static com.zebra.ichess.analysis.AnalysisHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.widget.board.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlunderPageActivityTest {

	/** Saves n middlegame blunders of SELF as the analysis does: each after one more pawn push, white to move. */
	static void saveBlunders(int n) throws Exception {
		// Sixteen moves, a white and a black push per file; round i uses indexes 2*i and 2*i+1, so
		// n above 8 would run past the end of the array.
		String[] pushes = {"a2a3", "a7a6", "b2b3", "b7b6", "c2c3", "c7c6", "d2d3", "d7d6", "e2e3", "e7e6", "f2f3", "f7f6", "g2g3", "g7g6", "h2h3", "h7h6"};
		// Every run starts from the initial position, so blunder i always lies i full moves in.
		Position p = MoveNotation.parseFen(MoveNotation.initialFen);
		for (int i = 0; i < n; i++) {
			BlunderEntity b = new BlunderEntity();
			// Game id 100+i and comment day 10+i make later blunders look newer; i=6 gives game
			// 106 and day 16.
			b.setGameId(100 + i);
			b.setOwnerId(AnalysisHost.SELF);
			b.setType(0);
			b.setComment("B10002 2024.05." + (10 + i));
			// Saved before this round's pushes, so blunder i has white to move after i pairs of
			// pushes.
			b.setPosition(new Position(p));
			// Every blunder records the same move, g1f3.
			b.setMove(MoveNotation.parseMove("g1f3"));
			ChessDatabase.getInstance().saveBlunder(b);
			// The two pushes come after saving, so the next blunder starts one full move later.
			p.makeMove(MoveNotation.parseMove(pushes[2 * i]), new MoveContext());
			p.makeMove(MoveNotation.parseMove(pushes[2 * i + 1]), new MoveContext());
		}
	}

	@Test
	public void pagesTheBlundersOpensTheTrainerAndDeletes() throws Exception {
		new AnalysisHost().login(30);
		// Seven blunders make two pages, as the adapter count below expects.
		saveBlunders(7);
		AnalysisPlayerActivity player = Robolectric.buildActivity(AnalysisPlayerActivity.class).setup().get();
		player.findViewById(R.id.layout_blunder_0).performClick();
		Intent start = shadowOf(player).getNextStartedActivity();
		BlunderPageActivity a = Robolectric.buildActivity(BlunderPageActivity.class, start).setup().get();
		assertEquals("中局失误", text(a, R.id.activity_title));
		assertEquals("第1页", text(a, R.id.page_text));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());

		// newest game first; a tap opens the trainer at that blunder
		BookItem first = (BookItem) pager.getChildAt(0).findViewById(R.id.item1);
		// Newest first: the top item is i=6, comment day 16.
		assertEquals("B10002 2024.05.16", text(first, R.id.book_title));
		first.performClick();
		ShadowActivity.IntentForResult trainer = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BlunderActivity.class.getName(), trainer.intent.getComponent().getClassName());
		// The index sent is the tapped blunder's place in the list, 0 for the newest.
		assertEquals(0, trainer.intent.getIntExtra("index", -1));
		// the trainer comes back on blunder 6: the pages follow to page 2
		shadowOf(a).receiveResult(trainer.intent, 6, null);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("第2页", text(a, R.id.page_text));

		// long press, "删除": gone from the page and the database
		pager.setCurrentItem(0, false);
		// Idling applies the move back to page 0 before its child view is searched.
		shadowOf(Looper.getMainLooper()).idle();
		BookItem second = (BookItem) pager.getChildAt(0).findViewById(R.id.item2);
		second.performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Entry 0 of the long-press menu is the delete choice.
		shadowOf(dialog.getListView()).performItemClick(0);
		// Seven minus one; loadBlunders(SELF, 0) counts this owner's type 0 blunders, the type
		// saveBlunders sets.
		assertEquals(6, ChessDatabase.getInstance().loadBlunders(AnalysisHost.SELF, 0).size());
		assertEquals(6, a.blunders.size());
		// Six remaining blunders fit on one page, so the adapter drops to a single page.
		assertEquals(1, pager.getAdapter().getCount());
	}
}
