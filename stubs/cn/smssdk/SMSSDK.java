/*
 * Stand-in for SMSSDK (cn.smssdk, SMS verification codes), which no registry serves: only the members this app
 * calls. No SMS leaves the machine: the code "sent" is written to the log, and submitting it is checked locally.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> sentCodes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "smssdk");
		thread.setDaemon(true);
		return thread;
	});

	private SMSSDK() {
	}

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/** "Sends" a new 4-digit code for the number (to the log) and reports it sent. */
	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (sentCodes) {
			sentCodes.put(country + "/" + phone, code);
		}
		Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
		fire(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	/** Completes when the code is the last one sent to the number, else fails as the service does (status 468). */
	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (sentCodes) {
			sent = sentCodes.get(country + "/" + phone);
		}
		if (sent != null && sent.equals(code)) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
		}
	}

	private static void fire(final int event, final int result, final Object data) {
		executor.execute(() -> {
			for (EventHandler handler : handlers)
				handler.afterEvent(event, result, data);
		});
	}
}
