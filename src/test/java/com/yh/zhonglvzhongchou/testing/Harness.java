package com.yh.zhonglvzhongchou.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/** Starts the stand-in backend once per JVM, sends the app's absolute URLs to it, and waits for background work. */
public final class Harness {
	private static Backend backend;
	private static String port;
	private static StandInServer server;

	private Harness() {}

	/** The stand-in backend, reset to its seed; the JVM's proxy settings point every http(s) host at it. */
	public static synchronized Backend backend() throws Exception {
		if (backend == null) {
			backend = new Backend();
			SSLContext tls = StandInServer.tls("api.example", "backend.example", "lawyer.example", "service.example",
					"api.service.example", "api.host.example", "api-host.example", "api.consult.example", "app.example",
					"app-server.example", "lawyer.app.example", "server.example", "api.weixin.qq.com");
			server = new StandInServer(backend, tls);
			port = String.valueOf(server.port());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("http.nonProxyHosts", "");
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		}
		backend.reset();
		server.requests.clear();
		networkDown(false);
		return backend;
	}

	/** The app's calls to its backend's API (/api/ on a *.example host) that went in clear text since the last reset. */
	public static List<String> cleartext() {
		List<String> urls = new ArrayList<>();
		for (StandInServer.Request r : server.requests) {
			if (r.url.startsWith("http:") && r.url.split("/")[2].endsWith(".example") && r.path.startsWith("/api/")) {
				urls.add(r.url);
			}
		}
		return urls;
	}

	/** Waits for the requests the screen's own threads run (10 s at most); their answers then wait on the main looper. */
	public static void answered(Class<?> screen) throws InterruptedException {
		for (Thread request : Thread.getAllStackTraces().keySet()) {
			if (request.getClass().getName().startsWith(screen.getName() + "$")) {
				request.join(10000);
			}
		}
	}

	/** Takes the network away (requests fail to connect) or gives it back. */
	public static void networkDown(boolean down) throws IOException {
		String to = port;
		if (down) {
			try (ServerSocket closed = new ServerSocket(0)) {
				to = String.valueOf(closed.getLocalPort());
			}
		}
		System.setProperty("http.proxyPort", to);
		System.setProperty("https.proxyPort", to);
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
