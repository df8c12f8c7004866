/*
 * Quick login page: built from LdService.initInfo, it shows the account name and schedules a token
 * login 1.5 seconds later on the main thread, which cancelLogin or switchAccount can stop.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.DefaultSdkApi;
import com.ld.sdk.LdService;
import com.ld.sdk.account.model.AccountInfo;

/**
 * Logs the last account in again with its token after a short delay, unless cancelled.
 */
public class QuickLoginView extends SimpleView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable login;

    public QuickLoginView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_quick");
        // LdService.initInfo must be set when the page is built; the account is captured now, so a
        // later change does not alter who logs in.
        final AccountInfo account = LdService.initInfo;
        ((TextView) find("quick_account")).setText(account.userName + " 正在登录…");
        button("quick_switch", 1);
        login = () -> DefaultSdkApi.getInstance().tokenLogin(activity, account);
        // 1500 ms; cancelLogin removes this same Runnable, which is why it is kept in a field.
        handler.postDelayed(login, 1500);
    }

    public void cancelLogin() {
        handler.removeCallbacks(login);
    }

    public void switchAccount(Context context) {
        cancelLogin();
        // Cancelling first stops the token login from firing after the user has left for the main
        // page.
        go(11);
    }
}
