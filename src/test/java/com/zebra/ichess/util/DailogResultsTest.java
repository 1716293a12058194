/*
 * Opens each util/dailog dialog from a real caller screen and builds it from the intent the caller
 * started. It clicks the dialog as a user would and hands the result back through openDialog and
 * returnResult. It then checks what the caller did: the saved PGN text, a command sent to the game
 * server as a service intent, a stored setting, or the text shown. openDialog must run before
 * returnResult, because the two share the request field.
 */
package com.zebra.ichess.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.analysis.AnalysisPayActivity;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.social.club.event.CreateEventActivity;
import com.zebra.ichess.social.friend.FriendEditorActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.ClockActivity;
import com.zebra.ichess.tool.pgn.PgnEditActivity;
import com.zebra.ichess.tool.set.AboutActivity;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.tool.set.SetActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.util.dailog.DailogChessHeadersActivity;
import com.zebra.ichess.util.dailog.DailogChessIntervalActivity;
import com.zebra.ichess.util.dailog.DailogChessMoveActivity;
import com.zebra.ichess.util.dailog.DailogChessTimeActivity;
import com.zebra.ichess.util.dailog.DailogChessUpActivity;
import com.zebra.ichess.util.dailog.DailogEditActivity;
import com.zebra.ichess.util.dailog.DailogInfoActivity;
import com.zebra.ichess.util.dailog.DailogPuzzleActivity;
import com.zebra.ichess.util.dailog.DailogSingleChoiceActivity;
import com.zebra.ichess.util.dailog.MenuActivity;
import com.zebra.ichess.util.dailog.MenuPayChannelChoiceActivity;
import com.zebra.ichess.util.dailog.MultiChoiceItemsActivity;
import com.zebra.ichess.util.dailog.SingleChoiceItemsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The dialogs of util/dailog, each opened the way its caller opens it: the result it sets goes back
 * to the caller's onActivityResult under the request code the dialog was started with, and the
 * caller acts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DailogResultsTest {

	/**
	 * The last dialog start seen by openDialog; returnResult reuses its intent, and the puzzle
	 * test reads its request code.
	 */
	private ShadowActivity.IntentForResult request;

	/** Opens the dialog the caller has just started for a result, as Android would. */
	private Activity openDialog(Activity caller, Class<? extends Activity> expected) {
		// Takes the oldest unread start-for-result and fails if there is none or it names another
		// class. It then builds the dialog with that intent, so the extras arrive as they would in
		// the app.
		request = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result", request);
		assertEquals(expected.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, request.intent).setup().get();
	}

	/** Hands the finished dialog's result back to the caller under the dialog's request code. */
	private void returnResult(Activity caller, Activity dialog) {
		// A dialog that has not called finish would never report back, so that case fails here
		// first.
		assertTrue(dialog.isFinishing());
		// Passes the dialog's result code and data the way Android would deliver them to the
		// caller's onActivityResult.
		shadowOf(caller).receiveResult(request.intent, shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
	}

	private static String savedPgn(PgnEditActivity editor) {
		// Saving sets the editor's result intent, whose pgn extra holds the whole game text.
		editor.findViewById(R.id.save_view).performClick();
		return shadowOf(editor).getResultIntent().getStringExtra("pgn");
	}

	/** The last command the screens sent to the game server, as [id, body]. */
	private static Object[] lastCommand() {
		Intent intent, last = null;
		// Drains every started service intent and keeps the last, so earlier starts are consumed
		// as well.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			last = intent;
		}
		assertNotNull("no command sent", last);
		// The id byte falls back to -1 when the extra is absent.
		return new Object[] { last.getByteExtra("id", (byte) -1), last.getByteArrayExtra("data") };
	}

	/**
	 * Opens the PGN editor on the given text with the host extra set.
	 */
	private static PgnEditActivity editor(String pgn) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PgnEditActivity.class);
		intent.putExtra("host", true);
		intent.putExtra("pgn", pgn);
		return Robolectric.buildActivity(PgnEditActivity.class, intent).setup().get();
	}

	/** Steps forward through the game with the editor's next button, as the user does. */
	private static void forward(PgnEditActivity editor, int moves) {
		for (int i = 0; i < moves; i++) {
			editor.findViewById(R.id.next_button).performClick();
			// After each click the main looper runs tasks due within a second, so work posted by
			// one click has run before the next click.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@Test
	public void askConfirmsTheDeletionInThePgnEditor() {
		PgnEditActivity editor = editor("1. e4 e5 2. Nf3 *");
		// Two steps forward put the editor on e5, so the deletion removes e5 and everything after
		// it, leaving 1. e4.
		forward(editor, 2);
		editor.findViewById(R.id.game_button).performClick();
		Activity ask = openDialog(editor, DailogAskActivity.class);
		assertEquals("你确定要删除该步及其后走着？", ((TextView) ask.findViewById(R.id.dailog_content)).getText().toString());
		// The ok click only sets the dialog's result; the editor deletes the moves when
		// returnResult hands that result back.
		ask.findViewById(R.id.dailog_ok).performClick();
		returnResult(editor, ask);
		String pgn = savedPgn(editor);
		assertTrue(pgn, pgn.contains("1. e4 *"));
	}

	@Test
	public void infoShowsItsTextAndClosesWithoutAResult() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DailogInfoActivity.start(host, "说明", "每日凌晨3点刷新");
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(-1, started.requestCode); // a plain startActivity: no result is awaited
		Intent intent = started.intent;
		Activity info = Robolectric.buildActivity(DailogInfoActivity.class, intent).setup().get();
		assertEquals("说明", ((TextView) info.findViewById(R.id.dailog_title)).getText().toString());
		assertEquals("每日凌晨3点刷新", ((TextView) info.findViewById(R.id.dailog_content)).getText().toString());
		// Ok just finishes the dialog; no result is checked, because none is awaited.
		info.findViewById(R.id.dailog_ok).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void editSendsTheTypedExchangeCode() {
		AnalysisPayActivity pay = Robolectric.buildActivity(AnalysisPayActivity.class).setup().get();
		pay.findViewById(R.id.analysis_pay_exchange).performClick();
		Activity edit = openDialog(pay, DailogEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_edit)).setText("ABC123");
		edit.findViewById(R.id.dailog_ok).performClick();
		returnResult(pay, edit);
		// The code reaches the server in the body of the last command. The test only checks that
		// the body, decoded with the platform charset, contains the typed text.
		Object[] command = lastCommand();
		String body = new String((byte[]) command[1]);
		assertTrue(body, body.contains("ABC123"));
	}

	@Test
	public void payChannelGoesIntoTheOrder() {
		AnalysisPayActivity pay = Robolectric.buildActivity(AnalysisPayActivity.class).setup().get();
		pay.findViewById(R.id.analysis_pay_one_year_item).performClick();
		Activity menu = openDialog(pay, MenuPayChannelChoiceActivity.class);
		menu.findViewById(R.id.option2).performClick();
		returnResult(pay, menu);
		Object[] command = lastCommand();
		// 36 is the command id, and the body's three leading varints (0x79, 1 and 10) pin what the
		// one-year order sends after option 2 is chosen.
		assertEquals((byte) 36, command[0]);
		ByteReader reader = ByteReader.wrap((byte[]) command[1]);
		assertEquals(0x79, reader.readVarInt());
		assertEquals(1, reader.readVarInt());
		assertEquals(10, reader.readVarInt());
	}

	@Test
	public void singleChoiceSetsTheGenderOnTheProfile() {
		BookDbHelper.getInstance().importData(); // the profile names the city from book.db
		FriendEditorActivity profile = Robolectric.buildActivity(FriendEditorActivity.class).setup().get();
		int other = FriendManager.getInstance().getSelfInfo().getSex() == 1 ? 0 : 1; // 0 女, 1 男
		profile.findViewById(R.id.gender_row).performClick();
		Activity choice = openDialog(profile, DailogSingleChoiceActivity.class);
		ListView list = (ListView) choice.findViewById(R.id.listView);
		// populateItems creates the list's child views, which getChildAt needs.
		shadowOf(list).populateItems();
		// Row position equals the sex value (0 then 1), so the tapped row is the other gender.
		list.performItemClick(list.getChildAt(other), other, other);
		choice.findViewById(R.id.dailog_ok).performClick();
		returnResult(profile, choice);
		// Lets main-looper work started by the result run before the profile and the label are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(other, FriendManager.getInstance().getSelfInfo().getSex());
		assertEquals(other == 1 ? "男" : "女", ((TextView) profile.findViewById(R.id.gender)).getText().toString());
	}

	@Test
	public void singleChoiceItemsSetTheEngineSpeed() {
		// Starting from mode 0 makes the choice of option 2 a visible change.
		AppSettings2.setMode(0);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.speedRow).performClick();
		Activity choice = openDialog(set, SingleChoiceItemsActivity.class);
		choice.findViewById(R.id.option2_area).performClick();
		// Tapping an option shows its check and hides the check of mode 0, so only one option
		// stays ticked.
		assertEquals(View.VISIBLE, choice.findViewById(R.id.check2).getVisibility());
		assertEquals(View.INVISIBLE, choice.findViewById(R.id.check0).getVisibility());
		choice.findViewById(R.id.ok_button).performClick();
		returnResult(set, choice);
		assertEquals(2, AppSettings2.getMode());
	}

	@Test
	public void multiChoiceItemsSetTheMatchTimes() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.matchTimeRow).performClick();
		Activity choice = openDialog(set, MultiChoiceItemsActivity.class);
		int[] checks = { R.id.check0, R.id.check1, R.id.check2, R.id.check3 };
		int[] areas = { R.id.option0_area, R.id.option1_area, R.id.option2_area, R.id.option3_area };
		// tick just 10+0 and 30+15
		for (int i = 0; i < 4; i++) {
			// Clicks only where the shown tick differs from the wanted one, so the outcome does
			// not depend on which options the stored setting had already ticked.
			boolean want = i == 1 || i == 3;
			if ((choice.findViewById(checks[i]).getVisibility() == View.VISIBLE) != want) {
				choice.findViewById(areas[i]).performClick();
			}
		}
		choice.findViewById(R.id.ok_button).performClick();
		returnResult(set, choice);
		String shown = ((TextView) set.findViewById(R.id.matchTime)).getText().toString();
		// Entries appear in dialog order, each with a leading space.
		assertEquals(" [10+0] [30+15]", shown);
	}

	@Test
	public void menuOptionCopiesTheAccountName() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_wechat).performClick();
		Activity menu = openDialog(about, MenuActivity.class);
		// Option 1 must be shown before it can be clicked; clicking it returns its own view id in
		// the id extra.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.option1).getVisibility());
		menu.findViewById(R.id.option1).performClick();
		assertEquals(R.id.option1, shadowOf(menu).getResultIntent().getIntExtra("id", 0));
		returnResult(about, menu);
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// On that result the caller puts the name on the clipboard.
		assertEquals("范例公司", clip.getText().toString());
	}

	@Test
	public void timeDialogSetsTheClock() {
		ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
		clock.findViewById(R.id.clock_main_set_btn).performClick();
		Activity time = openDialog(clock, DailogChessTimeActivity.class);
		NumberPicker minutes = (NumberPicker) time.findViewById(R.id.picker_time);
		NumberPicker add = (NumberPicker) time.findViewById(R.id.picker_add);
		// NumberPicker.setValue does not call the change listener, so the test calls the listener
		// through the shadow, with 15 minutes and an increment of 10.
		shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, minutes.getValue(), 15);
		shadowOf(add).getOnValueChangeListener().onValueChange(add, add.getValue(), 10);
		time.findViewById(R.id.dailog_ok).performClick();
		returnResult(clock, time);
		// Both clocks show the 15 minutes; the increment does not appear in the starting time.
		assertEquals("15:00", ((TextView) clock.findViewById(R.id.clock_white_time)).getText().toString());
		assertEquals("15:00", ((TextView) clock.findViewById(R.id.clock_black_time)).getText().toString());
	}

	@Test
	public void intervalDialogSetsTheRoundInterval() {
		CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
		create.findViewById(R.id.interval_time).performClick();
		Activity interval = openDialog(create, DailogChessIntervalActivity.class);
		NumberPicker picker = (NumberPicker) interval.findViewById(R.id.picker_time);
		// Uses the same listener route as the time dialog, and the 45 comes back as the interval
		// text.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), 45);
		interval.findViewById(R.id.dailog_ok).performClick();
		returnResult(create, interval);
		assertEquals("45 分钟", ((TextView) create.findViewById(R.id.interval_time)).getText().toString());
	}

	@Test
	public void promotionDialogPlaysTheChosenPiece() {
		PgnEditActivity editor = editor("[SetUp \"1\"]\n[FEN \"8/4P1k1/8/8/8/8/8/4K3 w - - 0 1\"]\n\n*");
		// On a 0–63 board with a1 as 0, 52 is e7 and 60 is e8. That makes this the white pawn's
		// promotion move, which opens the piece dialog.
		editor.openMoveDialog(new Move(52, 60, 0));
		Activity up = openDialog(editor, DailogChessUpActivity.class);
		// A knight is chosen, so the saved move is e8=N.
		up.findViewById(R.id.pieceN).performClick();
		returnResult(editor, up);
		String pgn = savedPgn(editor);
		assertTrue(pgn, pgn.contains("e8=N"));
	}

	@Test
	public void headersDialogRewritesTheTags() {
		PgnEditActivity editor = editor("[Event \"Club\"]\n[White \"A\"]\n\n1. e4 *");
		editor.findViewById(R.id.headers_button).performClick();
		Activity headers = openDialog(editor, DailogChessHeadersActivity.class);
		assertEquals("Club", ((TextView) headers.findViewById(R.id.edit_event)).getText().toString());
		((TextView) headers.findViewById(R.id.edit_white)).setText("  Anna ");
		// The white name is typed with spaces around it and saved trimmed, while the untouched
		// event tag keeps Club.
		headers.findViewById(R.id.dailog_ok).performClick();
		returnResult(editor, headers);
		String pgn = savedPgn(editor);
		assertTrue(pgn, pgn.contains("[Event \"Club\"]") && pgn.contains("[White \"Anna\"]"));
	}

	@Test
	public void moveDialogAnnotatesTheMove() {
		PgnEditActivity editor = editor("1. e4 e5 *");
		forward(editor, 1);
		editor.findViewById(R.id.comment_button).performClick();
		Activity move = openDialog(editor, DailogChessMoveActivity.class);
		((Spinner) move.findViewById(R.id.spinner_nag)).setSelection(3); // "!!"
		((TextView) move.findViewById(R.id.text_comment)).setText("strong");
		// Spinner index 3, marked "!!" in the list, is saved as the PGN numeric annotation $3, and
		// the comment text is saved in braces.
		move.findViewById(R.id.dailog_ok).performClick();
		returnResult(editor, move);
		String pgn = savedPgn(editor);
		assertTrue(pgn, pgn.contains("{strong}") && pgn.contains("$3"));
	}

	@Test
	public void puzzlePagePickerReturnsTheTappedPage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Page 1 of eight pages, with pages 0 and 2 done; the dialog is started with
		// R.id.history_baby as its request code.
		DailogPuzzleActivity.start(host, 1, new boolean[] { true, false, true, false, false, false, false, false });
		Activity puzzle = openDialog(host, DailogPuzzleActivity.class);
		assertEquals(R.id.history_baby, request.requestCode);
		GridView grid = (GridView) puzzle.findViewById(R.id.grid_puzzle);
		// populateItems creates the grid cells, so getChildAt(5) has a view.
		shadowOf(grid).populateItems();
		assertEquals(8, grid.getAdapter().getCount());
		// Each cell's done mark follows its flag: true at position 2, false at position 3.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.done).getVisibility());
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.done).getVisibility());
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		puzzle.findViewById(R.id.dailog_ok).performClick();
		// The result is read straight from the dialog, because the plain host activity does
		// nothing with it.
		assertEquals(Activity.RESULT_OK, shadowOf(puzzle).getResultCode());
		assertEquals(5, shadowOf(puzzle).getResultIntent().getIntExtra("page", -1));
	}
}
