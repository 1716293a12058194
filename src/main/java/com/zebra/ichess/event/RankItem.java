/*
 * Holds one rank record; sorting compares id alone, ascending, so rank and count do not affect
 * order.
 */
package com.zebra.ichess.event;

class RankItem implements Comparable
{
	int id;
	int rank;
	int count;
	final EventRankRecordActivity activity;

	RankItem(EventRankRecordActivity activity)
	{
		this.activity = activity;
	}

	public int compareItem(RankItem o)
	{
		int t1 = this.id;
		int t2 = o.id;
        return t1 > t2 ? 1 : (t1 < t2 ? -1 : 0);
	}

	@Override
	public int compareTo(Object another)
	{

		return this.compareItem((RankItem)another);
	}
}
