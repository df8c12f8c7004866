/*
 * Last step of the password reset: it sends FindPasswordView's stored phone and code with the new
 * password, so FindPasswordView.verifyPhone must have succeeded first.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.api.AccountManager;

/**
 * Sets a new password for the phone whose code the find-password page checked; then back to the
 * main page, or to the account centre when it was opened from there.
 */
public class ResetPasswordView extends SimpleView {
    public ResetPasswordView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_reset_password");
        button("reset_back", 11);
        find("reset_button").setOnClickListener(v -> {
            String password = text("reset_password");
            if (!empty("请输入新密码", password)) {
                // The phone and code are static fields set when the code was checked, not read
                // from this page.
                AccountManager.getInstance(activity).resetPassword(FindPasswordView.phone, FindPasswordView.code,
                        password, json -> {
                            if (answered(json)) {
                                // fromAccount picks the exit: from the account centre the screen
                                // ends with code 0 and a message, otherwise tag 11 returns to the
                                // main page.
                                if (FindPasswordView.fromAccount) {
                                    LoginActivity.finishWithResult(activity, 0, "密码已重置");
                                } else {
                                    go(11);
                                }
                            }
                        });
            }
        });
    }

    public void init(Activity activity, boolean clearInput, boolean focusInput) {
        EditText password = (EditText) find("reset_password");
        // Clearing and focusing are separate choices, so a caller can keep the typed text and
        // still focus it.
        if (clearInput) {
            password.setText("");
        }
        if (focusInput) {
            password.requestFocus();
        }
    }
}
