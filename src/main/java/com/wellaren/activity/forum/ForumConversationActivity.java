package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's conversations: a plain labelled screen, since nothing in the app fetches this forum data yet.
 */
public class ForumConversationActivity extends AppCompatActivity {
}
