/*
 * Checks MainActivity's module switching. The first module's fragment shows at start, and the menu
 * holds one item per module with ids from 0. Selecting item 2 replaces the content with a
 * WebFragment for module id 3, so menu item i maps to module id i + 1 here.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.Menu;

import com.wellaren.activity.MainActivity;
import com.wellaren.fragment.forum.ForumAccountFragment;
import com.wellaren.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The first module shows at the start; the menu lists every module and switches. */
    @Test
    public void startsOnFirstModuleAndMenuSwitchesModules() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof ForumAccountFragment);

        Menu menu = Harness.menu(activity);
        assertEquals("Forum", menu.findItem(0).getTitle());
        assertEquals("News", menu.findItem(1).getTitle());
        assertEquals("About", menu.findItem(2).getTitle());

        Harness.select(activity, 2);
        Fragment shown = shown(activity);
        assertTrue(shown instanceof WebFragment);
        assertEquals(3L, shown.getArguments().getLong("ModuleId"));
    }

    /**
     * The fragment in android.R.id.content, where MainActivity shows the current module.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
