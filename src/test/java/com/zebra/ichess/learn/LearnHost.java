package com.zebra.ichess.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.learn.open.OpeningInit;
import com.zebra.ichess.social.friend.FriendManager;

import org.robolectric.Robolectric;

import java.time.Duration;

/** What the learn tests share: the start-up data (as InitThread and the login set it), screens and taps. */
public class LearnHost {
	/** book.db copied from the asset, the opening book loaded, a user signed in. */
	public static void startUp() {
		BookDbHelper.getInstance().importData();
		OpeningInit.init();
		FriendManager.getInstance().setSelfUid(1001);
		ChessDatabase.getInstance().restoreFinished();
	}

	/** Opens the screen the given activity started last and checks its class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the time pass on the main looper (handlers, animations). */
	public static void pump(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the board square (a1 = 0) and lets the move animation end. */
	public static void tap(View board, int square) throws Exception {
		board.findViewWithTag(Integer.valueOf(square)).performClick();
		pump(300);
	}

	/** The first view under root whose tag is of the given class. */
	public static View tagged(View root, Class<?> tag) {
		if (tag.isInstance(root.getTag()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = tagged(((ViewGroup) root).getChildAt(i), tag);
				if (v != null)
					return v;
			}
		return null;
	}
}
