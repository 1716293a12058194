package com.zebra.ichess.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.tool.set.SettingItem;
import com.zebra.ichess.util.ChessAppUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序全局变量: the one preference store, the login session, the online flag, the activity
 * stack, display metrics, typefaces, sounds and the update information.
 * <p>
 * The instance is set in the constructor, because BroadcastHelper, CommandSender and the base
 * screens read it in their static initialisers.
 * <p>
 * Preferences live in one SharedPreferences file ({@link #PREFS_NAME}). Byte arrays are stored as
 * Base64 text, int/long arrays and lists as comma-separated numbers, string lists as a JSON array.
 * A missing array or list reads back empty, never null.
 * <p>
 * Fonts are read from the assets: {@code fonts/blind.ttf} (blind games and default pieces),
 * {@code fonts/timer.ttf} (clocks) and {@code fonts/skin0.ttf}..{@code fonts/skin3.ttf} (piece
 * skins; skin n uses file n mod 4). Sounds are res/raw move1, tick and timeout (the warning music).
 */
public class MyApplication extends Application {

	/** The SharedPreferences file that holds every preference of the app. */
	public static final String PREFS_NAME = "ichess";
	private static final int SKIN_FONT_COUNT = 4;

	private static MyApplication instance;

	private SharedPreferences prefs;
	private final List<Activity> activities = new ArrayList<Activity>();

	private boolean wifi;
	private boolean ready;
	private int starMax;
	private int starCount;
	private int currentId = -1;
	private SettingItem updateInfo;

	private Typeface blindTypeface;
	private Typeface timerTypeface;
	private final SparseArray<Typeface> skinTypefaces = new SparseArray<Typeface>();

	private SoundPool soundPool;
	private int moveSound, tickSound;
	private MediaPlayer music;

	public MyApplication() {
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// every image address is opened as ChessAppUtils.webAddress gives it
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
			@Override
			protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
				return super.createConnection(ChessAppUtils.webAddress(url), extra);
			}
		}).build());
	}

	/* ----------------------------- activity stack ----------------------------- */

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public boolean hasActivities() {
		return !activities.isEmpty();
	}

	/** The most recently created activity that is still open, or null. */
	public Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public void finishAllActivities() {
		for (Activity activity : new ArrayList<Activity>(activities))
			activity.finish();
		activities.clear();
	}

	/* ----------------------------- preferences ----------------------------- */

	private SharedPreferences prefs() {
		if (prefs == null)
			prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs;
	}

	public int getIntPref(String key, int def) {
		return prefs().getInt(key, def);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public boolean getBooleanPref(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public String getStringPref(String key, String def) {
		return prefs().getString(key, def);
	}

	/** A null value removes the key. */
	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public long getLongPref(String key, long def) {
		return prefs().getLong(key, def);
	}

	public void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public byte[] getBytes(String key) {
		String text = prefs().getString(key, null);
		return text == null ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
	}

	public void putBytes(String key, byte[] value) {
		putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP));
	}

	public int[] getIntArray(String key) {
		String[] parts = split(key);
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Integer.parseInt(parts[i]);
		return values;
	}

	public void putIntArray(String key, int[] values) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; values != null && i < values.length; i++)
			builder.append(i == 0 ? "" : ",").append(values[i]);
		putString(key, builder.toString());
	}

	public void putLongArray(String key, long[] values) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; values != null && i < values.length; i++)
			builder.append(i == 0 ? "" : ",").append(values[i]);
		putString(key, builder.toString());
	}

	public List<Integer> getIntList(String key) {
		List<Integer> list = new ArrayList<Integer>();
		for (String part : split(key))
			list.add(Integer.valueOf(part));
		return list;
	}

	public void putIntList(String key, List<Integer> values) {
		putString(key, values == null ? null : TextUtils.join(",", values));
	}

	public List<Long> getLongList(String key) {
		List<Long> list = new ArrayList<Long>();
		for (String part : split(key))
			list.add(Long.valueOf(part));
		return list;
	}

	public void putLongList(String key, List<Long> values) {
		putString(key, values == null ? null : TextUtils.join(",", values));
	}

	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<String>();
		try {
			org.json.JSONArray array = new org.json.JSONArray(prefs().getString(key, "[]"));
			for (int i = 0; i < array.length(); i++)
				list.add(array.getString(i));
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void putStringList(String key, List<String> values) {
		putString(key, values == null ? null : new org.json.JSONArray(values).toString());
	}

	private String[] split(String key) {
		String text = prefs().getString(key, "");
		return TextUtils.isEmpty(text) ? new String[0] : text.split(",");
	}

	/* ----------------------------- session ----------------------------- */

	/** The login key ("PH86/phone", or QQ/SN/WC plus the platform user id), kept under "KEY". */
	public String getKey() {
		return getStringPref("KEY", null);
	}

	public void setKey(String key) {
		putString("KEY", key);
	}

	/** The login token (SMS code or platform token), kept under "TOKEN". */
	public String getToken() {
		return getStringPref("TOKEN", null);
	}

	public void setToken(String token) {
		putString("TOKEN", token);
	}

	/** The login platform ("PH" or the platform name), kept under "PLAT"; null logs out. */
	public void setPlatform(String platform) {
		putString("PLAT", platform);
	}

	/** True while the game server connection is up and logged in. */
	public boolean isWifi() {
		return wifi;
	}

	/** A change is broadcast as wifiAction with the extra "wifi". */
	public void setWifi(boolean wifi) {
		if (this.wifi != wifi) {
			this.wifi = wifi;
			Intent intent = new Intent(BroadcastHelper.wifiAction);
			intent.putExtra("wifi", wifi);
			BroadcastHelper.sendIntent(intent);
		}
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/* ----------------------------- state ----------------------------- */

	public int getStarMax() {
		return starMax;
	}

	public void setStarMax(int starMax) {
		this.starMax = starMax;
	}

	/** The number of starred games. */
	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	/** The current analysis id as the server listed it; -1 when there is none. */
	public int getCurrentId() {
		return currentId;
	}

	public void setCurrentId(int tag, int level) {
		currentId = tag;
	}

	public void clearCurrentId() {
		currentId = -1;
	}

	public boolean isEventSign() {
		return getBooleanPref("eventSign", false);
	}

	public void setEventSign(boolean on) {
		putBoolean("eventSign", on);
	}

	public void saveBadgeShown() {
		putBoolean("badgeShown", true);
	}

	/** True only on the first call after installation. */
	public boolean isFirstRun() {
		boolean first = getBooleanPref("firstRun", true);
		if (first)
			putBoolean("firstRun", false);
		return first;
	}

	/**
	 * The update information: title = this version's name, currentVersion = this version's code;
	 * the server's 0xe0 message fills enabled (an update exists), newVersion, subtitle (its name),
	 * description and downloadUrl.
	 */
	public SettingItem getUpdateInfo() {
		if (updateInfo == null) {
			updateInfo = new SettingItem();
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				updateInfo.title = info.versionName;
				updateInfo.currentVersion = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return updateInfo;
	}

	/* ----------------------------- display ----------------------------- */

	/** The metrics of the resources. */
	public DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	/** The metrics of the default display. */
	public DisplayMetrics getDisplayMetrics2() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/** The piece font of blind games; ChessView draws plain pieces when it is chosen. */
	public Typeface getBlindTypeface() {
		if (blindTypeface == null)
			blindTypeface = Typeface.createFromAsset(getAssets(), "fonts/blind.ttf");
		return blindTypeface;
	}

	public Typeface getTimerTypeface() {
		if (timerTypeface == null)
			timerTypeface = Typeface.createFromAsset(getAssets(), "fonts/timer.ttf");
		return timerTypeface;
	}

	public Typeface getSkinTypeface(int index) {
		Typeface typeface = skinTypefaces.get(index);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/skin" + (index % SKIN_FONT_COUNT) + ".ttf");
			skinTypefaces.put(index, typeface);
		}
		return typeface;
	}

	/* ----------------------------- sound ----------------------------- */

	/** The sound setting of the settings screen (AppSettings2 "soundSet"). */
	private boolean isSoundOn() {
		return getBooleanPref("soundSet", true);
	}

	private SoundPool sounds() {
		if (soundPool == null) {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			moveSound = soundPool.load(this, R.raw.move1, 1);
			tickSound = soundPool.load(this, R.raw.tick, 1);
		}
		return soundPool;
	}

	public void playMoveSound() {
		if (isSoundOn())
			sounds().play(moveSound, 1, 1, 1, 0, 1);
	}

	public void playTickSound() {
		if (isSoundOn())
			sounds().play(tickSound, 1, 1, 1, 0, 1);
	}

	/** The notification ringtone, for a move alert. */
	public void playRingtone() {
		Ringtone ringtone = RingtoneManager.getRingtone(this,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null)
			ringtone.play();
	}

	/** Loops the time warning until pauseMusic. */
	public void startMusic() {
		if (!isSoundOn())
			return;
		if (music == null) {
			music = MediaPlayer.create(this, R.raw.timeout);
			music.setLooping(true);
		}
		music.start();
	}

	public void pauseMusic() {
		if (music != null && music.isPlaying())
			music.pause();
	}
}
