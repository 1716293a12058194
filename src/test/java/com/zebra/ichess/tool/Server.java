package com.zebra.ichess.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The game server's side for the event and tool tests: reads the requests the app hands to
 * MainService (started-service intents, extras "id" and "data") and feeds replies to
 * MainService.onPacket as the network would; and answers the dialogs a screen opens for a result.
 */
public final class Server {
	private static MainService service;

	private Server() {
	}

	/** Feeds one reply packet and runs what it posts on the main looper. */
	public static void reply(int type, ByteWriter body) {
		if (service == null || service.getApplication() != RuntimeEnvironment.getApplication()) {
			// as after the launcher's InitThread: the service starts the engine
			StockfishEngine.installEngine();
			service = Robolectric.buildService(MainService.class).create().get();
		}
		service.onPacket(new Packet(type, body.toByteArray()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The body of the next request of the given command the app sent (earlier other requests are dropped), or null. */
	public static ByteReader request(int command) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getByteExtra("id", (byte) -1) == (byte) command) {
				byte[] data = intent.getByteArrayExtra("data");
				return ByteReader.wrap(data == null ? new byte[0] : data);
			}
		}
		return null;
	}

	/** The rest of the next request of the given command whose leading varint is sub (others are dropped), or null. */
	public static ByteReader request(int command, int sub) {
		ByteReader request;
		while ((request = request(command)) != null) {
			if (request.readVarInt() == sub) {
				return request;
			}
		}
		return null;
	}

	/** Drops the requests sent so far. */
	public static void clear() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
	}

	/** Runs the dialog the activity started for a result, presses the buttons, and hands its answer back. */
	public static Activity answer(Activity from, Class<? extends Activity> dialog, int... buttons) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(dialog.getName(), asked.intent.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(dialog, asked.intent).setup().get();
		for (int button : buttons) {
			shown.findViewById(button).performClick();
		}
		shadowOf(from).receiveResult(asked.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		return shown;
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
