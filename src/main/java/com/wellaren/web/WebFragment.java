/*
 * Hosts a WebView that shows one module's web content, either by loading its URL with an
 * Accept-Language header or by rendering its stored HTML against a fixed base URL. onCreate looks
 * up the module's Web and Module records from the "ModuleId" argument. onViewCreated then
 * configures the WebView, attaches the chrome client, the page client, a download listener and a
 * JavaScript bridge, and loads or restores the content. AppWebViewClient routes each followed link
 * to an external intent, a player, a download, a browser activity or an in-place load. Its page
 * callbacks set the shared flags pageLoaded, userNavigated and errorShown, which decide which
 * action-bar items onPrepareOptionsMenu shows. AppWebChromeClient drives the progress bar and the
 * title, and parks file-chooser callbacks that onActivityResult completes under request code 1.
 */
package com.wellaren.web;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wellaren.activity.ExoMediaPlayerActivity;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.MediaPlayerActivity;
import com.wellaren.activity.WebActionActivity;
import com.wellaren.activity.WebBrowserActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.core.ErrorLogger;
import com.wellaren.core.ThemeManager;
import com.wellaren.data.Module;
import com.wellaren.data.Web;
import com.wellaren.helper.LocaleHelper;
import com.wellaren.util.FileUtils;
import com.wellaren.util.MimeTypeUtils;
import com.firebase.ui.auth.R;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public final class WebFragment extends Fragment {
    public final class JsBridge {
        /**
         * Context used for toasts; onViewCreated passes the hosting activity.
         */
        Context context;

        JsBridge(Context ctx) {
            context = ctx;
        }
        /**
         * Gives page script the current theme's PrimaryBgColor. It reads the outer fragment's
         * appContext, so it relies on onCreate having run first.
         */
        @JavascriptInterface
        public final String getDisplayTheme() {
            return appContext.themeManager.theme.PrimaryBgColor;
        }
        /**
         * Lets page script show its own text as a short toast.
         */
        @JavascriptInterface
        public final void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Found in the layout in onViewCreated and null before that, which is why onPause, onResume
     * and onPrepareOptionsMenu test it first.
     */
    private WebView webView;
    /**
     * Its maximum is set to 100 so it takes WebChromeClient progress values directly.
     */
    private ProgressBar progressBar;
    /**
     * Read from the fragment arguments; getLong gives 0 when the key is absent, and that id is
     * then used for both lookups below.
     */
    private Long moduleId;
    /**
     * Supplies the content type ("Link" or anything else) and the data to load: a URL for "Link",
     * HTML otherwise.
     */
    private Web web;
    /**
     * Used only for its guid, which is passed to the tracker once the view is set up.
     */
    private Module module;
    private ApplicationContext appContext;
    /**
     * Last URL handled by shouldOverrideUrlLoading, where an identical repeat is swallowed.
     * onResume resets it to null so the same link works again after returning from another
     * activity.
     */
    private String lastUrl;
    /**
     * True when no load is pending. onPageStarted and shouldOverrideUrlLoading clear it and
     * onPageFinished sets it again. Together with userNavigated it chooses between the cancel and
     * refresh menu items.
     */
    boolean pageLoaded = true;
    /**
     * Set when a link is followed while the previous load is still running, and cleared by the
     * next onPageFinished. While it is set, the menu shows cancel, and shouldOverrideUrlLoading
     * loads ordinary links in place instead of handing them to another activity.
     */
    boolean userNavigated = false;
    /**
     * The openFileChooser overloads fill the single-Uri callback and onShowFileChooser fills the
     * array form. onActivityResult answers whichever is set, then clears both.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Base URL for HTML content loaded as data. shouldOverrideUrlLoading treats links starting
     * with it as relative links, and onPageStarted ignores a load of exactly this URL.
     */
    private String baseUrl = "http://wellaren_base";
    /**
     * True after onReceivedError has replaced the page with the built-in error page, so refresh
     * must load the original content again instead of reloading the error page.
     */
    private boolean errorShown;

    /**
     * Has to run before onViewCreated, because it fills appContext, web and module, which the view
     * setup, the menu and every client callback read without null checks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
        this.moduleId = this.getArguments().getLong("ModuleId");
        this.web = this.appContext.dataManager.getWeb(this.moduleId);
        this.module = this.appContext.dataManager.getModule(this.moduleId);
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        // fragment has action bar items.
        this.setHasOptionsMenu(true);
    }

    /**
     * Inflates the layout that holds the progress bar and the WebView, without attaching it to a
     * parent; the views are looked up in onViewCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(com.movie.news.online.R.layout.web_toolbar, null);
    }

    /**
     * Configures the WebView and loads its content. Everything runs inside one try, so an
     * exception at any step is logged and the steps after it, including loading and tracking, are
     * skipped.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // Progress runs from 0 to 100 to match onProgressChanged.
            this.progressBar = (ProgressBar) view.findViewById(com.movie.news.online.R.id.web_progress);
            this.progressBar.setMax(100);

            this.webView = (WebView) view.findViewById(com.movie.news.online.R.id.web);

            // JS settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                // DOM storage is switched on only where the setting exists, on API 7 and up.
                this.webView.getSettings().setDomStorageEnabled(true);
            }
            // Form data and passwords are not stored; scripts may run, but they may not open
            // windows without a user gesture.
            this.webView.getSettings().setSaveFormData(false);
            this.webView.getSettings().setSavePassword(false);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

            // Ua
            this.webView.getSettings().setUserAgentString(this.appContext.userAgent);

            // Zoom
            this.webView.getSettings().setSupportZoom(false);
            // Zoom is off entirely, both pinch and the built-in controls.
            this.webView.getSettings().setBuiltInZoomControls(false);

            // Plugin
            this.webView.getSettings().setPluginState(WebSettings.PluginState.OFF);

            // Multiple Windows
            this.webView.getSettings().setSupportMultipleWindows(false);

            // Overview mode
            this.webView.getSettings().setLoadWithOverviewMode(false);

            // Geo location
            this.webView.getSettings().setGeolocationEnabled(false);

            // The on-screen zoom buttons setting exists only from API 11, so older versions skip
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.webView.getSettings().setDisplayZoomControls(false);
            }

            // Viewport and scrollbars
			this.webView.getSettings().setUseWideViewPort(false);
            // Scrollbars are drawn over the content, so they take no layout width.
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // Chromeclient
            this.webView.setWebChromeClient(new AppWebChromeClient((AppCompatActivity) this.getActivity()));
            // The page client decides where each followed link goes and updates the loading flags;
            // see AppWebViewClient.
            this.webView.setWebViewClient(new AppWebViewClient());

            // Focus
            this.webView.setFocusableInTouchMode(true);
            // The WebView has to be focusable in touch mode for the focus requests made by the
            // touch listener below.
            this.webView.setFocusable(true);

            // Touch
            this.webView.setHorizontalScrollBarEnabled(false);
            // Requests focus on press and release when the view doesn't already have it. Returning
            // false leaves the event for the WebView to handle as usual.
            this.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
            // Handles responses the WebView can't display. Below API 9 the URL goes to an
            // ACTION_VIEW intent. Otherwise, with write-storage permission, a DownloadManager
            // request is enqueued. Without permission, the permission is requested with code 123
            // and this download is dropped, so the user must start it again after granting.
            this.webView.setDownloadListener(new DownloadListener() {
                @Override
                public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        String[] perms = {permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(WebFragment.this.getActivity(), perms)) {
                            // The download folder is prepared before the destination Uri is
                            // computed from it.
                            appContext.downloadHelper.prepareDownloadFolder();
                            DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                            // The name is derived from the URL and MIME type alone (the
                            // content-disposition header is not passed). It becomes both the
                            // target file and the notification title.
                            String title = appContext.downloadHelper.getFileName(null, url, mimetype);
                            request.setDestinationUri(appContext.downloadHelper.getFileUri(title));

                            // On API 11+ the notification also stays after completion; older
                            // versions only offer a running notification.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            } else {
                                request.setShowRunningNotification(true);
                            }

                            // The user preference limits downloads to Wi-Fi; otherwise mobile data
                            // is also allowed. Roaming is always excluded.
                            if (appContext.preferences.isDownloadOverWifiOnly()) {
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                            } else {
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            }
                            request.setAllowedOverRoaming(false);

                            request.setTitle(title);
                            request.setDescription(url);
                            request.setMimeType(mimetype);
                            // After enqueueing, the system service carries out the download; the
                            // toast only confirms that it was queued, with the file name.
                            dm.enqueue(request);
                            Toast.makeText(appContext, getString(com.movie.news.online.R.string.downloading) + ": " + title, Toast.LENGTH_LONG).show();
                        } else {
                            EasyPermissions.requestPermissions(getActivity(), 123, perms);
                        }
                    }
                }
            });
            // Registered before content is loaded, so the first page's scripts can already call
            // the bridge.
            this.webView.addJavascriptInterface(new JsBridge(this.getActivity()), "WellaRen");

            // enable cookie
            try {
                // CookieSyncManager must exist before its getInstance is used for the sync below.
                // On API 21+ third-party cookies, off there by default, are allowed for this
                // WebView. A failure here is logged and does not stop the load.
                CookieSyncManager.createInstance(this.getActivity());
                CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(this.webView, true);
                }
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // load content
            if (savedInstanceState != null) {
                // On recreation the saved history is restored instead of loading the content
                // again; errorShown then keeps its default of false.
                this.webView.restoreState(savedInstanceState);
            } else {
                // For type "Link" the data is a URL, loaded with an Accept-Language header from
                // LocaleHelper. Any other type means the data is HTML, rendered against baseUrl so
                // its relative links resolve under that prefix.
                if (this.web.getType().equals("Link")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Accept-Language", LocaleHelper.getAcceptLanguage(this.appContext));
                    this.webView.loadUrl(this.web.getData(), extraHeaders);
                }else {
                    this.webView.loadDataWithBaseURL(baseUrl, this.web.getData(), "text/html", "UTF-8", "");
                }
                // A fresh load starts without the error page, so refresh can use reload() again.
                this.errorShown = false;
            }
            // Runs on every view creation, including restored ones, so each time the view is
            // rebuilt counts as a visit.
            this.appContext.tracker.trackModule(this.module.getGuid());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Pauses the WebView's processing while the fragment is not in the foreground. Before API 11
     * the method is not public and is called by reflection; a failure only prints the stack trace.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.webView.onPause();
            } else {
                // WebView.onPause() is not public before API 11
				try {
                    Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
                            .invoke(this.webView, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        // Cleared so a link that was just handed to another activity can be followed again once
        // the user comes back.
        this.lastUrl = null;
        if (this.webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.webView.onResume();
            } else {
                try {
                    Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null)
                            .invoke(this.webView, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The cast requires the host to be MainActivity; any other activity would throw here.
        // Enabling the home button shows the up arrow for this screen.
        ActionBar actionBar = ((MainActivity) this.getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back, cancel, forward and refresh each change what the WebView can do next, so the menu is
     * invalidated to make onPrepareOptionsMenu re-check visibility. The superclass result is
     * returned unchanged.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == com.movie.news.online.R.id.menu_backward) {
            this.webView.goBack();
            this.getActivity().supportInvalidateOptionsMenu();
        } else if (itemId == com.movie.news.online.R.id.menu_cancel) {
            this.webView.stopLoading();
            this.getActivity().supportInvalidateOptionsMenu();
        } else if (itemId == com.movie.news.online.R.id.menu_forward) {
            this.webView.goForward();
            this.getActivity().supportInvalidateOptionsMenu();
        } else if (itemId == com.movie.news.online.R.id.menu_refresh) {
            // While errorShown is set, the WebView holds the error page, so the original content
            // is loaded again and the flag is cleared. Otherwise Link content is simply reloaded
            // and HTML content is rendered again from its data.
            if (this.errorShown) {
                if (this.web.getType().equals("Link")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Accept-Language", LocaleHelper.getAcceptLanguage(this.appContext));
                    this.webView.loadUrl(this.web.getData(), extraHeaders);
                }else {
                    this.webView.loadDataWithBaseURL(baseUrl, this.web.getData(), "text/html", "UTF-8", "");
                }
                this.errorShown = false;
            } else {
                if (this.web.getType().equals("Link")) {
                    this.webView.reload();
                } else {
                    this.webView.loadDataWithBaseURL(baseUrl, this.web.getData(), "text/html", "UTF-8", "");
                }
            }
            this.getActivity().supportInvalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the back, forward, cancel and refresh items; onPrepareOptionsMenu decides which
        // of them appear.
        inflater.inflate(com.movie.news.online.R.menu.web_fragment_option_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Back and forward appear only when the WebView history allows them. Cancel replaces refresh
     * whenever a load is pending or the user followed a link during a load. The type check at the
     * end then forces refresh visible for Link content and hidden for HTML content. For example,
     * HTML content never shows refresh, and Link content that is still loading shows both cancel
     * and refresh.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        if (this.webView != null && this.webView.canGoBack()) {
            menu.findItem(com.movie.news.online.R.id.menu_backward).setVisible(true);
        } else {
            menu.findItem(com.movie.news.online.R.id.menu_backward).setVisible(false);
        }
        if (this.webView != null && this.webView.canGoForward()) {
            menu.findItem(com.movie.news.online.R.id.menu_forward).setVisible(true);
        } else {
            menu.findItem(com.movie.news.online.R.id.menu_forward).setVisible(false);
        }
        if (this.pageLoaded && !this.userNavigated) {
            menu.findItem(com.movie.news.online.R.id.menu_cancel).setVisible(false);
            menu.findItem(com.movie.news.online.R.id.menu_refresh).setVisible(true);
        } else {
            menu.findItem(com.movie.news.online.R.id.menu_cancel).setVisible(true);
            menu.findItem(com.movie.news.online.R.id.menu_refresh).setVisible(false);
        }

        // Theme sensitive menu icons
        MenuItem refreshMenuItem = menu.findItem(com.movie.news.online.R.id.menu_refresh);
        MenuItem cancelMenuItem = menu.findItem(com.movie.news.online.R.id.menu_cancel);
        MenuItem forwardMenuItem = menu.findItem(com.movie.news.online.R.id.menu_forward);
        MenuItem backwardMenuItem = menu.findItem(com.movie.news.online.R.id.menu_backward);
        // Icons are chosen per theme so they stay visible against a dark or a light action bar.
        if (this.appContext.themeManager.getThemeType() == ThemeManager.ThemeType.DARK) {
            refreshMenuItem.setIcon(com.movie.news.online.R.drawable.ic_refresh_white_24dp);
            cancelMenuItem.setIcon(com.movie.news.online.R.drawable.holo_dark_navigation_cancel);
            forwardMenuItem.setIcon(com.movie.news.online.R.drawable.holo_dark_navigation_forward);
            backwardMenuItem.setIcon(com.movie.news.online.R.drawable.holo_dark_navigation_back);

        } else {
            refreshMenuItem.setIcon(com.movie.news.online.R.drawable.ic_refresh_black_24dp);
            cancelMenuItem.setIcon(com.movie.news.online.R.drawable.holo_light_navigation_cancel);
            forwardMenuItem.setIcon(com.movie.news.online.R.drawable.holo_light_navigation_forward);
            backwardMenuItem.setIcon(com.movie.news.online.R.drawable.holo_light_navigation_back);
        }
        if (this.web.getType().equals("Link")) {
            refreshMenuItem.setVisible(true);
        } else {
            refreshMenuItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Writes the WebView's history into the bundle that onViewCreated later passes to
     * restoreState.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        this.webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Completes an upload that the chrome client started under request code 1. A cancelled pick or
     * a missing intent gives null, which tells the page that no file was chosen. A picked Uri is
     * turned into a file path by FileUtils.getPath and then into a file Uri. Both callbacks are
     * cleared afterwards, so each chooser is answered once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (this.filePathCallback != null) {
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                if (result != null) {
                    String filePath = FileUtils.getPath(this.getActivity(), result);
                    Uri filePathUri = Uri.fromFile(new File(filePath));
                    this.filePathCallback.onReceiveValue(filePathUri);
                } else {
                    this.filePathCallback.onReceiveValue(null);
                }
            }
            if (this.filePathCallbacks != null) {
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                if (result != null) {
                    String filePath = FileUtils.getPath(this.getActivity(), result);
                    Uri filePathUri = Uri.fromFile(new File(filePath));
                    this.filePathCallbacks.onReceiveValue(new Uri[]{filePathUri});
                } else {
                    this.filePathCallbacks.onReceiveValue(null);
                }
            }
            this.filePathCallback = null;
            this.filePathCallbacks = null;
        }
    }

    /**
     * Feeds page progress and titles into the fragment's views and starts file pickers for upload
     * fields, storing their callbacks on the outer fragment.
     */
    final class AppWebChromeClient extends WebChromeClient {
        private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                , Gravity.CENTER);
        private ApplicationContext appContext;
        private ProgressBar loadingView;
        private AppCompatActivity activity;

        /**
         * Keeps the activity and its application context; the application context is used for the
         * video loading view.
         */
        public AppWebChromeClient(AppCompatActivity pActivity) {
            this.activity = pActivity;
            this.appContext = (ApplicationContext) this.activity.getApplicationContext();
        }

        // File chooser callbacks of older WebView versions
        public final void openFileChooser(ValueCallback<Uri> uploadMsg) {

            // Every chooser variant ignores the requested accept type and capture hint and asks
            // for any openable file. The result arrives in the fragment's onActivityResult under
            // code 1.
            WebFragment.this.filePathCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            WebFragment.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);

        }

        /**
         * Same as the one-argument form; the accept type is not used.
         */
        public final void openFileChooser(ValueCallback uploadMsg, String acceptType) {

            WebFragment.this.filePathCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            WebFragment.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);

        }

        /**
         * Returning true tells the WebView that a chooser was shown and that filePathCallback will
         * be answered later from onActivityResult.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            WebFragment.this.filePathCallbacks = filePathCallback;


            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);

            return true;
        }

        @SuppressWarnings("unused")
		public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Same flow as the other overloads; the capture hint is not used.
            WebFragment.this.filePathCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
        }

        /**
         * Creates the spinner once and returns the same instance on later calls.
         */
        @Override
        public final View getVideoLoadingProgressView() {
            if (this.loadingView == null) {
                this.loadingView = new ProgressBar(this.appContext);
            }
            return this.loadingView;
        }

        /**
         * Shows the bar while progress is below 100, for example at 40. At 100 the bar is hidden
         * and reset to 0, so the next load starts from empty.
         */
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {

            if (newProgress < 100) {
                WebFragment.this.progressBar.setVisibility(View.VISIBLE);
                WebFragment.this.progressBar.setProgress(newProgress);
            } else {
                // Stop progress bar
                WebFragment.this.progressBar.setVisibility(View.GONE);
                WebFragment.this.progressBar.setProgress(0);
            }
        }

        /**
         * An empty title leaves the previous action-bar title. Exceptions, for example when the
         * fragment is no longer attached, are logged.
         */
        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            try {
                if (!TextUtils.isEmpty(title)) {
                    ((AppCompatActivity) WebFragment.this.getActivity()).getSupportActionBar().setTitle(title);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }


    /**
     * Decides how each followed URL is handled and keeps pageLoaded and userNavigated current for
     * the menu.
     */
    final class AppWebViewClient extends WebViewClient {
        /**
         * Loads the module's own content again the same way onViewCreated does, with the
         * Accept-Language header for Link content. Used after comment and login pages finish.
         */
        private void reloadContent(WebView view) {
            try {
                if (WebFragment.this.web.getType().equals("Link")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Accept-Language", LocaleHelper.getAcceptLanguage(WebFragment.this.appContext));
                    view.loadUrl(WebFragment.this.web.getData(), extraHeaders);
                }else {
                    view.loadDataWithBaseURL(WebFragment.this.baseUrl, WebFragment.this.web.getData(), "text/html", "UTF-8", "");
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Shows the error text as a toast, marks errorShown for the refresh action, and replaces
         * the page with a built-in HTML page. The page's title and text come from localized string
         * resources. It is loaded against baseUrl like HTML content.
         */
        @SuppressWarnings("deprecation")
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            Toast.makeText(WebFragment.this.appContext, description, Toast.LENGTH_SHORT).show();
            WebFragment.this.errorShown = true;
            WebFragment.this.webView.loadDataWithBaseURL(WebFragment.this.baseUrl,
                    "<html><head><meta charset=\"utf-8\"> <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> <title>"
                            + WebFragment.this.getString(com.movie.news.online.R.string.page_not_found) 
                            + "</title> <style type=\"text/css\"> body{padding-top:40px;background-color:#F7F7F7;-webkit-font-smoothing:antialiased;font-style:normal;font-family:sans-serif} .material404{background-color:#757575;box-shadow:0px 4px 6px rgba(187, 187, 187, 1);padding:25px;} .container{width:95%;vertical-align:middle;} div.material404 h1{color:#FFFFFF;font-size:1.75em;} div.material404 p{color:#FFFFFF;font-size:1.4em;} @media only screen and (min-width : 990px) { .container{width:80%;}div.material404 h1{color:#FFFFFF;font-size:3em;}div.material404 p{color:#FFFFFF;font-size:2.0em;} } </style> </head> <body> <center> <div class=\"container\"> <center><div class=\"material404\"><h1>"
                            + WebFragment.this.getString(com.movie.news.online.R.string.page_not_found) 
                            + "</h1> <br /> <p>"
                            + WebFragment.this.getString(com.movie.news.online.R.string.page_not_found_desc)
                            + "<br></p></div></center> <br /> </div> </center> </body> </html>",
                    "text/html", "UTF-8", "");
        }

        /**
         * Returns false to let the WebView load the URL and true when the app has handled it. The
         * checks run in order and the first match wins: skipped URLs, external links, duplicates,
         * custom schemes, base-relative links, phone and mail links, in-place loads after a
         * mid-load link, non-http schemes, media, downloads, and finally the browser activity.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // A link followed before the previous load finished counts as user navigation. In both
            // cases a load is now pending.
            if (!WebFragment.this.pageLoaded) {
                WebFragment.this.userNavigated = true;
            }
            WebFragment.this.pageLoaded = false;

            // Loads of this page are swallowed and never displayed.
            if (url.endsWith("simple-loading.html")) {
                return true;
            }
            // Feed links are handed to whichever external app handles ACTION_VIEW.
            if (url.endsWith("/latest.rss")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // These share and comment-service URLs are opened outside the app. A protocol-relative
            // "//" form gets "http:" prepended so the parsed Uri has a scheme.
            if (url.contains("//redirect.disqus.com") ||
                    url.startsWith("https://www.facebook.com/sharer.php") ||
                    url.startsWith("https://twitter.com/intent/tweet?url=") ||
                    url.equals("http://disqus.com/") ||
                    url.equals("http://disqus.com/account/") ||
                    url.startsWith("http://docs.disqus.com/kb")) {
                if (url.startsWith("//")) {
                    url = "http:" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (url == null) {
                return false;
            }
            // The same URL twice in a row is swallowed, which stops a repeated link from opening
            // two activities.
            if (WebFragment.this.lastUrl != null && WebFragment.this.lastUrl.equals(url)) {
                return true;
            }
            WebFragment.this.lastUrl = url;
            // Any exception not caught by the inner blocks reaches the final catch, which tries to
            // open the URL with ACTION_VIEW.
            try {
                // Handle market intent
                if (url != null && url.startsWith("market://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // Handle youtube intent
                try {
                    // For example, "wellaren.youtube:abc" gives videoId "abc", which is opened as
                    // "vnd.youtube:abc" with a VIDEO_ID extra. The bare prefix with no id falls
                    // through to the later checks.
                    if (url.startsWith("wellaren.youtube:")) {
                        if (url.startsWith("wellaren.youtube:")
                                && url.length() > "wellaren.youtube:".length()) {
                            String videoId = url.substring("wellaren.youtube:".length());

                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("vnd.youtube:" + videoId));
                            intent.putExtra("VIDEO_ID", videoId);
                            startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Handle video intent
                try {
                    // replace removes every occurrence of the prefix, not only the leading one.
                    // The player is started from the application context, and a failure is logged
                    // but still counted as handled.
                    if (url.startsWith("wellaren.video:")) {
                        String videoLink = url.replace("wellaren.video:", "");
                        try {
                            Intent intent = new Intent(appContext, ExoMediaPlayerActivity.class);
                            intent.putExtra("URL", videoLink);
                            appContext.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Handle audio intent
                try {
                    // The link is passed to mediaManager as both arguments of setMedia and marked
                    // as audio before MediaPlayerActivity opens, so the player reads its source
                    // from mediaManager rather than from the intent.
                    if (url.startsWith("wellaren.audio:")) {
                        String audioLink = url.replace("wellaren.audio:", "");
                        try {
                            appContext.mediaManager.setMedia(audioLink, audioLink);
                            appContext.mediaManager.setVideo(false);
                            Intent intent = new Intent(WebFragment.this.getActivity(), MediaPlayerActivity.class);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Open links relative to the base URL in the browser
                try {
                    if (url.startsWith("http://wellaren_base")) {
                        Intent intent = new Intent(WebFragment.this.getActivity(),
                                WebBrowserActivity.class);
                        intent.putExtra("URL", url.replace("http://wellaren_base", "http://"));
                        WebFragment.this.getActivity().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // wtai://wp/mc;<number>
                try {
                    if (url.startsWith("wtai://wp/")) {
                        if (url.startsWith("wtai://wp/mc;")) {
                            // dial number
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + url.substring(13)));
                            appContext.startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return false;
                }

                // tel:*
                try {
                    // ACTION_DIAL opens the dialer with the number filled in; nothing is called
                    // without the user.
                    if (url.startsWith("tel:")) {
                        // dial number
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return false;
                }

                // about: pages are left to the WebView itself.
                if (url.startsWith("about:")) {
                    return false;
                }

                // Handle mailto
                if (url.startsWith("mailto:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(sendIntent);
                    return true;
                }

                // After a link was followed mid-load, the URL is loaded in place with the language
                // header instead of opening another activity. If that throws, handling falls
                // through to the checks below.
                if (WebFragment.this.userNavigated) {
                    try {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Accept-Language", LocaleHelper.getAcceptLanguage(WebFragment.this.appContext));
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }


                // Handle the rest
                // If the URL can't be shown in this browser, try to find an
                // app which can handle it
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Perform generic parsing of the URI to turn it into an
                    // Intent.
                    Intent intent;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException ex) {
                        Log.w("Browser", "Bad URI " + url + ": " + ex.getMessage());
                        return false;
                    }

                    // If no activity resolves the intent, search the market
                    // for its package.
                    try {
                        // When no installed activity resolves the intent but it names a package, a
                        // market search for that package is opened instead.
                        if (WebFragment.this.appContext.getPackageManager().resolveActivity(intent, 0) == null) {
                            String packageName = intent.getPackage();
                            if (packageName != null) {
                                Uri uri = Uri
                                        .parse("market://search?q=pname:" + packageName);
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                                marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                WebFragment.this.appContext.startActivity(marketIntent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        return false;
                    }

                    // Try to find a target.
                    if (intent != null) {
                        // Adding BROWSABLE and clearing the component and selector means the
                        // intent resolves only to activities that accept browsable intents, not to
                        // a component named in the URI.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                    }

                    boolean ret = false;
                    try {
                        // startActivityIfNeeded returns false when no other activity needs to
                        // start; a missing handler is logged and leaves ret false.
                        ret = WebFragment.this.getActivity().startActivityIfNeeded(intent, -1);
                    } catch (ActivityNotFoundException ex) {
                        ErrorLogger.log(ex);
                    }
                    if (ret) {
                        return true;
                    }

                    // No target found: let the system open the URL
                    try {
                        // Last attempt for a non-http URL: a plain ACTION_VIEW with the raw URL.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        WebFragment.this.getActivity().startActivity(viewIntent);
                        return true;
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        return false;
                    }
                }

                // Get mime type
                String mime = MimeTypeUtils.getMimeType(url);

                // The MIME type is guessed from the URL. A type containing video, audio or image,
                // such as "video/mp4", opens WebActionActivity with the URL.
                if (mime != null && (mime.contains("video") || mime.contains("audio") || mime.contains("image"))) {
                    Intent intent = new Intent(WebFragment.this.getActivity(), WebActionActivity.class);
                    intent.putExtra("URL", url);
                    WebFragment.this.getActivity().startActivity(intent);
                    return true;
                } else if (mime != null && mime.contains("application") && !mime.contains("xhtml") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    String[] perms = {permission.WRITE_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(WebFragment.this.getActivity(), perms)) {

                        appContext.downloadHelper.prepareDownloadFolder();
                        DownloadManager dm = (DownloadManager) WebFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                        String title = appContext.downloadHelper.getFileName(null, url, mime);
                        request.setDestinationUri(appContext.downloadHelper.getFileUri(title));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        } else {
                            request.setShowRunningNotification(true);
                        }

                        if (appContext.preferences.isDownloadOverWifiOnly()) {
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                        } else {
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        }
                        request.setAllowedOverRoaming(false);

                        request.setTitle(title);
                        request.setDescription(url);
                        request.setMimeType(mime);
                        dm.enqueue(request);
                        Toast.makeText(appContext, getString(com.movie.news.online.R.string.downloading) + ": " + title, Toast.LENGTH_LONG).show();
                    } else {
                        EasyPermissions.requestPermissions(WebFragment.this.getActivity(), 123, perms);
                    }
                    return true;
                } else {

                    // Every remaining http(s) link opens in WebBrowserActivity, so this WebView
                    // only navigates in place through the userNavigated path above.
                    Intent intent = new Intent(WebFragment.this.getActivity(), WebBrowserActivity.class);
                    intent.putExtra("URL", url);
                    WebFragment.this.getActivity().startActivity(intent);
                    return true;
                }

            } catch (Exception e) {
                // If an unexpected exception occurs, the URL is passed to the system with
                // ACTION_VIEW; only when that also fails does the WebView load it itself.
                ErrorLogger.log(e);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebFragment.this.getActivity().startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                    return false;
                }
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebFragment.this.pageLoaded = false;
            if (WebFragment.this.getActivity() != null) {
                WebFragment.this.getActivity().supportInvalidateOptionsMenu();
            }

            if (url.equals("http://wellaren_base")) {
                return;
            }

            if (url.startsWith("http://comment")) {
                reloadContent(view);
                return;
            }

            if (!url.startsWith("http://disqus.com/_ax/google/complete/")
                    && !url.startsWith("http://disqus.com/_ax/facebook/complete/")) {
                return;
            }

            super.onPageStarted(view, url, favicon);
        }

        /**
         * After a normal load, userNavigated is false, so pageLoaded becomes true and the menu is
         * refreshed. After a mid-load link, pageLoaded stays false and userNavigated is cleared,
         * so the next finished page restores the normal state. The menu is not refreshed in that
         * branch.
         */
        @Override
        public final void onPageFinished(WebView view, String url) {
            if (!WebFragment.this.userNavigated) {
                WebFragment.this.pageLoaded = true;
            }
            if (WebFragment.this.pageLoaded && !WebFragment.this.userNavigated) {
                if (WebFragment.this.getActivity() != null) {
                    WebFragment.this.getActivity().supportInvalidateOptionsMenu();
                }

            } else {
                WebFragment.this.userNavigated = false;
            }

            // After logout, all cookies are removed, the module's content is loaded again and the
            // history is cleared, so back cannot return to the signed-in pages.
            if (url.startsWith("http://disqus.com/logout")) {
                CookieManager.getInstance().removeAllCookie();
                reloadContent(view);
                WebFragment.this.webView.clearHistory();
                return;
            }

            // After a completed login, the module's content is loaded again and the history is
            // cleared, so back does not return to the login flow.
            if (url.startsWith("http://disqus.com/next/login-success/") || url.startsWith("http://disqus.com/_ax/twitter/complete/")) {
                reloadContent(view);
                WebFragment.this.webView.clearHistory();
            }
        }
    }

}
