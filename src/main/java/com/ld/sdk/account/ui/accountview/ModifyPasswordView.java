/*
 * Sends the old and new password for the logged-in account, taking uid and token from
 * LdService.initInfo, so an account must be set before the button is used. The forgot link carries
 * tag 4000 to the outer listener, which chooses the page.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.widget.TextView;

import com.ld.sdk.LdService;
import com.ld.sdk.account.api.AccountManager;

/**
 * Old and new password go to the server; "forgot" (4000) opens the find-password page.
 */
public class ModifyPasswordView extends BaseAccountView {

    public ModifyPasswordView(final Context context, OnClickListener listener) {
        super(context);
        inflate("ld_account_password");
        // The tag is what the shared listener reads to route the click.
        find("forgot_password").setTag(4000);
        find("forgot_password").setOnClickListener(listener);
        find("modify_button").setOnClickListener(v -> {
            String oldPassword = text("old_password"), newPassword = text("new_password");
            if (empty("请输入旧密码和新密码", oldPassword, newPassword)) {
                return;
            }
            // The server is asked only when both fields are filled; the answer comes back through
            // the callback.
            AccountManager.getInstance(context).modifyPassword(LdService.initInfo.uid, LdService.initInfo.token,
                    oldPassword, newPassword, json -> {
                        if (answered(json)) {
                            // On success the fields are cleared; on failure they keep their text
                            // so the user can correct it.
                            resetView();
                        }
                    });
        });
    }

    @Override
    public String getTitle() {
        return "修改密码";
    }

    @Override
    public void resetView() {
        ((TextView) find("old_password")).setText("");
        ((TextView) find("new_password")).setText("");
    }
}
