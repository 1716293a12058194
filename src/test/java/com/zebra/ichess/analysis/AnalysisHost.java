package com.zebra.ichess.analysis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.GameListManager;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.util.codec.ByteWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Feeds server replies to MainService as the network would, and collects the requests the app sends. */
class AnalysisHost {
	static final int SELF = 10001;
	MainService service;

	AnalysisHost() {
		// what the app's start (InitThread) does first: install the engine, import the book
		StockfishEngine.installEngine();
		BookDbHelper.getInstance().importData();
		service = Robolectric.buildService(MainService.class).create().get();
	}

	void reply(int type, ByteWriter body) {
		service.onPacket(new Packet(type, body.toByteArray()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in as SELF by phone and gets the days left of the data service (misc 122; -1: never bought). */
	AnalysisHost login(int days) {
		MyApplication.getInstance().putString("PLAT", "PH");
		reply(0x02, ByteWriter.create().writeInt(0x08).writeInt(SELF).writeInt(0).writeVarInt(1).writeVarInt(20));
		reply(0x24, days < 0 ? ByteWriter.create().writeVarInt(122).writeVarInt(0)
				: ByteWriter.create().writeVarInt(122).writeVarInt(1).writeVarInt(days).writeVarInt(1));
		return this;
	}

	/** The bodies of the requests with this command number sent since the last call. */
	List<byte[]> sent(int cmd) {
		List<byte[]> list = new ArrayList<byte[]>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getByteExtra("id", (byte) 0) == (byte) cmd) {
				list.add(intent.getByteArrayExtra("data"));
			}
		}
		return list;
	}

	/** Moves as the server stores them, two bytes each. */
	static byte[] moves(String... uci) {
		ByteWriter w = ByteWriter.create();
		for (String m : uci) {
			w.writeShort(Move.encode(MoveNotation.parseMove(m)));
		}
		return w.toByteArray();
	}

	/** 32 plies of knight moves: long enough (over 30 moves) to be analysed. */
	static byte[] longGame() {
		String[] all = new String[32];
		for (int i = 0; i < all.length; i++) {
			all[i] = new String[] {"g1f3", "g8f6", "f3g1", "f6g8"}[i % 4];
		}
		return moves(all);
	}

	/** A game record (misc 111); result 1 white won, 2 black won, 3 drawn. */
	void game(long id, int white, int whiteRating, int black, int blackRating, int result, long when, byte[] moves) {
		reply(0x24, ByteWriter.create().writeVarInt(111).writeVarLong(id).writeVarInt(white).writeVarInt(black)
				.writeVarLong(when / 1000).writeVarInt(8192).writeVarInt(result).writeVarInt(10).writeVarInt(0)
				.writeCString("W" + white).writeVarInt(whiteRating).writeCString("B" + black).writeVarInt(blackRating)
				.writeVarInt(moves.length / 2).writeBytes(moves));
	}

	/** Loads my game list with four games: 1.e4 e5 as white won and lost, 1.d4 d5 drawn, 1.c4 as black. */
	AnalysisHost fourOpenings() {
		GameListManager.getInstance().load(); // the games tab does this when MainActivity opens
		long now = System.currentTimeMillis();
		game(14, SELF, 1500, 10002, 1500, 1, now, moves("e2e4", "e7e5"));
		game(13, SELF, 1500, 10002, 1500, 2, now, moves("e2e4", "e7e5", "g1f3"));
		game(12, SELF, 1500, 10002, 1500, 3, now, moves("d2d4", "d7d5"));
		game(11, 10002, 1500, SELF, 1500, 2, now, moves("c2c4"));
		return this;
	}

	/** A page of the game list (misc 110): the anchor asked for and the ids that follow it. */
	void page(long anchor, long... ids) {
		ByteWriter w = ByteWriter.create().writeVarInt(110).writeLong(anchor).writeVarInt(ids.length);
		for (long id : ids) {
			w.writeLong(id);
		}
		reply(0x24, w);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Runs the main looper with the clock moving while the engine (a real process) answers. */
	static boolean pump(long ms, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		return true;
	}
}
