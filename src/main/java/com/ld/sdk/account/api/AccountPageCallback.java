/*
 * Receives the outcome of loading account-centre data: refresh on success, failure otherwise.
 */
package com.ld.sdk.account.api;

/**
 * Result of loading the account centre's data (CouponManager.loadCoupons).
 */
public interface AccountPageCallback {
    void onRefresh();

    void onLoadFailed();
}
