/*
 * Reads a downloaded JSON object of groups and flattens it into the app's string store, saving
 * each entry of each nested object under the key group-entry. After every entry is stored, the
 * object's ETag is saved as key-value-version and the task manager's events are refreshed. Request
 * failures are only printed.
 */
package com.zebra.ichess.util;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.zebra.ichess.game.TaskManager;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class KeyValueCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {

	final CloudManager cloudManager;

	KeyValueCallback(CloudManager cloudManager) {
		this.cloudManager = cloudManager;
	}

	@Override
	public void onFailure(GetObjectRequest request, ClientException clientError,
			ServiceException serviceError) {
		if (serviceError != null)
			serviceError.printStackTrace();
		if (clientError != null)
			clientError.printStackTrace();
	}

	@Override
	public void onSuccess(GetObjectRequest request, GetObjectResult result) {
		try {
			JSONObject data = new JSONObject(CloudManager.readLines(result.getObjectContent(), ""));
			Iterator<?> mainKeys = data.keys();
			String mainKey;
			JSONObject mainValue;
			String key, value;
			while (mainKeys.hasNext()) {
				mainKey = mainKeys.next().toString();
				// Each top-level value must itself be an object; a plain value throws
				// JSONException and stops the loop.
				mainValue = data.getJSONObject(mainKey);
				Iterator<?> keys = mainValue.keys();
				while (keys.hasNext()) {
					key = keys.next().toString();
					value = mainValue.getString(key);
					// Example: {"a":{"b":"1"}} is stored as key a-b with value 1.
					key = mainKey + '-' + key;
					CloudManager.app.putString(key, value);
					Log.e("key-value", key + " : " + value);
				}
			}
			// The version is written only after all entries are stored, so a JSONException part
			// way through keeps the old version while leaving the entries already written in
			// place.
			key = result.getMetadata().getETag();
			CloudManager.app.putString("key-value-version", key);
			TaskManager.getInstance().refreshEvents();
			Log.e("key-value", "key-value-version " + key);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
