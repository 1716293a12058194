/*
 * Loads world events from the stored "world-event" JSON, keeps the reminder keys saved under
 * "WorldEventAlarms", and keeps one alarm set for the earliest coming round of a reminded event.
 * The constructor parses the events and then schedules. setScheduled toggles a key and schedules
 * again. Each scheduling pass drops the keys of ended events and saves the key list.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BroadcastHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WorldEventManager
{
	private static WorldEventManager instance;
	private static final MyApplication app = MyApplication.getInstance();
	private List events = new ArrayList();
	/**
	 * Keys are event names from getEventName; whether a key is in this list decides whether an
	 * event is reminded.
	 */
	private List alarmKeys = app.getStringList("WorldEventAlarms");

	public WorldEventManager()
	{
		try
		{
			JSONArray array = new JSONArray(app.getStringPref("world-event", "[]"));
			int i = 0;
			while (i < array.length())
			{
				// The per-entry catch skips one bad entry and still loads the rest; a malformed
				// array leaves the list empty.
				try
				{
					events.add(new WorldEventEntity(array.getJSONObject(i)));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				i++;
			}
			
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		
		scheduleNextAlarm();
	}

	public static WorldEventManager getInstance()
	{
		if (instance == null)
		{
			instance = new WorldEventManager();
		}
		return instance;
	}

	public void scheduleNextAlarm()
	{
		long now = System.currentTimeMillis();
		// Long.MAX_VALUE means no round has been found yet, so any future round beats it.
		long nextTime = Long.MAX_VALUE;
		String event = null;
		for (Iterator it = events.iterator(); it.hasNext();)
		{
			WorldEventEntity e = (WorldEventEntity) it.next();
			if (isScheduled(e))
			{
				if (e.getEndTime() < now)
				{
					alarmKeys.remove(e.getEventName());
				}
				else
				{
					// Takes the first round, in array order, that is later than now and earlier
					// than the best so far; with rounds [50, 150, 200] and now 100, the round at
					// 150 is chosen.
					long round[] = e.getRounds();
					int j = 0;
					do
					{
						if (j >= round.length)
						{
							break;
						}
						long t = round[j];
						if (t > now && t < nextTime)
						{
							event = e.getName();
							nextTime = t;
							break;
						}
						j++;
					}
					while (true);
				}
			}
		}

		// With no future round, any earlier alarm is cancelled, but the pruned key list is still saved.
		Intent intent = new Intent(app, com.zebra.ichess.learn.world.WorldEventReceiver.class);
		intent.setAction(BroadcastHelper.noticeEventAlarmAction);
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		if (event != null)
		{
			intent.putExtra("event", event);
			PendingIntent sender = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			// Type 0 is RTC_WAKEUP, so nextTime is a wall-clock time in milliseconds; an alarm for
			// an equal intent with request code 0 replaces any earlier one.
			alarmManager.set(0, nextTime, sender);
			Log.e("NOTICE_EVENT_ALARM", "NOTICE_EVENT_ALARM");
		}
		else
		{
			// FLAG_NO_CREATE returns null when no matching broadcast exists, and then there is
			// nothing to cancel.
			PendingIntent sender = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
			if (sender != null)
			{
				alarmManager.cancel(sender);
				sender.cancel();
			}
		}
		app.putStringList("WorldEventAlarms", alarmKeys);
	}

	/** Adds the event to the reminders, or takes it out if it is there, and re-arms the alarm. */
	public void setScheduled(WorldEventEntity event)
	{
		if (!alarmKeys.remove(event.getEventName()))
			alarmKeys.add(event.getEventName());
		scheduleNextAlarm();
	}

	public boolean isScheduled(WorldEventEntity event)
	{
		return alarmKeys.contains(event.getEventName());
	}
}
