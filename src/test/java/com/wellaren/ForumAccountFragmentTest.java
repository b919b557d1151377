/*
 * Drives the forum module's account screen in Robolectric against a ForumServer on port 8737,
 * reading module 1's forum account through the application's repository and credential store. Each
 * test gets a fresh server in setUp, and tearDown stops it. Most tests set server properties or
 * stored credentials first, then start MainActivity and wait for the progress view to go. That
 * order matters because the fragment reads both during its first background load. The cards are
 * read back as text lists and rows are tapped by label. Started screens are checked through the
 * activity's shadow when started for a result, otherwise through the application's shadow.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.movie.news.online.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.ForumRepository;
import com.wellaren.entity.forum.ForumAccount;
import com.wellaren.fragment.forum.ForumAccountFragment;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The forum module in MainActivity, against the forum server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
    private ForumServer server;
    private ApplicationContext app;
    /**
     * The forum account of module id 1, the module that every test and assertScreen expect; the
     * tests read its signed-in state and its stored credentials.
     */
    private ForumAccount account;

    @Before
    public void setUp() throws Exception {
        // Started before any activity so the first account load finds the forum; its data
        // properties can be changed before start() to shape what the forum reports.
        this.server = new ForumServer(new File("stubs/forum/forum.properties"), 8737);
        this.app = (ApplicationContext) RuntimeEnvironment.getApplication();
        this.account = this.app.forumRepository.getForumAccount(1);
    }

    @After
    public void tearDown() {
        this.server.stop();
    }

    /** A guest gets Sign in and Sign up, People and Statistics, the default avatar. */
    @Test
    public void guestSeesSignInSignUpPeopleAndStatistics() throws Exception {
        // With the default server data both sign-up and guest People are on, so a guest gets every
        // guest row, the light default avatar, a dark title colour and no progress view once
        // loading ends.
        MainActivity activity = start();
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), rows(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), rows(activity, R.id.card_forum));
        assertEquals(R.drawable.default_avatar_light, shadowOf(avatar(activity).getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#212121"), title(activity).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    /** Sign-up only for "1"; People not for guests unless the forum lets them. */
    @Test
    public void guestWithoutSignUpOrGuestPeopleSeesSignInAndStatistics() throws Exception {
        // Both switches are read from the server's data during the first load, so they must be set
        // before start().
        this.server.data.setProperty("signUpEnabled", "0");
        this.server.data.setProperty("guestPeopleEnabled", "0");
        MainActivity activity = start();
        assertEquals(Arrays.asList("Account", "Sign in"), rows(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), rows(activity, R.id.card_forum));
    }

    /** With the forum out of reach the cards still show what needs no forum info. */
    @Test
    public void unreachableForumStillShowsTheCards() throws Exception {
        // Stopped before start(), so the first load fails and only rows that need no forum info
        // remain: no Sign up and no People, the same as with both switches off.
        this.server.stop();
        MainActivity activity = start();
        assertEquals(Arrays.asList("Account", "Sign in"), rows(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), rows(activity, R.id.card_forum));
        // A new server is left running so that tearDown has one to stop.
        this.server = new ForumServer(new File("stubs/forum/forum.properties"), 8737);
    }

    /** Stored credentials sign in; the rows follow the user's permissions. */
    @Test
    public void storedCredentialsSignInWithTheUsersRows() throws Exception {
        // Guest People is switched off here, so the People row on the forum card can only come
        // from the user's own permissions, not from the guest setting.
        this.server.data.setProperty("guestPeopleEnabled", "0");
        // Credentials stored before start() make the fragment sign in during its first load
        // instead of showing a guest.
        store("alice", "wonderland");
        MainActivity activity = start();
        assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"),
                rows(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), rows(activity, R.id.card_forum));
        // The avatar arrives after the rows, so the test waits for a drawable instead of asserting
        // it at once.
        Harness.waitFor(() -> avatar(activity).getDrawable() != null);
    }

    /** A restricted user without messages sees neither messages nor People. */
    @Test
    public void restrictedUserSeesNoMessagesNorPeople() throws Exception {
        // This user's account card drops Messages and Conversations, and People is gone from the
        // forum card even though guest People stays on by default in this test.
        store("bob", "builder");
        MainActivity activity = start();
        assertEquals(Arrays.asList("bob", "Profile", "Sign out"), rows(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), rows(activity, R.id.card_forum));
    }

    /** A wrong stored password leaves a guest. */
    @Test
    public void wrongStoredPasswordLeavesAGuest() throws Exception {
        // A known user name with a wrong password: the sign-in fails and the full guest rows, Sign
        // up included, are shown.
        store("alice", "queen");
        MainActivity activity = start();
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), rows(activity, R.id.card_account));
        assertFalse(this.account.isSignedIn());
    }

    /** A stored session that the forum no longer knows is dropped, and a guest stays. */
    @Test
    public void unknownSessionIsDroppedAndLeavesAGuest() throws Exception {
        // Signs in straight through the repository with no activity involved, so only the session
        // handling of loadAccountInfo is under test.
        ForumRepository repository = this.app.forumRepository;
        assertTrue(repository.signIn("alice", "wonderland"));
        // Restarting the server drops the sessions it knew, while the repository still holds the
        // old one.
        this.server.stop();
        this.server = new ForumServer(new File("stubs/forum/forum.properties"), 8737);
        // Loading account info with a session the forum no longer knows must clear the account's
        // user and leave the repository unauthenticated.
        repository.loadAccountInfo(1);
        assertNull(this.account.user);
        assertFalse(repository.isAuthenticated());
    }

    /** A guest's rows open sign-in (3), sign-up (7), people and statistics. */
    @Test
    public void guestRowsOpenTheirScreens() throws Exception {
        MainActivity activity = start();
        // Sign in and Sign up are started for a result from the activity and so are read from its
        // shadow; People and Statistics are plain starts read from the application's shadow.
        ShadowActivity shadow = shadowOf(activity);
        click(activity, R.id.card_account, "Sign in");
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(3, signIn.requestCode);
        assertScreen(ForumSignInActivity.class, signIn.intent);
        click(activity, R.id.card_account, "Sign up");
        ShadowActivity.IntentForResult signUp = shadow.getNextStartedActivityForResult();
        assertEquals(7, signUp.requestCode);
        assertScreen(ForumSignUpActivity.class, signUp.intent);
        click(activity, R.id.card_forum, "People");
        assertScreen(ForumPeopleActivity.class, shadowOf(this.app).getNextStartedActivity());
        click(activity, R.id.card_forum, "Statistics");
        assertScreen(ForumStatisticsActivity.class, shadowOf(this.app).getNextStartedActivity());
    }

    /** A user's rows open messages, conversations and the user's own profile. */
    @Test
    public void userRowsOpenTheirScreens() throws Exception {
        store("alice", "wonderland");
        MainActivity activity = start();
        // Each of the user's rows opens its screen with the module id 1 extra, which assertScreen
        // checks.
        click(activity, R.id.card_account, "Messages");
        assertScreen(ForumMessageActivity.class, shadowOf(this.app).getNextStartedActivity());
        click(activity, R.id.card_account, "Conversations");
        assertScreen(ForumConversationActivity.class, shadowOf(this.app).getNextStartedActivity());
        click(activity, R.id.card_account, "Profile");
        // The Profile row opens the signed-in user's own profile, carrying that user's name and
        // the user id 1.
        Intent profile = shadowOf(this.app).getNextStartedActivity();
        assertScreen(ForumProfileActivity.class, profile);
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));
    }

    /** Yes signs out and ends the session; No changes nothing. */
    @Test
    public void signOutAsksAndYesEndsTheSession() throws Exception {
        store("alice", "wonderland");
        MainActivity activity = start();

        // Sign out asks first; the negative button must leave both the session and the stored user
        // name as they were.
        click(activity, R.id.card_account, "Sign out");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the button click posted before the state is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(this.account.isSignedIn());
        assertEquals("alice", this.app.credentialStore.getUsername(this.account));

        click(activity, R.id.card_account, "Sign out");
        // The positive button signs out, and both stored credentials are cleared at once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(this.account.isSignedIn());
        assertNull(this.app.credentialStore.getUsername(this.account));
        assertNull(this.app.credentialStore.getPassword(this.account));
        // The end of the session and the clearing of secondaryCache happen in the background, so
        // the test waits for both together.
        Harness.waitFor(() -> !this.app.forumRepository.isAuthenticated()
                && this.app.forumRepository.secondaryCache == null);
        // With no user signed in, the search item is hidden again.
        assertFalse(Harness.menu(activity).findItem(R.id.menu_search).isVisible());

        // A refresh after sign-out must load the guest rows, showing that the sign-out leaves the
        // next load working.
        Harness.select(activity, R.id.menu_refresh);
        Harness.waitFor(() -> rows(activity, R.id.card_account).contains("Sign in"));
    }

    /** Signing out works in a host other than MainActivity too. */
    @Test
    public void signOutInAnotherHostEndsTheSession() throws Exception {
        store("alice", "wonderland");
        // A bare AppCompatActivity host, so nothing that MainActivity provides helps the fragment.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ForumAccountFragment fragment = new ForumAccountFragment();
        Bundle arguments = new Bundle();
        // Outside MainActivity the fragment learns its module only from the ARG_MODULE_ID
        // argument.
        arguments.putLong("ARG_MODULE_ID", 1);
        fragment.setArguments(arguments);
        // commitNow adds the fragment at once, so its views exist before the wait below looks for
        // them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Harness.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);

        click(activity, R.id.card_account, "Sign out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(this.account.isSignedIn());
        assertNull(this.app.credentialStore.getUsername(this.account));
    }

    /** Refresh reloads, but not while a load runs; a result for 111 reloads too. */
    @Test
    public void refreshReloadsOnceAtATimeAndResult111Reloads() throws Exception {
        // A one-element array lets the anonymous subclass below count loads from inside its
        // override.
        int[] loads = {0};
        // Replacing the repository before start() makes the fragment use this counting one, while
        // every load still runs the real code through super.
        this.app.forumRepository = new ForumRepository(this.app, this.app.dataManager) {
            @Override
            public void loadAccountInfo(long moduleId) throws java.io.IOException, org.json.JSONException {
                loads[0]++;
                super.loadAccountInfo(moduleId);
            }
        };
        MainActivity activity = start();
        // Starting the activity loads exactly once.
        assertEquals(1, loads[0]);

        MenuItem refresh = Harness.menu(activity).findItem(R.id.menu_refresh);
        // Two refreshes in a row without idling: the second arrives while the first load still
        // runs and adds none, so the count ends at 2.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);
        Harness.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(2, loads[0]);

        // The results for request codes 3 and 111 together add exactly one load, taking the count
        // from 2 to 3.
        fragment(activity).onActivityResult(3, Activity.RESULT_OK, null);
        fragment(activity).onActivityResult(111, Activity.RESULT_OK, null);
        Harness.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(3, loads[0]);
    }

    /** Search shows for a user, its icons contrast with the bar, a query opens search. */
    @Test
    public void searchShowsForAUserAndOpensTheSearchScreen() throws Exception {
        // A guest never sees the search item.
        MainActivity guest = start();
        assertFalse(Harness.menu(guest).findItem(R.id.menu_search).isVisible());

        store("alice", "wonderland");
        // A dark action bar colour gives white search and refresh icons.
        this.app.settings.themeSettings.ActionBarBgColor = "#212121";
        MainActivity activity = start();
        Menu menu = Harness.menu(activity);
        MenuItem search = menu.findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_white_24dp,
                shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());

        // After a light bar colour is set, the rebuilt menu shows black icons, so the icon is
        // chosen every time the menu is prepared.
        this.app.settings.themeSettings.ActionBarBgColor = "#FFC107";
        menu = Harness.menu(activity);
        assertEquals(R.drawable.ic_search_black_24dp,
                shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("movies", true);
        Intent intent = shadowOf(this.app).getNextStartedActivity();
        assertScreen(ForumSearchActivity.class, intent);
        assertEquals("movies", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    /** "DARK" picks the dark layouts, title colour and avatar. */
    @Test
    public void darkThemePicksTheDarkLayouts() throws Exception {
        // Set before start() because the theme is read when the views are built.
        this.app.settings.themeSettings.PrimaryBgColor = "DARK";
        MainActivity activity = start();
        assertEquals(Color.WHITE, title(activity).getCurrentTextColor());
        assertEquals(R.drawable.default_avatar_dark, shadowOf(avatar(activity).getDrawable()).getCreatedFromResId());
        // Child 1 is the first row after the header, and its label also turns white.
        TextView label = ((ViewGroup) activity.findViewById(R.id.card_account)).getChildAt(1).findViewById(R.id.row_label);
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }

    /**
     * Writes both credentials for module 1's account; call it before start() so that the
     * fragment's first load uses them.
     */
    private void store(String userName, String password) {
        this.app.credentialStore.setUsername(this.account, userName);
        this.app.credentialStore.setPassword(this.account, password);
    }

    /**
     * Runs MainActivity through its whole start, then waits until the progress view is GONE, the
     * sign that the first background load has finished.
     */
    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * The fragment that MainActivity shows in android.R.id.content, used to hand activity results
     * to it directly.
     */
    private static android.support.v4.app.Fragment fragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The card's header title, then each row's label. */
    private static List<String> rows(Activity activity, int cardId) {
        // Child 0 is always the header and children from 1 on are rows with a row_label, so a card
        // with only a header yields a one-item list.
        ViewGroup card = activity.findViewById(cardId);
        List<String> rows = new ArrayList<>();
        rows.add(((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
        for (int i = 1; i < card.getChildCount(); i++) {
            rows.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
        }
        return rows;
    }

    /**
     * Taps the first row whose label matches, then idles the main looper so the posted click
     * handling runs; a missing label fails with that label in the message.
     */
    private static void click(Activity activity, int cardId, String label) {
        ViewGroup card = activity.findViewById(cardId);
        for (int i = 1; i < card.getChildCount(); i++) {
            View row = card.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.row_label)).getText().toString())) {
                row.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * The account card's header icon, holding the user's avatar or the default one.
     */
    private static ImageView avatar(Activity activity) {
        return activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
    }

    private static TextView title(Activity activity) {
        return activity.findViewById(R.id.card_account).findViewById(R.id.card_header_title);
    }

    /**
     * Besides the target class, every forum screen must carry ARG_MODULE_ID 1; a null intent fails
     * first with a plain assertion.
     */
    private static void assertScreen(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
    }
}
