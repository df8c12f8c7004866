/*
 * Process-wide holder of the most recently loaded coupon data. loadCoupons requests the current
 * user's coupons from AccountManager with a CouponLoadCallback built around this manager and the
 * page callback. It does so only when LdService has an account and is initialized. The getters
 * return the available, used or expired lists from couponData, or null while no data is held.
 */
package com.ld.sdk.account.api;

import android.content.Context;

import com.ld.sdk.LdService;
import com.ld.sdk.account.model.coupon.CouponData;

import java.util.List;

public class CouponManager {
    private static final Object lock = new Object();
    private static CouponManager instance = null;
    CouponData couponData = null;

    private CouponManager() {
    }

    /**
     * Created lazily; the second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static CouponManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CouponManager();
                }
            }
        }
        return instance;
    }

    public void loadCoupons(Context context, AccountPageCallback accountPageCallback) {
        // Without an account and the initialized flag nothing is requested, and the page callback
        // is not handed to anything.
        if (LdService.initInfo != null && LdService.initialized) {
            AccountManager.getInstance(context).getCoupons(LdService.initInfo.uid, LdService.initInfo.token, new CouponLoadCallback(this, accountPageCallback));
        }
    }

    public CouponData getCouponData() {
        return couponData;
    }

    public List getAvailableCoupons() {
        if (couponData != null) {
            return couponData.availableCoupons;
        }
        return null;
    }

    public List getUsedCoupons() {
        if (couponData != null) {
            return couponData.usedCoupons;
        }
        return null;
    }

    public List getExpiredCoupons() {
        if (couponData != null) {
            return couponData.expiredCoupons;
        }
        return null;
    }
}
