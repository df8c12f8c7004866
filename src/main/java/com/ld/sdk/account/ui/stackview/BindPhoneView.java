/*
 * Binds a phone to the account in LdService.initInfo: the code button (12) sends an SMS of type
 * "bind" and the bind button (27) sends phone and code. init must run before a bind so that
 * finishWhenBound and the shown exit button are set. After success the phone is saved to the
 * account, then the screen ends or the page goes back through tag 11.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.LdService;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.SessionManager;
import com.ld.sdk.common.util.ToastUitl;

/**
 * Binds a phone to the logged-in account. Opened for a result it ends the screen when bound;
 * in must-bind mode it offers the refusal (70), else "返回" (11).
 */
public class BindPhoneView extends SimpleView {
    /**
     * Read only after a successful bind; false unless init set it.
     */
    private boolean finishWhenBound;

    public BindPhoneView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_bind_phone");
        button("bind_phone_get_code", 12);
        button("bind_button", 27);
        button("bind_refuse", 70);
        button("bind_back", 11);
    }

    public void init(Activity activity, boolean finishWhenBound, boolean mustBind) {
        this.finishWhenBound = finishWhenBound;
        // Exactly one of the refusal and back buttons is visible.
        find("bind_refuse").setVisibility(mustBind ? View.VISIBLE : View.GONE);
        find("bind_back").setVisibility(mustBind ? View.GONE : View.VISIBLE);
    }

    public void getVerifyCode(Activity activity) {
        sendCode(activity, text("bind_phone"), "bind");
    }

    public void bindPhone(final Activity activity, View.OnClickListener listener) {
        final String phone = text("bind_phone"), code = text("bind_code");
        // Checked before the input, so a missing login is reported even when both fields are
        // filled.
        if (LdService.initInfo == null) {
            ToastUitl.ToastMessage(activity, "请先登录");
            return;
        }
        if (empty("请输入手机号和验证码", phone, code)) {
            return;
        }
        AccountManager.getInstance(activity).bindPhone(LdService.initInfo.uid, LdService.initInfo.token, phone, code, json -> {
            if (answered(json)) {
                LdService.initInfo.phone = phone;
                SessionManager.getInstance().saveAccount(activity, LdService.initInfo);
                if (finishWhenBound) {
                    // Example: finishWhenBound true ends the screen with code 0; false replays tag
                    // 11 through the listener.
                    LoginActivity.finishWithResult(activity, 0, "绑定成功");
                } else {
                    go(11);
                }
            }
        });
    }
}
