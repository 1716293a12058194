/*
 * Keeps the app's local SQLite store "chess.db" and maps each app object to and from its own
 * table. Most entities use the same pair: a save method fills ContentValues and calls replace, so
 * a row with the same primary key is overwritten, and a load method queries by id and copies
 * columns back into the object it was given or a new one. Opening and ECO statistics live in
 * tables named per colour and per current user, which the create methods must make before the
 * matching load and save methods run. Puzzle progress is held in memory as four BitSets that
 * restoreFinished fills from the finishYun table for the current user. Every later progress query
 * reads those bits, and each change writes the whole set back as one run-length blob.
 */
package com.zebra.ichess.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import com.zebra.ichess.analysis.BlunderEntity;
import com.zebra.ichess.analysis.GameAnalysisData;
import com.zebra.ichess.analysis.OpeningEntry;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.event.EventInfo;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveGenerator;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.learn.eco.EcoOpening;
import com.zebra.ichess.learn.puzzle.BookEntity;
import com.zebra.ichess.learn.puzzle.Puzzle;
import com.zebra.ichess.social.club.ClubInfo;
import com.zebra.ichess.social.club.bbs.BbsPost;
import com.zebra.ichess.social.club.bbs.BbsThread;
import com.zebra.ichess.social.club.event.ClubEvent;
import com.zebra.ichess.social.club.event.Pairing;
import com.zebra.ichess.social.club.event.Round;
import com.zebra.ichess.social.club.member.MemberInfo;
import com.zebra.ichess.social.friend.ChatMessage;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

/**
 * One shared helper reached through getInstance; schema version 11 in the constructor must match
 * the last step handled in onUpgrade.
 */
public class ChessDatabase extends SQLiteOpenHelper {
    /**
     * User whose puzzle progress is held in finishedBits; it starts at 0 and restoreFinished
     * compares it with the signed-in user to decide whether to reload.
     */
    private int currentUid;
    /**
     * Four BitSets, indexed by book or chapter, where bit n set means puzzle n of that book is
     * finished. The field stays null until restoreFinished assigns it, so every progress method
     * below needs that call first.
     */
    private BitSet[] finishedBits;
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static ChessDatabase instance;

    /**
     * Opens "chess.db" with the application context at schema version 11; SQLiteOpenHelper calls
     * onCreate for a new file and onUpgrade when the stored version is lower.
     */
    private ChessDatabase() {
        super(MyApplication.getInstance(), "chess.db", null, 11);
    }

    /**
     * Creates the helper lazily on first use; later calls return the same object, so all callers
     * share one open database and one finishedBits cache.
     */
    public static ChessDatabase getInstance() {
        if (instance == null) {
            instance = new ChessDatabase();
        }
        return instance;
    }

    /**
     * Counts finished puzzles of a book entity by testing each bit from getMoveOffset to
     * getMoveEnd, both ends included; for example, offset 10 and end 14 with bits 10 and 12 set
     * gives 2.
     */
    public int countFinished(BookEntity book) {
        int count = 0;
        // The loop bound is inclusive, so an entity whose end is below its offset counts zero.
        for (int i = book.getMoveOffset(); i <= book.getMoveEnd(); i++) {
            if (finishedBits[book.getBook()].get(i)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        // Builds every table of the current schema at once for a fresh install; any table or
        // column added here must also get a matching step in onUpgrade so that older databases end
        // up with the same shape.
        db.execSQL("CREATE TABLE [game] ([_id] INTEGER PRIMARY KEY, [_date] INTEGER, [_type] INTEGER, [_time] INTEGER, [_add] INTEGER, [_wUid] INTEGER, [_wName] VARCHAR, [_wScore] INTEGER, [_bUid] INTEGER, [_bName] VARCHAR, [_bScore] INTEGER, [_fen] BLOB, [_pgn] BLOB, [_result] INTEGER, [_honor] INTEGER, [_next] INTEGER, [_wNext] INTEGER, [_bNext] INTEGER)");
        db.execSQL("CREATE TABLE [analyse] ([_md5] VARCHAR, [_data] BLOB, CONSTRAINT [] PRIMARY KEY ([_md5]))");
        db.execSQL("CREATE TABLE [friend] ([_id] INTEGER PRIMARY KEY, [_name] VARCHAR, [_key] VARCHAR, [_icon] VARCHAR, [_mark] INTEGER, [_tag1] INTEGER, [_sex] INTEGER, [_age] INTEGER, [_area] INTEGER, [_level] INTEGER, [_signature] VARCHAR, [_club_id] INTEGER, [_club_name] VARCHAR, [_tag2] INTEGER, [_sign] BOOLEAN, [_score] INTEGER, [_puzzle] INTEGER, [_scores] BLOB, [_remark] VARCHAR)");
        db.execSQL("CREATE TABLE [charts] ([_id] INTEGER PRIMARY KEY, [_uid] INTEGER, [_fid] INTEGER, [_host] BOOLEAN, [_content] VARCHAR)");
        db.execSQL("CREATE TABLE [wrong] ([_id] INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE [notices] ([_id] INTEGER PRIMARY KEY, [_notice] VARCHAR)");
        db.execSQL("CREATE TABLE [club] ([_id] INTEGER PRIMARY KEY, [_name] VARCHAR, [_mark] INTEGER, [_level] INTEGER, [_icon] VARCHAR, [_tag1] INTEGER, [_creator] INTEGER, [_area] INTEGER, [_info] VARCHAR, [_tag2] INTEGER, [_gold] INTEGER,  [_nums] INTEGER)");
        db.execSQL("CREATE TABLE [blogs] ([_id] INTEGER PRIMARY KEY, [_head] VARCHAR, [_author] INTEGER, [_date] INTEGER, [_body] VARCHAR)");
        db.execSQL("CREATE TABLE [replys] ([_id] INTEGER PRIMARY KEY, [_reply] INTEGER, [_content] VARCHAR, [_author] INTEGER, [_date] INTEGER)");
        db.execSQL("CREATE TABLE [member] ([_id] INTEGER PRIMARY KEY, [_name] VARCHAR, [_tag] INTEGER)");
        db.execSQL("CREATE TABLE [events] ([_id] INTEGER PRIMARY KEY, [_type] INTEGER, [_name] VARCHAR, [_time] INTEGER, [_add] INTEGER, [_interval] INTEGER, [_players] BLOB, [_rounds] BLOB, [_tag] INTEGER, [_scores] BLOB, [_score_tag] INTEGER)");
        db.execSQL("CREATE TABLE [finishYun] ([_id] INTEGER PRIMARY KEY, [_data] BLOB)");
        db.execSQL("CREATE TABLE [engine] ([_position] VARCHAR, [_score] INTEGER, [_bestmove] INTEGER, CONSTRAINT [] PRIMARY KEY ([_position]))");
        db.execSQL("CREATE TABLE [matchs] ([_id] INTEGER PRIMARY KEY, [_tag] INTEGER, [_name] VARCHAR, [_content] VARCHAR, [_time] INTEGER, [_add] INTEGER, [_max] INTEGER, [_type] INTEGER, [_mark] INTEGER, [_payType] INTEGER, [_payNum] INTEGER, [_limit] INTEGER, [_ageLower] INTEGER, [_ageUpper] INTEGER, [_levelLower] INTEGER, [_levelUpper] INTEGER, [_joinTime] INTEGER, [_countNum] INTEGER, [_countTime] BLOB, [_rankTag] INTEGER, [_rankData] BLOB)");
        db.execSQL("CREATE TABLE [scores] ([_id] INTEGER PRIMARY KEY, [_tag] INTEGER, [_data] BLOB)");
        db.execSQL("CREATE TABLE [blunder] ([_fen] VARCHAR, [_move] INTEGER, [_gid] INTEGER, [_uid] INTEGER, [_type] INTEGER, [_title] VARCHAR,  CONSTRAINT [] PRIMARY KEY ([_fen]))");
        db.execSQL("CREATE TABLE [info] ([_fen] VARCHAR, [_depth] INTEGER, [_multipv] INTEGER, [_mate] INTEGER, [_score] INTEGER, [_pv] VARCHAR, CONSTRAINT [] PRIMARY KEY ([_fen]))");
        db.execSQL("CREATE TABLE [game_analysis_data] ([_id] INTEGER PRIMARY KEY, [_priority] INTEGER, [_data] BLOB)");
    }

    /**
     * Brings an older file up to version 11 by running each step whose version is above the old
     * one (i); j, the new version, is not read.
     */
    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int i, int j) {
        // The checks are independent ifs rather than else-ifs, so an upgrade from version 1 runs
        // every block in order, while an upgrade from 8 runs only the blocks for 9, 10 and 11.
        if (i < 2) {
            db.execSQL("CREATE TABLE [notices] ([_id] INTEGER PRIMARY KEY, [_notice] VARCHAR)");
        }
        if (i < 3) {
            db.execSQL("CREATE TABLE [club] ([_id] INTEGER PRIMARY KEY, [_name] VARCHAR, [_mark] INTEGER, [_level] INTEGER, [_icon] VARCHAR, [_tag1] INTEGER, [_creator] INTEGER, [_area] INTEGER, [_info] VARCHAR, [_tag2] INTEGER, [_gold] INTEGER,  [_nums] INTEGER)");
            db.execSQL("CREATE TABLE [blogs] ([_id] INTEGER PRIMARY KEY, [_head] VARCHAR, [_author] INTEGER, [_date] INTEGER, [_body] VARCHAR)");
            db.execSQL("CREATE TABLE [replys] ([_id] INTEGER PRIMARY KEY, [_reply] INTEGER, [_content] VARCHAR, [_author] INTEGER, [_date] INTEGER)");
            db.execSQL("CREATE TABLE [member] ([_id] INTEGER PRIMARY KEY, [_name] VARCHAR, [_tag] INTEGER)");
        }
        if (i < 4) {
            db.execSQL("CREATE TABLE [events] ([_id] INTEGER PRIMARY KEY, [_type] INTEGER, [_name] VARCHAR, [_time] INTEGER, [_add] INTEGER, [_interval] INTEGER, [_players] BLOB, [_rounds] BLOB, [_tag] INTEGER, [_scores] BLOB, [_score_tag] INTEGER)");
        }
        // SQLite's ALTER TABLE ... ADD appends a column that is NULL in existing rows; getInt on
        // NULL returns 0, so old friend rows read back with zero age and puzzle values.
        if (i < 5) {
            db.execSQL("ALTER TABLE friend ADD _age INTEGER");
            db.execSQL("ALTER TABLE friend ADD _puzzle INTEGER");
        }
        if (i < 6) {
            db.execSQL("CREATE TABLE [finishYun] ([_id] INTEGER PRIMARY KEY, [_data] BLOB)");
        }
        if (i < 7) {
            db.execSQL("ALTER TABLE friend ADD _mark INTEGER");
            db.execSQL("ALTER TABLE friend ADD _level INTEGER");
        }
        if (i < 8){
            db.execSQL("CREATE TABLE [engine] ([_position] VARCHAR, [_score] INTEGER, [_bestmove] INTEGER, CONSTRAINT [] PRIMARY KEY ([_position]))");
            db.execSQL("CREATE TABLE [matchs] ([_id] INTEGER PRIMARY KEY, [_tag] INTEGER, [_name] VARCHAR, [_content] VARCHAR, [_time] INTEGER, [_add] INTEGER, [_max] INTEGER, [_type] INTEGER, [_mark] INTEGER, [_payType] INTEGER, [_payNum] INTEGER, [_limit] INTEGER, [_ageLower] INTEGER, [_ageUpper] INTEGER, [_levelLower] INTEGER, [_levelUpper] INTEGER, [_joinTime] INTEGER, [_countNum] INTEGER, [_countTime] BLOB, [_rankTag] INTEGER, [_rankData] BLOB)");
            db.execSQL("CREATE TABLE [scores] ([_id] INTEGER PRIMARY KEY, [_tag] INTEGER, [_data] BLOB)");
            db.execSQL("ALTER TABLE friend ADD _remark VARCHAR");
        }
        if (i < 9){
            db.execSQL("ALTER TABLE game ADD _honor INTEGER");
        }
        if (i < 10){
            db.execSQL("ALTER TABLE game ADD _next INTEGER");
        }
        // The last step adds the two game columns that saveGame uses for the local and remote
        // time, plus the blunder, engine info and analysis tables.
        if (i < 11){
            db.execSQL("ALTER TABLE game ADD _wNext INTEGER");
            db.execSQL("ALTER TABLE game ADD _bNext INTEGER");

            db.execSQL("CREATE TABLE [blunder] ([_fen] VARCHAR, [_move] INTEGER, [_gid] INTEGER, [_uid] INTEGER, [_type] INTEGER, [_title] VARCHAR,  CONSTRAINT [] PRIMARY KEY ([_fen]))");
            db.execSQL("CREATE TABLE [info] ([_fen] VARCHAR, [_depth] INTEGER, [_multipv] INTEGER, [_mate] INTEGER, [_score] INTEGER, [_pv] VARCHAR, CONSTRAINT [] PRIMARY KEY ([_fen]))");
            db.execSQL("CREATE TABLE [game_analysis_data] ([_id] INTEGER PRIMARY KEY, [_priority] INTEGER, [_data] BLOB)");
        }
    }

    /**
     * Creates the current user's two ECO result tables, one for white and one for black, such as
     * eco_white_42; IF NOT EXISTS lets this run on every start without error.
     */
    public void createEcoTables() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        // The user id is formatted into the table name, so each signed-in account keeps separate
        // statistics in the same file.
        writableDatabase.execSQL(String.format("CREATE TABLE IF NOT EXISTS [eco_%s_%d] ([_eco] VARCHAR, [_win] INTEGER, [_lost] INTEGER, [_draw] INTEGER, CONSTRAINT [] PRIMARY KEY ([_eco]))", "white", userId));
        writableDatabase.execSQL(String.format("CREATE TABLE IF NOT EXISTS [eco_%s_%d] ([_eco] VARCHAR, [_win] INTEGER, [_lost] INTEGER, [_draw] INTEGER, CONSTRAINT [] PRIMARY KEY ([_eco]))", "black", userId));
    }

    /**
     * Creates the current user's per-colour opening tables, keyed by position string, in the same
     * way as createEcoTables; loadOpenings, loadOrCreateOpening and saveOpenings query these names
     * and fail if this has not run for that user.
     */
    public void createOpeningTables() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        writableDatabase.execSQL(String.format("CREATE TABLE IF NOT EXISTS [open_%s_%d] ([_fen] VARCHAR, [_win] INTEGER, [_lost] INTEGER, [_draw] INTEGER, CONSTRAINT [] PRIMARY KEY ([_fen]))", "white", userId));
        writableDatabase.execSQL(String.format("CREATE TABLE IF NOT EXISTS [open_%s_%d] ([_fen] VARCHAR, [_win] INTEGER, [_lost] INTEGER, [_draw] INTEGER, CONSTRAINT [] PRIMARY KEY ([_fen]))", "black", userId));
    }

    /**
     * Deletes by position string alone; because _fen is the blunder table's primary key, the table
     * holds one blunder per position whatever its owner or type.
     */
    public void deleteBlunder(BlunderEntity blunder) {
        getWritableDatabase().delete("blunder", "_fen = ?", new String[]{blunder.getPosition().toString()});
    }

    /**
     * Returns the stored blunders of one owner and type as fresh BlunderEntity objects, or an
     * empty list when none match.
     */
    public List loadBlunders(int ownerId, int type) {
        List arrayList = new ArrayList();
        // The filter columns _uid and _type hold the entity's owner and type (see saveBlunder).
        // Rows come highest game id first.
        Cursor query = getReadableDatabase().query("blunder", null, String.format("_uid = %d and _type = %d", ownerId, type), null, null, null, "_gid DESC");
        while (true) {
            if (query.moveToNext()) {
                BlunderEntity blunderEntity = new BlunderEntity();
                try {
                    // If the stored string fails to parse, the exception is printed and the entity
                    // is still added, with no position set.
                    blunderEntity.setPosition(MoveNotation.parseFen(query.getString(query.getColumnIndex("_fen"))));
                } catch (FenException e2) {
                    e2.printStackTrace();
                }
                // The move is stored as the short produced by Move.encode in saveBlunder and is
                // rebuilt with Move.decode.
                blunderEntity.setMove(Move.decode(query.getShort(query.getColumnIndex("_move"))));
                blunderEntity.setGameId(query.getLong(query.getColumnIndex("_gid")));
                blunderEntity.setOwnerId(query.getInt(query.getColumnIndex("_uid")));
                blunderEntity.setType(query.getInt(query.getColumnIndex("_type")));
                blunderEntity.setComment(query.getString(query.getColumnIndex("_title")));
                arrayList.add(blunderEntity);
            } else {
                query.close();
                return arrayList;
            }
        }
    }

    /**
     * Lists, for each move available in the position, the resulting position and its stored win,
     * draw and loss counts from the current user's table for the given colour (true means white).
     * Moves with no stored row are dropped from the result.
     */
    public List loadOpenings(Position position, boolean z) {
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        // Each candidate move is applied to its own copy of the position, so the caller's position
        // is never changed; the one MoveContext is reused for every makeMove.
        List moves = MoveGenerator.instance.generateMoves(position);
        List openings = new ArrayList();
        MoveContext context = new MoveContext();
        for (Move move : (List<Move>) moves) {
            OpeningEntry openingEntry = new OpeningEntry();
            openingEntry.setMove(move);
            Position nextPosition = new Position(position);
            nextPosition.makeMove(move, context);
            openingEntry.setPosition(nextPosition);
            openings.add(openingEntry);
        }

        // The table name has to match the name built in createOpeningTables, open_white_<uid> or
        // open_black_<uid>.
        String tableName = String.format("open_%s_%d", z ? "white" : "black", userId);
        // The loop walks backwards so that remove(i) only shifts entries already checked; walking
        // forwards would skip the entry after each removal.
        for (int i = openings.size() - 1; i >= 0; i--) {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            OpeningEntry openingEntry = (OpeningEntry) openings.get(i);
            Cursor cursor = readableDatabase.query(tableName, null, "_fen = ?", new String[]{openingEntry.getPosition().toString()}, null, null, null);
            if (cursor.moveToFirst()) {
                // Counts are read as the save methods write them: draws come from the _lost column
                // and losses from _draw, so any change to one side needs the same change to the
                // other.
                openingEntry.setWins(cursor.getInt(cursor.getColumnIndex("_win")));
                openingEntry.setDraws(cursor.getInt(cursor.getColumnIndex("_lost")));
                openingEntry.setLosses(cursor.getInt(cursor.getColumnIndex("_draw")));
            } else {
                openings.remove(i);
            }
            cursor.close();
        }
        return openings;
    }

    /**
     * Returns an entry for a copy of the position, filled with stored counts when a row exists;
     * otherwise the counts keep the new entry's defaults and nothing is written.
     */
    public OpeningEntry loadOrCreateOpening(Position position, boolean z) {
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        OpeningEntry openingEntry = new OpeningEntry();
        openingEntry.setPosition(new Position(position));
        Cursor query = readableDatabase.query(String.format("open_%s_%d", z ? "white" : "black", userId), null, "_fen = ?", new String[]{openingEntry.getPosition().toString()}, null, null, null);
        if (query.moveToFirst()) {
            openingEntry.setWins(query.getInt(query.getColumnIndex("_win")));
            openingEntry.setDraws(query.getInt(query.getColumnIndex("_lost")));
            openingEntry.setLosses(query.getInt(query.getColumnIndex("_draw")));
        }
        query.close();
        return openingEntry;
    }

    /**
     * Writes each entry's counts into the current user's table for the given colour; REPLACE on
     * the _fen primary key overwrites a stored row, so callers pass totals, not increments.
     */
    public void saveOpenings(Collection collection, boolean z) {
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // The column order here sets the bind indexes below: 1 position, 2 wins, 3 draws into
        // _lost, 4 losses into _draw.
        String sql = String.format("REPLACE INTO %s (%s, %s, %s, %s) VALUES (?, ?, ?, ?)",
                String.format("open_%s_%d", z ? "white" : "black", userId), "_fen", "_win", "_lost", "_draw");
        SQLiteStatement statement = writableDatabase.compileStatement(sql);
        // All rows go into one transaction, so either the whole collection is stored or, when a
        // bind or execute throws, none of it is; the finally block always ends the transaction and
        // frees the compiled statement.
        writableDatabase.beginTransaction();
        try {
        for (OpeningEntry openingEntry : (Collection<OpeningEntry>) collection) {
            statement.bindString(1, openingEntry.getPosition().toString());
            statement.bindLong(2, openingEntry.getWins());
            statement.bindLong(3, openingEntry.getDraws());
            statement.bindLong(4, openingEntry.getLosses());
            statement.execute();
            // Clearing the bindings after each execute keeps one row's values from carrying over
            // to the next.
            statement.clearBindings();
        }
        writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
            statement.close();
        }
    }

    /**
     * Returns one EcoOpening for each row in the current user's ECO table for the colour, built
     * from the opening book and then given this user's counts.
     */
    public List loadEcoList(boolean z) {
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        List arrayList1 = new ArrayList();
        Cursor query = getReadableDatabase().query(String.format("eco_%s_%d", z ? "white" : "black", userId), null, null, null, null, null, null);
        while (query.moveToNext()) {
            String string = query.getString(query.getColumnIndex("_eco"));
            // The opening object comes from BookDbHelper by code, and only its three counters are
            // set here from this table.
            EcoOpening openingByEco = BookDbHelper.getInstance().getOpeningByEco(string);
            openingByEco.setWhiteWins(query.getInt(query.getColumnIndex("_win")));
            openingByEco.setDraws(query.getInt(query.getColumnIndex("_lost")));
            openingByEco.setBlackWins(query.getInt(query.getColumnIndex("_draw")));
            arrayList1.add(openingByEco);
        }
        query.close();
        return arrayList1;
    }

    /**
     * Returns an EcoOpening for the given code with stored counts when a row exists; otherwise
     * only the code is set.
     */
    public EcoOpening loadEco(String str, boolean z) {
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        EcoOpening ecoOpening = new EcoOpening();
        ecoOpening.setCode(str);
        Cursor query = readableDatabase.query(String.format("eco_%s_%d", z ? "white" : "black", userId), null, "_eco = ?", new String[]{str}, null, null, null);
        if (query.moveToFirst()) {
            ecoOpening.setWhiteWins(query.getInt(query.getColumnIndex("_win")));
            ecoOpening.setDraws(query.getInt(query.getColumnIndex("_lost")));
            ecoOpening.setBlackWins(query.getInt(query.getColumnIndex("_draw")));
        }
        query.close();
        return ecoOpening;
    }

    /**
     * Stores counts for each ECO code in one transaction with REPLACE, so a code's earlier row is
     * overwritten; _lost holds draws and _draw holds black wins, matching loadEco and loadEcoList.
     */
    public void saveEcoList(Collection collection, boolean z) {
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        String sql = String.format("REPLACE INTO %s (%s, %s, %s, %s) VALUES (?, ?, ?, ?)",
                String.format("eco_%s_%d", z ? "white" : "black", userId), "_eco", "_win", "_lost", "_draw");
        SQLiteStatement statement = writableDatabase.compileStatement(sql);
        writableDatabase.beginTransaction();
        try {
        for (EcoOpening ecoOpening : (Collection<EcoOpening>) collection) {
            statement.bindString(1, ecoOpening.getCode());
            statement.bindLong(2, ecoOpening.getWhiteWins());
            statement.bindLong(3, ecoOpening.getDraws());
            statement.bindLong(4, ecoOpening.getBlackWins());
            statement.execute();
            statement.clearBindings();
        }
        writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
            statement.close();
        }
    }

    // Reads the run-length data written by serializeFinished: a marker -n starts book n,
    // then run lengths alternate between unfinished and finished puzzles; -1024 ends the data.
    public void decodeFinished(byte[] bArr) {
        // The blob is copied into a writer and two -1024 values are appended, so the read loop
        // always meets its end marker, even on an empty array.
        ByteWriter create = ByteWriter.create();
        create.writeBytes(bArr);
        create.writeVarInt(-1024);
        create.writeVarInt(-1024);
        ByteReader wrap = ByteReader.wrap(create.toByteArray());
        int i = 0;
        int i2 = 0;
        // i3 is the current book, starting at -1 before any marker; i is the bit position within
        // that book; i2 says whether the current run is finished (1) or unfinished (0).
        int i3 = -1;
        for (int readVarInt = wrap.readVarInt(); readVarInt != -1024; readVarInt = wrap.readVarInt()) {
            // A marker is accepted only for the next book in order: while in book k the code waits
            // for -(k+1), and the first book's marker -0 is 0, taken only while i3 is still -1.
            if (readVarInt == -(i3 + 1)) {
                i = 0;
                i3++;
                i2 = 0;
            } else {
                // Values before the first marker and negative values that are not the expected
                // marker are skipped without moving the position.
                if (i3 >= 0 && readVarInt >= 0) {
                    // Only finished runs set bits; for example, in book 1 the stream -1, 3, 2
                    // skips bits 0 to 2 and then sets bits 3 and 4.
                    if (i2 != 0) {
                        this.finishedBits[i3].set(i, i + readVarInt);
                    }
                    i += readVarInt;
                    // Runs alternate, so every run length flips between unfinished and finished,
                    // including a run of 0.
                    i2 = i2 != 0 ? 0 : 1;
                }
            }
        }
    }

    /**
     * Reloads progress only when the signed-in user differs from currentUid, replacing the four
     * BitSets with empty ones and filling them from that user's finishYun row if one exists.
     */
    public void restoreFinished() {
        int userId = FriendManager.getInstance().getSelfInfo().getUserId();
        // Checking the id first means repeated calls for the same user keep the in-memory bits,
        // including changes already saved by markPuzzleFinished.
        if (this.currentUid != userId) {
            this.currentUid = userId;
            // The array size 4 fixes the book or chapter indexes that decodeFinished,
            // serializeFinished and the progress queries can use: 0 to 3.
            this.finishedBits = new BitSet[4];
            for (int i = 0; i < this.finishedBits.length; i++) {
                this.finishedBits[i] = new BitSet();
            }
            // Rows in finishYun are keyed by user id, and _data holds the blob written by
            // serializeFinished.
            Cursor query = getReadableDatabase().query("finishYun", null, "_id = " + this.currentUid, null, null, null, null);
            if (query.moveToFirst()) {
                decodeFinished(query.getBlob(query.getColumnIndex("_data")));
            }
            query.close();
        }
    }

    /**
     * Reports whether all six puzzles of block idx within a book entity are finished; block idx
     * covers bits offset+6*idx through offset+6*idx+5.
     */
    public boolean isBlockFinished(BookEntity book, int idx) {
        for (int i = 0; i < 6; i++) {
            // For example, offset 100 and idx 2 check bits 112 to 117.
            int i2 = book.getMoveOffset() + (idx * 6) + i;
            // Bits past getMoveEnd are not tested, so a short last block counts as finished when
            // its existing puzzles are.
            if (i2 <= book.getMoveEnd() && !this.finishedBits[book.getBook()].get(i2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads one bit, using the puzzle's chapter as the BitSet index and its index as the bit.
     */
    public boolean isPuzzleFinished(Puzzle puzzle) {
        return this.finishedBits[puzzle.getChapter()].get(puzzle.getIndex());
    }

    /**
     * Same six-puzzle block test as isBlockFinished, but over a list of packed ids, where each id
     * holds the book in id / 65535 and the bit in id % 65535.
     */
    public boolean isBlockFinishedIds(List ids, int idx) {
        for (int i = 0; i < 6; i++) {
            int i2 = (idx * 6) + i;
            if (i2 < ids.size()) {
                int intValue = (Integer) ids.get(i2);
                // For example, id 65536 decodes to book 1, bit 1; entries past the list's end are
                // skipped and count as finished.
                if (!this.finishedBits[intValue / 65535].get(intValue % 65535)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Marks one puzzle finished for the current user and writes the whole progress blob at once.
     */
    public void markPuzzleFinished(Puzzle puzzle) {
        // Sets a per-user preference flag named by appendUserId before the bit changes.
        MyApplication.getInstance().putBoolean(ChessAppUtils.appendUserId("changePuzzles"), true);
        this.finishedBits[puzzle.getChapter()].set(puzzle.getIndex());
        // Saving after every mark keeps the stored blob equal to the in-memory bits, at the cost
        // of rewriting the whole encoding each time.
        saveFinished();
    }

    /**
     * Removes a puzzle id from the wrong-answer list; deleting an id that is absent changes
     * nothing.
     */
    public void deleteWrong(int i) {
        getWritableDatabase().delete("wrong", "_id = " + i, null);
    }

    /**
     * Returns an EventInfo for the id, filled from the matchs row when one exists; otherwise only
     * the id is set.
     */
    public EventInfo loadMatch(int matchId) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setId(matchId);
        Cursor query = getReadableDatabase().query("matchs", null, "_id = " + matchId, null, null, null, null);
        if (query.moveToFirst()) {
            eventInfo.setTag(query.getInt(query.getColumnIndex("_tag")));
            eventInfo.setName(query.getString(query.getColumnIndex("_name")));
            eventInfo.setDesc(query.getString(query.getColumnIndex("_content")));
            eventInfo.setTime(query.getInt(query.getColumnIndex("_time")));
            eventInfo.setAdd(query.getInt(query.getColumnIndex("_add")));
            eventInfo.setMax(query.getInt(query.getColumnIndex("_max")));
            eventInfo.setType(query.getInt(query.getColumnIndex("_type")));
            eventInfo.setMark(query.getInt(query.getColumnIndex("_mark")));
            eventInfo.setLimit(query.getInt(query.getColumnIndex("_limit")));
            eventInfo.setPayType(query.getInt(query.getColumnIndex("_payType")));
            eventInfo.setPayNum(query.getInt(query.getColumnIndex("_payNum")));
            eventInfo.setAgeLower(query.getInt(query.getColumnIndex("_ageLower")));
            eventInfo.setAgeUpper(query.getInt(query.getColumnIndex("_ageUpper")));
            eventInfo.setLevelLower(query.getInt(query.getColumnIndex("_levelLower")));
            eventInfo.setLevelUpper(query.getInt(query.getColumnIndex("_levelUpper")));
            eventInfo.setJoinTime(query.getLong(query.getColumnIndex("_joinTime")));
            eventInfo.setFlag(query.getInt(query.getColumnIndex("_rankTag")));
            eventInfo.setImage(query.getBlob(query.getColumnIndex("_rankData")));
            // _countNum gives how many join windows are packed in _countTime; each one is a start
            // varlong followed by an end varlong, read in that order.
            int i = query.getInt(query.getColumnIndex("_countNum"));
            long[] jArr = new long[i];
            long[] jArr2 = new long[i];
            ByteReader wrap = ByteReader.wrap(query.getBlob(query.getColumnIndex("_countTime")));
            for (int i2 = 0; i2 < i; i2++) {
                jArr[i2] = wrap.readVarLong();
                jArr2[i2] = wrap.readVarLong();
            }
            eventInfo.setJoinStartTimes(jArr);
            eventInfo.setJoinEndTimes(jArr2);
        }
        query.close();
        return eventInfo;
    }

    /**
     * Writes every EventInfo field into one matchs row keyed by id, replacing any earlier row.
     */
    public void saveMatch(EventInfo eventInfo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", eventInfo.getId());
        contentValues.put("_tag", eventInfo.getTag());
        contentValues.put("_name", eventInfo.getName());
        contentValues.put("_content", eventInfo.getDesc());
        contentValues.put("_time", eventInfo.getTime());
        contentValues.put("_add", eventInfo.getAdd());
        contentValues.put("_payType", eventInfo.getPayType());
        contentValues.put("_payNum", eventInfo.getPayNum());
        contentValues.put("_max", eventInfo.getMax());
        contentValues.put("_type", eventInfo.getType());
        contentValues.put("_mark", eventInfo.getMark());
        contentValues.put("_limit", eventInfo.getLimit());
        contentValues.put("_ageLower", eventInfo.getAgeLower());
        contentValues.put("_ageUpper", eventInfo.getAgeUpper());
        contentValues.put("_levelLower", eventInfo.getLevelLower());
        contentValues.put("_levelUpper", eventInfo.getLevelUpper());
        contentValues.put("_joinTime", eventInfo.getJoinTime());
        contentValues.put("_rankTag", eventInfo.getFlag());
        contentValues.put("_rankData", eventInfo.getImage());
        long[] jArr = eventInfo.getJoinStartTimes();
        long[] jArr2 = eventInfo.getJoinEndTimes();
        // The window count comes from the start times; the end-time array must have at least as
        // many entries, since both are indexed up to that length.
        int length = jArr.length;
        ByteWriter create = ByteWriter.create();
        for (int i = 0; i < length; i++) {
            create.writeVarLong(jArr[i]);
            create.writeVarLong(jArr2[i]);
        }
        contentValues.put("_countNum", length);
        contentValues.put("_countTime", create.toByteArray());
        writableDatabase.replace("matchs", null, contentValues);
    }

    /**
     * Returns the stored analysis for a game id, or null when no row exists, so callers must check
     * before use.
     */
    public GameAnalysisData loadAnalysis(long id) {
        Cursor query = getReadableDatabase().query("game_analysis_data", null, "_id = " + id, null, null, null, null);
        GameAnalysisData gameAnalysisData = null;
        if (query.moveToFirst()) {
            gameAnalysisData = new GameAnalysisData();
            gameAnalysisData.setId(id);
            gameAnalysisData.setPriority(query.getInt(query.getColumnIndex("_priority")));
            gameAnalysisData.deserialize(query.getBlob(query.getColumnIndex("_data")));
            query.close();
        } else {
            query.close();
        }
        return gameAnalysisData;
    }

    /**
     * Writes the current user's progress blob into finishYun under currentUid, overwriting the
     * previous one.
     */
    public void saveFinished() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", this.currentUid);
        contentValues.put("_data", serializeFinished());
        writableDatabase.replace("finishYun", null, contentValues);
    }

    // Run-length encodes each book's finished bits, starting with the book marker -index.
    public byte[] serializeFinished() {
        // Output per book is the marker -i, then alternating run lengths that start with an
        // unfinished run; finishedBits must already be set by restoreFinished.
        ByteWriter create = ByteWriter.create();
        for (int i = 0; i < this.finishedBits.length; i++) {
            // The first book's marker is -0, written as 0; decodeFinished accepts that value as a
            // marker only before any book has started.
            create.writeVarInt(-i);
            boolean z = false;
            int i3 = 0;
            // BitSet.length() is one past the highest set bit, so the encoding stops at the last
            // finished puzzle and a book with no bits writes only its marker.
            for (int i4 = 0; i4 < this.finishedBits[i].length(); i4++) {
                if (this.finishedBits[i].get(i4) == z) {
                    i3++;
                } else {
                    // A change of value ends the current run; if bit 0 is set, this writes a
                    // leading run of 0, which keeps the alternation starting with unfinished.
                    create.writeVarInt(i3);
                    if (z) {
                        z = false;
                    } else {
                        z = true;
                    }
                    i3 = 1;
                }
            }
            // Writes the final run, which is always a finished run since length() ends on a set
            // bit; for bits 3 and 4 of book 1 the output is -1, 3, 2.
            if (i3 != 0) {
                create.writeVarInt(i3);
            }
        }
        return create.toByteArray();
    }

    /**
     * Adds the puzzle's id to the wrong-answer table; REPLACE on the primary key makes a repeated
     * save leave one row.
     */
    public void saveWrong(Puzzle puzzle) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", puzzle.getPuzzleId());
        writableDatabase.replace("wrong", null, contentValues);
    }

    /**
     * Stores one game's analysis under its id, with the priority in its own column and the rest as
     * the object's serialized bytes.
     */
    public void saveAnalysis(GameAnalysisData data) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", data.getId());
        contentValues.put("_priority", data.getPriority());
        contentValues.put("_data", data.serialize());
        writableDatabase.replace("game_analysis_data", null, contentValues);
    }

    /**
     * Returns every wrong-answer puzzle id as Integer objects in the order SQLite returns them.
     */
    public ArrayList loadWrongIds() {
        ArrayList arrayList = new ArrayList();
        Cursor query = getReadableDatabase().query("wrong", null, null, null, null, null, null);
        while (query.moveToNext()) {
            // Column 0 is _id, the table's only column.
            arrayList.add(query.getInt(0));
        }
        query.close();
        return arrayList;
    }

    /**
     * Maps notice id to text for every stored notice, reading columns by position: 0 is _id and 1
     * is _notice, as created.
     */
    public SparseArray loadNotices() {
        SparseArray sparseArray = new SparseArray();
        Cursor query = getReadableDatabase().query("notices", null, null, null, null, null, null);
        while (query.moveToNext()) {
            sparseArray.put(query.getInt(0), query.getString(1));
        }
        query.close();
        return sparseArray;
    }

    /**
     * Stores or replaces the text of one notice by id.
     */
    public void saveNotice(int id, String notice) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("_notice", notice);
        writableDatabase.replace("notices", null, contentValues);
    }

    /**
     * Deletes one notice by id; deleting an absent id changes nothing.
     */
    public void deleteNotice(int id) {
        getWritableDatabase().delete("notices", "_id = " + id, null);
    }

    /**
     * Stores a blunder keyed by position string, so a later blunder at the same position replaces
     * the earlier one, including its game, owner and type.
     */
    public void saveBlunder(BlunderEntity blunderEntity) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_fen", blunderEntity.getPosition().toString());
        contentValues.put("_move", Move.encode(blunderEntity.getMove()));
        contentValues.put("_gid", blunderEntity.getGameId());
        contentValues.put("_uid", blunderEntity.getOwnerId());
        contentValues.put("_type", blunderEntity.getType());
        contentValues.put("_title", blunderEntity.getComment());
        writableDatabase.replace("blunder", null, contentValues);
    }

    /**
     * Caches one engine info line per FEN; _mate is stored as 1 or 0 and loadInfo treats only 1 as
     * true.
     */
    public void saveInfo(UciInfo uciInfo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_fen", uciInfo.getFen());
        contentValues.put("_depth", uciInfo.getDepth());
        contentValues.put("_multipv", uciInfo.getMultiPv());
        contentValues.put("_mate", uciInfo.isMate() ? 1 : 0);
        contentValues.put("_score", uciInfo.getScore());
        contentValues.put("_pv", uciInfo.getPv());
        writableDatabase.replace("info", null, contentValues);
    }

    /**
     * Stores a game by id, replacing an earlier row; _next is not set here, so a replaced row
     * leaves it NULL.
     */
    public void saveGame(GameEntity gameEntity) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", gameEntity.getId());
        contentValues.put("_type", gameEntity.getType());
        contentValues.put("_date", gameEntity.getDate());
        contentValues.put("_time", gameEntity.getBaseMinutes());
        contentValues.put("_add", gameEntity.getIncrementSeconds());
        contentValues.put("_wUid", gameEntity.getWhiteId());
        contentValues.put("_wName", gameEntity.getWhitePlayer());
        contentValues.put("_wScore", gameEntity.getWhiteRating());
        contentValues.put("_bUid", gameEntity.getBlackId());
        contentValues.put("_bName", gameEntity.getBlackPlayer());
        contentValues.put("_bScore", gameEntity.getBlackRating());
        // Column names do not follow the fields: _fen holds the hash bytes, _pgn the move data,
        // _honor the flags, _time the base minutes and _add the increment seconds.
        contentValues.put("_fen", gameEntity.getHash());
        contentValues.put("_pgn", gameEntity.getMoveData());
        contentValues.put("_result", gameEntity.getResult());
        contentValues.put("_honor", gameEntity.getFlags());
        // _wNext stores the local time and _bNext the remote time; loadMyGames reads them back in
        // the same places.
        contentValues.put("_wNext", gameEntity.getLocalTime());
        contentValues.put("_bNext", gameEntity.getRemoteTime());
        writableDatabase.replace("game", null, contentValues);
    }

    /**
     * Returns every stored game in which the current user played either colour, highest id first.
     */
    public ArrayList loadMyGames() {
        ArrayList arrayList = new ArrayList();
        int i = FriendManager.getInstance().getSelfInfo().getUserId();
        // Any change to the columns written by saveGame must also be made in the reads below, as
        // each field is copied back by column name.
        Cursor query = getReadableDatabase().query("game", null, "_wUid = " + i + " or _bUid = " + i, null, null, null, "_id DESC");
        while (query.moveToNext()) {
            GameEntity gameEntity = new GameEntity();
            gameEntity.setId(query.getLong(query.getColumnIndex("_id")));
            gameEntity.setDate(query.getLong(query.getColumnIndex("_date")));
            gameEntity.setType(query.getInt(query.getColumnIndex("_type")));
            gameEntity.setBaseMinutes(query.getInt(query.getColumnIndex("_time")));
            gameEntity.setIncrementSeconds(query.getInt(query.getColumnIndex("_add")));
            gameEntity.setWhiteId(query.getInt(query.getColumnIndex("_wUid")));
            gameEntity.setWhitePlayer(query.getString(query.getColumnIndex("_wName")));
            gameEntity.setWhiteRating(query.getInt(query.getColumnIndex("_wScore")));
            gameEntity.setBlackId(query.getInt(query.getColumnIndex("_bUid")));
            gameEntity.setBlackPlayer(query.getString(query.getColumnIndex("_bName")));
            gameEntity.setBlackRating(query.getInt(query.getColumnIndex("_bScore")));
            gameEntity.setHash(query.getBlob(query.getColumnIndex("_fen")));
            gameEntity.setMoveData(query.getBlob(query.getColumnIndex("_pgn")));
            gameEntity.setResult(query.getInt(query.getColumnIndex("_result")));
            gameEntity.setFlags(query.getInt(query.getColumnIndex("_honor")));
            gameEntity.setLocalTime(query.getLong(query.getColumnIndex("_wNext")));
            gameEntity.setRemoteTime(query.getLong(query.getColumnIndex("_bNext")));
            arrayList.add(gameEntity);
        }
        query.close();
        return arrayList;
    }

    /**
     * Stores a friend's profile by user id, overwriting an earlier row; several column names
     * differ from the fields, for example _remark holds the alias, _key the remark, _mark the
     * level and _level the cert type.
     */
    public void saveFriend(Friend friend) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", friend.getUserId());
        contentValues.put("_name", friend.getNickname());
        contentValues.put("_remark", friend.getAlias());
        contentValues.put("_key", friend.getRemark());
        contentValues.put("_icon", friend.getPortrait());
        contentValues.put("_mark", friend.getLevel());
        contentValues.put("_tag1", friend.getGrade());
        contentValues.put("_sex", friend.getSex());
        contentValues.put("_area", friend.getCityCode());
        contentValues.put("_age", friend.getAge());
        contentValues.put("_level", friend.getCertType());
        contentValues.put("_signature", friend.getSignature());
        contentValues.put("_club_id", friend.getClubId());
        contentValues.put("_club_name", friend.getClubName());
        contentValues.put("_tag2", friend.getExtra());
        contentValues.put("_sign", friend.hasNewMessage());
        contentValues.put("_puzzle", friend.getPuzzle());
        contentValues.put("_score", friend.getRating());
        // The _scores blob holds exactly nine stats ints, then the match history length and its
        // ints; getStats must return at least nine entries.
        ByteWriter create = ByteWriter.create();
        int[] iArr = friend.getStats();
        for (int i = 0; i < 9; i++) {
            create.writeInt(iArr[i]);
        }
        // The length prefix lets loadFriend size the history array before reading it.
        iArr = friend.getMatchHistory();
        create.writeInt(iArr.length);
        for (int a2 : iArr) {
            create.writeInt(a2);
        }
        contentValues.put("_scores", create.toByteArray());
        writableDatabase.replace("friend", null, contentValues);
    }

    /**
     * Fills the given friend from its stored row when one exists; with no row the object is left
     * unchanged.
     */
    public void loadFriend(Friend friend) {
        Cursor query = getReadableDatabase().query("friend", null, "_id = " + friend.getUserId(), null, null, null, null);
        if (query.moveToFirst()) {
            friend.setNickname(query.getString(query.getColumnIndex("_name")));
            friend.setAlias(query.getString(query.getColumnIndex("_remark")));
            friend.setRemark(query.getString(query.getColumnIndex("_key")));
            friend.setPortrait(query.getString(query.getColumnIndex("_icon")));
            friend.setLevel(query.getInt(query.getColumnIndex("_mark")));
            friend.setGrade(query.getInt(query.getColumnIndex("_tag1")));
            friend.setSex(query.getInt(query.getColumnIndex("_sex")));
            friend.setCityCode(query.getInt(query.getColumnIndex("_area")));
            friend.setAge(query.getInt(query.getColumnIndex("_age")));
            friend.setCertType(query.getInt(query.getColumnIndex("_level")));
            friend.setSignature(query.getString(query.getColumnIndex("_signature")));
            friend.setClubId(query.getInt(query.getColumnIndex("_club_id")));
            friend.setClubName(query.getString(query.getColumnIndex("_club_name")));
            friend.setExtra(query.getInt(query.getColumnIndex("_tag2")));
            friend.setNewMessage(query.getInt(query.getColumnIndex("_sign")) != 0);
            friend.setRating(query.getInt(query.getColumnIndex("_score")));
            friend.setPuzzle(query.getInt(query.getColumnIndex("_puzzle")));
            // Reads the blob in the same order saveFriend wrote it: nine fixed stats, then a
            // counted history.
            ByteReader wrap = ByteReader.wrap(query.getBlob(query.getColumnIndex("_scores")));
            int[] iArr = new int[9];
            for (int i = 0; i < 9; i++) {
                iArr[i] = wrap.readInt();
            }
            friend.setStats(iArr);
            // The history length comes from the stored prefix, so an empty history reads back as
            // an empty array.
            iArr = new int[wrap.readInt()];
            for (int i2 = 0; i2 < iArr.length; i2++) {
                iArr[i2] = wrap.readInt();
            }
            friend.setMatchHistory(iArr);
        }
        query.close();
    }

    /**
     * Deletes the stored chat with one peer, matching owner i and peer i2; rows stored under the
     * reverse pair are left.
     */
    public void deleteCharts(int i, int i2) {
        getWritableDatabase().delete("charts", "_uid = " + i + " and _fid = " + i2, null);
    }

    /**
     * Stores one chat message keyed by its time, so two messages with the same time replace each
     * other.
     */
    public void saveChart(ChatMessage chatMessage) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The message time doubles as the row id, so loadCharts sets it back from _id.
        contentValues.put("_id", chatMessage.getTime());
        contentValues.put("_uid", chatMessage.getOwnerId());
        contentValues.put("_fid", chatMessage.getPeerId());
        contentValues.put("_host", chatMessage.isOutgoing());
        contentValues.put("_content", chatMessage.getContent());
        writableDatabase.replace("charts", null, contentValues);
    }

    /**
     * Returns stored messages for owner i and peer i2 in the order SQLite returns them, as no
     * ordering is requested.
     */
    public ArrayList loadCharts(int i, int i2) {
        ArrayList arrayList = new ArrayList();
        Cursor query = getReadableDatabase().query("charts", null, "_uid = " + i + " and _fid = " + i2, null, null, null, null);
        while (query.moveToNext()) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setTime(query.getLong(query.getColumnIndex("_id")));
            chatMessage.setOwnerId(query.getInt(query.getColumnIndex("_uid")));
            chatMessage.setPeerId(query.getInt(query.getColumnIndex("_fid")));
            chatMessage.setOutgoing(query.getInt(query.getColumnIndex("_host")) != 0);
            chatMessage.setContent(query.getString(query.getColumnIndex("_content")));
            arrayList.add(chatMessage);
        }
        query.close();
        return arrayList;
    }

    /**
     * Stores a club member's remark in _name and role in _tag, keyed by user id.
     */
    public void saveMember(MemberInfo memberInfo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", memberInfo.getUserId());
        contentValues.put("_name", memberInfo.getRemark());
        contentValues.put("_tag", memberInfo.getRole());
        writableDatabase.replace("member", null, contentValues);
    }

    /**
     * Fills the member's remark and role when a row exists; otherwise the object is left as passed
     * in.
     */
    public void loadMember(MemberInfo memberInfo) {
        Cursor query = getReadableDatabase().query("member", null, "_id = " + memberInfo.getUserId(), null, null, null, null);
        if (query.moveToFirst()) {
            memberInfo.setRemark(query.getString(query.getColumnIndex("_name")));
            memberInfo.setRole(query.getInt(query.getColumnIndex("_tag")));
        }
        query.close();
    }

    /**
     * Packs a club event into one row: player ids, rounds and scores each go into their own blob,
     * and loadClubEvent must read them back in the same order.
     */
    public void saveClubEvent(ClubEvent clubEvent) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", clubEvent.getEventId());
        contentValues.put("_type", clubEvent.getGameType());
        contentValues.put("_name", clubEvent.getEventName());
        contentValues.put("_time", clubEvent.getBaseTime());
        contentValues.put("_add", clubEvent.getIncrement());
        contentValues.put("_interval", clubEvent.getTimeout());
        // Player ids are written with no count or terminator; loadClubEvent ends the list at the
        // first 0 it reads.
        ByteWriter create = ByteWriter.create();
        for (Friend player : (List<Friend>) clubEvent.getPlayers()) {
            create.writeVarInt(player.getUserId());
        }
        contentValues.put("_players", create.toByteArray());
        // Round layout: round count, then per round a time in whole seconds, a pairing count and
        // each pairing's two user ids.
        create = ByteWriter.create();
        List rounds = clubEvent.getRounds();
        create.writeVarInt(rounds.size());
        for (Round round : (List<Round>) rounds) {
            // Milliseconds are cut to whole seconds to fit an int; for example 1234567 ms is
            // stored as 1234 and loads as 1234000.
            create.writeInt((int) (round.getTime() / 1000L));
            List pairings = round.getPairings();
            create.writeVarInt(pairings.size());
            for (Pairing pairing : (List<Pairing>) pairings) {
                create.writeVarInt(pairing.getPlayer1().getUserId());
                create.writeVarInt(pairing.getPlayer2().getUserId());
            }
        }
        contentValues.put("_rounds", create.toByteArray());
        contentValues.put("_tag", clubEvent.getStatus());
        // Every int of every score array is written in sequence with no counts; loadClubEvent
        // reads back five per player, so each array must have exactly five entries and one per
        // player.
        create = ByteWriter.create();
        for (int[] scores : (List<int[]>) clubEvent.getScores()) {
            for (int score : scores) {
                create.writeVarInt(score);
            }
        }
        contentValues.put("_scores", create.toByteArray());
        contentValues.put("_score_tag", clubEvent.getScoreTag());
        writableDatabase.replace("events", null, contentValues);
    }

    /**
     * Fills the given event from its stored row when one exists; players come back as
     * FriendManager friends looked up by id.
     */
    public void loadClubEvent(ClubEvent clubEvent) {
        Cursor query = getReadableDatabase().query("events", null, "_id = " + clubEvent.getEventId(), null, null, null, null);
        if (query.moveToFirst()) {
            clubEvent.setGameType(query.getInt(query.getColumnIndex("_type")));
            clubEvent.setEventName(query.getString(query.getColumnIndex("_name")));
            clubEvent.setBaseTime(query.getInt(query.getColumnIndex("_time")));
            clubEvent.setIncrement(query.getInt(query.getColumnIndex("_add")));
            clubEvent.setTimeout(query.getInt(query.getColumnIndex("_interval")));
            List<Friend> arrayList = new ArrayList();
            ByteReader wrap = ByteReader.wrap(query.getBlob(query.getColumnIndex("_players")));
            // Reads ids until a value of 0, so a user id of 0 would end the player list early.
            while (true) {
                int readVarInt = wrap.readVarInt();
                if (readVarInt == 0) {
                    break;
                }
                arrayList.add(FriendManager.getInstance().getFriend(readVarInt));
            }
            clubEvent.setPlayers(arrayList);
            // Any event read from storage is marked started.
            clubEvent.setStarted(true);
            ByteReader wrap2 = ByteReader.wrap(query.getBlob(query.getColumnIndex("_rounds")));
            // The round count sizes the list, and each pairing is rebuilt from two raw user ids.
            int readVarInt2 = wrap2.readVarInt();
            List arrayList2 = new ArrayList(readVarInt2);
            for (int i = 0; i < readVarInt2; i++) {
                Round round = new Round();
                // Multiplying by 1000 turns the stored seconds back into milliseconds.
                round.setTime(((long) wrap2.readInt()) * 1000);
                int readVarInt3 = wrap2.readVarInt();
                List arrayList3 = new ArrayList(readVarInt3);
                for (int i2 = 0; i2 < readVarInt3; i2++) {
                    arrayList3.add(new Pairing(wrap2.readVarInt(), wrap2.readVarInt()));
                }
                round.setPairings(arrayList3);
                arrayList2.add(round);
            }
            clubEvent.setRounds(arrayList2);
            clubEvent.setStatus(query.getInt(query.getColumnIndex("_tag")));
            ByteReader wrap3 = ByteReader.wrap(query.getBlob(query.getColumnIndex("_scores")));
            // Score arrays are read once per loaded player, five varints each, matching how
            // saveClubEvent wrote them.
            List arrayList4 = new ArrayList(arrayList.size());
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                int[] iArr = new int[5];
                iArr[0] = wrap3.readVarInt();
                iArr[1] = wrap3.readVarInt();
                iArr[2] = wrap3.readVarInt();
                iArr[3] = wrap3.readVarInt();
                iArr[4] = wrap3.readVarInt();
                arrayList4.add(iArr);
            }
            clubEvent.setScores(arrayList4);
            clubEvent.setScoreTag(query.getInt(query.getColumnIndex("_score_tag")));
        }
        query.close();
    }

    /**
     * Stores a club by id; the column names differ from the fields: _gold holds the event count,
     * _nums the member count, _tag1 the status and _mark the flags.
     */
    public void saveClub(ClubInfo clubInfo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", clubInfo.getId());
        contentValues.put("_name", clubInfo.getName());
        contentValues.put("_mark", clubInfo.getFlags());
        contentValues.put("_level", clubInfo.getLevel());
        contentValues.put("_icon", clubInfo.getIconUrl());
        contentValues.put("_tag1", clubInfo.getStatus());
        // The same column-to-field pairs must be used in loadClub, which reads these columns by
        // name.
        contentValues.put("_nums", clubInfo.getMemberCount());
        contentValues.put("_gold", clubInfo.getEventCount());
        contentValues.put("_creator", clubInfo.getCreatorId());
        contentValues.put("_area", clubInfo.getCityCode());
        contentValues.put("_info", clubInfo.getDescription());
        contentValues.put("_tag2", clubInfo.getDetailTag());
        writableDatabase.replace("club", null, contentValues);
    }

    /**
     * Fills the given club from its stored row when one exists; otherwise the object is left
     * unchanged.
     */
    public void loadClub(ClubInfo clubInfo) {
        Cursor query = getReadableDatabase().query("club", null, "_id = " + clubInfo.getId(), null, null, null, null);
        if (query.moveToFirst()) {
            clubInfo.setName(query.getString(query.getColumnIndex("_name")));
            clubInfo.setIconUrl(query.getString(query.getColumnIndex("_icon")));
            clubInfo.setFlags(query.getInt(query.getColumnIndex("_mark")));
            clubInfo.setLevel(query.getInt(query.getColumnIndex("_level")));
            clubInfo.setStatus(query.getInt(query.getColumnIndex("_tag1")));
            clubInfo.setCreatorId(query.getInt(query.getColumnIndex("_creator")));
            clubInfo.setCityCode(query.getInt(query.getColumnIndex("_area")));
            clubInfo.setDescription(query.getString(query.getColumnIndex("_info")));
            clubInfo.setDetailTag(query.getInt(query.getColumnIndex("_tag2")));
            clubInfo.setEventCount(query.getInt(query.getColumnIndex("_gold")));
            clubInfo.setMemberCount(query.getInt(query.getColumnIndex("_nums")));
        }
        query.close();
    }

    /**
     * Stores a forum thread in replys keyed by thread id: the title goes into _content, the quoted
     * id into _reply and the last time into _date.
     */
    public void saveReply(BbsThread bbsMsg) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", bbsMsg.getThreadId());
        contentValues.put("_reply", bbsMsg.getQuotedId());
        contentValues.put("_content", bbsMsg.getTitle());
        contentValues.put("_author", bbsMsg.getAuthorId());
        contentValues.put("_date", bbsMsg.getLastTime());
        writableDatabase.replace("replys", null, contentValues);
    }

    /**
     * Fills the thread's title, quoted id, author and last time from its stored row when one
     * exists.
     */
    public void loadReply(BbsThread bbsMsg) {
        Cursor query = getReadableDatabase().query("replys", null, "_id = " + bbsMsg.getThreadId(), null, null, null, null);
        if (query.moveToFirst()) {
            bbsMsg.setTitle(query.getString(query.getColumnIndex("_content")));
            bbsMsg.setQuotedId(query.getInt(query.getColumnIndex("_reply")));
            bbsMsg.setAuthorId(query.getInt(query.getColumnIndex("_author")));
            bbsMsg.setLastTime(query.getLong(query.getColumnIndex("_date")));
        }
        query.close();
    }

    /**
     * Stores a post in blogs keyed by its sequence number, with title, author, creation time and
     * body.
     */
    public void saveBlog(BbsPost blogMsg) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", blogMsg.getSequence());
        contentValues.put("_head", blogMsg.getTitle());
        contentValues.put("_author", blogMsg.getAuthorId());
        contentValues.put("_date", blogMsg.getCreateTime());
        contentValues.put("_body", blogMsg.getContent());
        writableDatabase.replace("blogs", null, contentValues);
    }

    /**
     * Fills the post from its stored row when one exists and marks it published only in that case.
     */
    public void loadBlog(BbsPost blogMsg) {
        Cursor query = getReadableDatabase().query("blogs", null, "_id = " + blogMsg.getSequence(), null, null, null, null);
        if (query.moveToFirst()) {
            blogMsg.setTitle(query.getString(query.getColumnIndex("_head")));
            blogMsg.setAuthorId(query.getInt(query.getColumnIndex("_author")));
            blogMsg.setCreateTime(query.getLong(query.getColumnIndex("_date")));
            blogMsg.setContent(query.getString(query.getColumnIndex("_body")));
            // Reaching this line means the post was found in local storage.
            blogMsg.setPublished(true);
        }
        query.close();
    }

    /**
     * Returns the cached engine info for an exact FEN string, or null when none was saved.
     */
    public UciInfo loadInfo(String fen) {
        Cursor query = getReadableDatabase().query("info", null, "_fen = ?", new String[]{fen}, null, null, null);
        UciInfo uciInfo=null;
        if (query.moveToFirst()) {
            uciInfo=new UciInfo();
            uciInfo.setFen(query.getString(query.getColumnIndex("_fen")));
            uciInfo.setDepth(query.getInt(query.getColumnIndex("_depth")));
            uciInfo.setMultiPv(query.getInt(query.getColumnIndex("_multipv")));
            // Only a stored 1 counts as mate, which matches the 1 or 0 that saveInfo writes.
            boolean z = query.getInt(query.getColumnIndex("_mate")) == 1;
            uciInfo.setMate(z);
            uciInfo.setScore(query.getInt(query.getColumnIndex("_score")));
            uciInfo.setPv(query.getString(query.getColumnIndex("_pv")));
        }
        query.close();
        return uciInfo;
    }

    /**
     * Stores a score blob and tag under one long key that puts i in the high 32 bits and i2 in the
     * low 32 bits.
     */
    public void saveScores(int i, int i2, int i3, byte[] bArr) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // For example, i 3 and i2 5 give 3 << 32 | 5 = 12884901893; i2 must not be negative, since
        // a negative int widens with all high bits set and the OR would hide i.
        contentValues.put("_id", Long.valueOf((((long) i) << 32) | ((long) i2)));
        contentValues.put("_tag", i3);
        contentValues.put("_data", bArr);
        writableDatabase.replace("scores", null, contentValues);
    }

    /**
     * Reads the score blob for an event and position using the same packed key as saveScores, then
     * tells CommandSender the event, position and stored tag.
     */
    public byte[] loadScores(int eventId, int position) {
        long j = (((long) eventId) << 32) | ((long) position);
        Cursor query = getReadableDatabase().query("scores", null, "_id = " + j, null, null, null, null);
        byte[] bArr;
        int i;
        if (query.moveToFirst()) {
            i = query.getInt(query.getColumnIndex("_tag"));
            bArr = query.getBlob(query.getColumnIndex("_data"));
        } else {
            // With no stored row the tag is 0 and a one-byte zero array is returned, so callers
            // always get a non-null array.
            i = 0;
            bArr = new byte[1];
        }
        // The table action is sent on both paths, after the lookup and before the cursor is
        // closed.
        CommandSender.sendTableAction(eventId, position, i);
        query.close();
        return bArr;
    }

    /**
     * Builds one BookEntity for each chapter of a book, with the finished count from the in-memory
     * bits as its page; restoreFinished must have run first.
     */
    public BookEntity[] loadBookEntities(int book) {
        int chapterCount = BookEntity.getChapterCount(book);
        BookEntity[] mentityArr = new BookEntity[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            mentityArr[i] = new BookEntity();
            mentityArr[i].setBook(book);
            mentityArr[i].setChapter(i);
            // setBook comes before countFinished because that method picks the BitSet by getBook.
            mentityArr[i].setPage(countFinished(mentityArr[i]));
        }
        return mentityArr;
    }

}
