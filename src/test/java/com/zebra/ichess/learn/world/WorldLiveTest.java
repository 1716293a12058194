/*
 * Follows a live event from the stored event list to a watched game and its chat. Events are read
 * from the "world-event" string, and rows are laid out by hand so their views exist. A row's
 * button arms an AlarmManager reminder, and WorldEventReceiver turns that into a notification.
 * Round and game pages are fed as HTML through the JavaScript interface registered as "local_obj".
 * Chat traffic is faked with 0xa0 packets into MainService and read back as started services, and
 * each screen opens from the one before.
 */
package com.zebra.ichess.learn.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.learn.LearnHost;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Live events: the list with reminders, an event's rounds and a game watched from its page source. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorldLiveTest {
	/**
	 * Starts in the past and ends far in the future, so it counts as in progress. Its first round
	 * is past and only the second is still ahead.
	 */
	static final String EVENT = "{url:'/2050-norway-chess', event:'Norway Chess 2050', site:'Stavanger NOR', flag:'',"
			+ " name:'挪威超级赛', address:'挪威 斯塔万格', rate:'120 分钟 + 30 秒', schedule:'Europe/Oslo',"
			+ " startTime:'2000-05-27', endTime:'2100-06-07', rounds:['2000-05-27 17:00', '2099-05-28 17:00']}";
	/**
	 * Every time in it lies in the past, so the event shows as ended.
	 */
	static final String ENDED = "{url:'/2016-candidates', event:'Candidates 2016', site:'Moscow RUS', flag:'',"
			+ " name:'候选人赛', address:'莫斯科', rate:'100 分钟', schedule:'Europe/Moscow',"
			+ " startTime:'2016-03-10', endTime:'2016-03-29', rounds:['2016-03-11 15:00']}";

	/**
	 * Imitates a rounds page: the group heading gives the round number, and each row a game with
	 * white, result and black.
	 */
	static final String ROUNDS = "<div data-bind=\"ppGrid: rounds\"><h3 data-bind=\"text: $parents[0].teamGrouping\">2</h3><table>"
			+ "<tr data-bind=\"click: open\"><td data-bind=\"text: white\">Carlsen, Magnus</td><td data-bind=\"text: result\">*</td>"
			+ "<td data-bind=\"text: black\">Caruana, Fabiano</td></tr>"
			+ "<tr data-bind=\"click: open\"><td data-bind=\"text: white\">Ding Liren</td><td data-bind=\"text: result\">1-0</td>"
			+ "<td data-bind=\"text: black\">So, Wesley</td></tr></table></div>";
	/**
	 * Imitates a game page with the room name, both players, a result, three moves and two clocks,
	 * white's first.
	 */
	static final String GAME = "<div><b>Game</b><span data-bind=\"text: data().roomData.name\">Norway Chess 2050</span>"
			+ "<a data-bind=\"text: white().longName\" href=\"\">Carlsen, Magnus (NOR)</a>"
			+ "<a data-bind=\"text: black().longName\" href=\"\">Caruana, Fabiano (USA)</a>"
			+ "<span class=\"cbMoveResult\">0-1</span><span class=\"cbRootMove\">e4</span><span class=\"cbRootMove\">e5</span>"
			+ "<span class=\"cbRootMove\">Nf3</span></div>"
			+ "<div class=\"cbPlayerPaneClock\">1h:30m:05s</div><div class=\"cbPlayerPaneClock\">0h:59m:10s</div>";

	@Before
	public void setUp() {
		LearnHost.startUp();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void eventListRemindersRoundsAndALiveGame() throws Exception {
		// The ended event is stored first, so the order checked below is the screen's own.
		MyApplication.getInstance().putString("world-event", "[" + ENDED + "," + EVENT + "]");
		WorldListActivity list = Robolectric.buildActivity(WorldListActivity.class).setup().get();
		ListView events = (ListView) list.findViewById(R.id.lv_communication);
		// A ListView creates its row views only on layout, so it is measured and laid out before
		// rows are read.
		events.measure(720, 1280);
		events.layout(0, 0, 720, 1280);
		// the event in progress comes first (row 0 is the header)
		View row = events.getChildAt(1);
		// Row 1 is the event in progress, though it comes second in the stored array.
		assertEquals("挪威超级赛", text(row, R.id.title));
		assertEquals("进\n行\n中", text(row, R.id.online_players));
		// Each event's state is shown as vertical text, one character per line.
		assertEquals("已\n结\n束", text(events.getChildAt(2), R.id.online_players));

		// the row button arms a reminder for the event's next round
		row.findViewById(R.id.action_button).performClick();
		// The reminder is kept under the event's "event" field in the "WorldEventAlarms" list.
		assertTrue(MyApplication.getInstance().getStringList("WorldEventAlarms").contains("Norway Chess 2050"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals("挪威超级赛", shadowOf(alarm.operation).getSavedIntent().getStringExtra("event"));
		// The alarm is set for rounds[1], the first round not yet started, as WorldEventEntity
		// parses it.
		assertEquals(new WorldEventEntity(new org.json.JSONObject(EVENT)).getRounds()[1], alarm.triggerAtTime);
		// when it goes off the receiver tells the user and arms the next one
		new WorldEventReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(alarm.operation).getSavedIntent());
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("挪威超级赛直播开始了，快来观战！", shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText());
		LearnHost.pump(100);
		// Laid out again so the row is rebuilt after the change; its button now offers to cancel
		// the reminder.
		events.layout(0, 0, 720, 1280);
		assertEquals("取消提醒", ((TextView) events.getChildAt(1).findViewById(R.id.action_button)).getText().toString());

		shadowOf(events).performItemClick(1);
		WorldEventActivity event = LearnHost.next(list, WorldEventActivity.class);
		((RoundListBridge) shadowOf(event.webView).getJavascriptInterface("local_obj")).showSource(ROUNDS);
		LearnHost.pump(200);
		// The title takes the round number from the group heading.
		assertEquals("第 2 轮", event.titleView.getText().toString());
		ListView rounds = (ListView) event.findViewById(R.id.lv_communication);
		// Two games give three rows.
		assertEquals(3, rounds.getAdapter().getCount());
		shadowOf(rounds).performItemClick(1);
		Intent watchIntent = shadowOf(event).getNextStartedActivity();
		// The watch address is built from the round and both names, with each name's comma and
		// space collapsed into one underscore. Round 2 and the first row's players give the value
		// checked.
		assertEquals("/2-Carlsen_Magnus-Caruana_Fabiano", watchIntent.getStringExtra("url"));
		assertEquals("2", watchIntent.getStringExtra("round"));

		WorldWatchActivity watch = Robolectric.buildActivity(WorldWatchActivity.class, watchIntent).setup().get();
		((PageSourceBridge) shadowOf(watch.webView).getJavascriptInterface("local_obj")).showSource(GAME);
		LearnHost.pump(3000);
		// white plays from the bottom: black's name, clock and result on top
		assertEquals("Caruana, Fabiano", text(watch.getWindow().getDecorView(), R.id.top_player));
		assertEquals("Carlsen, Magnus", text(watch.getWindow().getDecorView(), R.id.bottom_player));
		// 0-1 puts the win mark on black's side, on top, and the loss mark on white's.
		assertEquals("胜", text(watch.getWindow().getDecorView(), R.id.top_result));
		assertEquals("负", text(watch.getWindow().getDecorView(), R.id.bottom_result));
		assertTrue(text(watch.getWindow().getDecorView(), R.id.top_clock).contains("59"));
		// After e4 e5 Nf3 it is black to move.
		assertEquals("rnbqkbnr/pppp1ppp/8/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R b KQkq - 1 2", watch.board.position.toString());
		// a downward swipe over the board turns it: white's name and result go on top
		long t = SystemClock.uptimeMillis();
		// Down at y 50, move to 300, up at 600 on the same x: a downward swipe, which turns the
		// board.
		watch.board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		watch.board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		watch.board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
		assertEquals("Carlsen, Magnus", text(watch.getWindow().getDecorView(), R.id.top_player));
		assertEquals("负", text(watch.getWindow().getDecorView(), R.id.top_result));
		assertTrue(text(watch.getWindow().getDecorView(), R.id.bottom_clock).contains("59"));
		// still running with black to move: only black's clock (now at the bottom) counts down
		((PageSourceBridge) shadowOf(watch.webView).getJavascriptInterface("local_obj")).showSource(GAME.replace("0-1", "*"));
		LearnHost.pump(3000);
		// With the result "*" only black's clock runs. White's stays at 1h:30m:05s, shown as 90:05
		// in minutes and seconds, while black's drops from 59:10 into 59:0x.
		assertEquals("90:05", text(watch.getWindow().getDecorView(), R.id.top_clock));
		assertTrue(text(watch.getWindow().getDecorView(), R.id.bottom_clock).contains("59:0"));

		// the chat room: viewers and a message from the server
		MainService service = Robolectric.buildService(MainService.class).create().get();
		// A 0xa0 packet with 3 then 42 sets the viewer count to 42.
		service.onPacket(new Packet(0xa0, ByteWriter.create().writeVarInt(3).writeVarInt(42).toByteArray()));
		LearnHost.pump(100);
		assertEquals("42", text(watch.getWindow().getDecorView(), R.id.viewer_count));
		// a tap on a clock opens the box and its send button; the text goes to the room (0xa0 [0, text])
		watch.findViewById(R.id.top_clock).performClick();
		assertTrue(watch.findViewById(R.id.comment_input).isShown());
		assertTrue(watch.findViewById(R.id.btn_send).isShown());
		// Empties the queue of started services so that the next one read is the chat message.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		watch.commentInput.setText("好棋");
		watch.findViewById(R.id.btn_send).performClick();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals((byte) 0xa0, chat.getByteExtra("id", (byte) 0));
		ByteReader body = ByteReader.wrap(chat.getByteArrayExtra("data"));
		// The body is a varint 0 followed by the text as a string.
		assertEquals(0, body.readVarInt());
		assertEquals("好棋", body.readString());
		// another viewer's message joins the list
		int rows = watch.moveList.getCount();
		// A 0xa0 packet opening with 0 adds one row to the move list, whatever it held before.
		service.onPacket(new Packet(0xa0, ByteWriter.create().writeVarInt(0).writeVarInt(7).writeCString("同意").toByteArray()));
		LearnHost.pump(100);
		assertEquals(rows + 1, watch.moveList.getCount());
	}
}
