package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ConfigManager;
import com.wellaren.forum.statistics.ForumAccountFragment;

/**
 * The app's start: the account screen of the config's forum module.
 */
public class MainActivity extends AppCompatActivity {
	private ForumAccountFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ForumAccountFragment();
		show(this, fragment, ((ApplicationContext) getApplicationContext()).configManager.config.forums.keySet().iterator().next());
	}

	/**
	 * Shows the fragment for the forum module as the activity's content, under an action bar in the
	 * config's colour.
	 */
	public static void show(AppCompatActivity activity, Fragment fragment, long moduleId) {
		ConfigManager.Config config = ((ApplicationContext) activity.getApplicationContext()).configManager.config;
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(config.ActionBarBgColor)));
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", moduleId);
		fragment.setArguments(arguments);
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	/** Reloads the account screen. */
	public void refresh() {
		fragment.onActivityResult(111, RESULT_OK, null);
	}

	/** Back from sign in (3) or sign up (7). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 || requestCode == 7) {
			refresh();
		}
	}
}
