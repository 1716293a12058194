/*
 * Relays the outcome of an OSS upload to a Handler. It sends an empty message with what 1 on
 * success and -1 on failure, after printing whichever client or service exception is present.
 */
package com.zebra.ichess.util;

import android.os.Handler;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;

class HandlerCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

	final CloudManager cloudManager;
	private final Handler handler;

	HandlerCallback(CloudManager cloudManager, Handler handler) {
		this.cloudManager = cloudManager;
		this.handler = handler;
	}

	@Override
	public void onFailure(PutObjectRequest request, ClientException clientError,
			ServiceException serviceError) {
		if (serviceError != null)
			serviceError.printStackTrace();
		if (clientError != null)
			clientError.printStackTrace();
		this.handler.sendEmptyMessage(-1);
	}

	@Override
	public void onSuccess(PutObjectRequest request, PutObjectResult result) {
		// The upload result itself is not inspected; the callback arriving here counts as success.
		this.handler.sendEmptyMessage(1);
	}

}
