/*
 * Holds per-game analysis statistics for both sides and converts them to a compact byte form and
 * back. serialize writes the counters, four six-slot endgame arrays and sign-coded blunder
 * positions as varints, then shrinks zero runs with compress. deserialize reverses this but
 * restores only the blunder index list. buildBlunders must then be called with the game's entity
 * to replay its moves and rebuild blunder objects from those indexes. Equality and hashing use the
 * id alone.
 */
package com.zebra.ichess.analysis;

import android.text.format.DateFormat;
import android.util.Log;

import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GameAnalysisData {
  private long   id;
  private int    priority;
  private int    openScore;
  private int    exchange;
  private int    whiteBlunders;
  private int    blackBlunders;
  private int    whitePlayScore;
  private int    blackPlayScore;
  private int    whiteStockfishCorrect;
  private int    blackStockfishCorrect;
  private int    whiteStockfishTotal;
  private int    blackStockfishTotal;
  private int    whiteKillCorrect;
  private int    blackKillCorrect;
  private int    whiteKillTotal;
  private int    blackKillTotal;
  /**
   * The four endgame arrays are indexed 0 to 5; serialize reads six slots from each, so they must
   * be set with at least that length first.
   */
  private int[]  whiteEndCorrects;
  private int[]  blackEndCorrects;
  private int[]  whiteEndTotals;
  private int[]  blackEndTotals;
  /**
   * Blunder objects, filled by buildBlunders or setBlunders; serialize requires this to be
   * non-null.
   */
  private List   blunders;
  /**
   * Signed values read by deserialize: buildBlunders matches a positive value against ply i as an
   * ordinary blunder and a negative one against -i as type 7.
   */
  private List   blunderIndexes;


  public GameAnalysisData() {
  }

  public GameAnalysisData(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  public int getPriority() {
    return priority;
  }

  public void setOpenScore(int openScore) {
    this.openScore = openScore;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * 获取当前game的位置，时间，落子方等信息， 并生成Blunder
   * @param entity  game的数据将用来创建blunder
   */
  public void buildBlunders(GameEntity entity) {
    // Without indexes from deserialize, the method leaves blunders unchanged.
    if (blunderIndexes == null) return;
    // Replaces any earlier blunders, so an empty index list yields an empty list rather than the
    // old one.
    blunders = new ArrayList(blunderIndexes.size());
    if (blunderIndexes.isEmpty()) return;
    String blackComment = entity.getBlackPlayer() + " "
        + DateFormat.format("yyyy.MM.dd", entity.getDate());
    String whiteComment = entity.getWhitePlayer() + " "
        + DateFormat.format("yyyy.MM.dd", entity.getDate());
    Position position = entity.toGameRecord();
    MoveContext cxt = new MoveContext();
    // Move data is a run of 2-byte codes, so a 10-byte array holds 5 moves, read in order from ply
    // 0.
    int maxMoves = entity.getMoveData().length / 2;
    ByteReader r = ByteReader.wrap(entity.getMoveData());
    for (int i = 0;i < maxMoves; ++i) {
      Move move = Move.decode(r.readShort());
      // Position still holds the board before move i, so the blunder records that board and the
      // move played from it. Because -0 equals 0, ply 0 can only take this branch.
      if (blunderIndexes.contains(i)) {
        BlunderEntity blunder = new BlunderEntity();
        blunder.setGameId(entity.getId());
        // Owner is the side to move, the one who played the recorded move.
        blunder.setOwnerId(position.whiteToMove ? entity.getWhiteId() :
          entity.getBlackId());
        // The comment names the other side's player plus the game date; a white-to-move blunder
        // carries the black player's name.
        blunder.setComment(position.whiteToMove ? blackComment : whiteComment);
        blunder.setType(MoveAnalyzer.endgameType(position));
        // Copied because position keeps advancing below.
        blunder.setPosition(new Position(position));
        blunder.setMove(move);
        blunders.add(blunder);
        // Stops replaying once as many blunders as indexes have been built.
        if (blunders.size() == blunderIndexes.size()) {
          break;
        }
      }
      else if (blunderIndexes.contains(-i)) {
        BlunderEntity blunder = new BlunderEntity();
        blunder.setGameId(entity.getId());
        blunder.setOwnerId(position.whiteToMove ?
            entity.getWhiteId() : entity.getBlackId());
        blunder.setComment(position.whiteToMove ? blackComment : whiteComment);
        blunder.setType(7);
        blunder.setPosition(new Position(position));
        blunder.setMove(move);
        blunders.add(blunder);
        if (blunders.size() == blunderIndexes.size()) {
          break;
        }
      }
      // Advances only after the checks, so each blunder sees the board before its move.
      position.makeMove(move, cxt);
    }
  }

  public void setBlunders(List blunders) {
    this.blunders = blunders;
  }

  public void setId(long id) {
    this.id = id;
  }

  /**
   * Writes fields in a fixed order that deserialize reads in the same order; changing the order or
   * count breaks bytes already stored. id and priority are not written, so callers must restore
   * them separately.
   */
  public byte[] serialize() {
    ByteWriter w = ByteWriter.create();
    w.writeVarInt(openScore);
    w.writeVarInt(exchange);
    w.writeVarInt(whiteBlunders);
    w.writeVarInt(blackBlunders);
    w.writeVarInt(whitePlayScore);
    w.writeVarInt(blackPlayScore);
    w.writeVarInt(whiteStockfishCorrect);
    w.writeVarInt(blackStockfishCorrect);
    w.writeVarInt(whiteStockfishTotal);
    w.writeVarInt(blackStockfishTotal);
    w.writeVarInt(whiteKillCorrect);
    w.writeVarInt(blackKillCorrect);
    w.writeVarInt(whiteKillTotal);
    w.writeVarInt(blackKillTotal);

    for (int i = 0;i < 6; ++i) {
      w.writeVarInt(whiteEndCorrects[i]);
      w.writeVarInt(blackEndCorrects[i]);
      w.writeVarInt(whiteEndTotals[i]);
      w.writeVarInt(blackEndTotals[i]);
    }
    // The count goes first so deserialize knows how many signed values follow.
    w.writeVarInt(blunders.size());
    // 类型为7的blunder以负数下标保存
    for (Iterator iter = blunders.iterator(); iter.hasNext();) {
      BlunderEntity blunder = (BlunderEntity)iter.next();
      // Each blunder is stored as its position's index, negated for type 7: index 14 writes -14
      // for a type-7 blunder and 14 for any other.
      int pos = blunder.getPosition().getIndex();
      int bpos = (blunder.getType() == 7 ? -1 : 1) * pos;
      w.writeVarInt(bpos);
    }

    return compress(w.toByteArray());
  }

  /**
   * Expects bytes produced by serialize. The endgame arrays are reallocated with six slots each.
   * Only blunderIndexes is restored; blunders stays as it was until buildBlunders runs with the
   * matching game.
   */
  public void deserialize(byte[] data) {
    ByteReader r = ByteReader.wrap(decompress(data));
    openScore = r.readVarInt();
    exchange = r.readVarInt();
    whiteBlunders = r.readVarInt();
    blackBlunders = r.readVarInt();
    whitePlayScore = r.readVarInt();
    blackPlayScore = r.readVarInt();
    whiteStockfishCorrect = r.readVarInt();
    blackStockfishCorrect = r.readVarInt();
    whiteStockfishTotal = r.readVarInt();
    blackStockfishTotal = r.readVarInt();
    whiteKillCorrect = r.readVarInt();
    blackKillCorrect = r.readVarInt();
    whiteKillTotal = r.readVarInt();
    blackKillTotal = r.readVarInt();
    whiteEndCorrects = new int[6];
    blackEndCorrects = new int[6];
    whiteEndTotals = new int[6];
    blackEndTotals = new int[6];
    for (int i = 0;i < 6; ++i) {
      whiteEndCorrects[i] = r.readVarInt();
      blackEndCorrects[i] = r.readVarInt();
      whiteEndTotals[i] = r.readVarInt();
      blackEndTotals[i] = r.readVarInt();
    }

    int maxBlunders = r.readVarInt();
    this.blunderIndexes = new ArrayList(maxBlunders);
    for (int i = 0;i < maxBlunders; ++i) {
      blunderIndexes.add(r.readVarInt());
    }
  }

  // 将连续的0压缩为: 0 + 连续个数
  public static byte[] compress(byte[] zipByte) {
    // Each zero run is written as a 0 marker followed by one count byte, which decompress reads
    // back as unsigned 0 to 255; nonzero bytes pass through. For example, {5,0,0,0,7} becomes
    // {5,0,3,7}, trailing {0,0} becomes {0,2}, and empty input gives empty output.
    ByteWriter w = ByteWriter.create();
    // Length of the current zero run, reset when a nonzero byte closes it.
    int position = 0;
    boolean zeroMode = false;
    for (byte b: zipByte) {
      if (b == 0) {
        if (!zeroMode) {
          w.writeByte((byte)0);
        }
        zeroMode = true;
        // 记录连续为0的个数
        position++;
      } else {
        if (zeroMode) {
          w.writeByte((byte) position);
          zeroMode = false;
          position = 0;
        }
        w.writeByte(b);
      }
    }
    // A run that reaches the end has no later nonzero byte to flush it, so it is closed here.
    if (zeroMode) {
      w.writeByte((byte) position);
    }
    byte[] value1 = w.toByteArray();
    // Logs both sizes at error level on every call.
    Log.e("zip", "zip:" + zipByte.length + "->" + value1.length);
    return value1;
  }

  /**
   * Reverses compress: a 0 marker is followed by a count byte and expands to that many zeros,
   * while other bytes copy through, so {5,0,3,7} becomes {5,0,0,0,7}. The input must not end on a
   * marker, since the count byte is read unconditionally.
   */
  public static byte[] decompress(byte[] zipByte) {
    ByteWriter w = ByteWriter.create();
    int i = 0;
    while(i < zipByte.length) {
      byte b = zipByte[i];
      if (b == 0) {
        i++;
        b = zipByte[i];
        // Masked to unsigned, so a stored count byte of -128 means 128 zeros rather than none.
        int position = (b & 0xFF);
        for (int j = 0;j < position; ++j) {
          w.writeByte((byte) 0);
        }
      } else {
        w.writeByte(b);
      }
      // Steps past the copied byte, or past the count byte after a marker.
      i++;
    }
    byte[] value2 = w.toByteArray();
    Log.e("zip", "unZip:" + zipByte.length + "->" + value2.length);
    return value2;
  }
  public int getOpenScore() {
    return openScore;
  }

  public void setWhiteBlunders(int whiteBlunders) {
    this.whiteBlunders = whiteBlunders;
  }

  public void setBlackBlunders(int blackBlunders) {
    this.blackBlunders = blackBlunders;
  }

  public void setExchange(int exchange) {
    this.exchange = exchange;
  }

  public void setWhitePlayScore(int whitePlayScore) {
    this.whitePlayScore = whitePlayScore;
  }

  public void setBlackPlayScore(int blackPlayScore) {
    this.blackPlayScore = blackPlayScore;
  }

  public int getWhitePlayScore() {
    return whitePlayScore;
  }

  public int getBlackPlayScore() {
    return blackPlayScore;
  }

  public int getWhiteBlunders() {
    return whiteBlunders;
  }

  public int getBlackBlunders() {
    return blackBlunders;
  }

  public int getExchange() {
    return exchange;
  }

  public void setWhiteStockfishCorrect(int whiteStockfishCorrect) {
    this.whiteStockfishCorrect = whiteStockfishCorrect;
  }

  public int getWhiteStockfishCorrect() {
    return whiteStockfishCorrect;
  }

  public void setWhiteStockfishTotal(int whiteStockfishTotal) {
    this.whiteStockfishTotal = whiteStockfishTotal;
  }

  public void setBlackStockfishCorrect(int blackStockfishCorrect) {
    this.blackStockfishCorrect = blackStockfishCorrect;
  }

  public int getWhiteStockfishTotal() {
    return whiteStockfishTotal;
  }

  public int getBlackStockfishCorrect() {
    return blackStockfishCorrect;
  }

  public void setBlackStockfishTotal(int blackStockfishTotal) {
    this.blackStockfishTotal = blackStockfishTotal;
  }

  public int getBlackStockfishTotal() {
    return blackStockfishTotal;
  }

  public void setWhiteKillCorrect(int whiteKillCorrect) {
    this.whiteKillCorrect = whiteKillCorrect;
  }

  public void setWhiteKillTotal(int whiteKillTotal) {
    this.whiteKillTotal = whiteKillTotal;
  }

  public void setBlackKillCorrect(int blackKillCorrect) {
    this.blackKillCorrect = blackKillCorrect;
  }

  public void setBlackKillTotal(int blackKillTotal) {
    this.blackKillTotal = blackKillTotal;
  }

  public int getWhiteKillCorrect() {
    return whiteKillCorrect;
  }

  public int getWhiteKillTotal() {
    return whiteKillTotal;
  }

  public int getBlackKillCorrect() {
    return blackKillCorrect;
  }

  public int getBlackKillTotal() {
    return blackKillTotal;
  }

  public void setWhiteEndCorrects(int[] whiteEndCorrects) {
    this.whiteEndCorrects = whiteEndCorrects;
  }

  public void setWhiteEndTotals(int[] whiteEndTotals) {
    this.whiteEndTotals = whiteEndTotals;
  }

  public void setBlackEndCorrects(int[] blackEndCorrects) {
    this.blackEndCorrects = blackEndCorrects;
  }

  public void setBlackEndTotals(int[] blackEndTotals) {
    this.blackEndTotals = blackEndTotals;
  }

  public int[] getWhiteEndCorrects() {
    return whiteEndCorrects;
  }

  public int[] getWhiteEndTotals() {
    return whiteEndTotals;
  }

  public int[] getBlackEndCorrects() {
    return blackEndCorrects;
  }

  public int[] getBlackEndTotals() {
    return blackEndTotals;
  }

  public List getBlunders() {
    return blunders;
  }

  @Override
  public boolean equals(Object o) {
    // Equality rests on id only, so two analyses of the same game compare equal whatever their
    // statistics.
    boolean result = false;
    if (o instanceof GameAnalysisData) {
      GameAnalysisData data = (GameAnalysisData)o;
      result = (this.id == data.getId());
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits the way Long.hashCode does, which stays consistent with
    // equals.
    return (int) (id ^ (id >>> 32));
  }

  @Override
  public String toString() {
    return "GameAnalysisData [id=" + id + ", priority=" + priority
        + ", openScore=" + openScore + ", exchange=" + exchange
        + ", whiteBlunders=" + whiteBlunders + ", blackBlunders="
        + blackBlunders + ", whitePlayScore=" + whitePlayScore
        + ", blackPlayScore=" + blackPlayScore + ", whiteStockfishCorrect="
        + whiteStockfishCorrect + ", blackStockfishCorrect="
        + blackStockfishCorrect + ", whiteStockfishTotal="
        + whiteStockfishTotal + ", blackStockfishTotal=" + blackStockfishTotal
        + ", whiteKillCorrect=" + whiteKillCorrect + ", blackKillCorrect="
        + blackKillCorrect + ", whiteKillTotal=" + whiteKillTotal
        + ", blackKillTotal=" + blackKillTotal + ", whiteEndCorrects="
        + Arrays.toString(whiteEndCorrects) + ", blackEndCorrects="
        + Arrays.toString(blackEndCorrects) + ", whiteEndTotals="
        + Arrays.toString(whiteEndTotals) + ", blackEndTotals="
        + Arrays.toString(blackEndTotals) + ", blunders=" + blunders
        + "]";
  }

}
