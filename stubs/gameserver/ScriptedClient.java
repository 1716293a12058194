package gameserver;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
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
 * nothing of the app's screens). For games it seeks, invites and answers invites, follows the game it
 * plays or watches (side, plies, clock) and plays the moves it is given; {@link #main} runs a short
 * script of these from its arguments.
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
	/** The game followed (from its 0x17): id, side (0 white, 1 black, 2 spectator), plies so far, time control. */
	public long gameId;
	public int side = -1, plies, base, increment;
	/** Own clock in tenths of a second, and when the own turn began (ms). */
	private int clock;
	private long turnStart;
	/** The game's finish 0x1c [10 ...] once it came. */
	public Packet finish;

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

	/** The sub of a family reply: the first byte of 0x1c, the int of 0x23, the varint of 0x24 and 0x26; -1 else. */
	static int sub(Packet p) {
		ByteReader r = p.reader();
		return p.type == 0x1c ? r.readByte() : p.type == 0x23 ? r.readInt() : p.type == 0x24 || p.type == 0x26 ? r.readVarInt() : -1;
	}

	/** The next packet of that type and sub (others are passed over), or null when none comes in time. */
	public Packet next(int type, int sub, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			Packet p = next(type, Math.max(1, end - System.currentTimeMillis()));
			if (p == null || sub(p) == sub) {
				return p;
			}
		}
	}

	/** Quick match: cmd 15 for a game type (8192 rated, 8202 bullet, 8203 blind, 8204 Chess960) and time bits. */
	public void seek(int type, int bits) throws IOException {
		send(15, ByteWriter.create().writeByte((byte) 1).writeByte((byte) 0).writeShort((short) type).writeShort((short) bits));
	}

	/** Cancels the quick match and friend-game requests (cmd 14). */
	public void cancel() throws IOException {
		send(14, new byte[0]);
	}

	/** Invites a user to a friendly game as the app does (cmd 40 and cmd 5 action 1); colour 1 white, 2 black, 0 random. */
	public void invite(int to, int minutes, int increment, int colour) throws IOException {
		send(40, ByteWriter.create().writeByte((byte) 1).writeByte((byte) 0).writeShort((short) 0x2002).writeInt(to)
				.writeByte((byte) minutes).writeByte((byte) increment).writeByte((byte) colour));
		send(5, ByteWriter.create().writeInt(to).writeInt(0).writeByte((byte) 1).writeByte((byte) minutes)
				.writeByte((byte) increment).writeByte((byte) colour));
	}

	/** Waits for an invite (0x18 action 1) and accepts or declines it; gives the inviter, or 0 when none came. */
	public int answerInvite(boolean accept, long ms) throws IOException, InterruptedException {
		long end = System.currentTimeMillis() + ms;
		Packet p;
		do {
			p = next(0x18, Math.max(1, end - System.currentTimeMillis()));
		} while (p != null && (p.body.length < 9 || p.body[8] != 1));
		if (p == null) {
			return 0;
		}
		int from = p.reader().readInt();
		if (accept) {
			send(40, ByteWriter.create().writeByte((byte) 0).writeByte((byte) 0).writeShort((short) 0x2002).writeInt(from));
		}
		send(5, ByteWriter.create().writeInt(from).writeInt(0).writeByte((byte) (accept ? 4 : 5)));
		return from;
	}

	/** Waits for a game start (0x17) and follows that game; gives the packet, or null. */
	public Packet awaitGame(long ms) throws InterruptedException {
		Packet p = next(0x17, ms);
		if (p != null) {
			ByteReader r = p.reader();
			gameId = r.readLong();
			r.readBytes(12);
			side = r.readByte();
			base = r.readByte() & 0xff;
			increment = r.readByte() & 0xff;
			r.readByte();
			int[] clocks = new int[2];
			for (int s = 0; s < 2; s++) {
				r.readInt();
				r.readString();
				r.readInt();
				clocks[s] = r.readShort() & 0xffff;
			}
			plies = r.readByte() & 0xff;
			clock = side < 2 ? clocks[side] : 0;
			turnStart = System.currentTimeMillis();
			finish = null;
		}
		return p;
	}

	private boolean myTurn() {
		return side < 2 && plies % 2 == side;
	}

	/**
	 * Waits for the next move of the game followed (0x1c [0]) and gives it in UCI form; also follows
	 * take-backs (0x1c [2]). Null when the game finished (see finish) or nothing came in time.
	 */
	public String awaitMove(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (finish == null) {
			Packet p = next(0x1c, Math.max(1, end - System.currentTimeMillis()));
			if (p == null) {
				return null;
			}
			ByteReader r = p.reader();
			int sub = r.readByte();
			if (sub == 10) {
				finish = p;
			} else if (sub == 2) {
				plies = r.readByte() & 0xff;
			} else if (sub == 0 && (r.readByte() & 0xff) == plies) {
				plies++;
				r.readShort();
				turnStart = System.currentTimeMillis();
				return Move.decode(r.readShort() & 0xffff).toString();
			}
		}
		return null;
	}

	/**
	 * Plays the given moves (UCI, e.g. "e7e5") as its side of the game followed, waiting for the
	 * opponent's move before each; false when the game finished or the opponent did not move in time.
	 */
	public boolean play(long ms, String... moves) throws IOException, InterruptedException {
		for (String uci : moves) {
			while (!myTurn()) {
				if (awaitMove(ms) == null) {
					return false;
				}
			}
			clock = Math.max(0, clock - (int) ((System.currentTimeMillis() - turnStart) / 100)) + increment * 10;
			send(28, ByteWriter.create().writeByte((byte) 0).writeByte((byte) plies).writeShort((short) clock)
					.writeShort(Move.encode(MoveNotation.parseMove(uci))));
			plies++;
		}
		return true;
	}

	/** Says something in the game: cmd 28 [5][uid][mode][text]; mode 0 chat, 1 take-back, 2 draw, 3 notice. */
	public void chat(int mode, String text) throws IOException {
		send(28, ByteWriter.create().writeByte((byte) 5).writeInt(uid).writeByte((byte) mode).writeCString(text));
	}

	/** Asks or agrees: cmd 28 [1][mode]; 1 take-back, 2 draw, 3 resign, 4 own flag fell. */
	public void answer(int mode) throws IOException {
		send(28, new byte[] {1, (byte) mode});
	}

	/** Leaves the game or stops watching (cmd 23). */
	public void leave() throws IOException {
		send(23, new byte[0]);
	}

	/** Waits for the finish of the game followed: result 1 white won, 2 black won, 3 draw; 0 when none came. */
	public int awaitFinish(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (finish == null && System.currentTimeMillis() < end) {
			awaitMove(Math.max(1, end - System.currentTimeMillis()));
		}
		return finish == null ? 0 : finish.body[1];
	}

	/** The live games (cmd 38 [3] -> 0x26): their ids, or null when no answer came. */
	public long[] liveGames(long ms) throws IOException, InterruptedException {
		send(38, ByteWriter.create().writeVarInt(3));
		Packet p = next(0x26, 3, ms);
		if (p == null) {
			return null;
		}
		ByteReader r = p.reader();
		r.readVarInt();
		long[] ids = new long[r.readByte()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = r.readVarLong();
			for (int k = 0; k < 7; k++) {
				r.readVarLong();
			}
		}
		return ids;
	}

	/** Watches a game (cmd 38 [1][id]) and follows it; false when the server refused. */
	public boolean watch(long id, long ms) throws IOException, InterruptedException {
		send(38, ByteWriter.create().writeVarInt(1).writeLong(id));
		return awaitGame(ms) != null;
	}

	/**
	 * Runs a short script: {@code host:port key command...}. Commands: {@code seek TYPE BITS}, {@code cancel},
	 * {@code invite UID MINUTES INC COLOUR}, {@code accept}, {@code decline}, {@code game} (wait for the start),
	 * {@code play MOVE...} (UCI moves of its side), {@code chat TEXT}, {@code offer draw|takeback},
	 * {@code agree draw|takeback}, {@code resign}, {@code flag}, {@code leave}, {@code result} (wait for the
	 * finish), {@code watch} (the first live game), {@code sleep MS}. Each wait is up to two minutes.
	 */
	public static void main(String[] args) throws Exception {
		String[] at = args[0].split(":");
		ScriptedClient c = new ScriptedClient(at[0], Integer.parseInt(at[1]));
		System.out.println("logged in as " + c.login(args[1], "1"));
		long wait = 120000;
		for (int i = 2; i < args.length; i++) {
			String cmd = args[i];
			if (cmd.equals("seek")) {
				c.seek(Integer.parseInt(args[++i]), Integer.parseInt(args[++i]));
			} else if (cmd.equals("cancel")) {
				c.cancel();
			} else if (cmd.equals("invite")) {
				c.invite(Integer.parseInt(args[++i]), Integer.parseInt(args[++i]), Integer.parseInt(args[++i]),
						Integer.parseInt(args[++i]));
			} else if (cmd.equals("accept") || cmd.equals("decline")) {
				System.out.println("invited by " + c.answerInvite(cmd.equals("accept"), wait));
			} else if (cmd.equals("game")) {
				System.out.println(c.awaitGame(wait) == null ? "no game" : "game " + c.gameId + " side " + c.side);
			} else if (cmd.equals("play")) {
				while (i + 1 < args.length && MoveNotation.parseMove(args[i + 1]) != null) {
					System.out.println((c.play(wait, args[++i]) ? "played " : "could not play ") + args[i]);
				}
			} else if (cmd.equals("chat")) {
				c.chat(0, args[++i]);
			} else if (cmd.equals("offer") || cmd.equals("agree")) {
				int mode = args[++i].equals("draw") ? 2 : 1;
				if (cmd.equals("offer")) {
					c.chat(mode, "");
				}
				c.answer(mode);
			} else if (cmd.equals("resign") || cmd.equals("flag")) {
				c.answer(cmd.equals("resign") ? 3 : 4);
			} else if (cmd.equals("leave")) {
				c.leave();
			} else if (cmd.equals("result")) {
				System.out.println("result " + c.awaitFinish(wait));
			} else if (cmd.equals("watch")) {
				long[] ids = c.liveGames(wait);
				System.out.println(ids == null || ids.length == 0 || !c.watch(ids[0], wait) ? "nothing to watch"
						: "watching " + c.gameId);
			} else if (cmd.equals("sleep")) {
				Thread.sleep(Long.parseLong(args[++i]));
			} else {
				System.out.println("unknown command " + cmd);
			}
		}
		c.close();
	}
}
