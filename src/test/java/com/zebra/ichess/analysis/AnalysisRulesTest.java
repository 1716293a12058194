package com.zebra.ichess.analysis;

import static org.junit.Assert.*;

import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.social.friend.FriendManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules the analysis rests on: engine scores to blunders and stats, endgame kinds, a player's record. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisRulesTest {

	static UciInfo info(Position p, int score, boolean mate, String best) {
		UciInfo info = new UciInfo();
		info.setFen(p.toString());
		info.setScore(score); // from the side to move, as the engine gives it
		info.setMate(mate);
		info.setPv(best);
		info.setDepth(10);
		info.setMultiPv(1);
		return info;
	}

	@Test
	public void engineScoresGiveBlundersMissedMatesAndMatchRates() {
		String[] played = {"g1f3", "g8f6", "f3g1", "f6g8"};
		Position[] poss = new Position[17];
		Move[] moves = new Move[16];
		List<UciInfo> infos = new ArrayList<UciInfo>();
		Position p = new Position(MoveNotation.STANDARD);
		for (int i = 0; i <= 16; i++) {
			poss[i] = new Position(p);
			String best = played[i % 4];
			int score = 0;
			boolean mate = false;
			if (i == 12) { score = 50; best = "b1c3"; } // white +0.5 plays a worse move than the engine's
			if (i == 13) score = 100; // ... after which black stands +1
			if (i == 14) { score = 2; mate = true; best = "b1c3"; } // white has mate in 2 and misses it
			if (i == 15) score = -1000; // though still winning
			infos.add(info(p, score, mate, best));
			if (i < 16) {
				moves[i] = MoveNotation.parseMove(played[i % 4]);
				p.makeMove(moves[i], new MoveContext());
			}
		}
		GameAnalysisData g = MoveAnalyzer.buildGameStats(9, infos, poss, moves, 10001, 10002, "W", "B");
		assertEquals(1, g.getWhiteBlunders());
		assertEquals(0, g.getBlackBlunders());
		assertEquals(0, g.getWhiteStockfishCorrect()); // plies before 12 are the opening and not judged
		assertEquals(2, g.getWhiteStockfishTotal());
		assertEquals(2, g.getBlackStockfishCorrect());
		assertEquals(1, g.getWhiteKillTotal());
		assertEquals(0, g.getWhiteKillCorrect());
		assertEquals(20, g.getOpenScore()); // too short for an opening score
		List<BlunderEntity> blunders = g.getBlunders();
		assertEquals(2, blunders.size());

		// stored and sent as bytes; read back against the game's moves the same blunders come out
		GameAnalysisData back = new GameAnalysisData(9);
		back.deserialize(g.serialize());
		GameEntity game = new GameEntity(9);
		game.setWhiteId(10001);
		game.setBlackId(10002);
		game.setWhitePlayer("W");
		game.setBlackPlayer("B");
		game.setMoveData(AnalysisHost.longGame());
		back.buildBlunders(game);
		assertEquals(1, back.getWhiteBlunders());
		assertEquals(2, back.getWhiteStockfishTotal());
		List<BlunderEntity> read = back.getBlunders();
		assertEquals(2, read.size());
		int[][] got = new int[2][];
		for (int i = 0; i < 2; i++) {
			BlunderEntity b = read.get(i);
			got[i] = new int[] {b.getPosition().getIndex(), b.getType(), b.getOwnerId(), b.getMove().from, b.getMove().to};
		}
		// ply 12 a middlegame blunder (kind 0), ply 14 a missed mate (kind 7), both by white (10001)
		assertEquals("[[12, 0, 10001, 6, 21], [14, 7, 10001, 21, 6]]", Arrays.deepToString(got));
	}

	@Test
	public void endgamesAreSortedByTheirPieces() throws Exception {
		String[][] cases = {
				{MoveNotation.initialFen, "0"},
				{"8/5k2/8/3p4/3P4/8/5K2/8 w - - 0 1", "1"}, // pawns
				{"8/5k2/3r4/3p4/3P4/3R4/5K2/8 w - - 0 1", "2"}, // rook each
				{"8/5k2/3q4/8/8/3Q4/5K2/8 w - - 0 1", "3"}, // queen each
				{"8/5k2/3n4/3p4/8/3N4/5K2/8 w - - 0 1", "4"}, // knight each
				{"8/5k2/3b4/8/8/3B4/5K2/8 w - - 0 1", "5"}, // bishop each
				{"8/5k2/3b4/8/8/3N4/5K2/8 w - - 0 1", "6"}, // unlike pieces
				{"8/5k2/8/8/8/3R4/5K2/8 w - - 0 1", "6"}, // one side only
		};
		for (String[] c : cases) {
			assertEquals(c[0], Integer.parseInt(c[1]), MoveAnalyzer.endgameType(MoveNotation.parseFen(c[0])));
		}
	}

	static GameEntity game(long at, boolean white, int result, int opponent, int self, int plies) {
		GameEntity g = new GameEntity(at);
		g.setType(8192);
		g.setDate(at);
		g.setResult(result);
		g.setWhiteId(white ? AnalysisHost.SELF : 10002); // white's uid
		g.setBlackId(white ? 10002 : AnalysisHost.SELF);
		g.setWhiteRating(white ? self : opponent); // white's rating
		g.setBlackRating(white ? opponent : self);
		g.setBaseMinutes(10);
		g.setMoveData(new byte[plies * 2]);
		return g;
	}

	@Test
	public void aPlayersRecordByDayOpponentAndSide() {
		new AnalysisHost().login(30);
		FriendManager.getInstance().getSelfInfo().setRating(1520);
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 10);
		long today = day.getTimeInMillis(), d = 86400000L;
		List<GameEntity> games = Arrays.asList( // newest first
				game(today + 600000, true, 1, 1999, 1500, 60), // won as white
				game(today, false, 2, 2000, 1510, 60), // won as black: the best win
				game(today - d, true, 2, 2200, 1490, 60), // lost
				game(today - 3 * d, false, 3, 999, 1480, 80)); // drawn after 40 moves (80 plies)
		PlayerAnalysisData data = new PlayerAnalysisData();
		data.analyze(games);
		assertEquals("[1, 1, 0]", Arrays.toString(data.getWhitePie()));
		assertEquals("[1, 0, 1]", Arrays.toString(data.getBlackPie()));
		assertEquals(2, data.getMaxCountineWins());
		assertEquals(2, data.getMaxDayWins());
		assertEquals(2000, data.getHighPlayerScore());
		assertEquals(10002, data.getHighPlayer());
		assertEquals(40, data.getAverageDraw());
		assertEquals(1510, data.getMaxScore());
		// opponents by rating: under 1000, 1900s, 2000-2199, 2200 up (columns draw, loss, win)
		int[][] levels = data.getLevels();
		assertEquals("[1, 0, 0][0, 0, 1][0, 0, 1][0, 1, 0]",
				Arrays.toString(levels[0]) + Arrays.toString(levels[10]) + Arrays.toString(levels[11]) + Arrays.toString(levels[12]));
		// played today and yesterday, not the day before: a two-day run of three days played
		assertEquals(2, data.getCountineDays());
		assertEquals(3, data.getTotalDays());
		// rating by day back from today: now, then each day's first game
		assertEquals("[1520, 1510, 1490, 1490]", Arrays.toString(data.getScores()));
	}
}
