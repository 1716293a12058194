package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for another user's app beside the game server stand-in, so that jobs that need a second
 * player can be tried: it connects, answers the handshake, logs in with its own key and then sends
 * the raw requests it is given and reads what it is sent (the framing of TcpChannel and the byte codec;
 * nothing of the app's screens).
 */
public class ScriptedClient {

	/** One packet the server sent: its type and body. */
	public static class Packet {
		public final int type;
		public final byte[] body;

		Packet(int type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		public ByteReader reader() {
			return ByteReader.wrap(body);
		}
	}

	private final Socket socket;
	private final DataOutputStream out;
	private final BlockingQueue<Packet> received = new LinkedBlockingQueue<Packet>();
	private byte[] key;
	/** The uid the login reply gave. */
	public int uid;

	public ScriptedClient(String host, int port) throws IOException {
		socket = new Socket(host, port);
		out = new DataOutputStream(socket.getOutputStream());
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						int length = in.readInt();
						int type = in.readByte() & 0xff;
						byte[] body = new byte[length - 1];
						in.readFully(body);
						if (key == null && type == 0) {
							key = body; // the seed, in clear; bodies from now on are XORed with it
							send(0, new byte[0]);
							continue;
						}
						xor(body);
						received.add(new Packet(type, body));
					}
				} catch (IOException e) {
					// closed
				}
			}
		}, "ScriptedClient");
		reader.setDaemon(true);
		reader.start();
	}

	private void xor(byte[] body) {
		for (int i = 0; key != null && i < body.length; i++) {
			body[i] ^= key[i % key.length];
		}
	}

	public synchronized void send(int type, byte[] body) throws IOException {
		byte[] data = body.clone();
		xor(data);
		out.writeInt(data.length + 1);
		out.writeByte(type);
		out.write(data);
		out.flush();
	}

	public void send(int type, ByteWriter body) throws IOException {
		send(type, body.toByteArray());
	}

	/** Logs in with a key and token as the app does (no digest) and waits for 0x02; gives the uid. */
	public int login(String account, String token) throws IOException, InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (key == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		send(0x01, ByteWriter.create().writeByte((byte) 2).writeByte((byte) 1).writeShort((short) 0x2000)
				.writeShort((short) 1).writeCString(account).writeCString(token));
		Packet p = next(0x02, 5000);
		if (p == null) {
			throw new IOException("login refused");
		}
		ByteReader r = p.reader();
		r.readInt();
		uid = r.readInt();
		return uid;
	}

	/** The next packet of that type (others are passed over), or null when none comes in time. */
	public Packet next(int type, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			Packet p = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (p == null || p.type == type) {
				return p;
			}
		}
	}

	public void close() throws IOException {
		socket.close();
	}
}
