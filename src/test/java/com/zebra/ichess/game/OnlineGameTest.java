package com.zebra.ichess.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zebra.ichess.game.GamePackets.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.game.intent.IntentGameActivity;
import com.zebra.ichess.game.intent.IntentResultActivity;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.util.dailog.DailogAskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** The online game: server packets drive intent.GameController and the play screen; the client's answers go out as cmd 28. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
	MainService service;

	@Before
	public void setUp() {
		service = login();
		// the home tab (GameListFragment) has loaded the game list
		GameListManager.getInstance().load();
	}

	@Test
	public void playsAGameFromServerPackets() {
		service.onPacket(new Packet(0x17, gameStart(0, new byte[0])));
		idle();
		Intent start = nextActivity();
		assertEquals(IntentGameActivity.class.getName(), start.getComponent().getClassName());
		ActivityController<IntentGameActivity> c = Robolectric.buildActivity(IntentGameActivity.class, start).setup();
		IntentGameActivity a = c.get();
		idle();
		sent();
		// e2-e4 on the board
		a.findViewById(R.id.board_view).findViewWithTag(12).performClick();
		a.findViewById(R.id.board_view).findViewWithTag(28).performClick();
		idle();
		List<byte[]> cmds = sent();
		byte[] move = null;
		for (byte[] cmd : cmds)
			if (cmd[0] == 28 && cmd[1] == 0)
				move = cmd;
		assertNotNull(move);
		assertEquals(0, move[2]); // move index 0, then white's clock in tenths, then e2-e4
		assertTrue(Math.abs((move[3] & 0xff | move[4] << 8) - 3020) < 50);
		assertEquals(Move.encode(new Move(12, 28, 0)), (short) (move[5] & 0xff | move[6] << 8));

		// the opponent answers e7-e5 with 290 s left: the board and black's clock follow
		service.onPacket(new Packet(0x1c, ByteWriter.create().writeByte((byte) 0).writeByte((byte) 1)
				.writeShort((short) 2900).writeShort(Move.encode(new Move(52, 36, 0))).toByteArray()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		View board = a.findViewById(R.id.board_view);
		assertEquals(12, ((com.zebra.ichess.widget.board.BoardView) board).position.getPiece(36));
		assertEquals("04:50", ((TextView) a.findViewById(R.id.ic_text_opponent_time)).getText().toString());

		// a draw offer shows the answer buttons; accepting sends [1, 2] and no refusal chat
		service.onPacket(new Packet(0x1c, ByteWriter.create().writeByte((byte) 5).writeInt(OPPONENT)
				.writeByte((byte) 2).writeCString("").toByteArray()));
		idle();
		View ok = a.findViewById(R.id.ic_btn_topmenu_draw_ok);
		assertEquals(View.VISIBLE, ok.getVisibility());
		sent();
		ok.performClick();
		cmds = sent();
		assertEquals(1, cmds.size());
		assertArrayEquals(new byte[] {28, 1, 2}, cmds.get(0));

		// the server ends the game as a draw: the result screen opens a second later
		service.onPacket(new Packet(0x1c, ByteWriter.create().writeByte((byte) 10).writeByte((byte) 3)
				.writeInt(1505).writeInt(1450).writeShort((short) 5).writeShort((short) -5).writeInt(9).writeInt(9)
				.writeVarInt(9).toByteArray()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.VISIBLE, a.findViewById(R.id.overlay_layout).getVisibility());
		Intent result = nextActivity();
		assertEquals(IntentResultActivity.class.getName(), result.getComponent().getClassName());
		IntentResultActivity r = Robolectric.buildActivity(IntentResultActivity.class, result).setup().get();
		assertEquals("平局", ((TextView) r.findViewById(R.id.text_result)).getText().toString());
		assertEquals("协议和棋 1505 [+5]", ((TextView) r.findViewById(R.id.text_reason)).getText().toString());
		// the report buttons say what they send: cheating (28 [15, 1]) or bad manners (mode 2)
		TextView cheat = (TextView) r.findViewById(R.id.btn_left);
		assertEquals("软件作弊举报", cheat.getText().toString());
		assertEquals("棋品恶劣举报", ((TextView) r.findViewById(R.id.btn_right)).getText().toString());
		sent();
		cheat.performClick();
		assertArrayEquals(new byte[] {15, 1}, find(sent(), 28));
		// the finished game is kept in the game list
		assertEquals("me", GameListManager.getInstance().findById(777L).getWhitePlayer());
	}

	@Test
	public void resyncsRefusesAndResigns() {
		GameController controller = GameController.getInstance();
		// a game resumed as black after 1. e4; the player answers e5
		service.onPacket(new Packet(0x17, gameStart(1, moves(new Move(12, 28, 0)))));
		idle();
		assertTrue(controller.tryMove(new Move(52, 36, 0)));
		sent();
		// the server reports move 3 while move 2 is due: the client asks to resync (cmd 24 with its last move)
		service.onPacket(new Packet(0x1c, ByteWriter.create().writeByte((byte) 0).writeByte((byte) 3)
				.writeShort((short) 2900).writeShort(Move.encode(new Move(57, 42, 0))).toByteArray()));
		List<byte[]> cmds = sent();
		assertEquals(1, cmds.size());
		assertEquals(24, cmds.get(0)[0]);
		assertEquals(1, cmds.get(0)[2]);
		assertEquals(Move.encode(new Move(52, 36, 0)), (short) (cmds.get(0)[5] & 0xff | cmds.get(0)[6] << 8));
		// the server's move list (0x05) brings the board up to date
		service.onPacket(new Packet(0x05, ByteWriter.create().writeShort((short) 2800).writeShort((short) 2700)
				.writeBytes(moves(new Move(12, 28, 0), new Move(52, 36, 0), new Move(6, 21, 0), new Move(57, 42, 0))).toByteArray()));
		idle();
		assertEquals(3, controller.getMoveCount());
		assertEquals(new Move(57, 42, 0), controller.getLastMove());
		assertEquals(5, controller.getBoard(3).getPiece(21));

		// a take-back request refused: a notice chat goes back and no answer
		service.onPacket(new Packet(0x1c, ByteWriter.create().writeByte((byte) 5).writeInt(OPPONENT)
				.writeByte((byte) 1).writeCString("").toByteArray()));
		controller.rejectRequest();
		cmds = sent();
		assertEquals(1, cmds.size());
		assertArrayEquals(ByteWriter.create().writeByte((byte) 28).writeByte((byte) 5).writeInt(SELF).writeByte((byte) 3)
				.writeCString("拒绝了你的请求").toByteArray(), cmds.get(0));

		// resigning from the play screen's menu, once confirmed, sends a notice and the answer 3
		IntentGameActivity a = Robolectric.buildActivity(IntentGameActivity.class, nextActivity()).setup().get();
		idle();
		a.findViewById(R.id.btn_menu).performClick();
		PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_popmenu_resign).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DailogAskActivity.class.getName(), ask.intent.getComponent().getClassName());
		sent();
		shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
		cmds = sent();
		assertArrayEquals(ByteWriter.create().writeByte((byte) 28).writeByte((byte) 5).writeInt(SELF).writeByte((byte) 3)
				.writeCString("认输").toByteArray(), cmds.get(0));
		assertArrayEquals(new byte[] {28, 1, 3}, cmds.get(1));
	}
}
