/*
 * Callback the game gets when a role upload finishes, with its result code.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(int result);
}
