/*
 * Syncs the user's games into the player analysis screen, then analyses one on request, with 30
 * days of service left. Opening the screen asks for the first page of the game list. The test
 * answers with a page listing games 3 and 2, their records, and an empty page after game 2, and
 * then checks the totals. Confirming the analysis sends a request for game 3; a 0x90 reply with
 * compressed stats fills the scores and stores a blunder.
 */
package com.zebra.ichess.analysis;

import static com.zebra.ichess.analysis.AnalysisHost.SELF;
import static com.zebra.ichess.analysis.AnalysisHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.GameListManager;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.util.dailog.DailogAskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnalysisPlayerActivityTest {

	@Test
	public void syncsMyGamesThenAnalysesThemOnRequest() throws Exception {
		AnalysisHost host = new AnalysisHost().login(30);
		GameListManager.getInstance().load(); // the games tab does this when MainActivity opens
		// Drains the requests made so far, so the next call sees only those the screen sends when
		// it opens.
		host.sent(36);
		AnalysisPlayerActivity a = Robolectric.buildActivity(AnalysisPlayerActivity.class).setup().get();
		assertEquals("30天", text(a, R.id.text_unlock));
		List<byte[]> asked = host.sent(36); // the first page of my game list
		// The last request made is misc 110 (0x6e), the list page.
		assertEquals(0x6e, ByteReader.wrap(asked.get(asked.size() - 1)).readVarInt());
		long now = System.currentTimeMillis();
		// Long.MAX_VALUE as the anchor asks for the newest page; it lists games 3 and 2.
		host.page(Long.MAX_VALUE, 3L, 2L);
		// Game 3 is a win as white over a 1600 opponent, long enough (32 plies) to be analysed.
		host.game(3, SELF, 1500, 10002, 1600, 1, now, AnalysisHost.longGame());
		// Game 2 is a draw as black, played a day earlier; at two plies it is too short to
		// analyse.
		host.game(2, 10003, 1450, SELF, 1480, 3, now - 86400000L, AnalysisHost.moves("d2d4", "d7d5"));
		// A page after game 2 that lists no ids, which ends the sync.
		host.page(2L);
		assertEquals("胜 1", text(a, R.id.text_white_win));
		assertEquals("平 1", text(a, R.id.text_black_draw));
		// 1600 is game 3's opponent, the only one beaten.
		assertEquals("[1600]", text(a, R.id.text_rating_value)); // the best opponent beaten
		assertEquals("开始分析", text(a, R.id.btn_action));

		// confirmed, the app asks the server for the long game's analysis; the reply fills the scores
		a.findViewById(R.id.btn_action).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DailogAskActivity.class.getName(), ask.intent.getComponent().getClassName());
		// Drains the requests that came before the confirmation; the list returned is not used.
		host.sent(0);
		shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
		// -112 is 0x90 as a byte; sent compares it byte to byte, so this matches requests whose
		// command is 0x90, the same number the reply uses.
		ByteReader req = ByteReader.wrap(host.sent(-112).get(0));
		// The request carries 2, then game 3's id: the long game.
		assertEquals(2, req.readVarInt());
		assertEquals(3L, req.readVarLong());
		// stored form: open score, exchange, blunders, play scores, engine and mate counts, 24 endgame counts, plies
		ByteWriter w = ByteWriter.create();
		for (int v : new int[] {30, 10, 1, 0, 75, 60, 8, 6, 10, 10, 1, 0, 2, 0, 3, 0, 4}) {
			w.writeVarInt(v); // white: 3 of 4 king-and-pawn endings right
		}
		// compress packs the body into the stored form that the reply carries.
		byte[] data = GameAnalysisData.compress(w.writeBytes(new byte[21]).writeVarInt(1).writeVarInt(4).toByteArray());
		// The reply repeats 2 and game id 3, then 1 and the length of the data that follows.
		host.reply(0x90, ByteWriter.create().writeVarInt(2).writeVarLong(3).writeVarInt(1).writeVarInt(data.length).writeBytes(data));
		// 75.00 comes from white's play score of 75, and 1.00个 from white's single blunder, since
		// the user played white in game 3.
		assertEquals("75.00", text(a, R.id.text_accuracy));
		assertEquals("1.00个", text(a, R.id.text_count_blunder));
		assertEquals("25.00%", text(a, R.id.text_ability_percent_0));
		assertEquals("分析完成", text(a, R.id.btn_action));
		// Kind 0 holds middlegame blunders; the reply stored one, at ply 4 of the game.
		List<BlunderEntity> blunders = ChessDatabase.getInstance().loadBlunders(SELF, 0); // my middlegame blunder
		assertEquals(1, blunders.size());
		assertEquals(4, blunders.get(0).getPosition().getIndex());
	}
}
