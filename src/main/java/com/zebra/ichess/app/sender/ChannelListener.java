package com.zebra.ichess.app.sender;

/**
 * Receives what a TcpChannel reads, always on the main thread.
 */
public interface ChannelListener {
	/** A packet arrived from the server. */
	void onPacket(Packet packet);

	/** The connection to the server opened (true) or closed (false). */
	void onConnectionChanged(boolean on);
}
