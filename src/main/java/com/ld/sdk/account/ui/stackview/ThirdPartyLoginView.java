/*
 * Builds the same platform-login page as the social variant, with a back button. init starts the
 * platform login for the given view id.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

public class ThirdPartyLoginView extends SimpleView {
    public ThirdPartyLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_platform");
        button("platform_back", 11);
    }

    public void init(Activity activity, int viewId) {
        platformLogin(activity, viewId);
    }
}
