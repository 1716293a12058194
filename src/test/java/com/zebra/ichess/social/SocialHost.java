package com.zebra.ichess.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.app.sender.TcpChannel;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The social tests' side of the server: a MainService made by Robolectric that is handed the
 * server's replies through onPacket, and the requests the app sends, read from the started-service
 * intents (extras "id" and "data", as CommandSender.sendCommand puts them).
 */
public class SocialHost {
	public static MainService service;

	/** Logs in as uid (member of club with the given role; club 0 = none) from a reply 0x02. */
	public static void login(int uid, int club, int role) {
		// no server: requests stay as started-service intents for the test to read
		TcpChannel.getInstance(null).disconnect();
		System.setProperty(TcpChannel.SERVER_KEY, "localhost:1");
		MyApplication app = MyApplication.getInstance();
		app.putString("PLAT", "PH");
		app.setKey("PH86/13800138000");
		// what InitThread does on the first start: the bundled book.db (cities) is copied in
		BookDbHelper.getInstance().importData();
		// the app of an earlier test ended: the caches MainService.onDestroy clears are cleared
		FriendManager.getInstance().clearAll();
		ClubManager.getInstance().clearCache();
		service = Robolectric.buildService(MainService.class).create().get();
		// as after a lost connection: the fetch queue stops until the login starts it again
		service.onConnectionChanged(false);
		reply(0x02, ByteWriter.create().writeInt(0x08).writeInt(uid).writeInt(club).writeVarInt(role).writeVarInt(20));
		if (club > 0) {
			// the server answers the club's info (35/20)
			reply(0x23, clubInfo(club, "Club " + club));
		}
		drain();
	}

	/** Lets the fetches queued so far time out unanswered (TaskQueue: two tries, 3 s each), so the queue is idle again. */
	public static void drain() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		sent();
	}

	/** A 0x23/20 reply: the club's name (tag 1, no logo or join type). */
	public static ByteWriter clubInfo(int cid, String name) {
		return ByteWriter.create().writeInt(20).writeInt(cid).writeShort((short) 1).writeByte((byte) 0).writeByte((byte) 0)
				.writeCString(name).writeCString("");
	}

	/** Feeds a server packet to the service and runs what it posts. */
	public static void reply(int type, ByteWriter body) {
		service.onPacket(new Packet(type, body.toByteArray()));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The requests sent since the last call, as [id, data] intents. */
	public static List<Intent> sent() {
		idle();
		List<Intent> list = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			list.add(intent);
		}
		return list;
	}

	/** The body of the last request with this packet id (and, when sub >= 0, this leading sub-command), or null. */
	public static ByteReader request(List<Intent> sent, int id, int sub, boolean varSub) {
		ByteReader found = null;
		for (Intent intent : sent) {
			if (intent.getByteExtra("id", (byte) 0) != (byte) id) {
				continue;
			}
			byte[] data = intent.getByteArrayExtra("data");
			ByteReader reader = ByteReader.wrap(data == null ? new byte[0] : data);
			if (sub < 0 || (varSub ? reader.readVarInt() : reader.readInt()) == sub) {
				found = reader;
			}
		}
		return found;
	}

	/** The last request with this packet id and sub-command, sent since the last call. */
	public static ByteReader request(int id, int sub, boolean varSub) {
		return request(sent(), id, sub, varSub);
	}

	/** Opens the activity `from` started (as Android would), checking its class. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the activity `from` started for a result; asked[0] gets its intent. */
	public static <T extends Activity> T openFor(Activity from, Class<T> cls, Intent[] asked) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		asked[0] = next.intent;
		return Robolectric.buildActivity(cls, next.intent).setup().get();
	}

	/** Answers the dialog `from` started for a result with RESULT_OK and the given data. */
	public static void answer(Activity from, Intent data) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, data);
		idle();
	}

	/** Row `position` of the list (headers included), as the list would draw it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The list of tab `page` of a tab pager (R.id.pager) of the activity. */
	public static ListView tabList(FragmentActivity activity, int page, int listId) {
		return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
				.getView().findViewById(listId);
	}
}
