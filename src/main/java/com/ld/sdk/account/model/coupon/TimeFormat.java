/*
 * Gives a second name to CouponData.formatDate, with the same input rules and output.
 */
package com.ld.sdk.account.model.coupon;

public class TimeFormat {
    /**
     * A time in milliseconds, as text, as a date; see CouponData.formatDate.
     */
    public static String formatTime(String millis) {
        return CouponData.formatDate(millis);
    }
}
