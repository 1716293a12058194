/*
 * Covers both opening sources, which LearnHost.startUp loads before every test. The ECO table is
 * shown page by page and read move by move in the reader, and a move list is named by its longest
 * ECO prefix. The opening book lists the replies to each position with their shares. Screens are
 * reached from the data bookcase through LearnHost.next, and list contents are compared as a
 * single string built by items.
 */
package com.zebra.ichess.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.learn.eco.EcoListActivity;
import com.zebra.ichess.learn.eco.EcoOpening;
import com.zebra.ichess.learn.eco.EcoReaderActivity;
import com.zebra.ichess.learn.open.OpenBookActivity;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.widget.board.BoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ECO openings (book.db table open) and the opening book (book.bin). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpeningsTest {
	@Before
	public void setUp() {
		// Both tests read book.db and the opening book, so the data must be in place before any
		// screen is built.
		LearnHost.startUp();
	}

	/** The pager's list of the openings whose ECO code starts with the letter. */
	static ListView list(ViewPager pager, String letter) {
		// Only pages the pager holds as children are searched. Each child is cast to ListView and
		// its first item read, so a page not yet built yields null and an empty list would fail.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView l = (ListView) pager.getChildAt(i);
			if (((EcoOpening) l.getAdapter().getItem(0)).getCode().startsWith(letter))
				return l;
		}
		return null;
	}

	@Test
	public void ecoPageCOpensTheRuyLopezInTheReader() throws Exception {
		DataBookcaseActivity bookcase = Robolectric.buildActivity(DataBookcaseActivity.class).setup().get();
		bookcase.findViewById(R.id.eco).performClick();
		EcoListActivity eco = LearnHost.next(bookcase, EcoListActivity.class);
		ViewPager pager = (ViewPager) eco.findViewById(R.id.pager);
		// Moving to page 2 without animation and pumping makes the C page one of the pager's
		// children before list looks for it.
		pager.setCurrentItem(2, false);
		LearnHost.pump(200);
		ListView c = list(pager, "C");
		assertEquals(6, c.getAdapter().getCount());
		// Position 5 is the sixth and last of the C lines.
		shadowOf(c).performItemClick(5);
		EcoReaderActivity reader = LearnHost.next(eco, EcoReaderActivity.class);
		BoardView board = (BoardView) reader.findViewById(R.id.boardview);
		View forward = reader.findViewById(R.id.forward_button);
		// Five forward steps play the whole line, 1.e4 e5 2.Nf3 Nc6 3.Bb5, leaving black to move.
		// After the last step forward is disabled.
		for (int i = 0; i < 5; i++) {
			forward.performClick();
			LearnHost.pump(300);
		}
		assertFalse(forward.isEnabled());
		assertEquals("r1bqkbnr/pppp1ppp/2n5/1B2p3/4P3/5N2/PPPP1PPP/RNBQK2R b KQkq - 3 3", board.position.toString());
		reader.findViewById(R.id.back_button).performClick();
		LearnHost.pump(300);
		assertTrue(forward.isEnabled());

		// a game's opening is named by the longest ECO line it starts with
		ByteWriter moves = ByteWriter.create();
		// Each move is packed into two bytes by Move.encode, the form getOpeningByMoves reads.
		// These six moves run past the C60 line by ...a6 and are still named C60.
		for (String m : new String[] { "e2e4", "e7e5", "g1f3", "b8c6", "f1b5", "a7a6" })
			moves.writeShort(Move.encode(MoveNotation.parseMove(m)));
		assertEquals("C60;西班牙开局", BookDbHelper.getInstance().getOpeningByMoves(moves.toByteArray()));
		// An empty move list matches no longer line and falls back to A00.
		assertEquals("A00;不规则开局", BookDbHelper.getInstance().getOpeningByMoves(new byte[0]));
	}

	@Test
	public void openingBookListsTheBookMovesOfEachPosition() throws Exception {
		DataBookcaseActivity bookcase = Robolectric.buildActivity(DataBookcaseActivity.class).setup().get();
		bookcase.findViewById(R.id.open).performClick();
		OpenBookActivity book = LearnHost.next(bookcase, OpenBookActivity.class);
		ListView moves = (ListView) book.findViewById(R.id.list_view);
		// Each item's text is its move and share; the start position lists four replies.
		assertEquals("[e4    40%, d4    35%, Nf3    15%, c4    10%]", items(moves));
		shadowOf(moves).performItemClick(0);
		assertEquals("[c5    41%, e5    34%, e6    13%, c6    10%]", items(moves));
		// Each index is taken from the list as it stands after the previous click. e5 is item 1 of
		// the replies shown above, then come Nf3, Nc6, Bc4 and Bc5.
		int[] line = { 1, 0, 0, 1, 0 };
		for (int i : line)
			shadowOf(moves).performItemClick(i);
		// 1.e4 e5 2.Nf3 Nc6 3.Bc4 Bc5: the book castles (filed as the king taking its rook)
		assertEquals("[O-O    100%]", items(moves));
		shadowOf(moves).performItemClick(0);
		BoardView board = (BoardView) book.findViewById(R.id.boardview);
		assertEquals("r1bqk1nr/pppp1ppp/2n5/2b1p3/2B1P3/5N2/PPPP1PPP/RNBQ1RK1 b kq - 5 4", board.position.toString());
		// A position outside the book shows a single message row instead of moves.
		assertEquals("[开局库中没有此局面]", items(moves));
		book.findViewById(R.id.undo_button).performClick();
		assertEquals("[O-O    100%]", items(moves));
		book.findViewById(R.id.start_button).performClick();
		// start returns to the initial position and its four moves.
		assertEquals(4, moves.getAdapter().getCount());
	}

	static String items(ListView list) {
		// Collects the adapter's items in order, so List.toString yields "[a, b, ...]" from each
		// item's own toString.
		java.util.List<Object> l = new java.util.ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(list.getAdapter().getItem(i));
		return l.toString();
	}
}
