package com.zebra.ichess.util;

import android.os.Handler;

import com.a.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.a.a.a.a.d.f;
import com.a.a.a.a.d.g;
import com.a.a.a.a.e_2;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class FileDownloadCallback implements a_2<f, g> {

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
	public void a(f request, b_2 serviceError,
			e_2 clientError) {
		if (serviceError != null)
			serviceError.printStackTrace();
		if (clientError != null)
			clientError.printStackTrace();
		this.handler.sendEmptyMessage(-1);
	}

	@Override
	public void a(f request, g result) {
		try {
			ByteWriter byteWriter = ByteWriter.create();
			InputStream content = result.b();
			byte[] bs = new byte[2048];
			int readed;
			while (true) {
				readed = content.read(bs);
				if (readed != -1)
					byteWriter.writeBytes(bs, readed);
				else
					break;
			}
			final File file = new File(FileUtil.pngDir
					+ this.fileName);
			FileUtil.writeFile(file, byteWriter.toByteArray());
			this.handler.sendEmptyMessage(1);
		} catch (IOException e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(-1);
		}
	}
}
