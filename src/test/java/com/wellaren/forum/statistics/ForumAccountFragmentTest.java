/*
 * Robolectric tests of the forum account screen as MainActivity hosts it. Each test shapes the
 * test server's data or the stored credentials, starts the screen, then checks the rows of the
 * account and forum cards, the search menu item, the intents that rows launch, and the theme. Rows
 * are compared as ordered text lists, so their order is part of what is tested. Credentials are
 * stored before the screen starts, because the screen signs in with them while it loads.
 */
package com.wellaren.forum.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.exchange.mobile16.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.model.forum.ForumAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestCase {
	private static final String[] GUEST_ROWS = { "Account", "Sign in", "Sign up" };

	/**
	 * Sets the forum's flags on the test server from name/value pairs: ("membersVisible", "1")
	 * puts membersVisible=1. The arguments come in pairs; an odd count runs past the end of the
	 * array. Tests call it before starting the screen, so the config that loads sees the change.
	 */
	private JSONObject forumConfig(String... flags) throws Exception {
		JSONObject config = server.data.getJSONObject("config");
		for (int i = 0; i < flags.length; i += 2) {
			config.put(flags[i], flags[i + 1]);
		}
		return config;
	}

	/**
	 * getForumAccount also makes this account the manager's current one, which signIn signs in to.
	 */
	private void storeCredentials(String user, String password) {
		ForumAccount account = app.forumManager.getForumAccount(MODULE_ID);
		app.credentialStore.setUserName(account, user);
		app.credentialStore.setPassword(account, password);
	}

	private MainActivity startSignedIn(String user, String password) throws Exception {
		storeCredentials(user, password);
		return startMain();
	}

	/**
	 * Returns the next activity started on the application context. Sign in and sign up start for
	 * a result on the activity, so tests read those from the activity's shadow instead.
	 */
	private Intent tap(MainActivity activity, int cardId, String label) {
		row(activity, cardId, label).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * With the default server data and nothing stored, the screen shows guest rows with Sign up
	 * but without People, hides search, and hides the progress view once loaded.
	 */
	@Test
	public void guestRowsFollowTheForumFlags() throws Exception {
		MainActivity activity = startMain();
		assertEquals(Arrays.asList(GUEST_ROWS), texts(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(activity, R.id.card_forum));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void membersVisibleShowsPeopleAndSignUpOffHidesIt() throws Exception {
		// signUpEnabled "0" drops Sign up, membersVisible "1" puts People between Forum and
		// Statistics, and guestSearch "1" shows search to a guest.
		forumConfig("membersVisible", "1", "signUpEnabled", "0", "guestSearch", "1");
		MainActivity activity = startMain();
		assertEquals(Arrays.asList("Account", "Sign in"), texts(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity, R.id.card_forum));
		assertTrue(menu(activity).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void storedCredentialsSignIn() throws Exception {
		// ann is signed in on load from the stored pair. She sees People without membersVisible,
		// her avatar URL is built on the server's address, and the Profile intent carries her name
		// and the id the server gives her ("1").
		MainActivity activity = startSignedIn("ann", "secret");
		assertEquals(Arrays.asList("ann", "Messages", "Profile", "Sign out"), texts(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity, R.id.card_forum));
		SimpleDraweeView avatar = (SimpleDraweeView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		assertTrue(avatar.getController().toString().contains(server.address() + "/avatars/ann.png"));
		assertTrue(menu(activity).findItem(R.id.menu_search).isVisible());

		Intent intent = tap(activity, R.id.card_account, "Profile");
		assertEquals(ForumProfileActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(MODULE_ID, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("ann", intent.getStringExtra("ARG_USER_NAME"));
		assertEquals("1", intent.getStringExtra("ARG_USER_ID"));
		assertEquals(ForumMessageActivity.class.getName(), tap(activity, R.id.card_account, "Messages").getComponent().getClassName());
	}

	@Test
	public void restrictedAccountSeesNoPeopleAndConversationsFollowTheForum() throws Exception {
		// bob is signed in but sees no People row; with messages "0" and conversations "1" his
		// second row reads Conversations instead of Messages.
		forumConfig("messages", "0", "conversations", "1");
		MainActivity activity = startSignedIn("bob", "hunter2");
		assertEquals(Arrays.asList("bob", "Conversations", "Profile", "Sign out"), texts(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(activity, R.id.card_forum));
	}

	@Test
	public void wrongPasswordStaysSignedOut() throws Exception {
		// The server refuses the wrong password, so the screen keeps the guest rows rather than
		// failing.
		assertEquals(Arrays.asList(GUEST_ROWS), texts(startSignedIn("ann", "wrong"), R.id.card_account));
	}

	@Test
	public void guestRowsOpenTheirScreens() throws Exception {
		// membersVisible is turned on only so that the People row exists to be tapped.
		forumConfig("membersVisible", "1");
		MainActivity activity = startMain();
		row(activity, R.id.card_account, "Sign in").performClick();
		IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
		// Request codes 3 and 7 are the ones MainActivity.onActivityResult reloads the screen on.
		assertEquals(3, signIn.requestCode);
		assertEquals(MODULE_ID, signIn.intent.getLongExtra("ARG_MODULE_ID", 0));
		row(activity, R.id.card_account, "Sign up").performClick();
		IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(7, signUp.requestCode);
		assertEquals(ForumPeopleActivity.class.getName(), tap(activity, R.id.card_forum, "People").getComponent().getClassName());
		Intent statistics = tap(activity, R.id.card_forum, "Statistics");
		assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals(MODULE_ID, statistics.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void signInScreenStoresCredentialsAndTheAccountScreenSignsInWithThem() throws Exception {
		MainActivity activity = startMain();
		row(activity, R.id.card_account, "Sign in").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The sign-in activity is built from the very intent the account screen sent, so it reads
		// the same module id.
		ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
		((EditText) signIn.findViewById(R.id.user_name)).setText("ann");
		((EditText) signIn.findViewById(R.id.password)).setText("secret");
		signIn.findViewById(R.id.sign_in).performClick();
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

		// Handing the result back to MainActivity runs refresh, and the reloaded screen signs in
		// with the pair the sign-in screen just stored.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		settle();
		assertEquals("ann", texts(activity, R.id.card_account).get(0));
		assertTrue(menu(activity).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void signOutAsksThenForgetsTheUserAndEndsTheSession() throws Exception {
		MainActivity activity = startSignedIn("ann", "secret");
		row(activity, R.id.card_account, "Sign out").performClick();
		// The negative button keeps ann signed in. Only the positive one clears both stored
		// values, brings back the guest rows and ends the server session, after which everyone
		// online is a guest, so guestOnline equals totalOnline.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("ann", texts(activity, R.id.card_account).get(0));

		row(activity, R.id.card_account, "Sign out").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		ForumAccount account = app.forumManager.getForumAccount(MODULE_ID);
		assertNull(app.credentialStore.getUserName(account));
		assertNull(app.credentialStore.getPassword(account));
		assertEquals(Arrays.asList(GUEST_ROWS), texts(activity, R.id.card_account));
		ForumStatistics statistics = app.forumManager.fetchForumStatistics(MODULE_ID).data;
		assertEquals(statistics.guestOnline, statistics.totalOnline);
	}

	@Test
	public void refreshReloadsButNotWhileALoadRuns() throws Exception {
		MainActivity activity = startMain();
		// loadTask is private, so it is read by reflection. A second refresh while the first load
		// is pending must leave the same task in place, and that load still uses the credentials
		// stored before the first refresh.
		Field loadTask = ForumAccountFragment.class.getDeclaredField("loadTask");
		loadTask.setAccessible(true);
		ForumAccountFragment fragment = (ForumAccountFragment) activity.getSupportFragmentManager().getFragments().get(0);
		storeCredentials("ann", "secret");
		fragment.onOptionsItemSelected(menu(activity).findItem(R.id.menu_refresh));
		Object running = loadTask.get(fragment);
		fragment.onOptionsItemSelected(menu(activity).findItem(R.id.menu_refresh));
		assertSame(running, loadTask.get(fragment));
		settle();
		assertEquals("ann", texts(activity, R.id.card_account).get(0));
	}

	@Test
	public void searchSubmitOpensSearchOnlyFromMainActivity() throws Exception {
		MainActivity activity = startSignedIn("ann", "secret");
		SearchView search = (SearchView) menu(activity).findItem(R.id.menu_search).getActionView();
		// Submitting a query starts ForumSearchActivity with the module id and the query text.
		search.setQuery("rules", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(MODULE_ID, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("rules", intent.getStringExtra("ARG_SEARCH_QUERY"));

		// The same fragment, hosted by an activity other than MainActivity, hides the search item.
		ForumPeopleActivity other = Robolectric.buildActivity(ForumPeopleActivity.class).setup().get();
		MainActivity.show(other, new ForumAccountFragment(), MODULE_ID);
		settle();
		assertFalse(menu(other).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void themeFollowsTheConfig() throws Exception {
		// In the light theme the refresh icon is white and card titles take the theme_light_title
		// colour.
		forumConfig("guestSearch", "1");
		MainActivity light = startMain();
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu(light).findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		TextView title = (TextView) light.findViewById(R.id.card_header_title);
		assertEquals(light.getResources().getColor(R.color.theme_light_title), title.getCurrentTextColor());

		// The config is changed in place, and show reads it on every call, so only screens started
		// afterwards are affected. #FFEB3B has luminance 0.299·255 + 0.587·235 + 0.114·59 ≈ 221,
		// which is not below 128, and that fits the black refresh icon expected here; the dark
		// layouts give white card titles.
		app.configManager.config.PrimaryBgColor = "DARK";
		app.configManager.config.ActionBarBgColor = "#FFEB3B";
		MainActivity dark = startMain();
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu(dark).findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.card_header_title)).getCurrentTextColor());
	}
}
