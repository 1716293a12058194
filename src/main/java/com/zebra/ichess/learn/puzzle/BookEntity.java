/*
 * Identifies one chapter of a puzzle book, plus a page, by three ints, and looks up that chapter's
 * metadata in string and int resource arrays. Each book's row in resourceIds names four arrays,
 * and each array is indexed by chapter. Only book, chapter and page go into a Parcel, and the
 * Parcel constructor reads them back in the same order. Resources are fetched once, when the class
 * loads, from the application instance.
 */
package com.zebra.ichess.learn.puzzle;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;

public class BookEntity implements Parcelable {
	private int book, chapter;
	private int page;

	/**
	 * Read when the class is first loaded, so the application instance must already exist by then.
	 */
	private final static Resources resources = MyApplication.getInstance().getResources();
	/**
	 * One row per book, so book must be 0 to 3. Column 0 holds titles, 1 holds start indices, 2
	 * holds move offsets and 3 holds ratings.
	 */
	private final static int[][] resourceIds = {
		{R.array.Book_0_Title, R.array.Book_0_Start, R.array.Book_0_Offset, R.array.Book_0_Rating},
		{R.array.Book_1_Title, R.array.Book_1_Start, R.array.Book_1_Offset, R.array.Book_1_Rating},
		{R.array.Book_2_Title, R.array.Book_2_Start, R.array.Book_2_Offset, R.array.Book_2_Rating},
		{R.array.Book_3_Title, R.array.Book_3_Start, R.array.Book_3_Offset, R.array.Book_3_Rating},
	};

	/**
	 * The chapter count is the length of the book's title array.
	 */
	public static int getChapterCount(int book) {
		return resources.getStringArray(resourceIds[book][0]).length;
	}

	public static String getBookNameAt(int idx) {
		return resources.getStringArray(R.array.BookList)[idx];
	}

	public int getBook() {
		return book;
	}

	public void setBook(int book) {
		this.book = book;
	}

	public String getBookName() {
		return getBookNameAt(book);
	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public int getChapter() {
		return chapter;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getRating() {
		return resources.getIntArray(resourceIds[book][3])[chapter];
	}

	public String getTitle() {
		return resources.getStringArray(resourceIds[book][0])[chapter];
	}

	public int getStartIndex() {
		return resources.getIntArray(resourceIds[book][1])[chapter];
	}

	public int getEndIndex() {
		// The end is one before the next chapter's start, so the start array needs an entry at
		// chapter + 1. For example, starts {0, 40} give chapter 0 the range 0 to 39.
		return resources.getIntArray(resourceIds[book][1])[chapter + 1] - 1;
	}

	public int getMoveOffset() {
		return resources.getIntArray(resourceIds[book][2])[chapter];
	}

	public int getMoveEnd() {
		return resources.getIntArray(resourceIds[book][2])[chapter + 1] - 1;
	}

	public int getMoveCount() {
		int[] moveIds = resources.getIntArray(resourceIds[book][2]);
		// Counts puzzles as the gap between consecutive offsets. For example, offsets 120 and 150
		// give 30, which matches getMoveEnd() - getMoveOffset() + 1.
		return moveIds[chapter + 1] - moveIds[chapter];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in BookEntity(Parcel).
		dest.writeInt(book);
		dest.writeInt(chapter);
		dest.writeInt(page);
	}

	public BookEntity() {
	}

	public BookEntity(Parcel in) {
		book = in.readInt();
		chapter = in.readInt();
		page = in.readInt();
	}

	public static final Parcelable.Creator CREATOR = new BookEntityCreator();
}
