/*
 * Handles an OSS object download: it writes the object's bytes to fileName inside FileUtil.pngDir
 * and reports to the given Handler. It sends an empty message with what 1 once the file is
 * written, and -1 when the request fails or reading or writing throws IOException.
 */
package com.zebra.ichess.util;

import android.os.Handler;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.File;
import java.io.IOException;

class FileDownloadCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {

	final CloudManager cloudManager;
	private final Handler handler;
	private final String fileName;

	FileDownloadCallback(CloudManager cloudManager, String fileName,
			Handler handler) {
		this.cloudManager = cloudManager;
		this.fileName = fileName;
		this.handler = handler;
	}

	@Override
	public void onFailure(GetObjectRequest request, ClientException clientError,
			ServiceException serviceError) {
		if (serviceError != null)
			serviceError.printStackTrace();
		if (clientError != null)
			clientError.printStackTrace();
		// The same -1 is sent whether the error came from the client side, the service side or
		// both.
		this.handler.sendEmptyMessage(-1);
	}

	@Override
	public void onSuccess(GetObjectRequest request, GetObjectResult result) {
		try {
			byte[] data = CloudManager.readAll(result.getObjectContent());
			// The path is built by string concatenation, so pngDir must end with a separator for
			// the file to land inside it.
			final File file = new File(FileUtil.pngDir
					+ this.fileName);
			FileUtil.writeFile(file, data);
			this.handler.sendEmptyMessage(1);
		} catch (IOException e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(-1);
		}
	}
}
