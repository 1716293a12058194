/*
 * Edits a schedule of rounds in a list where each row shows the round number, its date and time,
 * and a grid of its pairings through a RoundAdapter. The pairing count of every round follows
 * pairingsPerRound when that count changes or a round is added, and each new round gets a start
 * time after the previous one. Row subviews are tagged with their round position so the shared
 * click listeners know which round they act on.
 */
package com.zebra.ichess.social.club.event;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoundListAdapter2 extends BaseAdapter {

	Context context;
	List rounds;

	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
	/**
	 * Number of empty pairings a new round starts with; 0 until setPairingsPerRound is called.
	 */
	private int pairingsPerRound = 0;
	
	/**
	 * Attached to each row's remove icon; a click removes the round at the icon's tagged position.
	 */
	View.OnClickListener addClickListener = new RoundRemoveClickListener(RoundListAdapter2.this);
	/**
	 * Attached to the date and time labels, which carry their round position as tag.
	 */
	View.OnClickListener removeClickListener = new DateTimeClickListener(RoundListAdapter2.this);
	
	public RoundListAdapter2(Context context) {
		this.context = context;
		rounds = new ArrayList();
	}

	public Pairing getPairing(int roundIndex, int pairingIndex) {
		// rounds.get throws for an index out of range; the null check only covers null entries.
		Round round = (Round) rounds.get(roundIndex);
		if (round != null) {
			List pairings = round.getPairings();
			if (pairingIndex < pairings.size()) {
				return (Pairing) pairings.get(pairingIndex);
			}
		}
		return null;
	}

	public List getRounds() {
		return rounds;
	}

	public void setPairingsPerRound(int count) {
		pairingsPerRound = count;
		// With count 3, a round of 5 pairings loses its last two and a round of 1 gains two empty
		// ones.
		Iterator it = rounds.iterator();
		while (it.hasNext()) {
			Round round = (Round) it.next();
			List pairings = round.getPairings();
			// 增加对局
			while (pairings.size() < count) {
				pairings.add(new Pairing());
			}
			// 删除多余对局
			while (pairings.size() > count) {
				pairings.remove(pairings.size()-1);
			}
		}
		notifyDataSetChanged();
	}

	public void setPairing(int roundIndex, int pairingIndex, Pairing pairing) {
		Round round = (Round) rounds.get(roundIndex);
		if (round != null) {
			List pairings = round.getPairings();
			// An index past the end appends at the end, so the pairing may land at a lower index
			// than asked.
			if (pairingIndex < pairings.size()) {
				pairings.set(pairingIndex, pairing);
			} else {
				pairings.add(pairing);
			}
		}
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	public void setRounds(List rounds) {
		this.rounds = rounds;
		notifyDataSetChanged();
	}

	public void addRound(int timeIncrement) {
		Round round = new Round();
		// The first round starts now; each later one starts timeIncrement milliseconds after the
		// last round, so 3600000 puts it one hour later.
		if (rounds.isEmpty()) {
			round.setTime(System.currentTimeMillis());
		} else {
			Round last = (Round) rounds.get(rounds.size()-1);
			round.setTime(last.getTime() + timeIncrement);
		}
		for (int i=0; i<pairingsPerRound; i++) {
			round.getPairings().add(new Pairing());
		}
		rounds.add(round);
		notifyDataSetChanged();
	}

	public void removePairing(int roundIndex, int pairingIndex) {
		Round round = (Round) rounds.get(roundIndex);
		if (round != null) {
			List pairings = round.getPairings();
			if (pairingIndex < pairings.size()) {
				pairings.remove(pairingIndex);
			}
		}
		notifyDataSetChanged();
	}

	public void removeRound(int index) {
		rounds.remove(index);
		notifyDataSetChanged();
	}
	
	public View createRoundView(int position) {
		LinearLayout v = new LinearLayout(this.context);
		LayoutInflater.from(this.context).inflate(R.layout.listitem_pairing_round, v);
		EventViewHolder holder = new EventViewHolder(this);
		holder.titleView = (TextView) v.findViewById(R.id.titleTextView);
		holder.dateView = (TextView) v.findViewById(R.id.dateTextView);
		holder.dateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.dateView.getPaint().setAntiAlias(true);
		holder.dateView.setOnClickListener(removeClickListener);
		holder.timeView = (TextView) v.findViewById(R.id.timeTextView);
		holder.timeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.timeView.getPaint().setAntiAlias(true);
		holder.timeView.setOnClickListener(removeClickListener);
		holder.grid = (GridView) v.findViewById(R.id.groupGridView);
		holder.adapter = new RoundAdapter(this, this.context); 
		holder.grid.setAdapter(holder.adapter);
		// Listeners are read when the row is built, so they must be set before the list creates
		// its rows.
		holder.grid.setOnItemClickListener(onItemClickListener);
		holder.grid.setOnItemLongClickListener(onItemLongClickListener);
		holder.container = v.findViewById(R.id.removeImageView);
		holder.container.setOnClickListener(addClickListener);
		v.setTag(holder);
		return v;
	}
	
	@Override
	public int getCount() {
		return rounds.size();
	}

	@Override
	public Object getItem(int position) {
		return rounds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		if (currentView == null) {
			currentView = createRoundView(position);
		}
		EventViewHolder holder = (EventViewHolder) currentView.getTag();
		Round round = (Round) rounds.get(position);
		// Round numbers are 1-based; dates show month and day, times a 24-hour hour and minute.
		holder.titleView.setText("第 " + (position+1) + " 轮");
		holder.dateView.setText(DateFormat.format("MM月dd日", round.getTime()));
		holder.timeView.setText(DateFormat.format("HH时mm分", round.getTime()));
		// Tags are reset on every bind because a recycled row may have shown another round.
		holder.grid.setTag(position);
		holder.dateView.setTag(position);
		holder.timeView.setTag(position);
		holder.adapter.setItems(round.getPairings());
		holder.container.setTag(position);
		return currentView;
	}

}
