/*
 * ErrorCallback that reports a failed payment to the PayCallback as code -1, three empty strings
 * and a fixed parameter-error message.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.ui.callback.ErrorCallback;

final class PayErrorListener implements ErrorCallback {

    final PayCallback callback;

    PayErrorListener(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.callback(-1, "", "", "", "参数错误");
    }
}
