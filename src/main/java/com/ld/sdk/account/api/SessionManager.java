/*
 * Keeps one JSON entry per userName in the private preferences file ld_sdk_accounts. Saving again
 * under the same name replaces the earlier entry.
 */
package com.ld.sdk.account.api;

import android.content.Context;

import com.ld.sdk.account.model.AccountInfo;

/**
 * Keeps the logged-in accounts in the app's preferences, by userName.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private static final String PREFS = "ld_sdk_accounts";

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Stamps the account's sessionId with the login time (seconds), then saves it.
     */
    public void saveAccount(Context context, AccountInfo account) {
        // This overwrites the sessionId on the caller's object too, so the caller sees the same
        // stamp that was saved.
        account.sessionId = String.valueOf(System.currentTimeMillis() / 1000);
        // apply writes in the background, and a read right after on the same preferences still
        // sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(account.userName, account.toJson()).apply();
    }

    /**
     * Returns null when no account was saved under that name.
     */
    public String readAccount(Context context, String userName) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(userName, null);
    }
}
