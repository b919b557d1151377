/*
 * Test helpers built around the main looper: waitFor polls a condition while background work
 * finishes, menu builds the options menu the way the window would, and select picks an item from
 * that menu and runs what it posted.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.Window;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the window's options menu as the framework builds it, and
 * waiting for the app's background work.
 */
public final class Harness {
    /** Runs the main looper, time passing, until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 500 rounds advances the looper clock by 20 ms, checks the condition, then
        // sleeps 20 ms of real time so background threads can post their results.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The options menu with the activity's and its fragments' items, as the window builds it. */
    public static Menu menu(Activity activity) {
        // A new MenuBuilder on every call, so the menu reflects the current state and settings.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Prepare must follow create, because it sets visibility and icons on the items that
        // create just added.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Picks a menu item as a tap on it does. */
    public static void select(Activity activity, int itemId) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(itemId));
        // Idles so the fragment change or load that the item started runs before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
