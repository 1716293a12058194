package com.zebra.ichess.learn.world;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zebra.ichess.app.base.BroadcastHelper;

/**
 * Parses the ranking page into activity.players, then re-applies the current filter.
 */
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
			org.jsoup.nodes.f doc = c.a.a_2.a(sSource);
			c.a.c.c_2 rows = doc.a("tbody");
			
			// the ranking table is the body with at least 1000 rows
			for(org.jsoup.nodes.k row : (Iterable<org.jsoup.nodes.k>) rows)
			{
				// Picks the tbody with at least 1000 rows. If none qualifies, rows stays the list
				// of all tbody elements.
				if(row.l().size() >= 1000)
				{
					rows = row.l();
					break;
				}
			}
			
			
			int firstIssuedRank = 1;
			
			
			// Cleared before refilling, so a reload replaces the list instead of appending to it.
			activity.players.clear();
			
			String value = null;
			// Starts at 1 to skip the first row.
			for(int i = 1; i < rows.size(); i++)
			{
				c.a.c.c_2 details = ((org.jsoup.nodes.k)rows.get(i)).l();
				String collegeName = ((org.jsoup.nodes.k)details.get(5)).m();
				
				// Row i is stored at index i - 1, so i - 2 is the previous row. When column 5
				// matches the previous row, the rank is shared: rows 4 and 5 with equal values
				// both get rank 4.
				if(collegeName.equals(value))
					firstIssuedRank = ((PlayerEntity) activity.players.get( i - 2)).rank;
				else
					firstIssuedRank = i;
				
				org.jsoup.nodes.k flag = ((org.jsoup.nodes.k)details.get(4)).a(0);
				
				 // The flag's class has its "sprite-" prefix removed, e.g. "sprite-xy" gives "xy".
				 PlayerEntity player = new PlayerEntity(activity, ((org.jsoup.nodes.k)details.get(1)).m(), ((org.jsoup.nodes.k)details.get(2)).m(), flag.d("title"), flag.d("class").replace("sprite-", ""), 
						 collegeName, firstIssuedRank);
				activity.players.add(player);
				value = collegeName;
			}
			
			activity.filterPlayers(activity.query);
		}else
		{
			BroadcastHelper.sendToast("无网络连接");
		}
			
	}
}
