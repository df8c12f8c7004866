/*
 * Shows the gift bags of the last account-centre load as text rows, rebuilt on every resetView
 * from CouponManager's data.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;

import com.ld.sdk.account.api.CouponManager;
import com.ld.sdk.account.model.coupon.CouponData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift bags of the account centre's load: name and code.
 */
public class GiftBagAccountView extends BaseAccountView {

    public GiftBagAccountView(Context context, OnClickListener listener, boolean landscape) {
        super(context);
        inflate("ld_account_list");
    }

    @Override
    public String getTitle() {
        return "礼包";
    }

    @Override
    public void resetView() {
        List<String> rows = new ArrayList<String>();
        CouponData data = CouponManager.getInstance().getCouponData();
        // No load yet, or a failed one, gives null data; an empty list then shows the empty image
        // instead of failing.
        for (JSONObject gift : data != null ? data.giftBags : new ArrayList<JSONObject>()) {
            // A missing name or code prints as empty text.
            rows.add(gift.optString("name") + "  礼包码：" + gift.optString("code"));
        }
        showRows(rows);
    }
}
