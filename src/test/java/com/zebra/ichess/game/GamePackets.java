package com.zebra.ichess.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The server's side for the game tests: packets fed to MainService, and the commands the app sent. */
class GamePackets {
	static final int SELF = 1001, OPPONENT = 1002;

	/** MainService as started at login, with the server's login answer (0x02) for user SELF handled. */
	static MainService login() {
		System.setProperty("ichess.server", "localhost:1");
		// what InitThread does at the welcome screen
		StockfishEngine.installEngine();
		BookDbHelper.getInstance().importData();
		// a user logged in by phone
		MyApplication.getInstance().setPlatform("PH");
		MainService service = Robolectric.buildService(MainService.class).create().get();
		service.onPacket(new Packet(0x02, ByteWriter.create().writeInt(0x08).writeInt(SELF).writeInt(0).writeVarInt(0)
				.writeVarInt(20).toByteArray()));
		shadowOf(Looper.getMainLooper()).idle();
		sent();
		return service;
	}

	/** Runs the main looper for 100 ms of app time. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The commands the app sent since the last call, as [id, data...]. */
	static List<byte[]> sent() {
		List<byte[]> out = new ArrayList<byte[]>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			byte[] data = intent.getByteArrayExtra("data");
			byte[] cmd = new byte[1 + (data == null ? 0 : data.length)];
			cmd[0] = intent.getByteExtra("id", (byte) -1);
			if (data != null)
				System.arraycopy(data, 0, cmd, 1, data.length);
			out.add(cmd);
		}
		return out;
	}

	/** A game start (0x17): game 777, rated (8192) 5+2, SELF white against OPPONENT, 300 s each; side 0 white, 1 black, 2 a spectator. */
	static byte[] gameStart(int side, byte[] moves) {
		ByteWriter w = ByteWriter.create();
		w.writeLong(777L).writeShort((short) 8192).writeByte((byte) 0).writeByte((byte) 0);
		w.writeLong(1600000000L).writeByte((byte) side).writeByte((byte) 5).writeByte((byte) 2).writeByte((byte) 0);
		w.writeInt(SELF).writeCString("me").writeInt(1500).writeShort((short) 3000);
		w.writeInt(OPPONENT).writeCString("you").writeInt(1450).writeShort((short) 3000);
		w.writeByte((byte) (moves.length / 2)).writeBytes(moves).writeByte((byte) 0).writeByte((byte) 0);
		return w.toByteArray();
	}

	/** The body of the first command id sent. */
	static byte[] find(List<byte[]> cmds, int id) {
		for (byte[] cmd : cmds)
			if (cmd[0] == id)
				return java.util.Arrays.copyOfRange(cmd, 1, cmd.length);
		return null;
	}

	/** The first command id sent whose body starts with the varint sub, as a reader after the sub. */
	static ByteReader find(List<byte[]> cmds, int id, int sub) {
		for (byte[] cmd : cmds) {
			ByteReader reader = ByteReader.wrap(java.util.Arrays.copyOfRange(cmd, 1, cmd.length));
			if (cmd[0] == id && reader.readVarInt() == sub)
				return reader;
		}
		return null;
	}

	/** The next activity the app started. */
	static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps a row of the list, as the user does. */
	static void clickRow(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	/** Moves in the wire form: two bytes each. */
	static byte[] moves(Move... moves) {
		ByteWriter w = ByteWriter.create();
		for (Move m : moves)
			w.writeShort(Move.encode(m));
		return w.toByteArray();
	}
}
