/*
 * Forwards coupon-loading outcomes to AccountActivity: success re-runs updateTitle so the VIP
 * badge reflects loaded data, and failure shows a toast asking the user to close and reopen. Both
 * do nothing once the activity is finishing.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.AccountPageCallback;
import com.ld.sdk.common.util.ToastUitl;

class AccountActivityCallback implements AccountPageCallback {
    final AccountActivity activity;

    AccountActivityCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!activity.isFinishing()) {
            activity.updateTitle();
        }
    }

    @Override
    public void onLoadFailed() {
        if (!activity.isFinishing()) {
            ToastUitl.ToastMessage(activity, "获取礼包、优惠券、充值记录数据失败，请关闭后重新打开！");
        }
    }
}
