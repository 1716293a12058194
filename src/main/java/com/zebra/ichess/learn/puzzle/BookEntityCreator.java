/*
 * Parcelable creator that rebuilds BookEntity objects from a Parcel and allocates BookEntity
 * arrays; the untyped interface methods delegate to the typed ones.
 */
package com.zebra.ichess.learn.puzzle;

import android.os.Parcel;
import android.os.Parcelable;

class BookEntityCreator implements Parcelable.Creator {
	/**
	 * Field read order is whatever BookEntity's Parcel constructor uses.
	 */
	public BookEntity createEntity(Parcel source) {
		return new BookEntity(source);
	}

	public BookEntity[] newEntityArray(int size) {
		return new BookEntity[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createEntity(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newEntityArray(size);
	}
}
