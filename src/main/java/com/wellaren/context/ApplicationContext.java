package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.service.ForumManager;

/**
 * The application: creates the managers that the screens share and starts Fresco.
 */
public class ApplicationContext extends Application {
	public ConfigManager configManager;
	public ForumManager forumManager;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		configManager = new ConfigManager(this);
		forumManager = new ForumManager(configManager.config);
		credentialStore = new CredentialStore(this);
	}

	/**
	 * The screens start activities on the application context, which needs a new task for them.
	 */
	@Override
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
