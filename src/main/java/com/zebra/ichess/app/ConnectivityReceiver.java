package com.zebra.ichess.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the device's network (CONNECTIVITY_ACTION, registered by MainService): when a network
 * comes back and the server connection is stopped, it starts the connection again.
 */
class ConnectivityReceiver extends BroadcastReceiver {

	final MainService service;

	ConnectivityReceiver(MainService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected() && service.connection != null && service.connection.isStopped())
			service.connection.start();
	}

}
