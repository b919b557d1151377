/*
 * Fills in the sign-in screen's fields, taps its button and checks what a ForumServer on port 8737
 * decides. An accepted sign-in stores the credentials for module 1's account, authenticates the
 * repository and finishes with RESULT_OK. A refused one shows a toast, keeps the screen open and
 * stores nothing. Each test gets a fresh server in setUp, which tearDown stops.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.movie.news.online.R;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumAccount;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The sign-in screen against the forum server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumSignInActivityTest {
    private ForumServer server;
    private ApplicationContext app;

    @Before
    public void setUp() throws Exception {
        this.server = new ForumServer(new File("stubs/forum/forum.properties"), 8737);
        this.app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        this.server.stop();
    }

    @Test
    public void signInStoresTheCredentialsAndClosesWithOk() throws Exception {
        // The screen finishes only after a background sign-in, so the test waits for that before
        // reading the result code.
        ForumSignInActivity activity = signIn("alice", "wonderland");
        Harness.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        ForumAccount account = this.app.forumRepository.getForumAccount(1);
        assertEquals("alice", this.app.credentialStore.getUsername(account));
        assertEquals("wonderland", this.app.credentialStore.getPassword(account));
        assertTrue(this.app.forumRepository.isAuthenticated());
    }

    @Test
    public void refusedSignInSaysSoAndStays() throws Exception {
        // A known user name with a wrong password and an empty user name must both be refused in
        // the same way.
        for (String userName : new String[] {"alice", ""}) {
            // Cleared each round so that the wait sees this round's toast, not the previous one.
            ShadowToast.reset();
            ForumSignInActivity activity = signIn(userName, "queen");
            Harness.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Sign in failed", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // After both refusals nothing was stored and no session exists.
        assertNull(this.app.credentialStore.getUsername(this.app.forumRepository.getForumAccount(1)));
        assertFalse(this.app.forumRepository.isAuthenticated());
    }

    /**
     * Starts the screen for module 1, fills in the given fields and taps sign in; it returns
     * without waiting, so callers wait for the outcome themselves.
     */
    private static ForumSignInActivity signIn(String userName, String password) {
        ForumSignInActivity activity = Robolectric.buildActivity(ForumSignInActivity.class,
                new Intent().putExtra("ARG_MODULE_ID", 1L)).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText(userName);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        return activity;
    }
}
