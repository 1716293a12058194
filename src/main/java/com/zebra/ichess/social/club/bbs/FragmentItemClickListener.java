/*
 * Opens BBSActivity for a tapped topic; position 0 is the empty-hint header, so other positions
 * map to topics index position minus one.
 */
package com.zebra.ichess.social.club.bbs;

import android.view.View;
import android.widget.AdapterView;

class FragmentItemClickListener implements AdapterView.OnItemClickListener {
	final BBSFragment fragment;

	FragmentItemClickListener(BBSFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0)
			BBSActivity.start(fragment.getActivity(), ((BbsPost) fragment.topics.get(position - 1)).getSequence());
	}
}
