/*
 * A page listing bind options; its phone button carries tag 26, which the login screen's listener
 * uses to route the click.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

/**
 * Lists what can be bound to the account: the phone (26).
 */
public class AccountBindView extends SimpleView {
    public AccountBindView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_account_bind");
        button("account_bind_phone", 26);
    }
}
