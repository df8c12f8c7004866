/*
 * Holds the views of one coupon row. Each view is found by resource name through ResIdManger at
 * construction, so the row layout must contain views with these names. The text views are cast to
 * TextView, so a view of another type under one of those names would throw a ClassCastException
 * here. The adapter is passed in but not stored.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.common.util.ResIdManger;

/**
 * A row of ld_account_notice_coupons_item.
 */
public class CouponViewHolder extends RecyclerView.ViewHolder {
    public final View itemLayout, expiredMark;
    public final TextView unitText, conditionText, valueText, titleText, validityText, couponNoText;

    public CouponViewHolder(CouponsAdapter adapter, View itemView, Context context) {
        super(itemView);
        itemLayout = itemView.findViewById(ResIdManger.getResId(context, "id", "item_layout"));
        expiredMark = itemView.findViewById(ResIdManger.getResId(context, "id", "expired_mark"));
        unitText = (TextView) itemView.findViewById(ResIdManger.getResId(context, "id", "unit_text"));
        conditionText = (TextView) itemView.findViewById(ResIdManger.getResId(context, "id", "condition_text"));
        valueText = (TextView) itemView.findViewById(ResIdManger.getResId(context, "id", "value_text"));
        titleText = (TextView) itemView.findViewById(ResIdManger.getResId(context, "id", "title_text"));
        validityText = (TextView) itemView.findViewById(ResIdManger.getResId(context, "id", "validity_text"));
        couponNoText = (TextView) itemView.findViewById(ResIdManger.getResId(context, "id", "coupon_no_text"));
    }
}
