/*
 * Sends the user's name and ID number for the logged-in account and, on success, marks
 * LdService.initInfo as verified and saves it, so later pages and logins see the new state.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.widget.TextView;

import com.ld.sdk.LdService;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.SessionManager;

/**
 * Real-name check: name and ID number go to the server; the account is then verified.
 */
public class VerifyIdCardView extends BaseAccountView {

    public VerifyIdCardView(final Context context, OnClickListener listener, boolean landscape) {
        super(context);
        inflate("ld_account_verify");
        find("verify_button").setOnClickListener(v -> {
            String name = text("verify_name"), idCard = text("verify_id");
            // Both fields must be non-empty after trimming; otherwise a toast shows and nothing is
            // sent.
            if (empty("请输入姓名和身份证号", name, idCard)) {
                return;
            }
            AccountManager.getInstance(context).verifyIdCard(LdService.initInfo.uid, LdService.initInfo.token,
                    name, idCard, json -> {
                        if (answered(json)) {
                            // Setting the flag before saveAccount is what makes the saved JSON
                            // carry verified true; resetView then reads the same flag.
                            LdService.initInfo.verified = true;
                            SessionManager.getInstance().saveAccount(context, LdService.initInfo);
                            resetView();
                        }
                    });
        });
    }

    @Override
    public String getTitle() {
        return "实名认证";
    }

    @Override
    public void resetView() {
        ((TextView) find("verify_status")).setText(LdService.initInfo.verified ? "已实名认证" : "未实名认证");
    }
}
