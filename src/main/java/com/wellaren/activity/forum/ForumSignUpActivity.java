package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * Forum sign-up: a plain labelled screen, since nothing in the app fetches this forum data yet.
 */
public class ForumSignUpActivity extends AppCompatActivity {
}
