/*
 * Drives three windows under Robolectric and reads each outcome from the shadows: a LoadingDialog
 * shown on a bare activity, the update window, and the repeat-login window. For the update window,
 * a 0xe0 packet is handed to MainService first, and then the About screen's update button opens
 * the window. The version and message it shows come from that packet body, so the push has to come
 * before the click. A 0xf0 packet with an empty body starts the repeat-login window from the
 * service itself. Each choice in that window is then checked through the next started or stopped
 * service.
 */
package com.zebra.ichess.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.tool.set.AboutActivity;
import com.zebra.ichess.tool.set.DailogRepeatActivity;
import com.zebra.ichess.tool.set.DailogUpdataActivity;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

/** The loading window, and the update and repeat-login windows the server's pushes open. */
@RunWith(RobolectricTestRunner.class)
public class DialogWindowsTest {

	/**
	 * Installs the engine, then builds MainService and runs it through create(), returning the
	 * live instance that the tests hand packets to.
	 */
	private static MainService service() {
		StockfishEngine.installEngine();
		return Robolectric.buildService(MainService.class).create().get();
	}

	@Test
	public void loadingDialogShowsItsMessageAndAnimates() {
		// A plain activity is enough as the dialog's host; the dialog takes its text and animation
		// resource from its constructor.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog dialog = new LoadingDialog(host, "加载中...", R.anim.loading_animation);
		dialog.show();
		// Idling the main looper runs whatever show() posted, so the message text and the
		// animation's running state can be checked afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("加载中...", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// The icon's background must be an AnimationDrawable built from the resource passed in;
		// otherwise this cast throws before the assertion.
		AnimationDrawable frames = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.icon)).getBackground();
		assertTrue(frames.isRunning());
		dialog.dismiss();
	}

	@Test
	public void updatePushOffersTheDownloadAndInstallsIt() {
		// Body layout: a short, then three C strings holding the version, the message and the
		// download URL, in that order.
		ByteWriter body = ByteWriter.create().writeShort((short) 7).writeCString("2.0")
				.writeCString("新的棋盘").writeCString("http://updates.example/ichess.apk");
		// Clearing the download manager shadow makes the request count below count only this
		// test's download.
		ShadowDownloadManager.reset();
		service().onPacket(new Packet(0xe0, body.toByteArray()));

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_update).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(DailogUpdataActivity.class.getName(), intent.getComponent().getClassName());
		// Building the window from the captured intent gives it the same extras that the About
		// screen put there.
		Activity update = Robolectric.buildActivity(DailogUpdataActivity.class, intent).setup().get();
		assertEquals("2.0", ((TextView) update.findViewById(R.id.version)).getText().toString());
		assertEquals("新的棋盘", ((TextView) update.findViewById(R.id.message)).getText().toString());

		// On the update window, the view with id logout is the one that accepts: it finishes the
		// window and enqueues exactly one download for the packet's URL.
		update.findViewById(R.id.logout).performClick();
		assertTrue(update.isFinishing());
		Context app = RuntimeEnvironment.getApplication();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		long id = 0; // the first download after reset()
		assertEquals("http://updates.example/ichess.apk", shadowOf(downloads.getRequest(id)).getUri().toString());

		// A completion broadcast carrying the download's id stands for the finished download; the
		// app's receiver reacts to it once the looper is idled.
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		app.sendBroadcast(done);
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file's name ends with the version from the packet ("2.0") followed by
		// ".apk".
		assertTrue(install.getData().toString(), install.getData().toString().endsWith("国象联盟2.0.apk"));
	}

	@Test
	public void repeatLoginPushOffersReloginAndLogout() {
		MainService service = service();
		// The window is started from the service, so its intent is found on the application's
		// shadow and not on an activity's.
		service.onPacket(new Packet(0xf0, new byte[0]));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent = app.getNextStartedActivity();
		assertEquals(DailogRepeatActivity.class.getName(), intent.getComponent().getClassName());

		Activity repeat = Robolectric.buildActivity(DailogRepeatActivity.class, intent).setup().get();
		assertEquals("你的账号在其它设备登入", ((TextView) repeat.findViewById(R.id.message)).getText().toString());
		repeat.findViewById(R.id.relogin).performClick();
		assertTrue(repeat.isFinishing());
		Intent command = app.getNextStartedService();
		// The default of 0 makes a missing "id" extra fail this check rather than pass by chance.
		assertEquals((byte) 0xBB, command.getByteExtra("id", (byte) 0));

		// The first window has finished, so a second one is built from the same intent to try the
		// other button.
		Activity again = Robolectric.buildActivity(DailogRepeatActivity.class, intent).setup().get();
		again.findViewById(R.id.logout).performClick();
		assertTrue(again.isFinishing());
		assertEquals(MainService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}
}
