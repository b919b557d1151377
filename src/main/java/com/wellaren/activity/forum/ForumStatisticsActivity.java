package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's statistics: a plain labelled screen, since nothing in the app fetches this forum data yet.
 */
public class ForumStatisticsActivity extends AppCompatActivity {
}
