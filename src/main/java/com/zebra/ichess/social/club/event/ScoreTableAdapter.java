/*
 * Lists one score row per entry of the activity's scores, pairing each with the player at the same
 * index in the event's player list. Rows are built once and reused, with getView refilling the
 * name and five score columns.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.Friend;

class ScoreTableAdapter extends BaseAdapter {
	
	final ScroceTableActivity activity;
	
	ScoreTableAdapter(ScroceTableActivity a) {
		activity = a;
	}
	
	public View createItemView() {
		LinearLayout v = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.listitem_event_scoretable, v);
		ScoreTableHolder holder = new ScoreTableHolder(this);
		holder.nameText = (TextView) v.findViewById(R.id.playerNameTextView);
		holder.score0 = (TextView) v.findViewById(R.id.score0);
		holder.score2 = (TextView) v.findViewById(R.id.score2);
		holder.score1 = (TextView) v.findViewById(R.id.score1);
		holder.score4 = (TextView) v.findViewById(R.id.score4);
		holder.score3 = (TextView) v.findViewById(R.id.score3);
		v.setTag(holder);
		return v;
	}
	
	@Override
	public int getCount() {
		return activity.scores.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		if (currentView == null) {
			currentView = createItemView();
		}
		ScoreTableHolder holder = (ScoreTableHolder) currentView.getTag();
		// Players and scores are matched by index, so the player list must be at least as long as
		// scores and in the same order.
		Friend player = (Friend) activity.event.getPlayers().get(position);
		holder.nameText.setText(player.getName());
		// Each entry is an int array of at least five values.
		int score[] = (int[]) activity.scores.get(position);
		holder.score0.setText(""+score[0]);
		holder.score1.setText(""+score[1]);
		holder.score2.setText(""+score[2]);
		// Columns 3 and 4 are stored in half points, so a stored 5 shows as 2.5 after formatting.
		holder.score3.setText(ScroceTableActivity.scoreFormat.format(0.5d*score[3]));
		holder.score4.setText(ScroceTableActivity.scoreFormat.format(0.5d*score[4]));
		return currentView;
	}

}
