package com.wellaren.service;

import com.wellaren.context.ConfigManager;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.service.response.ServiceResult;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Client of the forum servers over HTTP. It keeps one account per forum module of the config, and
 * one session: the cookie that the server hands out and, once signed in, the session's token.
 */
public class ForumManager {
	public String sessionCookies;
	public String sessionToken;
	private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();
	/** The account last looked up, which signIn signs in to. */
	private ForumAccount current;

	public ForumManager(ConfigManager.Config config) {
		for (Map.Entry<Long, String> forum : config.forums.entrySet()) {
			accounts.put(forum.getKey(), new ForumAccount(forum.getKey(), forum.getValue()));
		}
	}

	public ForumAccount getForumAccount(long moduleId) {
		current = accounts.get(moduleId);
		return current;
	}

	public void loadForumConfig(long moduleId) throws IOException, JSONException {
		ForumAccount account = accounts.get(moduleId);
		account.forumConfig = new ForumAccount.ForumConfig(call(account, "config", null).getJSONObject("config"));
	}

	public boolean hasSession() {
		return sessionToken != null;
	}

	/**
	 * Signs in to the current account's forum. Without a user name or password nobody is signed in;
	 * a wrong one throws with the server's message.
	 */
	public void signIn(String userName, String password) throws IOException, JSONException {
		if (userName != null && password != null) {
			String form = "user=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
			sessionToken = call(current, "signin", form).getString("token");
		}
	}

	/** Loads the session's user; without a session the account stays signed out. */
	public void loadUser(long moduleId) throws IOException, JSONException {
		ForumAccount account = accounts.get(moduleId);
		if (hasSession()) {
			account.user = new ForumAccount.ForumUser(call(account, "user", null).getJSONObject("user"));
		}
	}

	/** Ends the session on the server; returns whether the server ended it. */
	public boolean resetSession(long moduleId) {
		try {
			call(accounts.get(moduleId), "signout", "");
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public void refreshStatistics(long moduleId) throws IOException, JSONException {
		fetchForumStatistics(moduleId);
	}

	/** Loads the forum's statistics and keeps them on the account; a failure has the server's message. */
	public ServiceResult<ForumStatistics> fetchForumStatistics(long moduleId) throws IOException, JSONException {
		ForumAccount account = accounts.get(moduleId);
		JSONObject json = request(account, "statistics", null);
		ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
		result.success = json.getBoolean("success");
		result.message = json.optString("message", null);
		if (result.success) {
			result.data = new ForumStatistics(json.getJSONObject("statistics"));
			account.statistics = result.data;
		}
		return result;
	}

	/** A request that must succeed: a failure throws with the server's message. */
	private JSONObject call(ForumAccount account, String path, String form) throws IOException, JSONException {
		JSONObject json = request(account, path, form);
		if (!json.getBoolean("success")) {
			throw new IOException(json.optString("message"));
		}
		return json;
	}

	/** Sends a GET, or a POST of the form when there is one, and keeps the cookie the server sets. */
	private JSONObject request(ForumAccount account, String path, String form) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(account.server + "/" + path).openConnection();
		try {
			if (sessionCookies != null) {
				connection.setRequestProperty("Cookie", sessionCookies);
			}
			if (form != null) {
				connection.setDoOutput(true);
				connection.getOutputStream().write(form.getBytes("UTF-8"));
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			String cookie = connection.getHeaderField("Set-Cookie");
			if (cookie != null) {
				sessionCookies = cookie.split(";")[0];
			}
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			connection.disconnect();
		}
	}
}
