/*
 * Plain holder for one coupon, filled by CouponData.parse from one "coupons" element; it carries
 * no logic of its own.
 */
package com.ld.sdk.account.model.coupon;

/**
 * A coupon as the account centre's lists show it; amounts are in cents.
 */
public class Coupon {
    /** 1 is a discount (折) with no minimum; 4 is deducted at once; other types need minAmount. */
    public int type;
    public String name;
    public String title;
    public String value;
    public String amount;
    public long amountValue;
    public String minAmount;
    public String description;
    public String couponNo;
    /**
     * Derived from expireTime being above zero, not read from the server.
     */
    public boolean hasExpiry;
    /** Seconds. */
    public long expireTime;
    public boolean noDiscount;
    /**
     * True only for status 2.
     */
    public boolean expired;
}
