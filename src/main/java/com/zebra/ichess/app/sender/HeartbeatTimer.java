package com.zebra.ichess.app.sender;

import android.os.Handler;
import android.os.Looper;

/**
 * The idle watchdog of the server connection. MainService re-arms it with start() on every
 * packet it receives. After {@link #IDLE_MS} without a packet it sends a heartbeat (command 0x44,
 * which MainService turns into a type 0x24 packet with body 00 00 00 00), or starts the channel
 * again if it is stopped; after another {@link #IDLE_MS} still without a packet it closes the
 * connection and opens a new one (which logs in again), and does so again every {@link #IDLE_MS}
 * until a packet comes, so the app comes back after an outage of any length.
 */
public class HeartbeatTimer {

	public static final long IDLE_MS = 30000;

	private static HeartbeatTimer instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TcpChannel channel;

	private final Runnable ping = new Runnable() {
		@Override
		public void run() {
			if (channel.isStopped())
				channel.start();
			else
				CommandSender.sendCommand((byte) 0x44);
			handler.postDelayed(reconnect, IDLE_MS);
		}
	};

	private final Runnable reconnect = new Runnable() {
		@Override
		public void run() {
			channel.disconnect();
			channel.start();
			handler.postDelayed(this, IDLE_MS);
		}
	};

	private HeartbeatTimer(TcpChannel channel) {
		this.channel = channel;
	}

	/** The timer; a non-null channel replaces the one it watches. */
	public static synchronized HeartbeatTimer getInstance(TcpChannel channel) {
		if (instance == null)
			instance = new HeartbeatTimer(channel);
		else if (channel != null)
			instance.channel = channel;
		return instance;
	}

	/** (Re)arms the watchdog. */
	public void start() {
		stop();
		handler.postDelayed(ping, IDLE_MS);
	}

	public void stop() {
		handler.removeCallbacks(ping);
		handler.removeCallbacks(reconnect);
	}
}
