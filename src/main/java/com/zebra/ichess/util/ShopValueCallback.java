package com.zebra.ichess.util;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class ShopValueCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {

	final CloudManager cloudManager;

	ShopValueCallback(CloudManager cloudManager) {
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
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(result.getObjectContent()));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line != null)
					builder.append(line);
				else
					break;
			}
			reader.close();
			String shopValue = builder.toString();
			CloudManager.app.putString("shop-value", shopValue);
			Log.e("shop-value", shopValue);
			shopValue = result.getMetadata().getETag();
			CloudManager.app.putString("shop-value-version", shopValue);
			Log.e("shop-value", "shop-value-version " + shopValue);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
