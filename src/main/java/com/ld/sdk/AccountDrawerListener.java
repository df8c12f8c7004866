/*
 * Closing the drawer finishes the account centre and reports status 1 through
 * LdService.loginCallback, if one is set.
 */
package com.ld.sdk;

import android.support.v4.widget.DrawerLayout;

/**
 * A drawer closed by a swipe does what back does at the root page: the account centre finishes
 * and reports 1.
 */
class AccountDrawerListener extends DrawerLayout.SimpleDrawerListener {
    final AccountActivity activity;

    AccountDrawerListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(android.view.View drawerView) {
        // The isFinishing check keeps a close on an activity that is already ending from reporting
        // a second time.
        if (!activity.isFinishing()) {
            activity.finish();
            if (LdService.loginCallback != null) {
                LdService.loginCallback.onResult(1, "");
            }
        }
    }
}
