/*
 * Binds the activity's records to rank_list_item rows. Each row shows an event title read from a
 * string preference and the record's rank, drawn as a medal image for ranks 1 to 3 and as a number
 * otherwise.
 */
package com.zebra.ichess.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

class EventRankAdapter extends BaseAdapter
{
	final EventRankRecordActivity activity;

	EventRankAdapter(EventRankRecordActivity activity)
	{
		super();
		this.activity = activity;
	}

	public View createView(int position)
    {
        LinearLayout ll=new LinearLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.rank_list_item, ll);


        RankViewHolder2 holder = new RankViewHolder2(activity);

        holder.title = (TextView)ll.findViewById(R.id.title);
        holder.rank = (TextView)ll.findViewById(R.id.rank_num);

        ll.setTag(holder);
        return ll;
    }

	@Override
	public int getCount()
	{
		return activity.records.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.records.get(position);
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
			view = this.createView(position);

		RankViewHolder2 holder = (RankViewHolder2)view.getTag();
        RankItem item=activity.records.get(position);
        // Looks up the title stored under "event-" plus the id; when none is stored it falls back
        // to a default text built from the id.
        holder.title.setText(EventRankRecordActivity.application.getStringPref("event-"+activity.records.get(position).id,"赛事"+activity.records.get(position).id));
        // Shrinks the text as digits grow: rank 7 uses 24, 42 uses 20, 512 uses 16 and 1500 uses
        // 14.
        holder.rank.setTextSize(item.rank < 10 ? 24 : item.rank < 100 ? 20 : item.rank < 1000 ? 16 : 14);
        // Every branch sets both text and background, so a recycled row never keeps the previous
        // rank's medal or number.
        if(item.rank==1){
        	holder.rank.setText("");
        	holder.rank.setBackgroundResource(R.drawable.first);
        }
        else if(item.rank==2){
        	holder.rank.setText("");
        	holder.rank.setBackgroundResource(R.drawable.first2);
        }
        else if(item.rank==3){
        	holder.rank.setText("");
        	holder.rank.setBackgroundResource(R.drawable.first3);
        }
        else{
        	holder.rank.setText(""+item.rank);
        	holder.rank.setBackgroundResource(R.drawable.bg_tag_rank_box);
        }


        return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Shows the empty view only while there are no records.
		this.activity.emptyView.setVisibility(this.activity.records.isEmpty() ? View.VISIBLE : View.GONE);
		super.notifyDataSetChanged();
	}
}
