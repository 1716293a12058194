/*
 * Parcelable creator for WorldEventEntity: createFromParcel builds one entity from the Parcel and
 * newArray makes a typed array, each through a typed helper.
 */
package com.zebra.ichess.learn.world;

import android.os.Parcel;

class WorldEventEntityCreator
	implements android.os.Parcelable.Creator
{

	public WorldEventEntity createEntity(Parcel source)
	{
		return new WorldEventEntity(source);
	}

    public WorldEventEntity[] newEntityArray(int size)
    {
        return new WorldEventEntity[size];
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
