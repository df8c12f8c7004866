/*
 * Holds one logged-in account and moves it to and from the JSON text that SessionManager stores
 * per userName. getAccount reads the stored text into the fields and toJson writes every field
 * back, so a field added to one of them must be added to the other to survive a save and a later
 * load.
 */
package com.ld.sdk.account.model;

import android.content.Context;

import com.ld.sdk.account.api.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in account as the SDK keeps it; saved by SessionManager under its userName.
 */
public class AccountInfo {
    public String uid;
    public String token;
    public String userName;
    public String phone;
    public boolean verified;
    public String nickname;
    public String avatar;
    public String email;
    public String signature;
    public String bindInfo;
    /** 1 once the account has logged in: the login screen then offers quick login. */
    public int loginType;
    /** The login time, stamped by SessionManager. */
    public String sessionId;

    /**
     * The account saved under userName, or a new one.
     */
    public static AccountInfo getAccount(Context context, String userName) {
        // A fresh object is returned even when nothing is stored, so callers never get null; its
        // fields then stay null, false or 0.
        AccountInfo account = new AccountInfo();
        String json = SessionManager.getInstance().readAccount(context, userName);
        if (json != null) {
            try {
                JSONObject o = new JSONObject(json);
                account.uid = o.optString("uid", null);
                account.token = o.optString("token", null);
                account.phone = o.optString("phone", null);
                account.verified = o.optBoolean("verified");
                account.nickname = o.optString("nickname", null);
                account.avatar = o.optString("avatar", null);
                account.email = o.optString("email", null);
                account.signature = o.optString("signature", null);
                account.bindInfo = o.optString("bindInfo", null);
                account.loginType = o.optInt("loginType");
                account.sessionId = o.optString("sessionId", null);
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, before any field is read, so a
                // malformed text gives a blank account that still gets its userName below.
                e.printStackTrace();
            }
        }
        // userName is always the lookup key and never the stored "userName" value, so the account
        // stays filed under the name it was read by.
        account.userName = userName;
        return account;
    }

    public String toJson() {
        try {
            return new JSONObject().put("uid", uid).put("token", token).put("userName", userName)
                    .put("phone", phone).put("verified", verified).put("nickname", nickname)
                    .put("avatar", avatar).put("email", email).put("signature", signature)
                    .put("bindInfo", bindInfo).put("loginType", loginType).put("sessionId", sessionId)
                    .toString();
        } catch (JSONException e) {
            // None of these puts has a null key or a non-finite number, so the checked exception
            // cannot arise and is rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
