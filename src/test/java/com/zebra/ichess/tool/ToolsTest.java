/*
 * Drives the tools tab and its screens under Robolectric: each test builds a real activity and
 * checks what it shows or starts. Network traffic goes through the test Server helper.
 * Server.reply hands a ByteWriter payload to the app as a server reply, and Server.request reads
 * back an outgoing request by command and subcommand. Server.clear drops what was recorded, so a
 * later request check sees only the step under test. Screen text is read with Server.text, and
 * started activities are taken one at a time from the shadow, which removes each intent as it
 * returns it.
 */
package com.zebra.ichess.tool;

import static com.zebra.ichess.tool.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.game.WatchListActivity;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.gold.DailogGoldGetActivity;
import com.zebra.ichess.tool.gold.RechargeActivity;
import com.zebra.ichess.tool.gold.ShopActivity;
import com.zebra.ichess.tool.pgn.DirectoryActivity;
import com.zebra.ichess.tool.play.PosSetActivity;
import com.zebra.ichess.tool.set.AboutActivity;
import com.zebra.ichess.tool.set.DailogRepeatActivity;
import com.zebra.ichess.tool.set.DailogUpdataActivity;
import com.zebra.ichess.tool.set.SetActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** The tools tab and its small screens: leaderboard, notices, invite, QR code, chess clock, GIF, about, session. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

	/**
	 * Inflates a fresh row for the given adapter position and returns its rank label, so rows can
	 * be checked without laying the list out on screen.
	 */
	private static String rank(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.h_rank_view);
	}

	@Test
	public void eachToolButtonOpensItsScreen() {
		// A bare FragmentActivity hosts ToolsFragment, so every started intent in this test comes
		// from the fragment's buttons.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolsFragment()).commit();
		// Fragment commits are asynchronous; without running them now the fragment's views would
		// not exist yet and findViewById would return null.
		host.getSupportFragmentManager().executePendingTransactions();
		// buttons and screens are parallel arrays: entry i of one must stay paired with entry i of
		// the other when a button is added or reordered.
		int[] buttons = {R.id.more_button_rank, R.id.more_button_code2d, R.id.more_button_clock, R.id.more_button_set,
				R.id.more_button_posset, R.id.more_button_live, R.id.more_button_shop, R.id.more_button_directory,
				R.id.more_button_invite, R.id.more_button_recharge};
		Class<?>[] screens = {RankActivity.class, Code2DActivity.class, ClockActivity.class, SetActivity.class,
				PosSetActivity.class, WatchListActivity.class, ShopActivity.class, DirectoryActivity.class,
				InviteActivity.class, RechargeActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			host.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the oldest unread intent, so each click is checked
			// against only its own launch.
			assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void leaderboardRanksTiesAlikeAndShowsTheOwnNeighbourhood() {
		// The signed-in user's id, used below for the neighbourhood row that stands for the user.
		int self = FriendManager.getInstance().getSelfInfo().getUserId();
		// Clearing before the activity is built means the two request checks below only see what
		// RankActivity sent during setup.
		Server.clear();
		RankActivity ranks = Robolectric.buildActivity(RankActivity.class).setup().get();
		// Command 36 is 0x24, the command every leaderboard reply below uses; 0x5a is the
		// subcommand of the top list and 0x5b that of the rows around the own rank.
		assertNotNull(Server.request(36, 0x5a));
		assertNotNull(Server.request(36, 0x5b));
		// Top-list payload: subcommand, an int, the count 5, then five id and score pairs.
		ByteWriter top = ByteWriter.create().writeVarInt(0x5a).writeInt(7).writeVarInt(5);
		// The last two scores tie at 2100, which drives the shared rank checked below.
		int[] scores = {2400, 2300, 2200, 2100, 2100};
		for (int i = 0; i < 5; i++) {
			top.writeVarInt(1001 + i).writeVarInt(scores[i]);
		}
		Server.reply(0x24, top);
		Server.reply(0x24, ByteWriter.create().writeVarInt(0x5b).writeVarInt(0).writeVarInt(40).writeInt(8).writeVarInt(3)
				.writeVarInt(2001).writeVarInt(1500).writeVarInt(self).writeVarInt(1500).writeVarInt(2002).writeVarInt(1480));
		ListView list = (ListView) ranks.findViewById(R.id.base_list_layout);
		// Five top rows plus three neighbourhood rows, with two further rows besides.
		assertEquals(5 + 1 + 3 + 1, list.getAdapter().getCount());
		// The third place is shown as a medal, leaving its rank label empty.
		assertEquals("", rank(list, 2)); // third: a medal
		assertEquals("4", rank(list, 3));
		// Competition ranking: 2400, 2300, 2200, 2100, 2100 give 1, 2, 3, 4, 4, so the tied rows
		// share 4.
		assertEquals("4", rank(list, 4)); // tied
		// The two 1500 rows of the neighbourhood share 39, and 1480 gets 41, not 40, because the
		// tie at 39 uses up place 40.
		assertEquals("39", rank(list, 6));
		assertEquals("39", rank(list, 7));
		assertEquals("41", rank(list, 8));
		// Tapping a player row starts FriendActivity.
		shadowOf(list).performItemClick(3);
		assertEquals(FriendActivity.class.getName(), shadowOf(ranks).getNextStartedActivity().getComponent().getClassName());

		// near the top the own neighbourhood joins the main list
		Server.reply(0x24, ByteWriter.create().writeVarInt(0x5b).writeVarInt(0).writeVarInt(5).writeInt(9).writeVarInt(1)
				.writeVarInt(self).writeVarInt(2150));
		// The own score 2150 now falls inside the top range, so the six players form one list with
		// only one extra row.
		assertEquals(6 + 1, list.getAdapter().getCount());
		// Sorted 2400, 2300, 2200, 2150, 2100, 2100 gives ranks 1, 2, 3, 4, 5, 5: the own row
		// takes position 3 with rank 4 and the tie moves down to 5.
		assertEquals("4", rank(list, 3)); // 2150 comes after 2200
		assertEquals("5", rank(list, 5));
	}

	@Test
	public void noticesShowNewestFirstAndDelete() {
		// Both notices are delivered before the screen exists; the first int is the notice time,
		// which orders the list and keys the stored copy.
		Server.reply(0x42, ByteWriter.create().writeInt(1500000000).writeCString("old notice"));
		Server.reply(0x42, ByteWriter.create().writeInt(1600000000).writeCString("new notice"));
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.base_list_layout);
		// 1600000000 is later than 1500000000, so the new notice is the first row.
		View first = list.getAdapter().getView(1, null, list); // after the header
		// The shown text carries a trailing newline after the notice body.
		assertEquals("new notice\n", text(first, R.id.info_label_user));
		first.findViewById(R.id.notice_btn).performClick();
		// Item 0 of the notice's menu dialog deletes it.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, notices.notices.size());
		// Deleting drops the notice from both the screen's list and the database, which is keyed
		// by the notice time.
		assertEquals("old notice", ChessDatabase.getInstance().loadNotices().get(1500000000));
		assertEquals(1, ChessDatabase.getInstance().loadNotices().size());
	}

	@Test
	public void anInviteCodeEarnsGold() {
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		// Subcommand 51 reports how many friends were invited; the count 3 appears in the label.
		Server.reply(0x24, ByteWriter.create().writeVarInt(51).writeVarInt(0).writeVarInt(3));
		assertEquals("已邀请好友 3 位", text(invite, R.id.invite_num));
		((EditText) invite.findViewById(R.id.invite_code_edit)).setText("ZZ");
		// Cleared so the submit request is the only one recorded.
		Server.clear();
		invite.findViewById(R.id.invite_submit).performClick();
		// The code is sent as a base-36 number with Z worth 35: "ZZ" gives 35 × 36 + 35 = 1295.
		assertEquals(35 * 36 + 35, Server.request(36, 0x32).readVarInt());
		// Subcommand 50 accepts the code and grants 20 gold, which hides the input and opens the
		// gold dialog with that amount.
		Server.reply(0x24, ByteWriter.create().writeVarInt(50).writeVarInt(0).writeVarInt(20));
		assertEquals(View.GONE, invite.findViewById(R.id.invite_input_layout).getVisibility());
		Intent gold = shadowOf(invite).getNextStartedActivity();
		assertEquals(DailogGoldGetActivity.class.getName(), gold.getComponent().getClassName());
		assertEquals(20, gold.getIntExtra("gold", 0));
		// once used, the input stays hidden
		InviteActivity again = Robolectric.buildActivity(InviteActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.invite_input_layout).getVisibility());
	}

	@Test
	public void theQrCodeCarriesTheOwnInvitationLink() throws Exception {
		Code2DActivity code = Robolectric.buildActivity(Code2DActivity.class).setup().get();
		// Takes the rendered QR bitmap from the image view and decodes it with ZXing, so the check
		// covers the encoded content and not just that an image is shown.
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code2d_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		// The link is the failure message, so a mismatch shows what was decoded.
		assertTrue(link, link.endsWith("invitation.aspx?code=" + InviteActivity.getOwnCode()));
		assertEquals("邀请码 " + InviteActivity.getOwnCode(), text(code, R.id.code2d_text));
	}

	private static void pass(long ms) {
		// Moves the main looper's clock forward by ms, running every task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * With one minute and two seconds added per move: white loses 3 s to 0:57 and gains 2 s on
	 * moving to 0:59, black's time stands while paused, then black runs out and the buttons lock.
	 */
	@Test
	@Config(instrumentedPackages = "com.zebra.ichess.tool") // the clock's System.currentTimeMillis follows the looper's clock
	public void theClockRunsGivesTheIncrementAndShowsTheFlag() {
		// the host plays the time warning as a one-second sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
		clock.findViewById(R.id.clock_main_set_btn).performClick();
		Intent dialog = shadowOf(clock).getNextStartedActivityForResult().intent;
		// The set dialog answers time 1 and add 2: one minute each with two seconds per move, so
		// both clocks start at 1:00.
		shadowOf(clock).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("time", 1).putExtra("add", 2));
		assertEquals("1:00", text(clock, R.id.clock_white_time));

		clock.findViewById(R.id.clock_main_next_btn).performClick(); // white's time runs
		// Three seconds on white's clock: 60 − 3 = 57 s left.
		pass(3000);
		assertEquals("0:57", text(clock, R.id.clock_white_time));
		clock.findViewById(R.id.clock_main_next_btn).performClick(); // white moves: +2 s, black runs
		// 57 + 2 = 59 s; the 10 ms step lets the switch to black take effect.
		pass(10);
		assertEquals("0:59", text(clock, R.id.clock_white_time));
		clock.findViewById(R.id.clock_main_pause_btn).performClick(); // black's time stands
		// Paused black still shows 1:00 after five seconds; only the earlier 10 ms has run on it.
		pass(5000);
		assertEquals("1:00", text(clock, R.id.clock_black_time));
		clock.findViewById(R.id.clock_main_pause_btn).performClick();
		// Black has now run 10 ms + 51000 ms, leaving 8.99 s, inside the last ten seconds.
		pass(51000);
		assertTrue(clock.needsSave); // black's last ten seconds: the warning plays
		pass(10000);
		// Ten more seconds pass zero: black shows 0.0, both buttons lock once the flag falls, and
		// white's 0:59 stands.
		assertEquals("0.0", text(clock, R.id.clock_black_time));
		assertFalse(clock.findViewById(R.id.clock_main_next_btn).isEnabled());
		assertFalse(clock.findViewById(R.id.clock_main_pause_btn).isEnabled());
		assertEquals("0:59", text(clock, R.id.clock_white_time));
		assertFalse(clock.needsSave);

		// The first back press does not leave the screen; only the second finishes it.
		clock.onBackPressed();
		assertFalse(clock.isFinishing());
		clock.onBackPressed();
		assertTrue(clock.isFinishing());
	}

	/** The analysis menu's "GIF": one frame per position of the main line, saved and offered for sharing. */
	@Test
	public void aGameBecomesADecodableGif() throws Exception {
		// The PGN holds a side line (2. Bc4) that the frames must skip, and the title becomes the
		// file name.
		Intent intent = new Intent(MyApplication.getInstance(), GifService.class).putExtra("title", "Ann - Bob")
				.putExtra("pgn", "1. e4 e5 2. Nf3 (2. Bc4) Nc6 *").putExtra("result", "*");
		// onHandleIntent is called directly, so the GIF is written before the checks run.
		Robolectric.buildIntentService(GifService.class, intent).create().get().onHandleIntent(intent);
		// The service starts a chooser whose EXTRA_INTENT is the share intent carrying the file.
		Intent share = shadowOf(MyApplication.getInstance()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/gif", share.getType());
		File gif = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("Ann - Bob.gif", gif.getName());
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(in);
			// e4, e5, Nf3 and Nc6 after the starting position give five frames; Bc4 of the side
			// line adds none.
			assertEquals(5, reader.getNumImages(true)); // the start and the four moves of the main line
			BufferedImage first = reader.read(0), last = reader.read(4);
			// With eight squares a side, width/16 is the centre of the a-file and side is one
			// square's height.
			int x = first.getWidth() / 16, side = first.getHeight() / 8;
			// the empty squares a4 (light) and a3 (dark) keep their colours through the palette
			assertTrue(brightness(first.getRGB(x, side * 4 + side / 2)) > brightness(first.getRGB(x, side * 5 + side / 2)) + 100);
			// The first and last frames must differ pixel by pixel, so the moves are actually
			// drawn.
			assertFalse(Arrays.equals(first.getRGB(0, 0, first.getWidth(), first.getHeight(), null, 0, first.getWidth()),
					last.getRGB(0, 0, last.getWidth(), last.getHeight(), null, 0, last.getWidth())));
		}
	}

	private static int brightness(int rgb) {
		// Sums the red, green and blue bytes of a packed ARGB value, from 0 for black to 765 for
		// white; alpha is ignored.
		return ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff);
	}

	@Test
	public void aboutOffersANewerVersionForDownload() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.0", text(about, R.id.about_version));
		about.findViewById(R.id.about_update).performClick();
		// Without an update reply the button starts nothing.
		assertNull(shadowOf(about).getNextStartedActivity()); // already the newest

		// Reply 0xE0 carries a short 2, then the new version name, the release notes and the
		// download address.
		Server.reply(0xE0, ByteWriter.create().writeShort((short) 2).writeCString("1.1").writeCString("faster").writeCString("http://dl.example/1.1.apk"));
		about.findViewById(R.id.about_update).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		// The intent from the about screen is fed to the update dialog, which shows the version
		// and notes from the reply.
		DailogUpdataActivity update = Robolectric.buildActivity(DailogUpdataActivity.class, intent).setup().get();
		assertEquals("1.1", text(update, R.id.version));
		assertEquals("faster", text(update, R.id.message));
		update.findViewById(R.id.logout).performClick(); // 下载
		DownloadManager downloads = (DownloadManager) MyApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
		// Pressing download enqueues a DownloadManager request for exactly the address in the
		// reply.
		assertEquals("http://dl.example/1.1.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

	/** Reply 0xF0 opens this dialog from the application; the handler keeps the first application it saw, so under test it is started as it starts it. */
	@Test
	public void loggedInElsewhereLogsInAgainOrOut() {
		DailogRepeatActivity.start(MyApplication.getInstance());
		Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
		DailogRepeatActivity repeat = Robolectric.buildActivity(DailogRepeatActivity.class, intent).setup().get();
		Server.clear();
		// Re-login sends command 0xBB and closes the dialog.
		repeat.findViewById(R.id.relogin).performClick();
		assertNotNull(Server.request(0xBB));
		assertTrue(repeat.isFinishing());
		// A second instance from the same intent tests the other button: logging out stops
		// MainService.
		Robolectric.buildActivity(DailogRepeatActivity.class, intent).setup().get().findViewById(R.id.logout).performClick();
		assertEquals(MainService.class.getName(), shadowOf(MyApplication.getInstance()).getNextStoppedService().getComponent().getClassName());
	}
}
