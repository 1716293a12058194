package com.zebra.ichess.app.sender;

/**
 * One message of the game server protocol: a type byte and a body (null or empty for none).
 * TcpChannel's class comment gives the framing on the wire.
 */
public class Packet {
	public final byte type;
	public final byte[] body;

	public Packet(int type, byte[] body) {
		this.type = (byte) type;
		this.body = body;
	}
}
