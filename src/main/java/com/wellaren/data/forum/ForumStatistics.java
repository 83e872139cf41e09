/*
 * Holds the six counts parsed from a statistics JSON object, leaving absent keys null so a missing
 * count stays apart from a zero one.
 */
package com.wellaren.data.forum;

import org.json.JSONObject;

/**
 * A forum's counts; each is null when the server did not supply it.
 */
public class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;

	public ForumStatistics(JSONObject json) {
		totalThreads = count(json, "totalThreads");
		totalPosts = count(json, "totalPosts");
		totalMembers = count(json, "totalMembers");
		activeMembers = count(json, "activeMembers");
		totalOnline = count(json, "totalOnline");
		guestOnline = count(json, "guestOnline");
	}

	private static Long count(JSONObject json, String name) {
		// A key that is present but not a number reads as 0 through optLong.
		return json.has(name) ? Long.valueOf(json.optLong(name)) : null;
	}
}
