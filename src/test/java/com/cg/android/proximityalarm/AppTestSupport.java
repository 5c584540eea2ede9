package com.cg.android.proximityalarm;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Helpers: a fresh process's static state, waiting on background work, the account stand-in. */
final class AppTestSupport {
	private AppTestSupport() {
	}

	/** Statics as a newly started process has them. */
	static void freshProcess() {
		Constants.context = null;
		Constants.rm = null;
		Constants.alarmToneCursor = null;
		Constants.currentUserId = 0;
		Constants.isServiceRunning = false;
		Constants.updateService = null;
		Constants.gpsLocation = null;
		Constants.nwLocation = null;
	}

	/** Runs the main looper until the condition holds, as the UI thread would. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts stubs/account_server.py and points alarm.server at it. */
	static Process startAccountServer() throws Exception {
		int port = freePort();
		Process server = new ProcessBuilder("python3", "stubs/account_server.py", String.valueOf(port))
				.redirectOutput(new File("target/account_server.log")).redirectErrorStream(true).start();
		System.setProperty("alarm.server", "http://127.0.0.1:" + port);
		for (int i = 0; i < 200; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return server;
			} catch (Exception notYet) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("account server did not start");
	}
}
