/*
 * Opens the club screen for whichever club id is stored as the clicked view's tag.
 */
package com.zebra.ichess.social.club;

import android.view.View;

class ClubClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int clubId = (Integer) v.getTag();
        ClubActivity.start(v.getContext(), clubId);
    }

}
