/*
 * Shows the filtered player list, where each row has a flag loaded by flag code, a name, an Elo
 * and a rank badge. Rows are reused through a holder kept as the view's tag. getView resets every
 * view, so a reused row keeps nothing of its previous player.
 */
package com.zebra.ichess.learn.world;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.ChessAppUtils;

class WorldPlayerListAdapter extends BaseAdapter
{
    final WorldPlayerListActivity activity;

    WorldPlayerListAdapter(WorldPlayerListActivity activity)
    {
        this.activity = activity;
    }
    
	public View createItemView(int position) {
		LinearLayout layout = new LinearLayout(activity);
		LayoutInflater infalInflater = LayoutInflater.from(activity);
		infalInflater.inflate(R.layout.world_player_list_item, layout);
		WorldPlayerViewHolder playerHolder = new WorldPlayerViewHolder(activity);
		playerHolder.flagView = (ImageView) layout.findViewById(R.id.flag);
		playerHolder.rankView = (TextView) layout.findViewById(R.id.rank);
		playerHolder.nameView = (TextView) layout.findViewById(R.id.title);
		playerHolder.eloView = (TextView) layout.findViewById(R.id.elo);
		// getView reads the holder back from this tag.
		layout.setTag(playerHolder);
		return layout;
	}

    public int getCount()
    {
        return activity.filteredPlayers.size();
    }

    public Object getItem(int position)
    {
        return activity.filteredPlayers.get(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = createItemView(position);
        }
        WorldPlayerViewHolder playerListViewHolder = (WorldPlayerViewHolder) convertView.getTag();
        PlayerEntity player = (PlayerEntity) activity.filteredPlayers.get(position);
     // Flag Url
    	ChessAppUtils.displayQuaternaryImage((new StringBuilder("http://cdn.example/flags/")).append(player.flagCode).append(".png").toString(), playerListViewHolder.flagView);
        playerListViewHolder.nameView.setText(player.name);
        playerListViewHolder.eloView.setText(player.elo);
        // The text shrinks as the rank gains digits: 24 below 10, 20 below 100, 16 below 1000, and
        // 14 otherwise, so rank 57 gets 20.
        playerListViewHolder.rankView.setTextSize(player.rank >= 10 ? ((float) (player.rank >= 100 ? player.rank >= 1000 ? 14 : 16 : 20)) : 24F);
        // Ranks 1 to 3 show a medal background with no text; each branch sets both text and
        // background, so a recycled medal row does not keep its medal.
        if(player.rank == 1)
        {
            playerListViewHolder.rankView.setText("");
            playerListViewHolder.rankView.setBackgroundResource(R.drawable.gold);
        }
        else
        if(player.rank == 2)
        {
            playerListViewHolder.rankView.setText("");
            playerListViewHolder.rankView.setBackgroundResource(R.drawable.silver);
        }
        else
        if(player.rank == 3)
        {
            playerListViewHolder.rankView.setText("");
            playerListViewHolder.rankView.setBackgroundResource(R.drawable.brown);
        } else
        {
            // Other ranks show the number on the plain rank background.
            playerListViewHolder.rankView.setText((new StringBuilder()).append(player.rank).toString());
            playerListViewHolder.rankView.setBackgroundResource(R.drawable.rank);
        }
        return convertView;
    }
}
