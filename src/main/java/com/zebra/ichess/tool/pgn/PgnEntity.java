/*
 * Carries one game's header fields, start position bytes, encoded moves, result code, timestamp
 * and enabled flag between components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so a new field must sit at the same place in both.
 * toString passes the whole record to GameRecordCodec to produce PGN text.
 */
package com.zebra.ichess.tool.pgn;

import android.os.Parcel;
import android.os.Parcelable;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.util.GameRecordCodec;

/**
 * PGN棋谱信息
 */
public class PgnEntity implements Parcelable {

	/**
	 * gameId and timestamp stay -1 until set.
	 */
	private int gameId = -1;
	private String name = "";
	private String site = "";
	private String date = "";
	private String round = "";
	/**
	 * Field initializers run in every constructor, the Parcel one included, so any instance needs
	 * the application instance for these resource strings.
	 */
	private String white = MyApplication.getInstance().getString(R.string.default_white);
	private String black = MyApplication.getInstance().getString(R.string.default_black);
	private boolean setUp;

	/**
	 * writeByteArray stores the array length. Reading back into a 36-byte buffer needs that length
	 * to match, so setStartPosition should keep 36-byte arrays.
	 */
	private byte[] startPosition = new byte[36];
	private byte[] moveData;

	private int resultCode;
	private long timestamp = -1;
	private boolean isEnabled = true;

	public static final Parcelable.Creator<PgnEntity> CREATOR = new PgnEntityCreator();

	public PgnEntity() {
	}

	public PgnEntity(Parcel source) {
		this.gameId = source.readInt();
		this.name = source.readString();
		this.site = source.readString();
		this.date = source.readString();
		this.round = source.readString();
		this.white = source.readString();
		this.black = source.readString();

		// setUp is true only for byte 1, matching the 1 or 0 written. isEnabled below accepts any
		// non-zero byte.
		this.setUp = source.readByte() == 1;

		this.startPosition = new byte[36];
		source.readByteArray(this.startPosition);

		// The explicit length written ahead of the array sizes this buffer, so it matches the
		// length readByteArray finds stored.
		byte[] datas = new byte[source.readInt()];
		source.readByteArray(datas);
		this.moveData = datas;
		this.resultCode = source.readInt();

		this.timestamp = source.readLong();
		this.isEnabled = (source.readByte() != 0);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSetUp(boolean setUp) {
		this.setUp = setUp;
	}

	public void setStartPosition(byte[] startPosition) {
		this.startPosition = startPosition;
	}

	public String getRound() {
		return this.round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public void setMoveData(byte[] indexes) {
		this.moveData = indexes;
	}

	public String getDate() {
		return this.date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSite() {
		return this.site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getWhite() {
		return this.white;
	}

	public void setWhite(String white) {
		this.white = white;
	}

	public String getBlack() {
		return this.black;
	}

	public void setBlack(String black) {
		this.black = black;
	}

	public boolean isSetUp() {
		return this.setUp;
	}

	public byte[] getStartPosition() {
		return this.startPosition;
	}

	public byte[] getMoveData() {
		return this.moveData;
	}

	/**
	 * Codes 1, 2 and 3 map to the PGN results white wins, black wins and draw. 0 or any other
	 * value gives "*".
	 */
	public String getResult() {
		String resultDisplay;
		switch (this.resultCode) {
		case 1:
			resultDisplay = "1-0";
			break;
		case 2:
			resultDisplay = "0-1";
			break;
		case 3:
			resultDisplay = "1/2-1/2";
			break;
		default:
			resultDisplay = "*";
			break;
		}
		return resultDisplay;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(this.gameId);
		dest.writeString(this.name);
		dest.writeString(this.site);
		dest.writeString(this.date);
		dest.writeString(this.round);
		dest.writeString(this.white);
		dest.writeString(this.black);

		dest.writeByte((byte) (this.setUp ? 1 : 0));

		dest.writeByteArray(this.startPosition);
		// moveData must be non-null here, since its length is written first.
		dest.writeInt(this.moveData.length);
		dest.writeByteArray(this.moveData);
		dest.writeInt(this.resultCode);

		dest.writeLong(this.timestamp);
		dest.writeByte((byte) (this.isEnabled ? 1 : 0));
	}

	@Override
	public String toString() {
		return GameRecordCodec.encodePgn(this);
	}

}
