/*
 * Registration by phone: the code button (12) asks for an SMS of type "register", and the register
 * button (14) passes phone, code and password to DefaultSdkApi.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.DefaultSdkApi;

/**
 * Registers a new account by phone: the SMS code and a password.
 */
public class RegisterPhoneView extends SimpleView {
    public RegisterPhoneView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_register_phone");
        button("register_phone_get_code", 12);
        button("register_button", 14);
    }

    public void getVerifyCode(Activity activity) {
        sendCode(activity, text("register_phone"), "register");
    }

    public void register(Activity activity) {
        String phone = text("register_phone"), code = text("register_code"), password = text("register_password");
        // All three must be filled after trimming; the first empty one stops the call with one
        // toast.
        if (!empty("请输入手机号、验证码和密码", phone, code, password)) {
            DefaultSdkApi.getInstance().register(activity, phone, code, password);
        }
    }
}
