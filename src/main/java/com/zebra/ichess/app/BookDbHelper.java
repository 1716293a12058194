/*
 * Reads and writes a bundled SQLite file of puzzle chapters, ECO openings and cities through one
 * shared helper instance. No schema is defined in onCreate or onUpgrade, so every query relies on
 * the tables inside the file that importData copies over the database path. Puzzle readers map a
 * row to a Puzzle and ask ChessDatabase whether it is solved. Opening readers map rows of the open
 * table to EcoOpening, and getOpeningByMoves turns encoded moves into notation and searches for
 * the longest prefix that matches a stored line.
 */
package com.zebra.ichess.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.learn.eco.EcoOpening;
import com.zebra.ichess.learn.puzzle.BookEntity;
import com.zebra.ichess.learn.puzzle.Puzzle;
import com.zebra.ichess.social.friend.ChatRecord;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.codec.ByteReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BookDbHelper extends SQLiteOpenHelper {

	/**
	 * Created lazily on the first getInstance call and then shared by every caller.
	 */
	private static BookDbHelper instance; 
	
	public static BookDbHelper getInstance() {
		if (instance == null)
			instance = new BookDbHelper();
		return instance;
	}
	
	private BookDbHelper() {
		// Opens book.db at version 4; since onUpgrade is empty, a version change only updates the
		// stored version number and leaves the tables as they are.
		super(MyApplication.getInstance(), "book.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public Puzzle getPuzzleByName(int chapter, String name) {
		SQLiteDatabase database = getReadableDatabase();
		// Each chapter is its own table, named by BookEntity; the name is passed as a bound
		// argument. Returns null when no row matches.
		Cursor cursor = database.query(BookEntity.getBookNameAt(chapter),
			null, "_name = ?", new String[] { String.valueOf(name) }, null, null, null);
		Puzzle puzzle = null;
		if (cursor.moveToFirst()) {
			puzzle = new Puzzle();
			puzzle.setChapter(chapter);
			puzzle.setIndex(cursor.getInt(cursor.getColumnIndex("_id")));
			puzzle.setTotal(cursor.getInt(cursor.getColumnIndex("_type")));
			puzzle.setTitle(name);
			puzzle.setDescription(cursor.getString(cursor.getColumnIndex("_hint")));
			puzzle.setFenBytes(cursor.getBlob(cursor.getColumnIndex("_fen")));
			puzzle.setMoveBytes(cursor.getBlob(cursor.getColumnIndex("_pgn")));
			// The solved flag comes from ChessDatabase, not from this file.
			puzzle.setSolved(ChessDatabase.getInstance().isPuzzleFinished(puzzle));
		}
		cursor.close();
		return puzzle;
	}
	
	public Puzzle getPuzzleById(int chapter, int id) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(BookEntity.getBookNameAt(chapter),
			null, "_id = " + id, null, null, null, null);
		// When no row has this id the caller gets a blank Puzzle rather than null.
		Puzzle puzzle = new Puzzle();
		if (cursor.moveToFirst()) {
			puzzle = new Puzzle();
			puzzle.setChapter(chapter);
			puzzle.setIndex(id);
			puzzle.setTotal(cursor.getInt(cursor.getColumnIndex("_type")));
			puzzle.setTitle(cursor.getString(cursor.getColumnIndex("_name")));
			puzzle.setDescription(cursor.getString(cursor.getColumnIndex("_hint")));
			puzzle.setFenBytes(cursor.getBlob(cursor.getColumnIndex("_fen")));
			puzzle.setMoveBytes(cursor.getBlob(cursor.getColumnIndex("_pgn")));
			puzzle.setSolved(ChessDatabase.getInstance().isPuzzleFinished(puzzle));
		}
		cursor.close();
		return puzzle;
	}
	
	public Puzzle[] getPuzzles(int chapter, int type, int page, int pageSize) {
		SQLiteDatabase database = getReadableDatabase();
		// The limit clause is "offset,count" with a zero-based page: page 2 with pageSize 10 gives
		// "20,10", which selects rows 21 to 30 of this type.
		Cursor cursor = database.query(BookEntity.getBookNameAt(chapter),
			null, "_type = " + type, null, null, null, null,
			String.valueOf(page * pageSize) + "," + pageSize);
		// The array always has pageSize slots; on a short last page the unused slots stay null, so
		// 4 rows with pageSize 10 leave 6 nulls.
		Puzzle[] array = new Puzzle[pageSize];
		for (int i = 0; cursor.moveToNext(); i++) {
			array[i] = new Puzzle();
			array[i].setChapter(chapter);
			array[i].setIndex(cursor.getInt(cursor.getColumnIndex("_id")));
			array[i].setTotal(type);
			array[i].setTitle(cursor.getString(cursor.getColumnIndex("_name")));
			array[i].setDescription(cursor.getString(cursor.getColumnIndex("_hint")));
			array[i].setFenBytes(cursor.getBlob(cursor.getColumnIndex("_fen")));
			array[i].setMoveBytes(cursor.getBlob(cursor.getColumnIndex("_pgn")));
			array[i].setSolved(ChessDatabase.getInstance().isPuzzleFinished(array[i]));
		}
		cursor.close();
		return array;
	}
	
	public void savePuzzle(Puzzle puzzle) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", puzzle.getIndex());
		values.put("_type", puzzle.getTotal());
		values.put("_name", puzzle.getTitle());
		values.put("_hint", puzzle.getDescription());
		values.put("_fen", puzzle.getFenBytes());
		values.put("_pgn", puzzle.getMoveBytes());
		// replace removes any row that conflicts on a unique key before inserting, so saving the
		// same puzzle again overwrites it in the table named by getCode.
		database.replace(puzzle.getCode(), null, values);
	}
	
	public EcoOpening[] getOpeningsByInitial(char c) {
		SQLiteDatabase database = getReadableDatabase();
		// Prefix match on the ECO code, so 'B' returns every code that starts with B; the array is
		// sized from the row count.
		Cursor cursor = database.query("open",
			null, "_eco LIKE ?", new String[] { c + "%" }, null, null, null);
		EcoOpening[] array = new EcoOpening[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			EcoOpening opening = new EcoOpening();
			opening.setCode(cursor.getString(cursor.getColumnIndex("_eco")));
			opening.setName(cursor.getString(cursor.getColumnIndex("_chinese")));
			opening.setVariation(cursor.getString(cursor.getColumnIndex("_english")));
			opening.setMoves(cursor.getString(cursor.getColumnIndex("_pgn")));
			array[i] = opening;
		}
		cursor.close();
		return array;
	}
	
	public EcoOpening getOpeningByEco(String eco) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query("open",
			null, "_eco = ?", new String[] { String.valueOf(eco) }, null, null, null);
		// Stays null when the code is not in the table.
		EcoOpening opening = null;
		if (cursor.moveToFirst()) {
			opening = new EcoOpening();
			opening.setCode(cursor.getString(cursor.getColumnIndex("_eco")));
			opening.setName(cursor.getString(cursor.getColumnIndex("_chinese")));
			opening.setVariation(cursor.getString(cursor.getColumnIndex("_english")));
			opening.setMoves(cursor.getString(cursor.getColumnIndex("_pgn")));
			cursor.close();
		} else {
			cursor.close();
		}
		return opening;
	}
	
	/**
	 * 得到开局名称
	 * @param moves 走棋序列
	 * @return ECO;开局名称
	 * */
	public String getOpeningByMoves(byte[] moves) {
		StringBuffer buffer = new StringBuffer();
		// Each move takes two bytes, so an odd trailing byte is ignored; at most 25 plies are
		// turned into notation.
		int len = moves.length / 2;
		ByteReader reader = ByteReader.wrap(moves);
		Position position = new Position(MoveNotation.STANDARD);
		for (int i = 0; i < Math.min(len, 25); i++) {
			int code = reader.readShort();
			Move move = Move.decode(code);
			// Even plies are White's moves and get a number: ply 0 gets "1." and ply 2 gets "2.".
			if ((i & 1) == 0)
				buffer.append(i / 2 + 1).append('.');
			// The move is formatted against the position before it is played, then applied so the
			// next move is formatted in its own position.
			buffer.append(MoveNotation.format(position, move, false, false)).append(' ');
			MoveContext context = new MoveContext();
			position.makeMove(move, context);
		}
		String matcher = buffer.toString();
		SQLiteDatabase database = getReadableDatabase();
		// Drops one token per pass and tries the shorter prefix: "1.e4 e5 2.Nf3 " is tried as
		// "1.e4 e5 2.Nf3", then "1.e4 e5", then "1.e4"; after that no space remains and the loop
		// ends.
		while (true) {
			int index = matcher.lastIndexOf(" ");
			if (index <= 0)
				break;
			matcher = matcher.substring(0, index);
			Cursor cursor = database.query("open",
				null, "_pgn LIKE '%" + matcher + ";%'", null, null, null, null);
			if (cursor.moveToFirst()) {
				// Joins the first two columns of the matched row with ';'.
				String name = cursor.getString(0) + ";"
					+ cursor.getString(1);
				cursor.close();
				return name;
			}
			cursor.close();
		}
		// Fixed fallback, returned when no prefix matches or when there are no moves at all.
		return "A00;不规则开局";
	}
	
	public void importData() {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			Log.e("data", "importData");
			in = MyApplication.getInstance().getResources().getAssets().open("book.db");
			// Opening the database yields its path; close() then releases it before the file is
			// overwritten, and the next getReadableDatabase call opens the copied file.
			String dbPath = getReadableDatabase().getPath();
			close();
			File database = FileUtil.touchFile(dbPath);
			out = new FileOutputStream(database);
			byte[] b = new byte[8192];
			int n = 0;
			// Copies 8 KB at a time until read returns -1; errors are only printed, and both
			// streams are closed in finally.
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeQuietly(out);
			FileUtil.closeQuietly(in);
		}
	}
	
	public void exportData() {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			Log.e("data", "exportData");
			String path = getReadableDatabase().getPath();
			in = new FileInputStream(path);
			// Writes book.db to the root of external storage, replacing any file already there.
			path = Environment.getExternalStorageDirectory().getPath();
			out = new FileOutputStream(new File(path, "book.db"));
			byte[] b = new byte[8192];
			int n = 0;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeQuietly(out);
			FileUtil.closeQuietly(in);
		}
	}
	
	public String getCityName(int id) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query("citys",
			null, "_id = " + id, null, null, null, null);
		// With no matching row the result is this fixed prefix alone, with its trailing space.
		String value = "中国 ";
		if (cursor.moveToFirst()) {
			String city = cursor.getString(cursor.getColumnIndex("_city"));
			String name = cursor.getString(cursor.getColumnIndex("_province_name"));
			// When the province name equals the city name, the fixed prefix is used instead of the
			// province, so the name is not shown twice.
			if (name.equals(city))
				value = "中国 " + city;
			else
				value = name + ' ' + city;
		}
		cursor.close();
		return value;
	}
	
	public List getCities() {
		List list = new ArrayList(350);
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query("citys",
			null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// ChatRecord only carries the fields here: id is _id, content is _city, type is
			// _province_id and extra is _province_name.
			ChatRecord city = new ChatRecord();
			city.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			city.setContent(cursor.getString(cursor.getColumnIndex("_city")));
			city.setType(cursor.getInt(cursor.getColumnIndex("_province_id")));
			city.setExtra(cursor.getString(cursor.getColumnIndex("_province_name")));
			list.add(city);
		}
		cursor.close();
		return list;
	}

}
