package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's people: a plain labelled screen, since nothing in the app fetches this forum data yet.
 */
public class ForumPeopleActivity extends AppCompatActivity {
}
