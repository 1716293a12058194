/*
 * Opens the club screen for the tapped search result, looking the ClubInfo up by row position in
 * the activity's adapter, whose order follows the result ids.
 */
package com.zebra.ichess.social.club;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchClubActivity activity;
    SearchItemClickListener(SearchClubActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        ClubInfo club = (ClubInfo) activity.adapter.getItem(pos);
        int clubId = club.getId();
        ClubActivity.start(activity, clubId);
    }
}
