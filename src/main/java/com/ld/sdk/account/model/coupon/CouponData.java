/*
 * Parses one account-centre load and formats its dates. parse returns null unless code is 1, sorts
 * each coupon by status into one of three lists and copies gift bags and orders as raw objects,
 * which the account views later read through CouponManager. vipLevel comes from the inherited user
 * AccountInfo, which is a different class from the login account of the same name.
 */
package com.ld.sdk.account.model.coupon;

import com.ld.sdk.account.model.user.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One load of the account centre: the user's VIP level, the coupons by status (0 available,
 * 1 used, 2 expired), the gift bags and the orders.
 */
public class CouponData extends AccountInfo {
    /**
     * The lists start empty, so a load without one of the keys still gives an empty list, never
     * null.
     */
    public List<Coupon> availableCoupons = new ArrayList<Coupon>();
    public List<Coupon> usedCoupons = new ArrayList<Coupon>();
    public List<Coupon> expiredCoupons = new ArrayList<Coupon>();
    public List<JSONObject> giftBags = new ArrayList<JSONObject>();
    public List<JSONObject> orders = new ArrayList<JSONObject>();

    /**
     * Null when the load failed (code other than 1, or a body that is not JSON).
     */
    public static CouponData parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.optInt("code") != 1) {
                return null;
            }
            CouponData data = new CouponData();
            data.vipLevel = o.optString("vipLevel", null);
            JSONArray coupons = o.optJSONArray("coupons");
            // A missing "coupons" array makes the loop condition false at once.
            for (int i = 0; coupons != null && i < coupons.length(); i++) {
                JSONObject c = coupons.getJSONObject(i);
                Coupon coupon = new Coupon();
                coupon.type = c.optInt("type");
                coupon.name = c.optString("name");
                coupon.title = c.optString("title");
                coupon.value = c.optString("value");
                coupon.amount = c.optString("amount");
                coupon.amountValue = c.optLong("amountValue");
                coupon.minAmount = c.optString("minAmount");
                coupon.description = c.optString("description");
                coupon.couponNo = c.optString("couponNo");
                coupon.expireTime = c.optLong("expireTime");
                // Example: expireTime 0 or absent gives hasExpiry false; any positive value gives
                // true.
                coupon.hasExpiry = coupon.expireTime > 0;
                coupon.noDiscount = c.optBoolean("noDiscount");
                int status = c.optInt("status");
                // Status 0 goes to available and 1 to used; any other value, 2 or unknown, goes to
                // expired, while expired is true only for 2, so an unknown status sits in the
                // expired list with expired false.
                coupon.expired = status == 2;
                (status == 0 ? data.availableCoupons : status == 1 ? data.usedCoupons : data.expiredCoupons).add(coupon);
            }
            // One loop serves both keys and the key picks the target list, so any key other than
            // "orders" added here would land in giftBags.
            for (String key : new String[]{"giftBags", "orders"}) {
                JSONArray array = o.optJSONArray(key);
                for (int i = 0; array != null && i < array.length(); i++) {
                    (key.equals("orders") ? data.orders : data.giftBags).add(array.getJSONObject(i));
                }
            }
            return data;
        } catch (Exception e) {
            // Any malformed element, such as a coupon that is not an object, drops the whole load
            // rather than that item alone.
            return null;
        }
    }

    /**
     * A time in milliseconds, as text, as yyyy-MM-dd.
     */
    public static String formatDate(String millis) {
        // Long.parseLong throws NumberFormatException on null or on text that is not a whole
        // number; a new SimpleDateFormat per call avoids sharing one, and the date uses the device
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}
