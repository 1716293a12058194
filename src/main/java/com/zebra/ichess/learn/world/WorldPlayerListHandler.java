/*
 * Rebuilds the player ranking from the ranking page HTML in msg.obj and then reapplies the current
 * search; an empty message shows a no-network toast instead.
 */
package com.zebra.ichess.learn.world;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zebra.ichess.app.base.BroadcastHelper;

class WorldPlayerListHandler extends Handler {
	
	final WorldPlayerListActivity activity;
	WorldPlayerListHandler(WorldPlayerListActivity activity){
		this.activity = activity;
	}
	
	public void handleMessage(Message msg){
		if(activity.isFinishing())
			return;
		
		activity.loadingDialog.dismiss();
		
		if(!TextUtils.isEmpty((String) msg.obj))
		{
			String sSource = msg.obj.toString();
			org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(sSource);
			org.jsoup.select.Elements rows = doc.getElementsByTag("tbody");
			
			// the ranking table is the body with at least 1000 rows
			for(org.jsoup.nodes.Element row : (Iterable<org.jsoup.nodes.Element>) rows)
			{
				if(row.children().size() >= 1000)
				{
					rows = row.children();
					break;
				}
			}
			
			
			int firstIssuedRank = 1;
			
			
			activity.players.clear();
			
			String value = null;
			// Starts at 1 to skip the first row, so player i-1 comes from row i.
			for(int i = 1; i < rows.size(); i++)
			{
				org.jsoup.select.Elements details = ((org.jsoup.nodes.Element)rows.get(i)).children();
				String collegeName = ((org.jsoup.nodes.Element)details.get(5)).text();
				
				// When the column 5 text equals the previous row's, the player shares the previous
				// player's rank: texts 2800, 2800, 2790 give ranks 1, 1, 3.
				if(collegeName.equals(value))
					firstIssuedRank = ((PlayerEntity) activity.players.get( i - 2)).rank;
				else
					firstIssuedRank = i;
				
				org.jsoup.nodes.Element flag = ((org.jsoup.nodes.Element)details.get(4)).child(0);
				
				 // The flag class loses its "sprite-" prefix, which leaves the flag code.
				 PlayerEntity player = new PlayerEntity(activity, ((org.jsoup.nodes.Element)details.get(1)).text(), ((org.jsoup.nodes.Element)details.get(2)).text(), flag.attr("title"), flag.attr("class").replace("sprite-", ""), 
						 collegeName, firstIssuedRank);
				activity.players.add(player);
				value = collegeName;
			}
			
			// Filters again with the stored query so filteredPlayers matches the new data.
			activity.filterPlayers(activity.query);
		}else
		{
			BroadcastHelper.sendToast("无网络连接");
		}
			
	}
}
