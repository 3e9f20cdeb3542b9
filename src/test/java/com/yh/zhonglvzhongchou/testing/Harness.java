package com.yh.zhonglvzhongchou.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/** Starts the stand-in backend once per JVM, sends the app's absolute URLs to it, and waits for background work. */
public final class Harness {
	private static Backend backend;

	private Harness() {}

	/** The stand-in backend, reset to its seed; the JVM's proxy settings point every http(s) host at it. */
	public static synchronized Backend backend() throws Exception {
		if (backend == null) {
			backend = new Backend();
			SSLContext tls = StandInServer.tls("api.example", "backend.example", "lawyer.example", "service.example",
					"api.service.example", "api.host.example");
			StandInServer server = new StandInServer(backend, tls);
			String port = String.valueOf(server.port());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			System.setProperty("http.nonProxyHosts", "");
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		}
		backend.reset();
		return backend;
	}

	/** Runs the main looper until the condition holds (background requests post their results there); 10 s at most. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
