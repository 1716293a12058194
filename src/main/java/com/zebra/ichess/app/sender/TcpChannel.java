package com.zebra.ichess.app.sender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zebra.ichess.app.MyApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The connection to the game server.
 * <p>
 * <b>Server address</b>: the setting {@value #SERVER_KEY}, "host:port", read first as a Java
 * system property, then as a MyApplication preference of the same name; default
 * {@value #DEFAULT_SERVER}.
 * <p>
 * <b>Framing</b>: every packet, in both directions, is
 * <pre>[int length][byte type][body]</pre>
 * where length is a 4-byte big-endian count of the bytes that follow it (1 + body length) and the
 * body may be empty.
 * <p>
 * <b>xorKey</b>: null on every new connection. The server's first packet is type 0 with a
 * 4-byte seed; the client answers with an empty type 0 packet, then sets xorKey to the seed and
 * sends its login (type 1). From then on each body, in both directions, is XORed byte by byte
 * with the key: body[i] ^= xorKey[i % xorKey.length]. So the server sends the seed in clear,
 * reads the empty acknowledgement, and XORs everything after it.
 * <p>
 * The socket runs on its own thread; packets and connection changes reach the listener on the
 * main thread. Sends go out on a writer thread in the order they were made; a send while no
 * connection is open is dropped.
 */
public class TcpChannel {

	/** The setting that names the server, as "host:port". */
	public static final String SERVER_KEY = "ichess.server";
	public static final String DEFAULT_SERVER = "localhost:7777";
	private static final int CONNECT_TIMEOUT = 10000;

	/** The login seed; see the class comment. */
	public static volatile byte[] xorKey;

	private static TcpChannel instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ChannelListener listener;
	private volatile Socket socket;
	private volatile Thread thread;
	private ExecutorService writer;

	private TcpChannel(ChannelListener listener) {
		this.listener = listener;
	}

	/** The channel, created and started for this listener. */
	public static TcpChannel create(ChannelListener listener) {
		TcpChannel channel = getInstance(listener);
		channel.start();
		return channel;
	}

	/** The channel (created, not started, if there is none); a non-null listener replaces the old. */
	public static synchronized TcpChannel getInstance(ChannelListener listener) {
		if (instance == null)
			instance = new TcpChannel(listener);
		else if (listener != null)
			instance.listener = listener;
		return instance;
	}

	/** True while a socket to the server is open. */
	public boolean hasPort() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public boolean isStopped() {
		return thread == null;
	}

	/** Opens a connection on a new thread, unless one is already running. */
	public synchronized void start() {
		if (thread != null)
			return;
		if (writer != null)
			writer.shutdown();
		writer = Executors.newSingleThreadExecutor();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runConnection(Thread.currentThread());
			}
		}, "TcpChannel");
		thread.start();
	}

	/** Closes the connection; the channel stays stopped until start(). */
	public synchronized void disconnect() {
		thread = null;
		if (writer != null) {
			writer.shutdown();
			writer = null;
		}
		closeSocket();
	}

	/** Closes the connection and forgets the listener (the service is going away). */
	public void stop() {
		disconnect();
		listener = null;
	}

	public void send(final Packet packet) {
		final ExecutorService w = writer;
		if (w == null || w.isShutdown()) {
			Log.e("TCP", "not connected, dropped packet " + (packet.type & 0xff));
			return;
		}
		final byte[] frame = encode(packet);
		w.execute(new Runnable() {
			@Override
			public void run() {
				Socket s = socket;
				if (s == null)
					return;
				try {
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					out.write(frame);
					out.flush();
				} catch (IOException e) {
					Log.e("TCP", "send failed", e);
					closeSocket();
				}
			}
		});
	}

	private void runConnection(Thread self) {
		Socket s = new Socket();
		boolean connected = false;
		try {
			String[] address = serverAddress().split(":");
			xorKey = null;
			s.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1].trim())), CONNECT_TIMEOUT);
			synchronized (this) {
				if (thread != self) {
					s.close();
					return;
				}
				socket = s;
			}
			connected = true;
			post(null, true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (thread == self) {
				int length = in.readInt();
				byte type = in.readByte();
				byte[] body = new byte[length - 1];
				in.readFully(body);
				xor(body);
				post(new Packet(type, body), true);
			}
		} catch (IOException e) {
			Log.e("TCP", "connection closed: " + e);
		} catch (RuntimeException e) {
			Log.e("TCP", "connection failed (server setting " + serverAddress() + ")", e);
		} finally {
			synchronized (this) {
				if (socket == s)
					socket = null;
				if (thread == self)
					thread = null;
			}
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connected)
				post(null, false);
		}
	}

	/** Hands a packet (or, with a null packet, a connection change) to the listener on the main thread. */
	private void post(final Packet packet, final boolean on) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ChannelListener l = listener;
				if (l == null)
					return;
				if (packet != null)
					l.onPacket(packet);
				else
					l.onConnectionChanged(on);
			}
		});
	}

	private void closeSocket() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static byte[] encode(Packet packet) {
		byte[] body = packet.body == null ? new byte[0] : packet.body.clone();
		xor(body);
		byte[] frame = new byte[5 + body.length];
		int length = body.length + 1;
		frame[0] = (byte) (length >>> 24);
		frame[1] = (byte) (length >>> 16);
		frame[2] = (byte) (length >>> 8);
		frame[3] = (byte) length;
		frame[4] = packet.type;
		System.arraycopy(body, 0, frame, 5, body.length);
		return frame;
	}

	private static void xor(byte[] body) {
		byte[] key = xorKey;
		if (key == null || key.length == 0)
			return;
		for (int i = 0; i < body.length; i++)
			body[i] ^= key[i % key.length];
	}

	static String serverAddress() {
		String value = System.getProperty(SERVER_KEY);
		if (TextUtils.isEmpty(value)) {
			MyApplication app = MyApplication.getInstance();
			value = app == null ? null : app.getStringPref(SERVER_KEY, null);
		}
		return TextUtils.isEmpty(value) ? DEFAULT_SERVER : value;
	}
}
