/*
 * Base for Robolectric tests of the forum statistics screens: before each test it starts a
 * ForumServer on port 0, so a free port is picked, and writes that server's address into the forum
 * account of module 16; after each test it stops the server. Tests call startMain, which builds
 * MainActivity and then waits in settle, and read the screen through texts, row and menu.
 */
package com.wellaren.forum.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exchange.mobile16.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.task.BackgroundTask;

import forum.server.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the forum server stand-in on a free port for each test and points the app's forum module
 * at it.
 */
public abstract class ForumTestCase {
	protected static final long MODULE_ID = 16;
	protected ForumServer server;
	protected ApplicationContext app;

	@Before
	public void startServer() throws Exception {
		server = new ForumServer(0);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.forumManager.getForumAccount(MODULE_ID).server = server.address();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected MainActivity startMain() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/** Waits until the background tasks started so far are done and their results shown. */
	public static void settle() throws InterruptedException {
		BackgroundTask marker = new BackgroundTask() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground() {
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
			}

			@Override
			protected void onCancelled() {
			}
		};
		marker.execute();
		// The marker does nothing, so it finishes as soon as it is run; each pass sleeps 5 ms and
		// idles the main looper so work posted there runs, and the final idleFor also runs
		// main-thread work delayed by up to one second.
		while (marker.status != BackgroundTask.Status.FINISHED) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The card's header title, then each row's label. */
	public static List<String> texts(AppCompatActivity activity, int cardId) {
		ViewGroup card = (ViewGroup) activity.findViewById(cardId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < card.getChildCount(); i++) {
			// Child 0 is taken as the header and looked up by its title id, every later child by
			// its row label, so a card with a header and two rows gives three strings.
			TextView text = (TextView) card.getChildAt(i).findViewById(i == 0 ? R.id.card_header_title : R.id.row_label);
			texts.add(text.getText().toString());
		}
		return texts;
	}

	/** The options menu, which AppCompat keeps on the action bar's toolbar. */
	protected static Menu menu(Activity activity) {
		return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	protected static View row(AppCompatActivity activity, int cardId, String label) {
		ViewGroup card = (ViewGroup) activity.findViewById(cardId);
		// texts gives one entry per child in child order, so a label's list index is its child
		// index; a label shown twice matches its first row.
		return card.getChildAt(texts(activity, cardId).indexOf(label));
	}
}
