/*
 * Persists each forum account's user name and password in the private "credentials" preferences,
 * keyed by the module id, so every module keeps its own pair.
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumAccount;

/**
 * Keeps each forum account's user name and password; setting null forgets them.
 */
public class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumAccount account) {
		// Keys read like "5.userName" for module 5; the result is null when nothing was stored or
		// null was set.
		return preferences.getString(account.moduleId + ".userName", null);
	}

	public String getPassword(ForumAccount account) {
		return preferences.getString(account.moduleId + ".password", null);
	}

	public void setUserName(ForumAccount account, String userName) {
		// apply() writes to disk later, but getters see the new value at once.
		preferences.edit().putString(account.moduleId + ".userName", userName).apply();
	}

	public void setPassword(ForumAccount account, String password) {
		preferences.edit().putString(account.moduleId + ".password", password).apply();
	}
}
