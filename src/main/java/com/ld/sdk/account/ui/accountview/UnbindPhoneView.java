/*
 * Removes the phone from the logged-in account: the code button asks for an SMS of type "unbind"
 * to the stored phone, and the unbind button sends uid, token, phone and the typed code. Success
 * clears the phone in LdService.initInfo and saves the account through SessionManager, so the
 * change outlives the page.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.widget.TextView;

import com.ld.sdk.LdService;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.SessionManager;

/**
 * Unbinds the account's phone with an SMS code; "bind" (2000) opens the bind-phone page.
 */
public class UnbindPhoneView extends BaseAccountView {

    public UnbindPhoneView(final Context context, OnClickListener listener) {
        super(context);
        inflate("ld_account_unbind");
        find("unbind_bind_new").setTag(2000);
        find("unbind_bind_new").setOnClickListener(listener);
        final AccountManager manager = AccountManager.getInstance(context);
        // The send result only shows as a toast; the boolean from answered is dropped.
        find("unbind_get_code").setOnClickListener(v -> manager.sendCode(LdService.initInfo.phone, "unbind", this::answered));
        find("unbind_button").setOnClickListener(v -> manager.unbindPhone(LdService.initInfo.uid,
                LdService.initInfo.token, LdService.initInfo.phone, text("unbind_code"), json -> {
                    if (answered(json)) {
                        // The shared account is changed before it is saved, so both the saved
                        // account and the page text show no phone.
                        LdService.initInfo.phone = null;
                        SessionManager.getInstance().saveAccount(context, LdService.initInfo);
                        resetView();
                    }
                }));
    }

    @Override
    public String getTitle() {
        return "解绑手机";
    }

    @Override
    public void resetView() {
        // Example: a null phone shows the not-bound text; a set phone is shown after the bound
        // label.
        String phone = LdService.initInfo.phone;
        ((TextView) find("unbind_phone_text")).setText(phone != null ? "已绑定：" + phone : "未绑定手机");
    }
}
