/*
 * Holds one recorded blunder: the position, the move played there, its game, owner, type, comment
 * text and a score. It is Parcelable so that lists of blunders can be passed through intents, with
 * writeToParcel and the Parcel constructor using the same field order. Sorting uses score, highest
 * first, while equality uses only the position.
 */
package com.zebra.ichess.analysis;

import android.os.Parcel;
import android.os.Parcelable;

import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;

public class BlunderEntity implements Parcelable, Comparable {
	private Position position;
	private Move move;
	
	private long gameId;
	
	private int ownerId;
	private int type;
	
	private String comment = "";
	
	private int score;
	
	public BlunderEntity() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them: FEN, encoded move, game id,
	 * owner, type, comment, score.
	 */
	public BlunderEntity(Parcel in) {
		String fen = in.readString();
		try {
			position = MoveNotation.parseFen(fen);
		} catch (FenException e) {
			// A FEN that fails to parse leaves position null; the remaining fields are still read.
			e.printStackTrace();
		}
		move = Move.decode(in.readInt());
		gameId = in.readLong();
		ownerId = in.readInt();
		type = in.readInt();
		comment = in.readString();
		score = in.readInt();
	}

	/**
	 * Android uses this static CREATOR to rebuild entities from a Parcel, for example in
	 * getParcelableArrayListExtra.
	 */
	public static final Parcelable.Creator<BlunderEntity> CREATOR = new BlunderEntityCreator();


	/**
	 * The higher score sorts first, e.g. scores 5 and 3 give -1, so sorting orders blunders from
	 * largest score down.
	 */
	public int compareScore(BlunderEntity blunder) {
		if (score == blunder.score) {
			return 0;
		}else if (score > blunder.score) {
			return -1;
		}
		
		return 1;
	}
	
	public Position getPosition() {
		return position;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public void setMove(Move move) {
		this.move = move;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Move getMove() {
		return move;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getGameId() {
		return gameId;
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public int compareTo(Object another) {
		return compareScore((BlunderEntity) another);
	}

	public int getOwnerId() {
		return ownerId;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BlunderEntity)) {
			return false;
		}
		
		BlunderEntity blunder = (BlunderEntity) o;
		
		// Two blunders with the same position are equal whatever their move, game or score.
		return position.equals(blunder.position);
	}

	public String getComment() {
		return comment;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The position travels as its FEN text and the move as a single int from Move.encode.
		dest.writeString(position.toString());
		dest.writeInt(Move.encode(move));
		dest.writeLong(gameId);
		dest.writeInt(ownerId);
		
		dest.writeInt(type);
		dest.writeString(comment);
		
		dest.writeInt(score);
	}

}
