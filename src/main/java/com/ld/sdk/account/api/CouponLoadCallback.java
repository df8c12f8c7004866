/*
 * Parses the reply into CouponData. On success it stores the data on the manager and refreshes the
 * page, and otherwise it reports a load failure.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.model.coupon.CouponData;

/**
 * Keeps the loaded coupons, gift bags and orders in the CouponManager, then refreshes the page.
 */
class CouponLoadCallback implements ApiCallBack {
    final CouponManager manager;
    final AccountPageCallback callback;

    CouponLoadCallback(CouponManager manager, AccountPageCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFinish(String json) {
        CouponData data = CouponData.parse(json);
        // A null parse is the only failure case, and the earlier couponData is kept when it
        // happens.
        if (data == null) {
            callback.onLoadFailed();
        } else {
            // Stored before onRefresh, so the refresh reads the new data.
            manager.couponData = data;
            callback.onRefresh();
        }
    }
}
