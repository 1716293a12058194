package com.zebra.ichess.util;

import android.util.Log;

import com.a.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.a.a.a.a.d.f;
import com.a.a.a.a.d.g;
import com.a.a.a.a.e_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class ShopValueCallback implements a_2<f, g> {

	final CloudManager cloudManager;

	ShopValueCallback(CloudManager cloudManager) {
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
			String shopValue = builder.toString();
			CloudManager.app.putValue("shop-value", shopValue);
			Log.e("shop-value", shopValue);
			shopValue = result.a().b();
			CloudManager.app.putValue("shop-value-version", shopValue);
			Log.e("shop-value", "shop-value-version " + shopValue);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
