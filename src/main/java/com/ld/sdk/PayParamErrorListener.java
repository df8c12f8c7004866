/*
 * ErrorCallback that, when triggered, passes code -1, three empty strings and a fixed
 * parameter-error message to the PayCallback given at construction.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.ui.callback.ErrorCallback;

class PayParamErrorListener implements ErrorCallback {

    final DefaultSdkApi owner;
    final PayCallback callback;

    PayParamErrorListener(DefaultSdkApi owner, PayCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.callback(-1, "", "", "", "参数错误");
    }
}
