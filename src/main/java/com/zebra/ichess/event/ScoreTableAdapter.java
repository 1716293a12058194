/*
 * Binds the activity's scores to event_score_list_item rows, showing each player's name from
 * FriendManager, the win, draw and loss counts, and two scores. createView inflates each row once
 * and caches its views in a ScoreViewHolder, and getView refills them.
 */
package com.zebra.ichess.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

class ScoreTableAdapter extends BaseAdapter
{
	final EventScroceTableActivity activity;
	ScoreTableAdapter(EventScroceTableActivity activity)
	{
		super();
		this.activity = activity;
	}

	/**
	 * Takes no position because every row is built the same way; getView fills in the data.
	 */
	public View createView()
	{
		LinearLayout ll = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.event_score_list_item, ll);

		ScoreViewHolder holder = new ScoreViewHolder(this);
		holder.nameView = (TextView)ll.findViewById(R.id.name);
		holder.winsView = (TextView)ll.findViewById(R.id.wins);
		holder.lossesView = (TextView)ll.findViewById(R.id.losses);
		holder.drawsView = (TextView)ll.findViewById(R.id.draws);
		holder.altScoreView = (TextView)ll.findViewById(R.id.alt_score);
		holder.scoreView = (TextView)ll.findViewById(R.id.score);

		ll.setTag(holder);
		return ll;
	}

	@Override
	public int getCount()
	{
		return activity.scores.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.scores.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
			view = this.createView();
		
		ScoreViewHolder holder = (ScoreViewHolder)view.getTag();
		ScoreItem item = activity.scores.get(position);
		// The name comes from FriendManager by userId, so getFriend must return an entry for each
		// listed player.
		String text = EventScroceTableActivity.friendManager.getFriend(item.userId).getName();
		holder.nameView.setText(text);
		holder.winsView.setText(Integer.toString(item.wins));
		holder.drawsView.setText(Integer.toString(item.draws));
		holder.lossesView.setText(Integer.toString(item.losses));
		// scores are stored in half points
		holder.scoreView.setText(EventScroceTableActivity.scoreFormat.format((double)item.score * 0.5));
		// extraScore uses the same half-point scale; e.g. 7 is formatted from 3.5 by scoreFormat.
		holder.altScoreView.setText(EventScroceTableActivity.scoreFormat.format((double)item.extraScore * 0.5));

		return view;
	}
}
