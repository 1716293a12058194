/*
 * Drives the blunder trainer end to end under Robolectric. After a login and three saved blunders,
 * it opens the blunder list page, taps the first item and builds the trainer from the intent that
 * tap started for a result. The steps then run in order on one trainer instance: the header shows
 * the blunder's comment, and the best-move button brings the engine's move over the board. A
 * player move gets an engine reply, and swiping to the next page loads the next blunder. Finishing
 * reports the blunder reached as the result code.
 */
package com.zebra.ichess.analysis;

import static com.zebra.ichess.analysis.AnalysisHost.pump;
import static com.zebra.ichess.analysis.AnalysisHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zebra.ichess.AppHost;
import com.zebra.ichess.R;
import com.zebra.ichess.game.core.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlunderActivityTest {

	@Test
	public void replaysTheBlunderShowsTheBestMoveAndAnswersWithTheEngine() throws Exception {
		// Login and saving run before the page is built, so the page has items to show and item1
		// exists to click.
		new AnalysisHost().login(30);
		BlunderPageActivityTest.saveBlunders(3);
		Intent pageStart = new Intent(RuntimeEnvironment.getApplication(), BlunderPageActivity.class).putExtra("type", 0);
		BlunderPageActivity page = Robolectric.buildActivity(BlunderPageActivity.class, pageStart).setup().get();
		page.findViewById(R.id.item1).performClick();
		// The trainer is started for a result, so its intent comes from the for-result queue;
		// building BlunderActivity from that same intent gives it whatever extras the page put in.
		Intent start = shadowOf(page).getNextStartedActivityForResult().intent;
		final BlunderActivity a = Robolectric.buildActivity(BlunderActivity.class, start).setup().get();
		AppHost.draw(a, "blunder"); // lays the boards out
		// Idling the main looper for 200 ms lets delayed main-thread work queued by setup and
		// drawing run before the texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("中局失误", text(a, R.id.actionbar_title));
		// saveBlunders(3) wrote comments ending in days 10, 11 and 12; the first item is the
		// newest, i=2, day 12.
		assertEquals("B10002 2024.05.12", text(a, R.id.blunder_description));
		// A copy of the starting position, kept so the move number can be compared after the game
		// has moved on.
		final Position start0 = new Position(a.controller.game.getPosition());
		assertTrue(start0.whiteToMove);
		// the blundered move is drawn under the board
		assertEquals(View.VISIBLE, a.boardView.findViewById(R.id.board_footer).getVisibility());

		// "best move": the engine's move is drawn over the board
		a.findViewById(R.id.blunder_action).performClick();
		// The engine's move arrives asynchronously, so pump keeps checking the condition within
		// the 10000 passed to it.
		assertTrue(pump(10000, () -> a.boardView.findViewById(R.id.board_header).getVisibility() == View.VISIBLE));

		// the player tries e2-e4; the engine answers for black
		a.boardView.findViewById(R.id.square46).performClick();
		// Two taps, the origin square first and then the target.
		a.boardView.findViewById(R.id.square44).performClick();
		// Holds only after both the player's move and the engine's black reply. Blunder i=2 was
		// saved after two rounds of pushes, at full move 3, so the check waits for white to move
		// at full move 4.
		assertTrue(pump(10000, () -> a.controller.game.getPosition().whiteToMove
				&& a.controller.game.getPosition().fullMoveNumber == start0.fullMoveNumber + 1));
		assertNotEquals(0, a.controller.game.getPosition().getPiece(28));

		// the next blunder: a new board from its position; leaving reports the blunder reached
		((ViewPager) a.findViewById(R.id.data_investigation_viewpager)).setCurrentItem(1, true);
		// A smooth page change animates, so 500 ms of idling lets the pager settle and the trainer
		// load the next blunder.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Page 1 holds the second-newest blunder, i=1, whose comment ends in day 11.
		assertEquals("B10002 2024.05.11", text(a, R.id.blunder_description));
		assertEquals(2, a.controller.game.getPosition().getIndex());
		a.finish();
		// The result code matches the pager page reached, 1 here; BlunderPageActivityTest reads
		// such a code as the blunder to page to.
		assertEquals(1, shadowOf(a).getResultCode());
	}
}
