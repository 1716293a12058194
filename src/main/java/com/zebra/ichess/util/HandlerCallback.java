package com.zebra.ichess.util;

import android.os.Handler;

import com.a.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.a.a.a.a.d.n;
import com.a.a.a.a.d.o;
import com.a.a.a.a.e_2;

class HandlerCallback implements a_2<n, o> {

	final CloudManager cloudManager;
	private final Handler handler;

	HandlerCallback(CloudManager cloudManager, Handler handler) {
		this.cloudManager = cloudManager;
		this.handler = handler;
	}

	@Override
	public void a(n request, b_2 serviceError,
			e_2 clientError) {
		if (serviceError != null)
			serviceError.printStackTrace();
		if (clientError != null)
			clientError.printStackTrace();
		this.handler.sendEmptyMessage(-1);
	}

	@Override
	public void a(n request, o result) {
		this.handler.sendEmptyMessage(1);
	}

}
