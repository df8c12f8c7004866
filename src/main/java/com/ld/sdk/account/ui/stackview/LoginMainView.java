/*
 * The main login page: its buttons carry tags for the login screen's listener, and its methods
 * read the fields and hand account login, password login or guest login to DefaultSdkApi. The
 * listener decides when each method runs.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.DefaultSdkApi;

/**
 * The main login page: account and password, guest login, and the ways to the other pages.
 */
public class LoginMainView extends SimpleView {
    private boolean passwordShown;

    public LoginMainView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_main");
        button("login_button", 5);
        button("login_guest", 3);
        button("login_show_password", 25);
        button("login_phone", 6);
        button("login_register", 8);
        button("login_forgot", 4);
        button("third_party_wechat", 31);
        button("social_qq", 33);
        button("login_settings", 23);
        button("login_account_bind", 24);
        button("login_close", 40);
    }

    public void accountLogin(Activity activity) {
        String account = text("login_account"), password = text("login_password");
        if (!empty("请输入账号和密码", account, password)) {
            // Nothing is sent unless both fields hold text after trimming.
            DefaultSdkApi.getInstance().accountLogin(activity, account, password);
        }
    }

    public void guestLogin(Context context) {
        // The cast needs the context to be an Activity; any other context throws
        // ClassCastException.
        DefaultSdkApi.getInstance().guestLogin((Activity) context);
    }

    public void reset() {
        ((EditText) find("login_account")).setText("");
        ((EditText) find("login_password")).setText("");
    }

    /**
     * Shows the password, or hides it again.
     */
    public void switchMode(Activity activity) {
        // passwordShown starts false, so the first call shows the password; a null transformation
        // shows plain text and the password one masks it again.
        passwordShown = !passwordShown;
        ((EditText) find("login_password")).setTransformationMethod(
                passwordShown ? null : PasswordTransformationMethod.getInstance());
    }
}
