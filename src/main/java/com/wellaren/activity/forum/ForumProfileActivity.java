package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** A screen that the account screen opens; it shows only its title. */
public class ForumProfileActivity extends AppCompatActivity {
}
