/*
 * Receives the raw reply body of one server request.
 */
package com.ld.sdk.account.api;

/**
 * Answer of a server request: the response body, or a JSON error (code other than 1) when it failed.
 */
public interface ApiCallBack {
    void onFinish(String json);
}
