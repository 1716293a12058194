/*
 * Holds one row of the event list and orders rows for sorting.
 */
package com.zebra.ichess.event;

class EventListItem implements Comparable
{
	int state;
	final EventListActivity activity;
	
	int id;
	String title;
	int joinCount;
	int[] iconIds;
	
	EventListItem(EventListActivity activity)
	{
		this.activity = activity;
		iconIds = new int[0];
	}
	
	/**
	 * Orders by id/100 descending, then by id ascending, e.g. 1301 sorts before 1201, and 1201
	 * before 1202.
	 */
	public int compareItem(EventListItem o)
	{
		int t1 = this.id/100;
		int t2 = o.id/100;
		if(t1!=t2)
			return -((Integer)t1).compareTo(t2);
		
		t1 = this.id;
		t2 = o.id;
        return t1 > t2 ? 1 : (t1 < t2 ? -1 : 0);
	}
	
	String getImageUrl()
	{
		int num = id/100;
		return "http://cdn.example/event/"+num + ".png";
	}

	@Override
	public int compareTo(Object another)
	{

		return this.compareItem((EventListItem)another);
	}
}
