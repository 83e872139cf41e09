/*
 * Stand-in for the forum server that the app talks to, which can't be had here: a small HTTP
 * server on loopback (the JDK's com.sun.net.httpserver). It answers from its own data file,
 * forum.json beside this file (forum flags, members with passwords and avatars, threads and
 * posts), and from its live sessions: every caller without a session gets a guest one, signing in
 * makes it a member's, signing out ends it.
 */
package forum.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class ForumServer implements HttpHandler {
	private static final String DIR = "stubs/forum/server";
	public final JSONObject data;
	/** Each session's token, with its member's name, or null for a guest. */
	private final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
	private final HttpServer server;

	public ForumServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "forum.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on the port given, 8080 when none is. */
	public static void main(String[] args) throws Exception {
		new ForumServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/avatars/")) {
			send(exchange, 200, Files.readAllBytes(Paths.get(DIR, "avatars", Paths.get(path).getFileName().toString())));
			return;
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String token = cookie == null ? "" : cookie.replaceFirst("^session=", "");
		if (!sessions.containsKey(token)) {
			token = UUID.randomUUID().toString();
			sessions.put(token, null);
		}
		Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		Map<String, String> form = new HashMap<String, String>();
		for (String field : (body.hasNext() ? body.next() : "").split("&")) {
			String[] pair = field.split("=", 2);
			form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
		}
		int status = 200;
		JSONObject answer = new JSONObject();
		try {
			String member = sessions.get(token);
			JSONObject members = data.getJSONObject("members");
			if (path.equals("/config")) {
				answer.put("config", data.getJSONObject("config"));
			} else if (path.equals("/signin")) {
				JSONObject account = members.optJSONObject(form.get("user"));
				if (account == null || !account.getString("password").equals(form.get("password"))) {
					status = 401;
					answer.put("message", "Wrong user name or password");
				} else {
					sessions.remove(token);
					token = UUID.randomUUID().toString();
					sessions.put(token, form.get("user"));
					answer.put("token", token);
				}
			} else if (path.equals("/user") || path.equals("/signout")) {
				if (member == null) {
					status = 401;
					answer.put("message", "Not signed in");
				} else if (path.equals("/signout")) {
					sessions.remove(token);
				} else {
					JSONObject account = members.getJSONObject(member);
					answer.put("user", new JSONObject().put("userId", account.getString("id")).put("userName", member)
							.put("avatarUrl", account.has("avatar") ? address() + "/" + account.getString("avatar") : null)
							.put("restricted", account.optBoolean("restricted")));
				}
			} else if (path.equals("/statistics")) {
				if (data.optBoolean("statisticsHidden")) {
					status = 403;
					answer.put("message", "The statistics of this forum are hidden");
				} else {
					answer.put("statistics", statistics());
				}
			} else {
				status = 404;
				answer.put("message", "No such call: " + path);
			}
			answer.put("success", status == 200);
		} catch (JSONException ex) {
			throw new IOException(ex);
		}
		exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
		send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Counts from the data and the live sessions; a count that the data can't give is left out. */
	private JSONObject statistics() throws JSONException {
		JSONObject statistics = new JSONObject();
		JSONObject members = data.optJSONObject("members");
		JSONArray threads = data.optJSONArray("threads");
		if (members != null) {
			statistics.put("totalMembers", members.length());
		}
		if (threads != null) {
			Set<String> authors = new HashSet<String>();
			int posts = 0;
			for (int i = 0; i < threads.length(); i++) {
				JSONArray thread = threads.getJSONObject(i).getJSONArray("posts");
				posts += thread.length();
				for (int j = 0; j < thread.length(); j++) {
					authors.add(thread.getJSONObject(j).getString("author"));
				}
			}
			statistics.put("totalThreads", threads.length()).put("totalPosts", posts).put("activeMembers", authors.size());
		}
		synchronized (sessions) {
			int guests = Collections.frequency(sessions.values(), null);
			statistics.put("totalOnline", sessions.size()).put("guestOnline", guests);
		}
		return statistics;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
