/*
 * Downloads a text object from OSS and passes it, read with "\n" given to CloudManager.readLines,
 * to a Handler as the object of a message with what 1024. Unlike HandlerCallback, it sends no
 * message on failure or on a read error, so the receiver hears only of successes.
 */
package com.zebra.ichess.util;

import android.os.Handler;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.IOException;

class TextMessageCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {

	final CloudManager cloudManager;
	private final Handler handler;

	TextMessageCallback(CloudManager cloudManager, Handler handler) {
		this.cloudManager = cloudManager;
		this.handler = handler;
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
			String text = CloudManager.readLines(result.getObjectContent(), "\n");
			// obtainMessage takes a message from the pool with this Handler as its target, so
			// sendMessage delivers it there.
			this.handler.sendMessage(this.handler.obtainMessage(1024, text));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
