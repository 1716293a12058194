package com.zebra.ichess.util;

import android.os.Handler;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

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
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(result.getObjectContent()));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line != null)
					builder.append(line).append("\n");
				else
					break;
			}
			reader.close();
			this.handler.sendMessage(this.handler.obtainMessage(
					1024, builder.toString()));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
