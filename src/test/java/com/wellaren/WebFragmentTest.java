/*
 * Drives the web modules inside MainActivity. show() builds a fresh activity, selects a module by
 * menu index and returns its WebView. The tests then call the fragment's WebViewClient,
 * WebChromeClient, download listener and JavaScript bridge by hand through the WebView's shadow.
 * Index 1 is a module that loads a URL, and index 2 one that loads HTML from the app's data for
 * module id 3. Results are read back from the shadows of the WebView, the activity, the
 * application, DownloadManager and Toast.
 */
package com.wellaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.movie.news.online.R;
import com.wellaren.activity.ExoMediaPlayerActivity;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.MediaPlayerActivity;
import com.wellaren.activity.WebActionActivity;
import com.wellaren.activity.WebBrowserActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.web.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Collections;

/** The web modules in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    /**
     * Menu indexes of the two web modules: index 1 is logged as web-link-2, and index 2 serves the
     * HTML of module 3.
     */
    private static final int LINK = 1;
    private static final int HTML = 2;
    private ApplicationContext app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        this.app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Robolectric's MimeTypeMap starts without these extensions, and the fragment looks types
        // up by extension, so routing and downloads depend on these three mappings.
        MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();
        shadowOf(mimeTypes).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(mimeTypes).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(mimeTypes).addExtensionMimeTypeMapping("html", "text/html");
    }

    /** A Link module loads its URL with the language, the user agent set, the view tracked. */
    @Test
    public void linkModuleLoadsItsUrl() {
        WebView webView = show(LINK);
        // The URL is loaded with a single extra header, Accept-Language.
        assertEquals("https://www.example.org/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Accept-Language", "en-US"),
                shadowOf(webView).getLastAdditionalHttpHeaders());
        assertEquals(this.app.userAgent, webView.getSettings().getUserAgentString());
        // The first Tracker log line names the module that is shown.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("web-link-2"));

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The page title reported to the chrome client becomes the action bar title.
        chrome.onReceivedTitle(webView, "Example");
        assertEquals("Example", this.activity.getSupportActionBar().getTitle());
        ProgressBar progress = this.activity.findViewById(R.id.web_progress);
        // Below 100 the bar is visible and shows the progress; 100 hides it.
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // Recreating the activity must restore the page instead of loading the URL again, so the
        // new WebView records no loadUrl.
        this.controller.recreate();
        WebView restored = this.controller.get().findViewById(R.id.web);
        assertNull(shadowOf(restored).getLastLoadedUrl());
    }

    /** Any other type loads its HTML at the base URL. */
    @Test
    public void htmlModuleLoadsItsHtmlAtTheBaseUrl() {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(show(HTML)).getLastLoadDataWithBaseURL();
        // HTML modules load their data under this base URL, which routing later strips from links.
        assertEquals("http://wellaren_base", load.baseUrl);
        assertEquals(this.app.dataManager.getWeb(3).getData(), load.data);
        assertEquals("text/html", load.mimeType);
    }

    /** The menu follows the page and the theme; refresh reloads, or loads again after an error. */
    @Test
    public void menuFollowsThePageAndRefreshReloads() {
        WebView webView = show(LINK);
        Menu menu = Harness.menu(this.activity);
        // On a fresh page with no history and no load running, only refresh is shown, and the
        // icons are the light default theme's.
        assertFalse(menu.findItem(R.id.menu_backward).isVisible());
        assertFalse(menu.findItem(R.id.menu_forward).isVisible());
        assertFalse(menu.findItem(R.id.menu_cancel).isVisible());
        assertTrue(menu.findItem(R.id.menu_refresh).isVisible());
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.holo_light_navigation_back, shadowOf(menu.findItem(R.id.menu_backward).getIcon()).getCreatedFromResId());

        // Once the view can go back and a page starts loading, back and cancel appear.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://www.example.org/next", null);
        menu = Harness.menu(this.activity);
        assertTrue(menu.findItem(R.id.menu_backward).isVisible());
        assertTrue(menu.findItem(R.id.menu_cancel).isVisible());
        Harness.select(this.activity, R.id.menu_backward);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        Harness.select(this.activity, R.id.menu_refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // After a load error, refresh loads the URL again instead of calling reload, so the reload
        // count stays 1.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://www.example.org/");
        Harness.select(this.activity, R.id.menu_refresh);
        assertEquals("https://www.example.org/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // The theme is read when the menu is built, so the dark theme switches to the white and
        // dark icon variants.
        this.app.themeManager.theme.PrimaryBgColor = "DARK";
        menu = Harness.menu(this.activity);
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.holo_dark_navigation_cancel, shadowOf(menu.findItem(R.id.menu_cancel).getIcon()).getCreatedFromResId());
    }

    /** An Html module offers no refresh. */
    @Test
    public void htmlModuleHasNoRefresh() {
        // Only the Link module type has a URL to refresh.
        show(HTML);
        assertFalse(Harness.menu(this.activity).findItem(R.id.menu_refresh).isVisible());
    }

    /** Each kind of link goes where it belongs. */
    @Test
    public void linksAreRouted() {
        WebView webView = show(HTML);
        // Most routed intents are started from the activity and read from its shadow; the video
        // and wtai links are started through the application and read from its shadow.
        ShadowActivity screen = shadowOf(this.activity);

        // Every handled link returns true, so the WebView does not load it itself.
        assertTrue(route(webView, "market://details?id=org.example"));
        assertEquals(Uri.parse("market://details?id=org.example"), screen.getNextStartedActivity().getData());
        assertTrue(route(webView, "wellaren.youtube:abc"));
        assertEquals("abc", screen.getNextStartedActivity().getStringExtra("VIDEO_ID"));
        // A wellaren.video link passes the part after the prefix to ExoMediaPlayerActivity, while
        // wellaren.audio sets the media manager's URL and opens MediaPlayerActivity.
        assertTrue(route(webView, "wellaren.video:https://www.example.org/v.mp4"));
        Intent video = shadowOf(this.app).getNextStartedActivity();
        assertEquals(ExoMediaPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.example.org/v.mp4", video.getStringExtra("URL"));
        assertTrue(route(webView, "wellaren.audio:https://www.example.org/a.mp3"));
        assertEquals(MediaPlayerActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://www.example.org/a.mp3", this.app.mediaManager.getMediaUrl());
        assertTrue(route(webView, "http://wellaren_base/www.example.org/page"));
        assertBrowser("http:///www.example.org/page", screen.getNextStartedActivity());
        assertTrue(route(webView, "wtai://wp/mc;123"));
        assertEquals(Uri.parse("tel:123"), shadowOf(this.app).getNextStartedActivity().getData());
        assertTrue(route(webView, "tel:456"));
        assertEquals(Intent.ACTION_DIAL, screen.getNextStartedActivity().getAction());
        assertTrue(route(webView, "mailto:news@example.org"));
        assertEquals(Intent.ACTION_SENDTO, screen.getNextStartedActivity().getAction());
        // For geo: links only the handled result is checked.
        assertTrue(route(webView, "geo:0,0?q=cinema"));
        // A URL whose extension maps to video/mp4 goes to WebActionActivity, an .html page goes to
        // the in-app browser, and rss and twitter links get a plain ACTION_VIEW.
        assertTrue(route(webView, "https://www.example.org/movie.mp4"));
        Intent media = screen.getNextStartedActivity();
        assertEquals(WebActionActivity.class.getName(), media.getComponent().getClassName());
        assertEquals("https://www.example.org/movie.mp4", media.getStringExtra("URL"));
        assertTrue(route(webView, "https://www.example.org/page.html"));
        assertBrowser("https://www.example.org/page.html", screen.getNextStartedActivity());
        assertTrue(route(webView, "https://www.example.org/latest.rss"));
        assertEquals(Intent.ACTION_VIEW, screen.getNextStartedActivity().getAction());
        assertTrue(route(webView, "https://twitter.com/intent/tweet?url=x"));
        assertEquals(Intent.ACTION_VIEW, screen.getNextStartedActivity().getAction());
        // about:blank is left for the WebView to load itself.
        assertFalse(route(webView, "about:blank"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "http://comment/1", null);
        assertEquals(this.app.dataManager.getWeb(3).getData(), shadowOf(webView).getLastLoadDataWithBaseURL().data);
        client.onPageFinished(webView, "http://disqus.com/logout");
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }

    /** A download with the storage permission, or the permission asked for without it. */
    @Test
    public void downloadsNeedThePermissionAndFollowTheWifiPreference() {
        WebView webView = show(LINK);
        DownloadListener listener = shadowOf(webView).getDownloadListener();
        // Without the storage permission the download only asks for it, with request code 123, and
        // enqueues nothing.
        listener.onDownloadStart("https://www.example.org/report.pdf", "ua", null, "application/pdf", 10);
        assertEquals(123, shadowOf(this.activity).getLastRequestedPermission().requestCode);

        shadowOf(this.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        listener.onDownloadStart("https://www.example.org/report.pdf", "ua", null, "application/pdf", 10);
        // With the permission, the request is named after the URL's last segment and saved in the
        // app's external Downloads folder, and by default it may use mobile or Wi-Fi.
        ShadowDownloadManager.ShadowRequest request = lastDownload(1);
        assertEquals("report.pdf", request.getTitle().toString());
        assertEquals(Uri.fromFile(new File(this.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.pdf")),
                request.getDestination());
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI,
                request.getAllowedNetworkTypes());
        assertEquals("Downloading: report.pdf", ShadowToast.getTextOfLatestToast());

        // With download_over_wifi_only set, a .pdf link tapped in the page is downloaded rather
        // than opened, and only over Wi-Fi.
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("download_over_wifi_only", true).commit();
        assertTrue(route(webView, "https://www.example.org/guide.pdf"));
        request = lastDownload(2);
        assertEquals("guide.pdf", request.getTitle().toString());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
    }

    /** The page's file chooser gets the picked file's path, or null on a cancel. */
    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        WebView webView = show(HTML);
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Returning true means the fragment keeps the callback; the picker is an ACTION_CHOOSER
        // started for a result.
        assertTrue(chrome.onShowFileChooser(webView, callback, null));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(this.activity).getNextStartedActivityForResult().intent.getAction());
        File file = new File(this.app.getCacheDir(), "photo.jpg");
        // The result comes back under request code 1, and a file: URI is passed to the page
        // unchanged.
        fragment().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertArrayEquals(new Uri[] {Uri.fromFile(file)}, picked[0]);

        // A content: URI is copied into the cache directory under its last segment, and the page
        // gets that copy's file URI instead.
        Uri content = Uri.parse("content://media/external/file/notes.txt");
        shadowOf(this.app.getContentResolver()).registerInputStream(content,
                new java.io.ByteArrayInputStream("notes".getBytes()));
        chrome.onShowFileChooser(webView, callback, null);
        fragment().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(content));
        assertEquals(Uri.fromFile(new File(this.app.getCacheDir(), "notes.txt")), picked[0][0]);

        // Preset to an empty array so that the null after a cancel proves the callback really ran.
        picked[0] = new Uri[0];
        chrome.onShowFileChooser(webView, callback, null);
        fragment().onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }

    /** A load error shows a toast and the built-in error page. */
    @Test
    public void loadErrorShowsTheErrorPage() {
        WebView webView = show(LINK);
        // The error description is shown as a toast, and then the built-in error page is loaded.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.example.org/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>Page not found</h1>"));
    }

    /** The page's bridge gives the theme and shows toasts. */
    @Test
    public void javascriptBridgeGivesThemeAndShowsToasts() {
        // The bridge is registered under the name WellaRen, and with the default theme it reports
        // LIGHT.
        WebFragment.JsBridge bridge = (WebFragment.JsBridge) shadowOf(show(HTML)).getJavascriptInterface("WellaRen");
        assertEquals("LIGHT", bridge.getDisplayTheme());
        bridge.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a fresh MainActivity, keeping its controller for recreate, and selects the module at
     * the given menu index; both module types use the WebView id R.id.web.
     */
    private WebView show(int index) {
        this.controller = Robolectric.buildActivity(MainActivity.class).setup();
        this.activity = this.controller.get();
        Harness.select(this.activity, index);
        return this.activity.findViewById(R.id.web);
    }

    /**
     * The shown module fragment, used to hand activity results to it directly.
     */
    private Fragment fragment() {
        return this.activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Routes a link as a tap on it in a loaded page does. */
    private static boolean route(WebView webView, String url) {
        // Finishes a page load first, as a tap happens on a loaded page; the result is true when
        // the fragment handled the URL itself.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "https://www.example.org/");
        client.onPageFinished(webView, "https://www.example.org/");
        return client.shouldOverrideUrlLoading(webView, url);
    }

    private ShadowDownloadManager.ShadowRequest lastDownload(int count) {
        // Asserts the total number of enqueued requests, then returns the newest one at index
        // count - 1.
        DownloadManager manager = (DownloadManager) this.app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        assertEquals(count, shadow.getRequestCount());
        return shadowOf(shadow.getRequest(count - 1));
    }

    /**
     * The in-app browser receives the routed URL in its URL extra.
     */
    private static void assertBrowser(String url, Intent intent) {
        assertNotNull(intent);
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("URL"));
    }
}
