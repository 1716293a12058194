package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (which is not rebuilt): a small TCP server on this machine that
 * speaks the framing of com.zebra.ichess.app.sender.TcpChannel ([int length][byte type][body],
 * bodies XORed with the 4-byte seed after the handshake) and answers the app's requests from what
 * its clients sent and its own in-memory state. This class keeps the connections, the accounts and the
 * login; each area of the app has its own class (GameArea, SocialArea, ClubArea, LearnArea, EventArea,
 * ToolArea) that answers its requests. Paid features are answered as unpaid. Run:
 * {@code new GameServer(0).start()}, then point the app's setting "ichess.server" at
 * {@code localhost:getPort()}; ScriptedClient plays another user.
 */
public class GameServer {

	/** The accounts known to this server, by login key and by uid; uids from 10001 on. */
	final Map<String, Integer> accounts = new HashMap<String, Integer>();
	final Map<Integer, Account> users = new HashMap<Integer, Account>();
	/** The logged-in sessions by uid. */
	final Map<Integer, Session> online = new HashMap<Integer, Session>();
	/** The notices, newest last: id (a time in seconds) and text. */
	final List<Object[]> notices = new ArrayList<Object[]>();
	/** Versions of the cloud data: key-value, shop, world event, wall image, event sign. */
	final int[] cloudVersions = {1, 1, 1, 1, 0};
	/** Order numbers handed out by 36/70 (a gold-shop order, a rename) and not used yet: id to uid. */
	final Map<Long, Integer> orders = new HashMap<Long, Integer>();
	private long lastOrder = System.currentTimeMillis();
	/** Payment charges handed out, all unpaid. */
	private int charges;

	final GameArea games = new GameArea(this);
	final SocialArea social = new SocialArea(this);
	final ClubArea clubs = new ClubArea(this);
	final LearnArea learn = new LearnArea(this);
	final EventArea events = new EventArea(this);
	final ToolArea tools = new ToolArea(this);
	final List<Area> areas = Arrays.<Area>asList(games, social, clubs, learn, events, tools);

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

	/** Stops listening and drops the logged-in connections, as a server going down does. */
	public void stop() throws IOException {
		socket.close();
		synchronized (this) {
			for (Session s : new ArrayList<Session>(online.values())) {
				s.client.close();
			}
		}
	}

	synchronized Account account(String key) {
		Integer uid = accounts.get(key);
		if (uid == null) {
			uid = 10001 + accounts.size();
			accounts.put(key, uid);
			users.put(uid, new Account(uid, key));
		}
		return users.get(uid);
	}

	/** The account of a uid, or null when no client ever logged in with it. */
	Account user(int uid) {
		return users.get(uid);
	}

	/** Sends to the session of a uid; false when that user is not online. */
	boolean sendTo(int uid, int type, byte[] body) throws IOException {
		Session s = online.get(uid);
		if (s == null) {
			return false;
		}
		s.send(type, body);
		return true;
	}

	/** Pushes a user's gold balance: 0x23 [i32 200][i32 gold]. */
	void pushGold(int uid) throws IOException {
		Account a = users.get(uid);
		if (a != null) {
			sendTo(uid, 0x23, ByteWriter.create().writeInt(200).writeInt(a.gold).toByteArray());
		}
	}

	/** Takes gold from a user when the balance holds it; false (nothing taken) when it is short. */
	boolean spendGold(int uid, int amount) throws IOException {
		Account a = users.get(uid);
		if (a == null || amount < 0 || a.gold < amount) {
			return false;
		}
		a.gold -= amount;
		pushGold(uid);
		return true;
	}

	/** Gives a user gold (a reward, an invite) and pushes the balance. */
	void grantGold(Account account, int amount) throws IOException {
		account.gold += amount;
		pushGold(account.uid);
	}

	/**
	 * Answers a payment request (a recharge, a fee, the data service) with a charge for the payment
	 * screen, 0xc0 [cs charge] (the amount in fen when the server prices it): unpaid, as every payment
	 * here stays, so the payment stand-in cancels it.
	 */
	void sendCharge(Session session, String subject, int channel, int fen) throws IOException {
		try {
			JSONObject charge = new JSONObject().put("id", "ch_" + (++charges)).put("order_no", session.uid + "-" + charges)
					.put("subject", subject).put("channel", channel).put("paid", false);
			session.send(0xc0, ByteWriter.create().writeCString((fen > 0 ? charge.put("amount", fen) : charge).toString())
					.toByteArray());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Uses an order number that 36/70 gave this user; false when it isn't one (or was used). */
	boolean takeOrder(int uid, long id) {
		Integer owner = orders.get(id);
		if (owner == null || owner != uid) {
			return false;
		}
		orders.remove(id);
		return true;
	}

	/** One client connection. */
	class Session implements Runnable {
		private final Socket client;
		private DataOutputStream out;
		private byte[] key;
		/** The logged-in user, 0 before the login; the account, null before it. */
		int uid;
		Account account;
		/** False once a newer login of the same user replaced this session. */
		boolean current = true;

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
					synchronized (GameServer.this) {
						handle(type, body);
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				synchronized (GameServer.this) {
					logout();
				}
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

		synchronized void send(int type, byte[] body) throws IOException {
			if (!current && type != 0xf0) {
				return;
			}
			byte[] data = body.clone();
			if (key != null) {
				xor(data);
			}
			out.writeInt(data.length + 1);
			out.writeByte(type);
			out.write(data);
			out.flush();
		}

		void handle(int type, byte[] body) throws IOException {
			ByteReader in = ByteReader.wrap(body);
			if (type == 0x01) {
				login(in);
				return;
			}
			if (account == null || !current) {
				return;
			}
			if (type == 0x24 && body.length == 4 && ByteReader.wrap(body).readInt() == 0) {
				send(0x24, ByteWriter.create().writeVarInt(0).toByteArray()); // the heartbeat's echo
				return;
			}
			switch (type) {
			case 0x42: { // notices since [int time] -> [int id][text]
				int since = in.readInt();
				Object[] last = notices.get(notices.size() - 1);
				if ((Integer) last[0] != since) {
					send(0x42, ByteWriter.create().writeInt((Integer) last[0]).writeCString((String) last[1]).toByteArray());
				}
				return;
			}
			case 0x24:
				int sub = in.readVarInt();
				if (sub == 70) { // a new order number: [vi 70] -> [vi 70][vl id]
					orders.put(++lastOrder, uid);
					send(0x24, ByteWriter.create().writeVarInt(70).writeVarLong(lastOrder).toByteArray());
					return;
				}
				if (sub == 1000) { // cloud versions
					ByteWriter w = ByteWriter.create().writeVarInt(1000);
					for (int v : cloudVersions) {
						w.writeVarInt(v);
					}
					send(0x24, w.toByteArray());
					return;
				}
				break;
			default:
				break;
			}
			for (Area area : areas) {
				if (area.handle(this, type, ByteReader.wrap(body))) {
					return;
				}
			}
		}

		/** Login: [byte][byte][short][short version][digest][key][token] -> 0x02, or 0x03 when refused. */
		private void login(ByteReader in) throws IOException {
			in.readBytes(6);
			String name = in.readString();
			String token = in.readString();
			if (name.isEmpty() || token.isEmpty()) {
				send(0x03, ByteWriter.create().writeInt(-1).writeCString("登录失败: 账号为空").toByteArray());
				return;
			}
			logout();
			account = account(name);
			uid = account.uid;
			current = true;
			Session older = online.put(uid, this);
			if (older != null && older != this) {
				older.current = false;
				older.send(0xf0, new byte[0]); // logged in elsewhere
				for (Area area : areas) {
					area.loggedOut(older);
				}
			}
			// flags: bit 3 a new account (the client builds and uploads its profile); bit 0 a running game
			int flags = (account.isNew ? 0x08 : 0) | (games.isPlaying(uid) ? 0x01 : 0);
			account.isNew = false;
			int[] club = clubs.clubAndRole(uid);
			send(0x02, ByteWriter.create().writeInt(flags).writeInt(uid).writeInt(club[0])
					.writeVarInt(club[1]).writeVarInt(account.starMax).toByteArray());
			pushGold(uid);
			for (Area area : areas) {
				area.loggedIn(this, account);
			}
		}

		/** Drops the session of its user (a closed connection, or a new login on the same connection). */
		private void logout() {
			if (account == null) {
				return;
			}
			if (online.get(uid) == this) {
				online.remove(uid);
				for (Area area : areas) {
					try {
						area.loggedOut(this);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			account = null;
		}
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		System.out.println("game server stand-in on localhost:" + server.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}
}
