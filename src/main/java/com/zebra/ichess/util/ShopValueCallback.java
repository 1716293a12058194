/*
 * Handles the OSS download of one text object under a key the caller chooses. It saves the body
 * first and its ETag second in the app's string store. Request failures are only printed, and a
 * read error is thrown before anything is stored, so both values stay unchanged.
 */
package com.zebra.ichess.util;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.IOException;

/** Stores the downloaded text under prefKey ("shop-value", "world-event", ...) and its version under prefKey + "-version". */
class ShopValueCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {

	final CloudManager cloudManager;
	final String prefKey;

	ShopValueCallback(CloudManager cloudManager, String prefKey) {
		this.cloudManager = cloudManager;
		this.prefKey = prefKey;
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
			String shopValue = CloudManager.readLines(result.getObjectContent(), "");
			CloudManager.app.putString(prefKey, shopValue);
			Log.e(prefKey, shopValue);
			// The variable is reused to hold the ETag, so the log line below shows the version,
			// not the body.
			shopValue = result.getMetadata().getETag();
			CloudManager.app.putString(prefKey + "-version", shopValue);
			Log.e(prefKey, prefKey + "-version " + shopValue);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
