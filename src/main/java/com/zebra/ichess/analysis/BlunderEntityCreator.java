/*
 * Parcelable creator for BlunderEntity: createFromParcel hands the parcel to the entity's Parcel
 * constructor, and newArray allocates an array of the requested size with every slot null.
 */
package com.zebra.ichess.analysis;

import android.os.Parcel;
import android.os.Parcelable;

class BlunderEntityCreator implements Parcelable.Creator<BlunderEntity> {

    public BlunderEntity newEntity(Parcel parcel) {

        return new BlunderEntity(parcel);
    }

    public BlunderEntity[] newEntityArray(int size) {

        return new BlunderEntity[size];
    }

    @Override
    public BlunderEntity createFromParcel(Parcel parcel) {

        return newEntity(parcel);
    }

    @Override
    public BlunderEntity[] newArray(int size) {

        return newEntityArray(size);
    }
}
