package com.zebra.ichess.util;

import android.util.Log;

import com.a.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.a.a.a.a.d.f;
import com.a.a.a.a.d.g;
import com.a.a.a.a.e_2;
import com.zebra.ichess.game.TaskManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class KeyValueCallback implements a_2<f, g> {

	final CloudManager cloudManager;

	KeyValueCallback(CloudManager cloudManager) {
		this.cloudManager = cloudManager;
	}

	@Override
	public void a(f request, b_2 serviceError,
			e_2 clientError) {
		if (serviceError != null)
			serviceError.printStackTrace();
		if (clientError != null)
			clientError.printStackTrace();
	}

	@Override
	public void a(f request, g result) {
		try {
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(result.b()));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line != null)
					builder.append(line);
				else
					break;
			}
			reader.close();
			JSONObject data = new JSONObject(builder.toString());
			Iterator<?> mainKeys = data.keys();
			String mainKey;
			JSONObject mainValue;
			String key, value;
			while (mainKeys.hasNext()) {
				mainKey = mainKeys.next().toString();
				mainValue = data.getJSONObject(mainKey);
				Iterator<?> keys = mainValue.keys();
				while (keys.hasNext()) {
					key = keys.next().toString();
					value = mainValue.getString(key);
					key = mainKey + '-' + key;
					CloudManager.app.putValue(key, value);
					Log.e("key-value", key + " : " + value);
				}
			}
			key = result.a().b();
			CloudManager.app.putValue("key-value-version", key);
			TaskManager.getInstance().refreshEvents();
			Log.e("key-value", "key-value-version " + key);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
