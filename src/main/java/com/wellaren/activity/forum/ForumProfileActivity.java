package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A forum user's profile: a plain labelled screen, since nothing in the app fetches this forum data yet.
 */
public class ForumProfileActivity extends AppCompatActivity {
}
