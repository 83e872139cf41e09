/*
 * Robolectric tests of the statistics screen reached from the account screen's Statistics row.
 * Each test shapes the test server's data, starts ForumStatisticsActivity with the intent that row
 * launched, waits for the load, and checks the statistics card's rows and values, the empty and
 * progress views, toasts, and reloading.
 */
package com.wellaren.forum.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.exchange.mobile16.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.StatisticRow;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumTestCase {
	/**
	 * Going through the Statistics row gives the activity the same intent, and so the same module
	 * id, that a user's tap would.
	 */
	private ForumStatisticsActivity startStatistics() throws Exception {
		row(startMain(), R.id.card_forum, "Statistics").performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private static String value(ForumStatisticsActivity activity, String label) {
		return ((TextView) row(activity, R.id.card_statistics_stats, label).findViewById(R.id.row_value)).getText().toString();
	}

	private static ForumStatisticsFragment fragment(ForumStatisticsActivity activity) {
		return (ForumStatisticsFragment) activity.getSupportFragmentManager().getFragments().get(0);
	}

	@Test
	public void showsTheServersCountsGroupedByLocale() throws Exception {
		// With three members already in the data, the 1234 added ones make a Members count of
		// 1237, which the card shows with a grouping separator as "1,237".
		JSONObject members = server.data.getJSONObject("members");
		for (int i = 0; i < 1234; i++) {
			members.put("member" + i, new JSONObject());
		}
		ForumStatisticsActivity activity = startStatistics();
		assertEquals(Arrays.asList("Statistics", "Threads", "Posts", "Members", "Active members", "Online", "Guests online"),
				texts(activity, R.id.card_statistics_stats));
		assertEquals("2", value(activity, "Threads"));
		assertEquals("3", value(activity, "Posts"));
		assertEquals("1,237", value(activity, "Members"));
		assertEquals("2", value(activity, "Active members"));
		assertEquals("1", value(activity, "Online"));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void aCountTheServerLeavesOutHasNoRow() throws Exception {
		// Without the threads data the server omits three counts; each stays null in
		// ForumStatistics and gets no row, while the others keep their order.
		server.data.remove("threads");
		assertEquals(Arrays.asList("Statistics", "Members", "Online", "Guests online"), texts(startStatistics(), R.id.card_statistics_stats));
	}

	@Test
	public void aRefusalShowsTheEmptyViewAndTheServersMessage() throws Exception {
		// statisticsHidden makes the server answer with success false and a message, so no
		// statistics are kept; the card is hidden, the empty view shows, and the message appears
		// as a toast.
		server.data.put("statisticsHidden", true);
		ForumStatisticsActivity activity = startStatistics();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals("The statistics of this forum are hidden", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadShowsTheEmptyViewWithoutAToast() throws Exception {
		// With the server stopped, the request throws instead of returning a refusal, so there is
		// no server message and the test expects no toast.
		startMain();
		server.stop();
		ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class,
				new Intent().putExtra("ARG_MODULE_ID", MODULE_ID)).setup().get();
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void longValuesAreCutAndATapToastsTheWholeValue() throws Exception {
		ForumStatisticsActivity activity = startStatistics();
		// A 23-character value is cut to its first 19 characters followed by "...", and tapping
		// the row toasts the whole value.
		ForumStatisticsFragment.StatisticsCard card = fragment(activity).new StatisticsCard(app);
		StatisticRow row = new StatisticRow();
		row.label = "Long";
		row.value = "123,456,789,012,345,678";
		card.rows = Collections.singletonList(row);
		card.w();
		CardViewNative view = new CardViewNative(activity, null);
		view.setCard(card);
		assertEquals("123,456,789,012,345...", ((TextView) view.getChildAt(1).findViewById(R.id.row_value)).getText().toString());
		view.getChildAt(1).performClick();
		assertEquals(row.value, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshAndResult111Reload() throws Exception {
		// Each added thread raises Threads by one: from 2 to 3 through the menu refresh, then from
		// 3 to 4 through request code 111, which reloads even with result code 0. The #FFEB3B bar,
		// at luminance about 221, gets the black refresh icon.
		app.configManager.config.ActionBarBgColor = "#FFEB3B";
		ForumStatisticsActivity activity = startStatistics();
		MenuItem refresh = menu(activity).findItem(R.id.menu_refresh);
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(refresh.getIcon()).getCreatedFromResId());
		JSONArray threads = server.data.getJSONArray("threads");
		threads.put(new JSONObject().put("posts", new JSONArray()));
		fragment(activity).onOptionsItemSelected(refresh);
		settle();
		assertEquals("3", value(activity, "Threads"));
		threads.put(new JSONObject().put("posts", new JSONArray()));
		fragment(activity).onActivityResult(111, 0, null);
		settle();
		assertEquals("4", value(activity, "Threads"));
	}
}
