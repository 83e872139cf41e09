package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.exchange.mobile16.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;

/**
 * Takes a user name and password and stores them for the module's account; the account screen
 * signs in with them when it reloads.
 */
public class ForumSignInActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ApplicationContext context = (ApplicationContext) getApplicationContext();
				ForumAccount account = context.forumManager.getForumAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
				context.credentialStore.setUserName(account, ((EditText) findViewById(R.id.user_name)).getText().toString());
				context.credentialStore.setPassword(account, ((EditText) findViewById(R.id.password)).getText().toString());
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
