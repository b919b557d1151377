/*
 * Stores and reads forum credentials in the private SharedPreferences file "forum_credentials".
 * The keys are built from the account's module id, so accounts of different modules never share
 * values. The getters return null for a module with nothing stored.
 */
package com.wellaren.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.entity.forum.ForumAccount;

/**
 * Keeps each forum account's user name and password, keyed by the account's module; null removes.
 */
public class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        this.preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUsername(ForumAccount account) {
        return this.preferences.getString("username_" + account.moduleId, null);
    }

    public String getPassword(ForumAccount account) {
        return this.preferences.getString("password_" + account.moduleId, null);
    }

    public void setUsername(ForumAccount account, String username) {
        // apply writes to disk in the background and returns at once; the getters see the new
        // value right away.
        this.preferences.edit().putString("username_" + account.moduleId, username).apply();
    }

    public void setPassword(ForumAccount account, String password) {
        this.preferences.edit().putString("password_" + account.moduleId, password).apply();
    }
}
