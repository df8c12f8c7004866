/*
 * ErrorCallback that reports a failed payment to the PayCallback as code -1, three empty strings
 * and the message passed in at construction.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.ui.callback.ErrorCallback;

final class PayMessageErrorListener implements ErrorCallback {

    final PayCallback callback;
    final String message;

    PayMessageErrorListener(PayCallback payCallback, String message) {
        this.callback = payCallback;
        this.message = message;
    }

    @Override
    public void onError() {
        callback.callback(-1, "", "", "", message);
    }
}
