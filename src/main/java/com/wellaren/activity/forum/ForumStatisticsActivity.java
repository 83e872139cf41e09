/*
 * Shows the statistics fragment for the intent's module id, themed and given its arguments the
 * same way as the account screen; a missing id becomes 0.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.activity.MainActivity;
import com.wellaren.forum.statistics.ForumStatisticsFragment;

public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.show(this, new ForumStatisticsFragment(), getIntent().getLongExtra("ARG_MODULE_ID", 0));
	}
}
