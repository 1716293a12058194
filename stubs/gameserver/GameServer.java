package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (which is not rebuilt): a small TCP server on this machine that
 * speaks the framing of com.zebra.ichess.app.sender.TcpChannel ([int length][byte type][body],
 * bodies XORed with the 4-byte seed after the handshake) and answers the requests the app makes
 * when it starts, from what the client sent and its own in-memory state. Replies reuse the request's
 * number, as MainService's dispatch table reads them. To answer another request, add a case to
 * {@link Session#handle}. Paid features are answered as unpaid. Run: {@code new GameServer(0).start()},
 * then point the app's setting "ichess.server" at {@code localhost:getPort()}.
 */
public class GameServer {

	/** The accounts known to this server, by login key; uids from 10001 on. */
	final Map<String, Integer> accounts = new HashMap<String, Integer>();
	/** Friends of each uid, and the version of each list (the friend tag). */
	final Map<Integer, List<Integer>> friends = new HashMap<Integer, List<Integer>>();
	final Map<Integer, Integer> friendTags = new HashMap<Integer, Integer>();
	/** Members of each club with their roles, and the club of each uid. */
	final Map<Integer, List<int[]>> clubMembers = new HashMap<Integer, List<int[]>>();
	final Map<Integer, Integer> clubOf = new HashMap<Integer, Integer>();
	/** The notices, newest last: id (a time in seconds) and text. */
	final List<Object[]> notices = new ArrayList<Object[]>();
	/** Versions of the cloud data: key-value, shop, world event, wall image, event sign. */
	final int[] cloudVersions = {1, 1, 1, 1, 0};

	private final ServerSocket socket;
	private final SecureRandom random = new SecureRandom();

	public GameServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		notices.add(new Object[] {(int) (System.currentTimeMillis() / 1000), "欢迎来到国际象棋"});
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public GameServer start() {
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket client = socket.accept();
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								new Session(client).run();
							}
						}, "GameServer-session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "GameServer");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() throws IOException {
		socket.close();
	}

	synchronized int uidOf(String key) {
		Integer uid = accounts.get(key);
		if (uid == null) {
			uid = 10001 + accounts.size();
			accounts.put(key, uid);
			friends.put(uid, new ArrayList<Integer>());
			friendTags.put(uid, 1);
		}
		return uid;
	}

	/** One client connection. */
	class Session implements Runnable {
		private final Socket client;
		private DataOutputStream out;
		private byte[] key;
		private int uid;

		Session(Socket client) {
			this.client = client;
		}

		@Override
		public void run() {
			try {
				out = new DataOutputStream(client.getOutputStream());
				DataInputStream in = new DataInputStream(client.getInputStream());
				byte[] seed = new byte[4];
				random.nextBytes(seed);
				send(0, seed);
				key = seed;
				while (true) {
					int length = in.readInt();
					int type = in.readByte() & 0xff;
					byte[] body = new byte[length - 1];
					in.readFully(body);
					xor(body);
					handle(type, ByteReader.wrap(body));
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				try {
					client.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		private void xor(byte[] body) {
			for (int i = 0; i < body.length; i++) {
				body[i] ^= key[i % key.length];
			}
		}

		private synchronized void send(int type, byte[] body) throws IOException {
			byte[] data = body.clone();
			if (key != null) {
				xor(data);
			}
			out.writeInt(data.length + 1);
			out.writeByte(type);
			out.write(data);
			out.flush();
		}

		void handle(int type, ByteReader in) throws IOException {
			switch (type) {
			case 0x01: // login: [byte][byte][short][short version][digest][key][token]
				in.readBytes(6);
				String account = in.readString();
				String token = in.readString();
				if (account.isEmpty() || token.isEmpty()) {
					send(0x03, ByteWriter.create().writeInt(-1).writeCString("登录失败: 账号为空").toByteArray());
					break;
				}
				uid = uidOf(account);
				Integer club = clubOf.get(uid);
				// flags: bit 3 ready; bit 0 (resign in the background) stays off
				send(0x02, ByteWriter.create().writeInt(0x08).writeInt(uid).writeInt(club == null ? 0 : club)
						.writeVarInt(accounts.size()).writeVarInt(20).toByteArray());
				break;
			case 0x09: { // friend sync: [short tag] -> [short tag][count][uids]
				int tag = in.readShort();
				List<Integer> list;
				int current;
				synchronized (GameServer.this) {
					list = new ArrayList<Integer>(friends.get(uid));
					current = friendTags.get(uid);
				}
				if (tag != current) {
					ByteWriter w = ByteWriter.create().writeShort((short) current).writeVarInt(list.size());
					for (int f : list) {
						w.writeVarInt(f);
					}
					send(0x09, w.toByteArray());
				}
				break;
			}
			case 0x42: { // notices since [int time] -> [int id][text]
				int since = in.readInt();
				Object[] last = notices.get(notices.size() - 1);
				if ((Integer) last[0] != since) {
					send(0x42, ByteWriter.create().writeInt((Integer) last[0]).writeCString((String) last[1]).toByteArray());
				}
				break;
			}
			case 0x23: { // club command: [int sub]...
				int sub = in.readInt();
				if (sub == 14) { // member list: [int club][short tag] -> [int 14][int club][short tag][count][uid, role]...
					int clubId = in.readInt();
					List<int[]> members = clubMembers.get(clubId);
					if (members == null) {
						members = new ArrayList<int[]>();
					}
					ByteWriter w = ByteWriter.create().writeInt(14).writeInt(clubId).writeShort((short) members.size())
							.writeVarInt(members.size());
					for (int[] m : members) {
						w.writeVarInt(m[0]).writeVarInt(m[1]);
					}
					send(0x23, w.toByteArray());
				}
				break;
			}
			case 0x24: { // misc command: [varint sub]...; an empty sub 0 body is the heartbeat
				int sub = in.readVarInt();
				if (sub == 1000) { // cloud versions
					ByteWriter w = ByteWriter.create().writeVarInt(1000);
					for (int v : cloudVersions) {
						w.writeVarInt(v);
					}
					send(0x24, w.toByteArray());
				} else if (sub == 0 && in.getLength() == 4) {
					send(0x24, ByteWriter.create().writeVarInt(0).toByteArray());
				}
				break;
			}
			default:
				break;
			}
		}
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		System.out.println("game server stand-in on localhost:" + server.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}
}
