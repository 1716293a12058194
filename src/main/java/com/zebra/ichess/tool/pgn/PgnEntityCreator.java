/*
 * Raw Parcelable.Creator for PgnEntity; the untyped overrides forward to the typed helpers that
 * build one entity or allocate an array.
 */
package com.zebra.ichess.tool.pgn;

import android.os.Parcel;
import android.os.Parcelable;

class PgnEntityCreator implements Parcelable.Creator {
	
		public PgnEntity createEntity(Parcel in) {
			return new PgnEntity(in);
		}
		
		public PgnEntity[] createArray(int size) {
			return new PgnEntity[size];
		}

		@Override
		public Object createFromParcel(Parcel in) {
			return createEntity(in);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}
}
