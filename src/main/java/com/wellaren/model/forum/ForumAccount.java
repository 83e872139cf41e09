/*
 * One forum module's account, filled in as its config, user and statistics load. The query methods
 * turn that state into yes/no answers, and each returns false while the piece it reads is still
 * null, so they can be called before anything has loaded.
 */
package com.wellaren.model.forum;

import com.wellaren.data.forum.ForumStatistics;

import org.json.JSONObject;

/**
 * One forum module's account: where its server is, the forum's config, the signed-in user and the
 * statistics last loaded. Each is null until loaded.
 */
public class ForumAccount {
	public final long moduleId;
	public String server;
	public ForumConfig forumConfig;
	public ForumUser user;
	public ForumStatistics statistics;

	public ForumAccount(long moduleId, String server) {
		this.moduleId = moduleId;
		this.server = server;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isRestricted() {
		return user != null && user.restricted;
	}

	public boolean canGuestSearch() {
		// Only the exact string "1" means on; "0", "true" or a missing flag (null) all mean off.
		return forumConfig != null && "1".equals(forumConfig.guestSearch);
	}

	public boolean supportsMessages() {
		return forumConfig != null && "1".equals(forumConfig.messages);
	}

	public boolean supportsConversations() {
		return forumConfig != null && "1".equals(forumConfig.conversations);
	}

	/** The forum's flags as its server sends them: "1" is on. */
	public static class ForumConfig {
		public String membersVisible;
		public String signUpEnabled;
		public String guestSearch;
		public String messages;
		public String conversations;

		public ForumConfig(JSONObject json) {
			// The null default keeps an absent key null rather than an empty string, so the flag
			// checks treat it as off.
			membersVisible = json.optString("membersVisible", null);
			signUpEnabled = json.optString("signUpEnabled", null);
			guestSearch = json.optString("guestSearch", null);
			messages = json.optString("messages", null);
			conversations = json.optString("conversations", null);
		}
	}

	public static class ForumUser {
		public String userId;
		public String userName;
		public String avatarUrl;
		public boolean restricted;

		public ForumUser(JSONObject json) {
			userId = json.optString("userId", null);
			userName = json.optString("userName", null);
			avatarUrl = json.optString("avatarUrl", null);
			// An absent key gives false, so a user is unrestricted unless the server says so.
			restricted = json.optBoolean("restricted");
		}
	}
}
