/*
 * Reads the shared module list from the application object and shows one module at a time as the
 * only fragment in the activity's content area. At a fresh start the first module is shown. After
 * a recreation the fragment manager restores the shown fragment by itself, which is why onCreate
 * checks the saved state. The options menu gets one item per module, with the module's index as
 * the item id, and onOptionsItemSelected maps that id back to the module. refreshMenu lets other
 * code have the menu rebuilt.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.fragment.forum.ForumAccountFragment;
import com.wellaren.web.WebFragment;

import java.util.List;

/**
 * Shows one module of app.json at a time, the first one at the start; the options menu lists every
 * module's title and picking one shows that module.
 */
public class MainActivity extends AppCompatActivity {
    private ApplicationContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = (ApplicationContext) getApplicationContext();
        // parseColor throws IllegalArgumentException for a value it cannot read as a colour, so
        // ActionBarBgColor in app.json must hold one, such as "#RRGGBB".
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                Color.parseColor(this.appContext.settings.themeSettings.ActionBarBgColor)));
        if (savedInstanceState == null) {
            // get(0) throws when app.json lists no modules.
            showModule(this.appContext.dataManager.getModules().get(0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A module's item id is its index; the fragments' items have resource ids, far above.
        List<Module> modules = this.appContext.dataManager.getModules();
        for (int i = 0; i < modules.size(); i++) {
            menu.add(Menu.NONE, i, i, modules.get(i).getTitle());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List<Module> modules = this.appContext.dataManager.getModules();
        // Any other id goes to the superclass; with three modules, for example, only ids 0, 1 and
        // 2 are handled here.
        if (item.getItemId() >= 0 && item.getItemId() < modules.size()) {
            showModule(modules.get(item.getItemId()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshMenu() {
        supportInvalidateOptionsMenu();
    }

    private void showModule(Module module) {
        Fragment fragment;
        Bundle arguments = new Bundle();
        // A module with web content gets a WebFragment and any other one gets a
        // ForumAccountFragment. The two read the id under different argument keys, so each key
        // must match what its fragment reads.
        if (module.getWeb() != null) {
            fragment = new WebFragment();
            arguments.putLong("ModuleId", module.getId());
        } else {
            fragment = new ForumAccountFragment();
            arguments.putLong("ARG_MODULE_ID", module.getId());
        }
        fragment.setArguments(arguments);
        // replace drops whatever module fragment was shown before, so android.R.id.content holds
        // one module at a time.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .commit();
    }
}
