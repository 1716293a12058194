package gameserver;

import com.alibaba.sdk.android.oss.LocalOSSClient;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer): the leaderboard, invites, the gold shop, orders, recharge, skins and boards, the player analysis, and the app's pushes (update record).
 * At login it pushes the update record 0xe0 (the app's version 1, or the version the setting "ichess.server.update"
 * publishes), the data-service days 0x24/122 (none) and the invite state 0x24/51. Goods prices come from the
 * cloud's "shop-value" data (LocalOSSClient), as the app's shop shows them. Everything paid answers unpaid: a recharge or a data-service payment gets a charge that the payment stand-in
 * cancels, and gold never comes from it.
 */
class ToolArea extends Area {

	/** Gold prices of the piece skins and of the boards, by index; index 0 is free and owned by everyone. */
	static final int[] SKIN_PRICES = {0, 20, 20, 20, 20, 30, 30, 30, 30, 30, 30, 50, 50, 50, 50, 50};
	static final int[] BOARD_PRICES = {0, 20, 20, 20, 20, 20, 20, 20, 20};
	/** Gold that entering a friend's invite code gives. */
	static final int INVITE_GOLD = 20;
	/** Prices of the data service in fen: half a year, one year. */
	static final int[] ANALYSIS_PRICES = {9900, 16800};
	/** The server setting that publishes a newer app version (a version code) in the update record. */
	static final String UPDATE_SETTING = "ichess.server.update";

	/** What this area keeps of one user. */
	static class Tools {
		boolean codeUsed;
		int invited;
		int skins = 1;
		int skin;
		int boards = 1;
		final List<Order> orders = new ArrayList<Order>();
	}

	/** A gold-shop order. */
	static class Order {
		long created, id;
		int goods, count, amount;
		String address;
	}

	private final Map<Integer, Tools> tools = new HashMap<Integer, Tools>();
	/** Game analyses uploaded with 0x90/1, by game id: the priority and the opaque data. */
	private final Map<Long, Object[]> analyses = new HashMap<Long, Object[]>();

	ToolArea(GameServer server) {
		super(server);
	}

	Tools tools(int uid) {
		Tools t = tools.get(uid);
		if (t == null) {
			t = new Tools();
			tools.put(uid, t);
		}
		return t;
	}

	@Override
	void loggedIn(GameServer.Session session, Account account) throws IOException {
		// the update record: the app's own version unless the setting publishes a newer one
		int version = Integer.getInteger(UPDATE_SETTING, 1);
		String name = "1." + (version - 1);
		session.send(0xe0, ByteWriter.create().writeShort((short) version).writeCString(name)
				.writeCString("国象联盟 " + name).writeCString("http://cdn.example/app/ichess-" + name + ".apk").toByteArray());
		// the data service: no days bought
		session.send(0x24, ByteWriter.create().writeVarInt(122).writeVarInt(0).toByteArray());
		sendInviteState(account.uid);
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		int uid = session.uid;
		Account account = session.account;
		Tools t = tools(uid);
		switch (type) {
		case 0x23: { // skins
			int sub = in.readInt();
			if (sub == 205) {
				session.send(0x23, ByteWriter.create().writeInt(205).writeInt(t.skins).writeByte((byte) t.skin).toByteArray());
			} else if (sub == 252) { // buy [u8 index] -> [mask][result]
				int index = in.readByte() & 0xff;
				boolean ok = index < SKIN_PRICES.length && ((t.skins >> index) & 1) == 0
						&& server.spendGold(uid, SKIN_PRICES[index]);
				if (ok) {
					t.skins |= 1 << index;
				}
				session.send(0x23, ByteWriter.create().writeInt(252).writeInt(t.skins).writeInt(ok ? 0 : -1).toByteArray());
			} else if (sub == 400) { // use [u8 index] -> [index], 0xff when not owned
				int index = in.readByte() & 0xff;
				boolean owned = index < SKIN_PRICES.length && ((t.skins >> index) & 1) != 0;
				if (owned) {
					t.skin = index;
				}
				session.send(0x23, ByteWriter.create().writeInt(400).writeByte((byte) (owned ? index : 0xff)).toByteArray());
			} else {
				return false;
			}
			return true;
		}
		case 0x24:
			return misc(session, account, t, in.readVarInt(), in);
		case 0x90: { // the analysis store: [1 id priority len data] upload, [2 id] -> [2 id priority len data]
			int sub = in.readVarInt();
			if (sub == 1) {
				long id = in.readVarLong();
				int priority = in.readVarInt();
				analyses.put(id, new Object[] {priority, in.readBytes(in.readVarInt())});
			} else if (sub == 2) {
				long id = in.readVarLong();
				Object[] a = analyses.get(id);
				byte[] data = a == null ? new byte[0] : (byte[]) a[1];
				session.send(0x90, ByteWriter.create().writeVarInt(2).writeVarLong(id).writeVarInt(a == null ? 0 : (Integer) a[0])
						.writeVarInt(data.length).writeBytes(data).toByteArray());
			} else {
				return false;
			}
			return true;
		}
		case 0xc0: { // recharge [i32 amount index][i32 channel] -> the charge, which the payment stand-in cancels
			int index = in.readInt();
			server.sendCharge(session, "recharge-" + index, in.readInt(), 0);
			return true;
		}
		default:
			return false;
		}
	}

	/** The cmd 36 requests of this area; false for the other subs. */
	private boolean misc(GameServer.Session session, Account account, Tools t, int sub, ByteReader in) throws IOException {
		int uid = account.uid;
		ByteWriter w = ByteWriter.create().writeVarInt(sub);
		switch (sub) {
		case 0x07: { // express of an order [i64 id] -> [id][carrier][code]: nothing has been shipped
			w.writeLong(in.readLong()).writeCString("").writeCString("");
			break;
		}
		case 0x32: { // an invite code entered [vi inviter] -> [result][gold]
			int inviter = in.readVarInt();
			if (t.codeUsed || inviter == uid || server.user(inviter) == null) {
				w.writeVarInt(-1).writeVarInt(0);
				break;
			}
			t.codeUsed = true;
			server.grantGold(account, INVITE_GOLD);
			tools(inviter).invited++;
			session.send(0x24, w.writeVarInt(0).writeVarInt(INVITE_GOLD).toByteArray());
			sendInviteState(uid);
			sendInviteState(inviter);
			return true;
		}
		case 0x47: { // a shop order [vl id][vi goods][vi count][address] -> [id][result]
			long id = in.readVarLong();
			int goods = in.readVarInt();
			int count = in.readVarInt();
			String address = in.readString();
			int price = goodsPrice(goods);
			int result;
			if (price < 0 || count <= 0 || address.trim().isEmpty()) {
				result = -2;
			} else if (account.gold < price * count) {
				result = -3;
			} else if (!server.takeOrder(uid, id)) {
				result = -1;
			} else {
				server.spendGold(uid, price * count);
				Order o = new Order();
				o.created = System.currentTimeMillis() / 1000;
				o.id = id;
				o.goods = goods;
				o.count = count;
				o.amount = price * count;
				o.address = address;
				t.orders.add(o);
				result = 1;
			}
			w.writeVarLong(id).writeVarInt(result);
			break;
		}
		case 0x48: { // orders since [vl time] -> [n][created id goods count amount address]
			long since = in.readVarLong();
			List<Order> list = new ArrayList<Order>();
			for (Order o : t.orders) {
				if (o.created >= since) {
					list.add(o);
				}
			}
			w.writeVarInt(list.size());
			for (Order o : list) {
				w.writeVarLong(o.created).writeVarLong(o.id).writeVarInt(o.goods).writeVarInt(o.count)
						.writeVarInt(o.amount).writeCString(o.address);
			}
			break;
		}
		case 0x5a: { // the leaderboard [i32 tag] -> [tag][n][uid rating]
			List<Account> ranked = ranked();
			w.writeInt(tag(ranked)).writeVarInt(Math.min(30, ranked.size()));
			for (Account a : ranked.subList(0, Math.min(30, ranked.size()))) {
				w.writeVarInt(a.uid).writeVarInt(a.rating);
			}
			break;
		}
		case 0x5b: { // my place [vi 0][i32 tag] -> [0][my rank][tag][n][uid rating], the players around me
			List<Account> ranked = ranked();
			int me = ranked.indexOf(account);
			List<Account> near = me < 0 ? Collections.<Account>emptyList()
					: ranked.subList(Math.max(0, me - 5), Math.min(ranked.size(), me + 6));
			w.writeVarInt(0).writeVarInt(me + 1).writeInt(tag(ranked)).writeVarInt(near.size());
			for (Account a : near) {
				w.writeVarInt(a.uid).writeVarInt(a.rating);
			}
			break;
		}
		case 0x62: { // star space [vi new max] -> [max]: one gold a space
			int max = in.readVarInt();
			if (max > account.starMax && server.spendGold(uid, max - account.starMax)) {
				account.starMax = max;
			}
			w.writeVarInt(account.starMax);
			break;
		}
		case 0x78: { // a redeem code -> refused
			w.writeCString(in.readString()).writeVarInt(-1).writeCString("兑换码无效");
			break;
		}
		case 0x79: { // pay the data service [vi period][vi channel] -> the charge (never days)
			int period = in.readVarInt();
			int channel = in.readVarInt();
			if (period < 0 || period >= ANALYSIS_PRICES.length) {
				return true;
			}
			server.sendCharge(session, "analysis-" + period, channel, ANALYSIS_PRICES[period]);
			return true;
		}
		case 123: // the data service's prices
			w.writeVarInt(ANALYSIS_PRICES[0]).writeVarInt(ANALYSIS_PRICES[1]);
			break;
		case 206: // owned boards
			w.writeVarInt(t.boards);
			break;
		case 0xfd: { // buy a board [vi index] -> [mask][result]
			int index = in.readVarInt();
			boolean ok = index > 0 && index < BOARD_PRICES.length && ((t.boards >> index) & 1) == 0
					&& server.spendGold(uid, BOARD_PRICES[index]);
			if (ok) {
				t.boards |= 1 << index;
			}
			w.writeVarInt(t.boards).writeVarInt(ok ? 0 : -1);
			break;
		}
		default:
			return false;
		}
		session.send(0x24, w.toByteArray());
		return true;
	}

	/** Pushes a user's invite state: 0x24 [51][bit 0 = a code was entered][friends invited]. */
	private void sendInviteState(int uid) throws IOException {
		Tools t = tools(uid);
		server.sendTo(uid, 0x24, ByteWriter.create().writeVarInt(51).writeVarInt(t.codeUsed ? 1 : 0)
				.writeVarInt(t.invited).toByteArray());
	}

	/** The rated players, best rating first. */
	private List<Account> ranked() {
		List<Account> ranked = new ArrayList<Account>();
		for (Account a : server.users.values()) {
			if (a.rating >= 0) {
				ranked.add(a);
			}
		}
		Collections.sort(ranked, new Comparator<Account>() {
			@Override
			public int compare(Account a, Account b) {
				return a.rating != b.rating ? b.rating - a.rating : a.uid - b.uid;
			}
		});
		return ranked;
	}

	/** The leaderboard's version: it changes when a place or a rating does. */
	private static int tag(List<Account> ranked) {
		int[] values = new int[ranked.size() * 2];
		for (int i = 0; i < ranked.size(); i++) {
			values[2 * i] = ranked.get(i).uid;
			values[2 * i + 1] = ranked.get(i).rating;
		}
		return Arrays.hashCode(values);
	}

	/** The gold price of a shop good from the cloud's "shop-value" data; -1 when it is unknown or off the shelf. */
	private static int goodsPrice(int goods) {
		try {
			String bucket = System.getProperty("ichess.oss.bucket", "ichess");
			File file = new LocalOSSClient().find(bucket, "shop-value.json");
			JSONArray list = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (int i = 0; i < list.length(); i++) {
				JSONObject good = list.getJSONObject(i);
				if (good.getInt("id") == goods) {
					return good.getInt("state") > 0 ? good.getInt("gold") : -1;
				}
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
