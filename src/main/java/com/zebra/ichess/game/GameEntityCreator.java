/*
 * Rebuilds GameEntity objects through GameEntity's Parcel constructor and makes typed arrays for
 * Android's unparceling.
 */
package com.zebra.ichess.game;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of GameEntity.
 */
class GameEntityCreator implements Parcelable.Creator<GameEntity> {

	@Override
	public GameEntity createFromParcel(Parcel parcel) {
		return new GameEntity(parcel);
	}

	@Override
	public GameEntity[] newArray(int size) {
		return new GameEntity[size];
	}
}
