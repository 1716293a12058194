/*
 * Downloads a player's games as PGN on a background thread and shows a notification while it runs.
 * The file name is the activity's pageUrl with spaces removed, and playerId selects the source.
 * After the file is saved, a toast is sent and the notification is removed.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

class WorldPlayerDownloadThread extends Thread {
	
	final WorldPlayerInfoActivity activity;
	WorldPlayerDownloadThread(WorldPlayerInfoActivity activity){
		this.activity = activity;
	}
	
	public void run(){
		String fileName = activity.pageUrl.replace(" ", "");
		Notification notification = (new NotificationCompat.Builder(activity)).setSmallIcon(android.R.drawable.stat_sys_download).setTicker("开始下载").setContentTitle((new StringBuilder()).append(fileName).append(".pgn").toString()).setContentText("大师棋谱正在下载中，请稍等...").getNotification();
		NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0x7f090035, notification);
		String url = "https://chess-db.com/public/download.jsp?id=" + activity.playerId;
		String pgn_data = ChessAppUtils.fetchUrlContent(url);
		
		FileUtil.savePgn(pgn_data, fileName);
		
		BroadcastHelper.sendToast("已保存至“国象联盟/PGN”文件夹下");
		// Cancels with the same id that was passed to notify, so the download notification goes
		// away.
		notificationManager.cancel(0x7f090035);
	}
}
