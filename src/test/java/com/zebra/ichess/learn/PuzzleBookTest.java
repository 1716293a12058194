/*
 * Walks the puzzle books from the bookcase through a chapter purchase to a single puzzle. It then
 * solves puzzles on the board, right and wrong, and checks what ChessDatabase records. Server
 * traffic is faked in both directions: packets are pushed into a hand-built MainService, and
 * requests are read back as started services whose "id" and "data" extras carry command and body.
 * A board move is two taps on squares numbered from a1 = 0, with pumps so animations and the app's
 * replies finish. A third miss files a puzzle in the wrong book, and solving it there removes it
 * and marks it finished.
 */
package com.zebra.ichess.learn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.learn.puzzle.PuzzleActivity;
import com.zebra.ichess.learn.puzzle.PuzzleBookActivity;
import com.zebra.ichess.learn.puzzle.PuzzlePageActivity;
import com.zebra.ichess.learn.puzzle.Puzzle;
import com.zebra.ichess.learn.puzzle.WrongPageActivity;
import com.zebra.ichess.learn.puzzle.WrongPuzzleActivity;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The puzzle books: bookcase, chapters, pages, solving, the wrong-puzzle book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PuzzleBookTest {
	@Before
	public void setUp() {
		// Puzzles are looked up in book.db and progress is saved in ChessDatabase, so both must be
		// ready before each test.
		LearnHost.startUp();
	}

	@Test
	public void bookcaseOpensABookItsChaptersAndAPuzzle() throws Exception {
		PuzzleBookcaseActivity bookcase = Robolectric.buildActivity(PuzzleBookcaseActivity.class).setup().get();
		bookcase.findViewById(R.id.tactics_1k).performClick();
		PuzzleBookActivity book = LearnHost.next(bookcase, PuzzleBookActivity.class);
		// the server answers the book check (cmd 35 [201, book]): only chapter 1 is open
		MainService service = Robolectric.buildService(MainService.class).create().get();
		// 0x23 is command 35. The body is three ints: 201, book 1 and a mask of 1, after which the
		// list shows two chapters.
		service.onPacket(new Packet(0x23, ByteWriter.create().writeInt(201).writeInt(1).writeInt(1).toByteArray()));
		LearnHost.pump(200);
		ListView chapters = (ListView) book.findViewById(R.id.booklist_list);
		assertEquals(2, chapters.getAdapter().getCount());
		// chapter 2 is bought for its price: cmd 35 [251, book, chapter], the server answers with the new mask
		shadowOf(chapters).performItemClick(1);
		ShadowActivity.IntentForResult buy = shadowOf(book).getNextStartedActivityForResult();
		assertEquals(10, buy.intent.getIntExtra("gold", -1));
		// Empties the queue of started services so that the next one read is the purchase request.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
			;
		// Answering the dialog with RESULT_OK is what sends the purchase.
		shadowOf(book).receiveResult(buy.intent, Activity.RESULT_OK, new Intent());
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(35, sent.getByteExtra("id", (byte) 0));
		// The request body is 251, book 1 and 1 as three ints: the chapter goes as its zero-based
		// index.
		assertArrayEquals(ByteWriter.create().writeInt(251).writeInt(1).writeInt(1).toByteArray(), sent.getByteArrayExtra("data"));
		// The server's answer carries mask 3, binary 11, which adds chapter 2 to chapter 1, so the
		// same click now opens the chapter.
		service.onPacket(new Packet(0x23, ByteWriter.create().writeInt(251).writeInt(1).writeInt(3).writeInt(10).toByteArray()));
		LearnHost.pump(200);
		shadowOf(chapters).performItemClick(1);
		// next fails unless the click started PuzzlePageActivity.
		PuzzlePageActivity page = LearnHost.next(book, PuzzlePageActivity.class);
		LearnHost.pump(200);
		// The first view tagged with a Puzzle is the page's first puzzle. The started intent names
		// book 1, chapter index 1 under "type", and page 0.
		LearnHost.tagged(page.getWindow().getDecorView(), Puzzle.class).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("book", -1));
		assertEquals(1, intent.getIntExtra("type", -1));
		assertEquals(0, intent.getIntExtra("page", -1));
	}

	static PuzzleActivity puzzle(int book, int chapter, int page) {
		// Passes the chapter under the "type" extra, the key the page screen uses, as the first
		// test checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class)
				.putExtra("book", book).putExtra("type", chapter).putExtra("page", page);
		return Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
	}

	@Test
	public void solvingPuzzlesRightWrongAndFromTheWrongBook() throws Exception {
		// tactics_5k chapter 2, puzzle 4: Qg8+ Rxg8 Nf7# (the app plays the reply)
		PuzzleActivity right = puzzle(0, 1, 0);
		LearnHost.pump(200);
		assertEquals("4 白先", ((TextView) right.findViewById(R.id.puzzle_subtitle)).getText().toString());
		// Squares count rank by rank from a1 = 0, so 17 is b3 and 62 is g8: Qb3-g8+.
		LearnHost.tap(right.boardView, 17);
		LearnHost.tap(right.boardView, 62);
		// The longer pump lets the app answer Rxg8 before the next move.
		LearnHost.pump(1000);
		// 47 is h6 and 53 is f7: Nh6-f7 mates.
		LearnHost.tap(right.boardView, 47);
		LearnHost.tap(right.boardView, 53);
		LearnHost.pump(500);
		// A tag of 0 on the action view goes with a solved puzzle, and -1 with a miss, as the loop
		// below checks.
		assertEquals(0, right.findViewById(R.id.puzzle_action).getTag());
		assertTrue(ChessDatabase.getInstance().isPuzzleFinished(BookDbHelper.getInstance().getPuzzleById(0, 4)));

		// tactics_5k puzzle 1 is Rd8#; Rd2 is wrong: retry, and the third miss files it as a wrong puzzle
		PuzzleActivity wrong = puzzle(0, 0, 0);
		LearnHost.pump(200);
		for (int i = 0; i < 3; i++) {
			// 3 is d1 and 11 is d2, so every round plays the wrong Rd2.
			LearnHost.tap(wrong.boardView, 3);
			LearnHost.tap(wrong.boardView, 11);
			LearnHost.pump(300);
			assertEquals(-1, wrong.findViewById(R.id.puzzle_action).getTag());
			// Clicking the action after a miss starts the next try.
			wrong.findViewById(R.id.puzzle_action).performClick();
			LearnHost.pump(300);
		}
		// Three misses leave puzzle 1 unsolved and filed once in the wrong list, by its id.
		assertFalse(ChessDatabase.getInstance().isPuzzleFinished(BookDbHelper.getInstance().getPuzzleById(0, 1)));
		assertEquals(1, ChessDatabase.getInstance().loadWrongIds().size());
		assertEquals(1, ChessDatabase.getInstance().loadWrongIds().get(0));

		// the wrong book lists it; solved there, it leaves the book
		WrongPuzzleActivity again = solveTheWrongBooksFirstPuzzle();
		// With no wrong puzzle left, the wrong-puzzle screen finishes itself.
		assertTrue(again.isFinishing());
		assertTrue(ChessDatabase.getInstance().loadWrongIds().isEmpty());
		assertTrue(ChessDatabase.getInstance().isPuzzleFinished(BookDbHelper.getInstance().getPuzzleById(0, 1)));
	}

	@Test
	public void theWrongBookMarksThePuzzleSolvedThereNotTheNextOne() throws Exception {
		// two wrong puzzles: tactics_5k 1 (Rd8#) is solved, leaves the book, and puzzle 2 takes its page
		ChessDatabase.getInstance().saveWrong(BookDbHelper.getInstance().getPuzzleById(0, 1));
		ChessDatabase.getInstance().saveWrong(BookDbHelper.getInstance().getPuzzleById(0, 2));
		solveTheWrongBooksFirstPuzzle();
		// Only puzzle 1 is removed; the puzzle now on its page stays unsolved.
		assertEquals(1, ChessDatabase.getInstance().loadWrongIds().size());
		assertTrue(ChessDatabase.getInstance().isPuzzleFinished(BookDbHelper.getInstance().getPuzzleById(0, 1)));
		assertFalse(ChessDatabase.getInstance().isPuzzleFinished(BookDbHelper.getInstance().getPuzzleById(0, 2)));
	}

	/** Opens the wrong book's first page and plays its answer, Rd8# (tactics_5k 1). */
	private static WrongPuzzleActivity solveTheWrongBooksFirstPuzzle() throws Exception {
		WrongPageActivity wrongBook = Robolectric.buildActivity(WrongPageActivity.class).setup().get();
		// Page tag 0 is the first wrong puzzle, which is tactics_5k 1 in both callers.
		wrongBook.findViewById(R.id.puzzlepage_pager).findViewWithTag(Integer.valueOf(0)).performClick();
		WrongPuzzleActivity wrong = LearnHost.next(wrongBook, WrongPuzzleActivity.class);
		LearnHost.pump(200);
		LearnHost.tap(wrong.boardView, 3);
		// 59 is d8: Rd1-d8 mates.
		LearnHost.tap(wrong.boardView, 59);
		LearnHost.pump(300);
		return wrong;
	}
}
