/*
 * First step of the password reset: it checks the phone's SMS code and stores the phone, the code
 * and where the page was opened from in static fields, which ResetPasswordView reads next. Those
 * fields are shared by all instances and last until overwritten, so verifyPhone must succeed
 * before a reset uses them.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.LdService;
import com.ld.sdk.account.api.AccountManager;

/**
 * Checks the phone's SMS code, then leads to the reset page (60). From the account centre the
 * logged-in account's phone is used.
 */
public class FindPasswordView extends SimpleView {
    static String phone, code;
    static boolean fromAccount;

    public FindPasswordView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_find_password");
        button("find_account_password_get_code", 12);
        button("find_next", 30);
    }

    public void init(Activity activity, boolean fromAccount) {
        FindPasswordView.fromAccount = fromAccount;
        EditText phoneView = (EditText) find("find_phone");
        // From the account centre the phone field is locked, so the code goes to the account's own
        // phone.
        phoneView.setEnabled(!fromAccount);
        if (fromAccount && LdService.initInfo != null) {
            phoneView.setText(LdService.initInfo.phone);
        }
    }

    public void getVerifyCode(Activity activity) {
        sendCode(activity, text("find_phone"), "reset");
    }

    public void verifyPhone(Activity activity) {
        final String phone = text("find_phone"), code = text("find_code");
        if (!empty("请输入手机号和验证码", phone, code)) {
            AccountManager.getInstance(activity).checkCode(phone, code, json -> {
                if (answered(json)) {
                    // The locals shadow the static fields, hence the class name; they are stored
                    // only after the server accepts the code.
                    FindPasswordView.phone = phone;
                    FindPasswordView.code = code;
                    go(60);
                }
            });
        }
    }
}
