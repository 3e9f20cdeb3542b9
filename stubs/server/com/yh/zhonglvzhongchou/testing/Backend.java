package com.yh.zhonglvzhongchou.testing;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend servers. It dispatches by path, whatever the host: every *.example host is
 * the one app backend. State lives in memory, seeded from stubs/server/seed.json (each member a table: an array of
 * records); each endpoint computes its answer from that state and the request. The pictures the seed names under
 * /uploads/ are plain placeholders, a solid-colour PNG each, in stubs/server/uploads. App answers are
 * {"status": int, "info": String, "data": ...}, status 0 meaning success. Each area's endpoints are in a class of
 * its own that installs them here. /Db/* (on port 5930) is the library server (Library), /sns/* WeChat's sign-in
 * server (WeChat).
 */
public final class Backend implements StandInServer.Handler {
	interface Endpoint {
		Object answer(StandInServer.Request r, Map<String, String> form) throws Exception;
	}

	private static final Gson GSON = new Gson();
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	/** Seeded, uploaded and made images by path, served back as they are. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** The seeded pictures, read once. */
	private final Map<String, byte[]> pictures = new HashMap<>();
	/** The tables. */
	public JsonObject state;
	private int lastId;

	public Backend() throws IOException {
		try (DirectoryStream<Path> seeded = Files.newDirectoryStream(Paths.get("stubs/server/uploads"))) {
			for (Path p : seeded) {
				pictures.put("/uploads/" + p.getFileName(), Files.readAllBytes(p));
			}
		}
		reset();
		Accounts.install(this);
		Questions.install(this);
		Home.install(this);
		Orders.install(this);
		Appeals.install(this);
		Self.install(this);
		LearnLaw.install(this);
		Library.install(this);
		Circle.install(this);
		Lawyers.install(this);
		Older.install(this);
		WeChat.install(this);
	}

	/** Back to the seed. */
	public synchronized void reset() throws IOException {
		state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		lastId = 1000;
		files.clear();
		files.putAll(pictures);
	}

	@Override
	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	@Override
	public synchronized String respond(StandInServer.Request r) throws Exception {
		Endpoint e = endpoints.get(r.path);
		if (e == null) {
			return null;
		}
		Object answer = e.answer(r, Multipart.is(r) ? Multipart.fields(r) : r.form());
		return answer instanceof String ? (String) answer : GSON.toJson(answer);
	}

	void on(String path, Endpoint e) {
		endpoints.put(path, e);
	}

	/** The endpoint installed on a path, to answer another path the same way. */
	Endpoint endpoint(String path) {
		return endpoints.get(path);
	}

	public JsonArray table(String name) {
		if (!state.has(name)) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	/** The first record of the table whose key holds the value, or null. */
	public JsonObject find(String table, String key, String value) {
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** A new record id, unique across tables. */
	String newId() {
		return String.valueOf(++lastId);
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static JsonObject ok(String info, JsonElement data) {
		JsonObject a = fail(0, info);
		if (data != null) {
			a.add("data", data);
		}
		return a;
	}

	static JsonObject fail(int status, String info) {
		JsonObject a = new JsonObject();
		a.addProperty("status", status);
		a.addProperty("info", info);
		return a;
	}
}
