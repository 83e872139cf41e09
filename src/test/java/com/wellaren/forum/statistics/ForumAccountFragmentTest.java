package com.wellaren.forum.statistics;

import static org.junit.Assert.assertEquals;

import com.exchange.mobile16.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestCase {
	@Test
	public void guestSeesSignInRows() throws Exception {
		MainActivity activity = startMain();
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(activity, R.id.card_forum));
	}
}
