/*
 * Caches one club row's child views and the ClubInfo it currently shows, which getView sets anew
 * each time.
 */
package com.zebra.ichess.social.club;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ClubInfo clubInfo;
    final ClubListAdapter owner;
    TextView nameText;
    ImageView avatar;
    TextView flagText;
    
    public ViewHolder(ClubListAdapter owner) {
        this.owner = owner;
    }
}
