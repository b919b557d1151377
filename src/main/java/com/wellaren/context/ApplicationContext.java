/*
 * Runs once per process, before any screen, and builds the shared objects that screens reach by
 * casting getApplicationContext(). app.json is read whole from assets: its theme block becomes the
 * Settings and the ThemeManager, and its modules array becomes the DataManager. Any failure there
 * ends the start with an IllegalStateException. The forum repository needs the DataManager, so it
 * is built after it; the other objects need only this context.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;

import com.wellaren.core.MediaManager;
import com.wellaren.core.Preferences;
import com.wellaren.core.Settings;
import com.wellaren.core.ThemeManager;
import com.wellaren.core.ThemeSettings;
import com.wellaren.core.Tracker;
import com.wellaren.data.CredentialStore;
import com.wellaren.data.DataManager;
import com.wellaren.data.ForumRepository;
import com.wellaren.helper.DownloadHelper;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * The application: reads the app's settings and modules from assets/app.json and holds the objects
 * that every screen shares.
 */
public class ApplicationContext extends Application {
    public Settings settings;
    public ThemeManager themeManager;
    public DataManager dataManager;
    public ForumRepository forumRepository;
    public CredentialStore credentialStore;
    public String userAgent;
    public DownloadHelper downloadHelper;
    public Preferences preferences;
    public Tracker tracker;
    public MediaManager mediaManager;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The \\A delimiter matches only at the start of the input, so next() returns the
            // whole file as one token; an empty file makes next() throw.
            JSONObject app = new JSONObject(new Scanner(getAssets().open("app.json"), "UTF-8")
                    .useDelimiter("\\A").next());
            JSONObject theme = app.getJSONObject("theme");
            ThemeSettings themeSettings = new ThemeSettings();
            // getString throws when a key is missing, so both colours must be present in the theme
            // object.
            themeSettings.PrimaryBgColor = theme.getString("PrimaryBgColor");
            themeSettings.ActionBarBgColor = theme.getString("ActionBarBgColor");
            this.settings = new Settings();
            this.settings.themeSettings = themeSettings;
            this.themeManager = new ThemeManager(themeSettings);
            this.dataManager = new DataManager(app.getJSONArray("modules"));
        } catch (Exception e) {
            throw new IllegalStateException("assets/app.json cannot be read", e);
        }
        this.forumRepository = new ForumRepository(this, this.dataManager);
        this.credentialStore = new CredentialStore(this);
        // The app's name is appended, after a space, to the system WebView's default user agent.
        this.userAgent = WebSettings.getDefaultUserAgent(this) + " WellaRen";
        this.downloadHelper = new DownloadHelper(this);
        this.preferences = new Preferences(this);
        this.tracker = new Tracker();
        this.mediaManager = new MediaManager();
    }

    /**
     * The screens start other screens from this context too; outside an activity a started
     * screen needs a task of its own.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
