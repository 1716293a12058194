/*
 * Holds one game record's metadata (ids, names, ratings, time control, result, flags, move bytes
 * and a hash) and carries it between screens as a Parcelable. It also acts as a RetryableTask
 * whose execute sends a summary request for the game's id. Identity rests on the id alone: equals
 * and hashCode ignore every other field. Several answers depend on the signed-in user, because
 * isSelfWhite, isParticipant, matchesAll and the side-time accessors all consult FriendManager's
 * self info. The search text is built once on first use and cached, so setter calls made
 * afterwards do not change what matchesAll compares against.
 */
package com.zebra.ichess.game;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.social.friend.RetryableTask;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.GameRecordCodec;

import java.util.Locale;

public class GameEntity extends RetryableTask implements Parcelable {

    /**
     * Android reads this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new GameEntityCreator();

    private long id;
    private long date;
    private int type;
    private int baseMinutes;
    private int incrementSeconds;
    private int whiteId;
    private String whitePlayer = "?";
    private String blackPlayer = "?";
    private int whiteRating;
    private int blackId;
    private int blackRating;
    private long localTime;
    private long remoteTime;
    /**
     * Bit 31 is the hidden marker used by setHidden and isHidden, and the remaining bits are kept
     * as setFlags gave them.
     */
    private int flags;
    /**
     * 1 means white won, 2 means black won and 3 means a draw; any other value reads as unfinished
     * in getResultString.
     */
    private int result;
    private byte[] moveData;

    /**
     * The Parcel constructor reads into this preallocated array, so the written hash must be
     * exactly 36 bytes long or readByteArray fails.
     */
    private byte[] hash = new byte[36];

    /**
     * This is null until the first matchesAll call and is never rebuilt afterwards.
     */
    private String searchText;

    public GameEntity() {
    }

    public GameEntity(long gameId) {
        this.id = gameId;
    }

    public long getId() {
        return this.id;
    }

    public void setType(int gameType) {
        this.type = gameType;
    }

    public void setId(long gameId) {
        this.id = gameId;
    }

    public void setWhitePlayer(String whitePlayer) {
        this.whitePlayer = ChessAppUtils.maskNumbers(whitePlayer);
    }

    public void setHidden(boolean hidden) {
        if(hidden){
            // Only bit 31 changes, so 0x00000005 becomes 0x80000005, and clearing it below turns
            // it back into 0x00000005.
            flags = flags | 0x80000000;
        }else{
            flags = flags & 0x7FFFFFFF;
        }
    }

    public void setHash(byte[] gameHash) {
        this.hash = gameHash;
    }

    public boolean matchesAll(String[] tokens){
        if(isHidden()){
            return false;
        }
        if(searchText == null){
            // Anyone who is not white, including a non-participant, is scored from black's side.
            int selfResult = getResultFor(isSelfWhite());
            // The result word maps 1 to a win, -1 to a loss and 0 to a draw, and the whole string
            // is lower-cased.
            searchText = new StringBuffer().append(getTournamentName())
                    .append(' ')
                    .append(baseMinutes)
                    .append('+')
                    .append(incrementSeconds)
                    .append(' ')
                    .append(whiteId)
                    .append(' ')
                    .append(whitePlayer).append(' ')
                    .append(blackId).append(' ')
                    .append(blackPlayer).append(' ')
                    .append(selfResult==1 ? "胜" : (selfResult==-1 ? "负":"平"))
                    .append(' ')
                    .append(DateFormat.format("yyyy年MM月dd日 hh:mm", date).toString())
                    .toString().toLowerCase(Locale.getDefault());
        }
        // Every token must occur as a substring, and matching is case-sensitive against the
        // lower-cased text, so callers should lower-case their tokens. An empty token array
        // matches any game that is not hidden.
        for(String token : tokens){
            if(!searchText.contains(token)){
                return false;
            }
        }
        return true;
    }

    /**
     * For example, result 2 with self true gives -1 and with self false gives 1, while a draw or
     * an unfinished game gives 0.
     */
    public int getResultFor(boolean self){
        int selfResult = 0;
        switch(result) {
            case 0x01:
                selfResult = self ? 1 : -1;
                break;
            case 0x02:
                selfResult = self ? -1 : 1;
                break;
        }
        return selfResult;
    }

    public long getDate() {
        return date;
    }

    public void setBlackPlayer(String blackPlayer) {
        this.blackPlayer = ChessAppUtils.maskNumbers(blackPlayer);
    }

    public void setMoveData(byte[] moveData){
        this.moveData = moveData;
    }

    public void setBaseMinutes(int baseMinutes) {
        this.baseMinutes = baseMinutes;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setIncrementSeconds(int incrementSeconds) {
        this.incrementSeconds = incrementSeconds;
    }

    /**
     * Writes localTime when isSelfWhite() is true and remoteTime otherwise. getSideTime reads back the
     * same way.
     */
    public void setTimeForSide(long time){
        if(isSelfWhite()){
            this.localTime = time;
        }else{
            this.remoteTime = time;
        }
    }

    public int getBaseMinutes() {
        return baseMinutes;
    }

    public void setWhiteId(int whiteId) {
        this.whiteId = whiteId;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public int getIncrementSeconds() {
        return incrementSeconds;
    }

    public void setWhiteRating(int whiteRating) {
        this.whiteRating = whiteRating;
    }

    public void setRemoteTime(long remoteTime) {
        this.remoteTime = remoteTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWhiteId() {
        return whiteId;
    }

    public void setBlackId(int blackId) {
        this.blackId = blackId;
    }

    public String getWhitePlayer() {
        return whitePlayer;
    }

    public void setBlackRating(int blackRating) {
        this.blackRating = blackRating;
    }

    public int getWhiteRating() {
        return whiteRating;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object o) {
        // Two records with the same id are equal even when every other field differs.
        if (o instanceof GameEntity && this.id == ((GameEntity) o).getId())
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves; >>> binds tighter
        // than ^.
        return (int) (id ^ id >>> 32);
    }

    public int getBlackId() {
        return blackId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getBlackPlayer() {
        return blackPlayer;
    }

    public long getSideTime(){
        return isSelfWhite() ? localTime : remoteTime;
    }

    public long getLocalTime(){
        return localTime;
    }

    public long getRemoteTime(){
        return remoteTime;
    }

    public int getBlackRating() {
        return blackRating;
    }

    public Position toGameRecord(){
        // The unbraced if covers only the try, so a FenException falls through to the standard
        // position. For these two types the seed is date / 1000 plus both player ids; for example,
        // date 5000, whiteId 3 and blackId 4 give seed 12, so the same game always rebuilds the
        // same start.
        if(type == 8204 || type == 8196)
            try {
                Position record = MoveNotation.parseFen(ChessAppUtils.chess960Fen(date/1000 + whiteId + blackId));
                record.variant = true;
                return record;
            } catch (FenException e) {
                e.printStackTrace();
            }
        return new Position(MoveNotation.STANDARD);
    }

    public byte[] getHash() {
        return hash;
    }

    public byte[] getMoveData() {
        return moveData;
    }

    public int getResult() {
        return result;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isHidden(){
        return (flags&0x80000000) != 0;
    }

    @Override
    public String toString(){
        return GameRecordCodec.encodeGame(this);
    }

    /**
     * True when the signed-in user's id equals whiteId. isParticipant also accepts a match on
     * blackId.
     */
    public boolean isSelfWhite(){
        return FriendManager.getInstance().getSelfInfo().getUserId() == whiteId;
    }

    public boolean isParticipant(){
        int self = FriendManager.getInstance().getSelfInfo().getUserId();
        return self == whiteId || self == blackId;
    }

    public String getResultString(){
        switch (result){
            case 1:
                return "1-0";
            case 2:
                return "0-1";
            case 3:
                return "1/2-1/2";
            default:
                return "*";
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match the Parcel constructor exactly, because values are read
        // back by position.
        out.writeLong(id);
        out.writeLong(date);
        out.writeInt(type);
        out.writeInt(baseMinutes);
        out.writeInt(incrementSeconds);
        out.writeInt(whiteId);
        out.writeString(whitePlayer);
        out.writeInt(whiteRating);
        out.writeInt(blackId);
        out.writeString(blackPlayer);
        out.writeInt(blackRating);
        out.writeByteArray(hash);
        // The length goes ahead of the bytes so the reader can size moveData before readByteArray
        // fills it.
        out.writeInt(moveData.length);
        out.writeByteArray(moveData);
        out.writeInt(result);
        // The field is named explicitly because the parameter called flags shadows it.
        out.writeInt(this.flags);
        out.writeLong(localTime);
        out.writeLong(remoteTime);
    }

    public GameEntity(Parcel in) {
        id = in.readLong();
        date = in.readLong();
        type = in.readInt();
        baseMinutes = in.readInt();
        incrementSeconds = in.readInt();
        whiteId = in.readInt();
        whitePlayer = in.readString();
        whiteRating = in.readInt();
        blackId = in.readInt();
        blackPlayer = in.readString();
        blackRating = in.readInt();
        in.readByteArray(hash);
        moveData = new byte[in.readInt()];
        in.readByteArray(moveData);
        result = in.readInt();
        flags = in.readInt();
        localTime = in.readLong();
        remoteTime = in.readLong();
    }

    public static String tournamentNameOf(int gameType) {
        // The context is used only for the fallback string.
        Context context = MyApplication.getInstance();
        switch (gameType) {
            case 8192:
                return "积分赛";
            case 8193:
                return "练习赛";
            case 8194:
                return "友谊赛";
            case 8195:
            case 8196:
            case 8198:
                return "赛事";
            case 8197:
                return "俱乐部赛";
            case 8202:
                return "超快棋";
            case 8203:
                return "盲棋";
            case 8204:
                return "Chess960";
            case 8205:
                return "奖金赛";
        }
        // Types not listed above, such as 8199, fall back to the not_available resource.
        return context.getString(R.string.not_available);
    }

    public String getTournamentName(){
        return tournamentNameOf(type);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    protected void execute() {
        // Sends a summary request for this game's id, which makes the retry task a lookup of the
        // game.
        CommandSender.requestSummary(id);
        Log.e("TCP","searchGame"+id);
    }
}
