/*
 * Login page for phone and password: its button carries tag 10, and login passes both trimmed
 * fields to DefaultSdkApi only when neither is empty.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.DefaultSdkApi;

public class PhoneLoginView extends SimpleView {
    public PhoneLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_phone");
        button("phone_login_button", 10);
    }

    public void login(Activity activity) {
        String phone = text("phone_login_phone"), password = text("phone_login_password");
        if (!empty("请输入手机号和密码", phone, password)) {
            DefaultSdkApi.getInstance().phoneLogin(activity, phone, password);
        }
    }
}
