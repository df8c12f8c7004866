/*
 * Lists the orders of the last account-centre load as rows of product, amount and state, rebuilt
 * on each resetView.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;

import com.ld.sdk.account.api.CouponManager;
import com.ld.sdk.account.model.coupon.CouponData;
import com.ld.sdk.common.util.MoneyConvert;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of the account centre's load: product, amount in yuan, state.
 */
public class OrdersAccountView extends BaseAccountView {

    public OrdersAccountView(Context context, OnClickListener listener) {
        super(context);
        inflate("ld_account_list");
    }

    @Override
    public String getTitle() {
        return "充值记录";
    }

    @Override
    public void resetView() {
        List<String> rows = new ArrayList<String>();
        CouponData data = CouponManager.getInstance().getCouponData();
        // Null data, from no load or a failed one, gives an empty list and the empty image.
        for (JSONObject order : data != null ? data.orders : new ArrayList<JSONObject>()) {
            // A missing amount is passed as "0", so the conversion always gets number text; the
            // result is labelled in yuan.
            rows.add(order.optString("productName") + "  " + MoneyConvert.ldRMBToRMB(order.optString("amount", "0"))
                    + " 元  " + order.optString("state"));
        }
        showRows(rows);
    }
}
