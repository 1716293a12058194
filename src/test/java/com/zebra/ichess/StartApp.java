package com.zebra.ichess;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as its users do, with Robolectric as the host (see README): the launcher, the login
 * over TCP to the stand-in game server, MainActivity's four tabs; each screen is written to a PNG
 * whose path is printed.
 */
public class StartApp {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartAppTest.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.out.println(result.wasSuccessful() ? "started: screens in target/screens" : "start failed");
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
