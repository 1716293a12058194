/*
 * Handles the event-reminder alarm broadcast. It posts a notification titled with the event name
 * carried in the intent's "event" extra, then asks WorldEventManager to schedule its next alarm.
 * The notification opens the app's launch activity only when the application reports no
 * activities; otherwise tapping it just dismisses it.
 */
package com.zebra.ichess.learn.world;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BroadcastHelper;

public class WorldEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("WorldEventReceiver", "WorldEventReceiver");
		// Any other action is ignored, and then no alarm is rescheduled.
		if (BroadcastHelper.noticeEventAlarmAction.equals(intent.getAction())) {
			String eventName = intent.getStringExtra("event");
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.chess_icon).setTicker("赛事直播提醒").setContentTitle(eventName).setContentText(eventName + "直播开始了，快来观战！")
					.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
			// Only open the app from the notification when it is not already running
			if (!MyApplication.getInstance().hasActivities()) {
				Intent intent2 = context.getPackageManager().getLaunchIntentForPackage("com.zebra.ichess");
				// FLAG_UPDATE_CURRENT reuses request code 0, so a later reminder replaces the
				// extras of the earlier pending intent.
				builder.setContentIntent(PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses one fixed id, so each new reminder replaces the previous notification instead
			// of stacking.
			mNotificationManager.notify(R.id.et_group_name, builder.getNotification());
			WorldEventManager.getInstance().scheduleNextAlarm();
		}
	}
}
