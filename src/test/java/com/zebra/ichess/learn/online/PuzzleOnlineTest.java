/*
 * Plays one server puzzle end to end on the puzzle screen, with MainService standing in for the
 * connection. Command 0x15 packets are pushed into the service. The app's requests are read back
 * by run, which pumps the looper and collects the bodies of the 0x85 services started meanwhile.
 * The puzzle starts with black to move: the app plays black's reply from the solution tree, and
 * the user mates with two taps. The result, the server's score and a tag change each travel
 * separately, and a half-played puzzle is kept per user and resumed on a new screen.
 */
package com.zebra.ichess.learn.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.learn.LearnHost;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Server puzzles: one arrives, the app plays the blunder, the user mates, result and tags go back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PuzzleOnlineTest {
	/**
	 * Built in setUp so each test can feed packets through onPacket.
	 */
	MainService service;

	@Before
	public void setUp() {
		LearnHost.startUp();
		service = Robolectric.buildService(MainService.class).create().get();
	}

	/** Lets the given time pass on the main looper and gives the requests sent meanwhile (cmd 0x85 bodies). */
	static List<String> run(long ms) {
		// Pumping first lets handlers send their requests before the queue is read.
		LearnHost.pump(ms);
		List<String> sent = new ArrayList<String>();
		Intent intent;
		// Drains every started service but keeps only those with id 0x85, as Arrays.toString of
		// their body. A one-byte body 2 gives "[2]", so one such request reads "[[2]]" in the
		// returned list.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (intent.getByteExtra("id", (byte) 0) == (byte) 0x85)
				sent.add(java.util.Arrays.toString(intent.getByteArrayExtra("data")));
		return sent;
	}

	static String bytes(ByteWriter w) {
		return java.util.Arrays.toString(w.toByteArray());
	}

	static ByteWriter code(ByteWriter w, String uci) {
		// A move is written as the two bytes of Move.encode, the same form the reply checks use.
		return w.writeShort(Move.encode(MoveNotation.parseMove(uci)));
	}

	/** Puzzle 77: after 3.Qh5 the app plays 3...Nf6?? and 4.Qxf7# solves it; 4.Qxe5+ is off the line. */
	static Packet puzzle() {
		// The tree opens with a 1 and holds the two moves in order, Nf6 then Qxf7, each followed
		// by two varints. Inside the puzzle body the tree is preceded by its length.
		ByteWriter tree = ByteWriter.create().writeVarInt(1);
		code(tree, "g8f6").writeVarInt(0).writeVarInt(1);
		code(tree, "h5f7").writeVarInt(1).writeVarInt(0);
		byte[] solution = tree.toByteArray();
		// Field order matters: a leading 1, the id 77, further varints and a varlong, the start
		// position as a C string, then the tree's length and bytes.
		ByteWriter puzzle = ByteWriter.create().writeVarInt(1).writeVarInt(77).writeVarInt(1500).writeVarInt(3).writeVarInt(9)
				.writeVarInt(3).writeVarInt(4).writeVarInt(60000).writeVarInt(5).writeVarInt(1).writeVarLong(0)
				.writeCString("r1bqkbnr/pppp1ppp/2n5/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR b KQkq - 3 3")
				.writeVarInt(solution.length).writeBytes(solution);
		return new Packet(0x15, puzzle.toByteArray());
	}

	@Test
	public void aServerPuzzleIsSolvedReportedAndTagged() throws Exception {
		PuzzleOnlineActivity screen = Robolectric.buildActivity(PuzzleOnlineActivity.class).setup().get();
		// Opening the screen sends a single request, with body [2].
		assertEquals("[[2]]", run(10).toString());
		service.onPacket(puzzle());
		// Two seconds let the screen show the puzzle and play Nf6 from the tree, so white is to
		// move in the position checked below.
		run(2000);
		assertEquals("习题分 1500", ((TextView) screen.findViewById(R.id.textView_score)).getText().toString());
		assertEquals("正确率 75%", ((TextView) screen.findViewById(R.id.textView_Accuracy)).getText().toString());
		assertEquals("r1bqkb1r/pppp1ppp/2n2n2/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR w KQkq - 4 4", screen.controller.game.getPosition().toString());
		// 39 is h5 and 53 is f7 on squares counted from a1 = 0. The second click needs no pump of
		// its own because run pumps for 500 ms.
		LearnHost.tap(screen.boardView, 39);
		screen.boardView.findViewWithTag(Integer.valueOf(53)).performClick();
		List<String> sent = run(500);
		assertEquals("解题成功", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
		assertEquals(1, sent.size());
		String result = bytes(ByteWriter.create().writeVarInt(2).writeVarInt(77).writeVarInt(1));
		// The closing bracket is cut from the expected text, so the request only has to begin with
		// 2, 77 and 1 and may carry more bytes. On failure the message shows the whole request.
		assertEquals(sent.get(0), true, sent.get(0).startsWith(result.substring(0, result.length() - 1)));

		// the server scores it and the next puzzle is asked for at once
		service.onPacket(new Packet(0x15, ByteWriter.create().writeVarInt(2).writeVarInt(77).writeVarInt(1508).writeVarInt(8).toByteArray()));
		assertEquals("[[2]]", run(10).toString());
		assertEquals("1508", ((TextView) screen.findViewById(R.id.button0)).getText().toString());
		assertEquals("+8", ((TextView) screen.findViewById(R.id.textView_cost)).getText().toString());

		// tags: the picker adds the first tag (将杀) and the change goes to the server
		screen.findViewById(R.id.button_tag).performClick();
		// The tag picker is started for a result; its intent is reused to build the dialog, so the
		// dialog sees the same extras.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		DailogTagActivity dialog = Robolectric.buildActivity(DailogTagActivity.class, pick).setup().get();
		((ViewGroup) dialog.findViewById(R.id.selected_list)).getChildAt(0).performClick();
		assertEquals("将杀", ((TextView) ((ViewGroup) dialog.findViewById(R.id.candidate_list)).getChildAt(0)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		// Hands the dialog's own result code and intent back to the screen, as the system would
		// when the dialog finishes.
		shadowOf(screen).receiveResult(pick, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// The tag change goes out as one request: 4, id 77, then two varlongs, 1 and 0.
		assertEquals("[" + bytes(ByteWriter.create().writeVarInt(4).writeVarInt(77).writeVarLong(1).writeVarLong(0)) + "]", run(10).toString());
	}

	@Test
	public void aPuzzleLeftHalfwayGoesOnFromItsMoves() throws Exception {
		// A uid other than startUp's 1001 keeps this case's saved puzzle apart from the other
		// test's.
		FriendManager.getInstance().setSelfUid(1002); // a user of its own: the saved puzzle is kept per user
		ActivityController<PuzzleOnlineActivity> first = Robolectric.buildActivity(PuzzleOnlineActivity.class).setup();
		service.onPacket(puzzle());
		run(2000); // the app has played 3...Nf6
		// Destroying the first screen after Nf6 leaves the puzzle halfway, with one move played.
		first.pause().stop().destroy();
		ActivityController<PuzzleOnlineActivity> again = Robolectric.buildActivity(PuzzleOnlineActivity.class).setup();
		PuzzleOnlineActivity screen = again.get();
		service.onPacket(puzzle());
		run(2000);
		// The second screen continues from the saved move rather than starting over: the game
		// holds one move, Nf6.
		assertEquals(1, screen.controller.game.moves().size());
		LearnHost.tap(screen.boardView, 39);
		screen.boardView.findViewWithTag(Integer.valueOf(53)).performClick();
		run(500);
		assertEquals("解题成功", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
		again.pause().stop().destroy(); // its receivers go, so the other case's replies reach only its own screen
	}
}
