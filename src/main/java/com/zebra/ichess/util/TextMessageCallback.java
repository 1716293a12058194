package com.zebra.ichess.util;

import android.os.Handler;

import com.a.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.a.a.a.a.d.f;
import com.a.a.a.a.d.g;
import com.a.a.a.a.e_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class TextMessageCallback implements a_2<f, g> {

	final CloudManager cloudManager;
	private final Handler handler;

	TextMessageCallback(CloudManager cloudManager, Handler handler) {
		this.cloudManager = cloudManager;
		this.handler = handler;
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
					builder.append(line).append("\n");
				else
					break;
			}
			reader.close();
			this.handler.sendMessage(this.handler.obtainMessage(
					1024, builder.toString()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
