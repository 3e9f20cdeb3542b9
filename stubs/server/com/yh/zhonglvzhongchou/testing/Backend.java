package com.yh.zhonglvzhongchou.testing;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend servers. It dispatches by path, whatever the host: every *.example host is
 * the one app backend. State lives in memory, seeded from stubs/server/seed.json; each endpoint computes its
 * answer from that state and the request. App answers are {"status": int, "info": String, "data": ...},
 * status 0 meaning success.
 */
public final class Backend implements StandInServer.Handler {
	interface Endpoint {
		Object answer(StandInServer.Request r, Map<String, String> form) throws Exception;
	}

	private static final Gson GSON = new Gson();
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	/** The tables: each seed.json member is an array of records. */
	public JsonObject state;

	public Backend() throws IOException {
		reset();
	}

	/** Back to the seed. */
	public synchronized void reset() throws IOException {
		state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	@Override
	public synchronized String respond(StandInServer.Request r) throws Exception {
		Endpoint e = endpoints.get(r.path);
		if (e == null) {
			return null;
		}
		Object answer = e.answer(r, r.form());
		return answer instanceof String ? (String) answer : GSON.toJson(answer);
	}
}
