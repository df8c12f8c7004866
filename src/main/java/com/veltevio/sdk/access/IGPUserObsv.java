/*
 * Callback the game gets with each login or logout result code.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onUserFinish(int result);
}
