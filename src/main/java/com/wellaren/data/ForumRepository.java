/*
 * Works per forum module: each module id maps to one ForumAccount, to a SharedPreferences file of
 * its own that holds the session, and to the forum URL from its Module. getForumAccount also marks
 * that module as current. isAuthenticated and signIn act only on the current module, so a caller
 * picks the module with getForumAccount first. loadForumInfo and loadAccountInfo request over HTTP
 * only what the in-memory maps lack, then attach the result to the module's account. request is
 * the single HTTP path: it adds the session header or a form body, turns 401 and 403 into null and
 * turns every other status but 200 into an IOException.
 */
package com.wellaren.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellaren.entity.forum.ForumAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Talks to each forum module's server over HTTP (JSON). A module's session lives in its stored
 * cache; forum info and account info are also kept in memory, and the loads read there first.
 */
public class ForumRepository {
    /** Forum info by module id; null until a load fills it. */
    public Map<Long, ForumAccount.ForumInfo> primaryCache;
    /** Account info by session; null until a load fills it. */
    public Map<String, ForumAccount.User> secondaryCache;

    private final Context context;
    private final DataManager dataManager;
    /**
     * Read and written only inside getForumAccount, under this object's lock.
     */
    private final Map<Long, ForumAccount> accounts = new HashMap<>();
    /**
     * volatile, so a sign-in running on a worker thread sees the module that the main thread last
     * made current.
     */
    private volatile ForumAccount current;

    public ForumRepository(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    /**
     * The module's account, the same object every time; the module becomes the current one.
     */
    public synchronized ForumAccount getForumAccount(long moduleId) {
        ForumAccount account = this.accounts.get(moduleId);
        // Creating the account on first use keeps one object per module, so data loaded into it is
        // seen by everyone holding it.
        if (account == null) {
            account = new ForumAccount(moduleId);
            this.accounts.put(moduleId, account);
        }
        // Every call moves current, even for an account that already exists, so the most recent
        // call decides which module signIn and isAuthenticated use.
        this.current = account;
        return account;
    }

    public void loadForumInfo(long moduleId) throws IOException, JSONException {
        // The field is read once into a local, so the null check and the lookup use the same map.
        Map<Long, ForumAccount.ForumInfo> cache = this.primaryCache;
        ForumAccount.ForumInfo info = cache == null ? null : cache.get(moduleId);
        if (info == null) {
            JSONObject json = request(moduleId, "/config", null, null);
            info = new ForumAccount.ForumInfo();
            // optString with a null fallback leaves a flag null when the forum omits it, and
            // ForumAccount treats null as off.
            info.signUpEnabled = json.optString("signUpEnabled", null);
            info.guestPeopleEnabled = json.optString("guestPeopleEnabled", null);
            info.guestSearchEnabled = json.optString("guestSearchEnabled", null);
            // The map is created on the first successful load; until then every lookup misses.
            if (this.primaryCache == null) {
                this.primaryCache = new ConcurrentHashMap<>();
            }
            this.primaryCache.put(moduleId, info);
        }
        // A cached answer is attached as well, so the account gets the info without a new request.
        getForumAccount(moduleId).forumInfo = info;
    }

    /**
     * Whether the current module has a session.
     */
    public boolean isAuthenticated() {
        // Reads the current module's stored session, so this is false before any getForumAccount
        // call.
        return this.current != null && getSession(this.current.moduleId) != null;
    }

    /**
     * Signs in to the current module's forum and keeps the session; false when the forum refuses
     * the user name and password, or the name is empty.
     */
    public boolean signIn(String userName, String password) throws IOException, JSONException {
        if (TextUtils.isEmpty(userName) || this.current == null) {
            return false;
        }
        long moduleId = this.current.moduleId;
        // Both values are URL-encoded as UTF-8 into a form body; for example, user "a b" is sent
        // as user=a+b.
        JSONObject json = request(moduleId, "/signin", null, "user=" + URLEncoder.encode(userName,
                "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        // A null answer means 401 or 403 and gives false. Otherwise the session is committed
        // synchronously, and the result is true only if that write succeeded. A missing "session"
        // key throws JSONException.
        return json != null
                && getCache(moduleId).edit().putString("session", json.getString("session")).commit();
    }

    /**
     * Loads the user of the module's session into its account; no session, or one that the forum
     * no longer knows, leaves a guest.
     */
    public void loadAccountInfo(long moduleId) throws IOException, JSONException {
        String session = getSession(moduleId);
        Map<String, ForumAccount.User> cache = this.secondaryCache;
        // With no session, no request is made and the user stays null. The map is keyed by
        // session, so a new session after signing in again is fetched afresh.
        ForumAccount.User user = session == null || cache == null ? null : cache.get(session);
        if (session != null && user == null) {
            JSONObject json = request(moduleId, "/user", session, null);
            if (json == null) {
                // A refused session is removed from storage, so isAuthenticated turns false and
                // the next load makes no request.
                getCache(moduleId).edit().remove("session").commit();
            } else {
                user = new ForumAccount.User();
                // userId and userName are required and throw JSONException when missing; the other
                // fields default to null or false.
                user.userId = json.getLong("userId");
                user.userName = json.getString("userName");
                user.avatarUrl = json.optString("avatarUrl", null);
                user.canSearch = json.optBoolean("canSearch");
                user.canMessage = json.optBoolean("canMessage");
                user.canConverse = json.optBoolean("canConverse");
                user.restricted = json.optBoolean("restricted");
                if (this.secondaryCache == null) {
                    this.secondaryCache = new ConcurrentHashMap<>();
                }
                this.secondaryCache.put(session, user);
            }
        }
        // The account's user is always overwritten, with null for a guest.
        getForumAccount(moduleId).user = user;
    }

    /**
     * Clears the module's stored cache, and with it its session.
     */
    public boolean clearCache(long moduleId) {
        // clear removes every key in the module's file, not only the session; commit writes
        // synchronously and returns whether it succeeded.
        return getCache(moduleId).edit().clear().commit();
    }

    private SharedPreferences getCache(long moduleId) {
        // Each module has its own file named after its id; module 7, for example, uses
        // forum_cache_7.
        return this.context.getSharedPreferences("forum_cache_" + moduleId, Context.MODE_PRIVATE);
    }

    private String getSession(long moduleId) {
        return getCache(moduleId).getString("session", null);
    }

    /**
     * The forum's JSON answer, or null when it refuses the user or the session.
     */
    private JSONObject request(long moduleId, String path, String session, String form)
            throws IOException, JSONException {
        // The path is appended to the module's forum URL. An unknown module id makes getModule
        // return null and this line throw. A module without a forum URL gives "null" plus the
        // path, which URL rejects with MalformedURLException.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                this.dataManager.getModule(moduleId).getForumUrl() + path).openConnection();
        // Connecting and reading each give up after ten seconds with a SocketTimeoutException,
        // which is an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (session != null) {
                connection.setRequestProperty("X-Session", session);
            }
            if (form != null) {
                // setDoOutput makes HttpURLConnection send a POST; without a form the request
                // stays a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // getResponseCode sends the request, including any body already written, and waits for
            // the status.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                return null;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("The forum answered " + code + " to " + path);
            }
            // Reads the whole body as one string, as ApplicationContext does with app.json; an
            // empty body makes next() throw NoSuchElementException.
            return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8")
                    .useDelimiter("\\A").next());
        } finally {
            // Runs on every path, also after a null return or a thrown exception.
            connection.disconnect();
        }
    }
}
