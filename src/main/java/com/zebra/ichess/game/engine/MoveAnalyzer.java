/*
 * Static helpers that turn per-ply engine evaluations into game statistics: score scaling,
 * accuracy, steadiness, endgame classification, and blunder detection and trimming. buildGameStats
 * combines these into one GameAnalysisData, and pickBestInfo picks the entry that EngineCenter
 * keeps from a finished search.
 */
package com.zebra.ichess.game.engine;

import android.util.Log;

import com.zebra.ichess.analysis.BlunderEntity;
import com.zebra.ichess.analysis.GameAnalysisData;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MoveAnalyzer {
	/**
	 * Plies sampled by computeRating; each index pairs with the same index in accuracyBase.
	 */
	private static final int[] mobilityThresholds = { 0, 10, 20, 30, 40, 50, 60, 70, 80, 100, 120, 140, 160 };
	private static final int[] accuracyBase = {7800, 7660, 7244, 6628, 5868, 5016, 4190, 3469, 2873, 2015, 1684, 1525, 1468};
	/**
	 * Indexed by piece code. Code 0 (empty) scores zero, as kings do.
	 */
	private static final int[] pieceValues = {
		0,
		0, // KING
		9, // QUEEN
		5, // ROOK
		3, // minor piece
		3, // minor piece
		1, // PAWN
		0, // KING
		9, // QUEEN
		5, // ROOK
		3, // minor piece
		3, // minor piece
		1  // PAWN
	};

	/**
	 * Argument order is value, upper bound, lower bound.
	 */
	public static float clamp(float cur, float max, float min) {
		return cur < min ? min : cur > max ? max : cur;
	}

	public static int pieceValue(int p) {
		return pieceValues[p];
	}

	/**
	 * Sums pieceValues over all 64 squares for both colours together; a full set of pieces on each
	 * side gives 2 × 39 = 78.
	 */
	public static int materialScore(Position pos) {
		int s = 0;

		for (int i = 0; i < 64; i++) {
			s += pieceValue(pos.getPiece(i));
		}

		return s;
	}


	/**
	 * Positive for white to move and negated for black, on evalToCp's -100..100 scale.
	 */
	public static int signedScore(UciInfo info) {
		return (info.isWhiteToMove() ? 1 : -1) * evalToCp(info);
	}

	/**
	 * Averages the squared evaluation swings of the given side's plies, counting only drops for
	 * white and only rises for black. It maps the mean onto 0..100 through atan and scales it by
	 * tanh(cnt/10), so few plies give lower values. The result is 1..99, or 0 when no ply counts.
	 * Example: 10 plies with no loss give 100 × 0.76 = 76.
	 */
	public static int accuracy(boolean white, List infos) {
		double total = 0;
		int cnt = 0;
		int end = infos.size() - 1;

		for (int i = 0; i < end; i++) {
			if (((UciInfo) infos.get(i)).isWhiteToMove() == white) {
				int before = ((UciInfo) infos.get(i)).getEvaluation(),
					after =  ((UciInfo) infos.get(i + 1)).getEvaluation(),
					delta = after - before;

				// Unchanged evaluations at 0 or ±100 are not counted.
				if (delta == 0) {
					if (Math.abs(after) == 100) {
						continue;
					} else if (after == 0) {
						continue;
					}
				}

				cnt++;

				total += ((delta < 0 ^ white) ? 0 : delta * delta);
			}
		}

		if (cnt == 0) {
			return 0;
		} else {
			double loss = 100d - Math.atan(((double) total) / cnt / 100) * 200d / Math.PI;
			double a = 2.0 / (Math.exp(-cnt / 5.0) + 1.0) - 1;

			return Math.max(1, Math.min(99, (int) (loss * a)));
		}
	}

	/**
	 * Averages accuracyBase[i] minus 100 × material at each sampled ply that exists; e.g. 78
	 * material at ply 0 gives 7800 − 7800 = 0.
	 */
	public static int computeRating(Position[] poss) {
		int sum = 0;
		int cnt = 0;

		for (int i = 0; i < mobilityThresholds.length; i++) {
			int m = mobilityThresholds[i];

			if (m >= poss.length) {
				break;
			}

			sum += accuracyBase[i] - materialScore(poss[m]) * 100;
			cnt++;
		}

		return sum / cnt;
	}

	public static GameAnalysisData buildGameStats(long gameId, List infos, Position[] poss, Move[] moves, int whiteId, int blackId, String whitePlayer, String blackPlayer) {
		GameAnalysisData g = new GameAnalysisData(gameId);
		int white = 0,
			black = 0,
			whiteHits = 0,
			blackHits = 0,
			whiteEvaluated = 0,
			blackEvaluated = 0,
			whiteCheckmates = 0,
			blackCheckmates = 0,
			whiteMissedChecks = 0,
			blackMissedChecks = 0,
			whiteCheckOpportunity = 0,
			blackCheckOpportunity = 0;
		int[] whiteEndHits = new int[6],
			  whiteEndEvals = new int[6],
			  blackEndHits = new int[6],
			  blackEndEvals = new int[6];

		List blunders = new ArrayList();

		g.setPriority(sumScores(infos));
		// The score at index 30, or 20 when there are 30 or fewer entries.
		g.setOpenScore(infos.size() > 30 ? ((UciInfo) infos.get(30)).getScore() : 20);
		g.setExchange(computeRating(poss));
		g.setWhitePlayScore(calcSteadiness(true, infos));
		g.setBlackPlayScore(calcSteadiness(false, infos));

		// Ends one before the shorter of infos and poss, since each step reads infos[i + 1]; the
		// first 12 plies are skipped.
		int e = Math.min(infos.size(), poss.length) - 1;
		for (int i = 12; i < e; i++) {
			UciInfo pre = (UciInfo) infos.get(i);
			UciInfo next = (UciInfo) infos.get(i + 1);

			boolean isWhite = pre.isWhiteToMove();
			int[] hits = isWhite ? whiteEndHits : blackEndHits;
			int[] evals = isWhite ? whiteEndEvals : blackEndEvals;
			boolean isBestMove = moves[i].equals(pre.getBestMove());

			boolean isBlunder = false;
			boolean checks = false;
			boolean evaluated = false;

			int type = endgameType(poss[i]);

			// Black's scores are negated, so deltaScore is the mover's loss. Example: black moving
			// from -50 to -10 gives 50, 10 and a delta of 40, a blunder outside endgames unless it
			// was the best move.
			int preScore = pre.getEvaluation() * (isWhite ? 1 : -1);
			int postScore = next.getEvaluation() * (isWhite ? 1 : -1);

			int deltaScore = preScore - postScore;

			if (type == 0) {
				if (deltaScore > 20 && !isBestMove) {
					isBlunder = true;
					BlunderEntity e1 = new BlunderEntity();

					e1.setGameId(gameId);
					e1.setOwnerId(isWhite ? whiteId : blackId);
					e1.setComment(isWhite ? whitePlayer : blackPlayer);
					e1.setType(type);
					e1.setPosition(poss[i]);
					e1.setMove(moves[i]);
					e1.setScore(deltaScore);

					blunders.add(e1);
				}
			} else if (preScore > -20) {
				if (deltaScore > 20
						   && ((preScore > 20 && postScore < 20)
							   || (preScore > -20 && postScore < -20))
						   && !isBestMove) {
					isBlunder = true;

					BlunderEntity e1 = new BlunderEntity();

					e1.setGameId(gameId);
					e1.setOwnerId(isWhite ? whiteId : blackId);
					e1.setComment(isWhite ? whitePlayer : blackPlayer);
					e1.setType(type);
					e1.setPosition(poss[i]);
					e1.setMove(moves[i]);
					e1.setScore(deltaScore);

					blunders.add(e1);
				} else {
					hits[type - 1]++;
				}

				evals[type - 1]++;
			}

			// The mover had a mate. It counts as converted when the next info is a mate scored at
			// most zero, or when the best move was played. Otherwise a type 7 entry is added
			// unless the ply is already a blunder.
			if (pre.isMate() && pre.getScore() > 0) {
				checks = true;
				e1:
				{
					if (next.isMate() && next.getScore() <= 0) {
					} else if (isBestMove) {
					} else {
						if (!isBlunder) {
							// not catched yet
								BlunderEntity e1 = new BlunderEntity();

								e1.setGameId(gameId);
								e1.setOwnerId(isWhite ? whiteId : blackId);
								e1.setComment(isWhite ? whitePlayer : blackPlayer);
								e1.setType(7);
								e1.setPosition(poss[i]);
								e1.setMove(moves[i]);
								e1.setScore(deltaScore);

								blunders.add(e1);
						}

						evaluated = false;
						break e1;
					}

					evaluated = true;
				}
			} else {
				evaluated = false;
			}

			if (isWhite) {
				if (evaluated) {
					whiteCheckmates++;
				}
				if (checks) {
					whiteCheckOpportunity++;
				}

				whiteHits += isBestMove ? 1 : 0;
				white += isBlunder ? 1 : 0;
				whiteEvaluated++;
			} else {
				blackHits += isBestMove ? 1 : 0;
				blackEvaluated++;

				if (checks) {
					blackCheckOpportunity++;
				}
				if (evaluated) {
					blackCheckmates++;
				}

				black += isBlunder ? 1 : 0;
			}
		}

		g.setWhiteBlunders(white);
		g.setBlackBlunders(black);
		g.setWhiteStockfishCorrect(whiteHits);
		g.setBlackStockfishCorrect(blackHits);
		g.setWhiteStockfishTotal(whiteEvaluated);
		g.setBlackStockfishTotal(blackEvaluated);
		g.setWhiteEndCorrects(whiteEndHits);
		g.setBlackEndCorrects(blackEndHits);
		g.setWhiteEndTotals(whiteEndEvals);
		g.setBlackEndTotals(blackEndEvals);
		g.setWhiteKillCorrect(whiteCheckmates);
		g.setBlackKillCorrect(blackCheckmates);
		g.setWhiteKillTotal(whiteCheckOpportunity);
		g.setBlackKillTotal(blackCheckOpportunity);

		trimBlunders(blunders);
		g.setBlunders(blunders);

		Log.e("data",g.toString());
		return g;
	}
	
	/**
	 * Keeps the deepest MultiPV 1 entry; on equal depth the later one wins, and null is returned
	 * when no entry has MultiPV 1.
	 */
	public static UciInfo pickBestInfo(List infos) {
		UciInfo result = null;
		int maxDepth = 0;
		
		for (Object o : infos) {
			UciInfo info = (UciInfo) o;
			
			if (info.getMultiPv() != 1) {
				continue;
			}
			
			if (info.getDepth() >= maxDepth) {
				maxDepth = info.getDepth();
				result = info;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns 0 when before is 0; e.g. before 1, eval 1 and delta 0 give an exponent of 1.5 and a
	 * result of 81.
	 */
	public static int winPercent(float before, float eval, float delta) {
		return before == 0 ? 0 : (int)(100.0 / (1.0 + Math.exp(-((6.0F * before - 3.0F * eval - 3.0F * delta) / (2.0F * eval - 2.0F * delta)))));
	}

	// 0: not an endgame (more than 10 pieces besides the kings), 1-5: classified endgames, 6: any other
	public static int endgameType(Position pos) {
		int[] counts = pieceCounts(pos);

		final int emptyCount = counts[0];

		// totalPieces excludes both kings; kingAndPawns holds the count of non-pawn pieces left.
		final int totalPieces = 64 - emptyCount - 2;
		final int totalPawns = counts[6] + counts[12];
		final int kingAndPawns = totalPieces - totalPawns;

		if (totalPieces > 10) {
			return 0;
		}

		// An odd count of non-pawn pieces means the sides cannot hold equal sets, so the type is
		// 6.
		if (kingAndPawns % 2 != 0) {
			return 6;
		}

		if (totalPawns == totalPieces) {
			if (Math.abs(counts[6] - counts[12]) <= 3) {
				return 1;
			}
		} else {
			// The first pair present among codes 3/9, 2/8, 5/11 and 4/10 decides. Types 2 to 5
			// need equal counts on both sides and no other pieces besides pawns. Example: a rook
			// each plus 6 pawns gives 1 + 6 + 1 = 8 = totalPieces, so the type is 2.
			if (counts[3] != 0 || counts[9] != 0) {
				if (counts[3] == counts[9] && counts[3] + totalPawns + counts[9] == totalPieces) {
					return 2;
				}
			} else if (counts[2] != 0 || counts[8] != 0) {
				if (counts[2] == counts[8] && counts[2] + totalPawns + counts[8] == totalPieces) {
					return 3;
				}
			} else if (counts[5] != 0 || counts[11] != 0) {
				if (counts[5] == counts[11] && counts[5] + totalPawns + counts[11] == totalPieces) {
					return 4;
				}
			} else if (counts[4] != 0 || counts[10] != 0) {
				if (counts[4] == counts[10] && counts[4] + totalPawns + counts[10] == totalPieces) {
					return 5;
				}
			}
		}

		return 6;
	}

	private static int evalToCp(UciInfo target) {
		if (target.isMate()) {
			return target.getScore() > 0 ? 100 : -100;
		}

		// Maps centipawns onto -100..100 with atan; 300 gives atan(1) × 200/π = 50.
		return (int) (Math.atan(target.getScore() / 300.0) * (200 / Math.PI));
	}

	/**
	 * Only side's plies from 12 on count, skipping mates and any score beyond ±300. Each adds cur
	 * + next, clamped to 0..300, and the result is 100 minus the mean, clamped to 0..100, or 0
	 * when no ply counts. Example: 80 then -60 adds 20, giving 80.
	 */
	public static int calcSteadiness(boolean side, List pathInfos) {
		int e = pathInfos.size() - 1;
		int score = 0;
		int count = 0;
		int i = 12;

		// check the moves from index 12 on, except the last one
		while (i < e) {
			UciInfo cur = (UciInfo) pathInfos.get(i++);
			UciInfo next = (UciInfo) pathInfos.get(i);

			if (cur.isWhiteToMove() != side
					|| cur.isMate()
					|| next.isMate()
					|| Math.abs(cur.getScore()) > 300
					|| Math.abs(next.getScore()) > 300) {
				continue;
			}

			score += Math.max(0, Math.min(300, cur.getScore() + next.getScore()));
			count++;
		}

		if (count == 0) {
			return 0;
		} else {
			return Math.max(0, Math.min(100, (100 - score / count)));
		}
	}

	/**
	 * The sort order decides which entries survive. For each value of position.whiteToMove it keeps
	 * at most 3 entries with count 0, 2 with count 1–6 and 1 with count 7. The rest are removed
	 * from the original list.
	 */
	public static void trimBlunders(List blunders) {
		// A sorted copy is iterated so entries can be removed from blunders during the loop;
		// remove matches entries by equals.
		List sorted = new ArrayList(blunders);
		Collections.sort(sorted);

		int normalTimeout = 0,
			normalMiss = 0,
			normalNormal = 0,
			killTimeout = 0,
			killMiss = 0,
			killNormal = 0;

		Iterator i = sorted.iterator();

		while (i.hasNext()) {
			BlunderEntity b = (BlunderEntity) i.next();
			int type = b.getType();

			boolean isCrossBorder = b.getPosition().whiteToMove;

			if (isCrossBorder) {
				if (type == 0) {
					if (killTimeout < 3) {
						killTimeout++;
					} else {
						blunders.remove(b);
					}
				} else if (type < 7) {
					if (killMiss < 2) {
						killMiss++;
					} else {
						blunders.remove(b);
					}
				} else {
					if (killNormal < 1) {
						killNormal++;
					} else {
						blunders.remove(b);
					}
				}
			} else {
				if (type == 0) {
					if (normalTimeout < 3) {
						normalTimeout++;
					} else {
						blunders.remove(b);
					}
				} else if (type < 7) {
					if (normalMiss < 2) {
						normalMiss++;
					} else {
						blunders.remove(b);
					}
				} else {
					if (normalNormal < 1) {
						normalNormal++;
					} else {
						blunders.remove(b);
					}
				}
			}
		}
	}

	private static int sumScores(List moves) {
		int sum = 0;

		for (Object move : moves) {
			sum += ((UciInfo) move).getDepth();
		}

		return sum;
	}
	
	/**
	 * Histogram of piece codes over the 64 squares; index 0 counts empty squares.
	 */
	public static int[] pieceCounts(Position pos) {
		int[] counts = new int[14];
		
		for (int i = 0; i < 64; i++) {
			counts[pos.getPiece(i)]++;
		}
		
		return counts;
	}
}
