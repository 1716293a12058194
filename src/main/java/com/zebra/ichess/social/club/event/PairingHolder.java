/*
 * Caches one pairing row's views, side A for player 1 and side B for player 2.
 */
package com.zebra.ichess.social.club.event;

import android.widget.ImageView;
import android.widget.TextView;

class PairingHolder {

	final PairingAdapter adapter;
	ImageView avatarA;
	ImageView avatarB;
	TextView nameA;
	TextView nameB;
	TextView resultA;
	TextView resultB;
	
	PairingHolder(PairingAdapter a) {
		adapter = a;
	}
	
}
