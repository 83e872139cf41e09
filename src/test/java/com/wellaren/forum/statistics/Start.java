package com.wellaren.forum.statistics;

import com.exchange.mobile16.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forum.server.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/**
 * The app's start under Robolectric, left out of the test run: mvn test -Dtest=Start. It starts
 * the forum server stand-in at the address of the shipped config, launches MainActivity and prints
 * the account screen's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		ForumServer server = new ForumServer(new URL(app.configManager.config.forums.values().iterator().next()).getPort());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ForumTestCase.settle();
		System.out.println("Account card: " + ForumTestCase.texts(activity, R.id.card_account));
		System.out.println("Browse card: " + ForumTestCase.texts(activity, R.id.card_forum));
		server.stop();
	}
}
