/*
 * RecyclerView adapter that binds a raw list of Coupon objects into CouponViewHolder rows. Each
 * bind sets the unit and condition text from the coupon type, then the value, title, validity and
 * coupon number. It then picks one of four background drawables by orientation and expiry. The row
 * layout and the drawables are found by name with getIdentifier against the package, not through
 * generated resource ids. The list is used by reference, and a null list shows no rows.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ld.sdk.account.model.coupon.Coupon;
import com.ld.sdk.account.model.coupon.CouponData;

import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter {
    private List itemList;
    private Context mContext;
    private boolean isLandscape;

    public CouponsAdapter(Context context, boolean isLandscape, List list) {
        this.itemList = list;
        this.mContext = context;
        this.isLandscape = isLandscape;
    }

    @Override
    public int getItemCount() {
        if (itemList != null) {
            return itemList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The framework calls this generic override; the cast relies on every holder coming from
        // onCreateViewHolder below.
        onBindViewHolder((CouponViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(CouponViewHolder viewHolder, int position) {
        // Positions past the end of the list are skipped rather than throwing, so such a holder
        // keeps whatever it showed before.
        if (itemList != null && position < itemList.size()) {
            try {
                Coupon coupon = (Coupon) itemList.get(position);
                // Type 1 is shown as a discount (unit "折", no minimum spend); every other type is
                // shown as an amount in yuan with a threshold, e.g. minAmount 50 gives "满50元可用".
                if (coupon.type == 1) {
                    viewHolder.unitText.setText("折");
                    viewHolder.conditionText.setText("无门槛");
                } else {
                    viewHolder.unitText.setText("元");
                    viewHolder.conditionText.setText("满" + coupon.minAmount + "元可用");
                }
                viewHolder.valueText.setText(coupon.value);
                viewHolder.titleText.setText(coupon.title);
                if (coupon.hasExpiry) {
                    // expireTime is in seconds, the formatter expects milliseconds
                    viewHolder.validityText.setText("有效期至：" + CouponData.formatDate(coupon.expireTime + "000"));
                } else {
                    viewHolder.validityText.setText("有效期至：" + "永久有效");
                }
                viewHolder.couponNoText.setText("券编号:" + coupon.couponNo);
                // Reset first because holders are recycled; without this a row reused from an
                // expired coupon would keep showing the mark.
                viewHolder.expiredMark.setVisibility(View.INVISIBLE);
                // Four backgrounds: ld_coupon_expire_land or ld_coupon_normal_land in landscape,
                // ld_coupon_expire or ld_coupon_normal otherwise, chosen by the expired flag.
                if (isLandscape) {
                    if (coupon.expired) {
                        viewHolder.expiredMark.setVisibility(View.VISIBLE);
                        setBackgroundOfVersion(viewHolder.itemLayout, ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier("ld_coupon_expire_land", "drawable", mContext.getPackageName())));
                    } else {
                        setBackgroundOfVersion(viewHolder.itemLayout, ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier("ld_coupon_normal_land", "drawable", mContext.getPackageName())));
                    }
                } else if (coupon.expired) {
                    viewHolder.expiredMark.setVisibility(View.VISIBLE);
                    setBackgroundOfVersion(viewHolder.itemLayout, ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier("ld_coupon_expire", "drawable", mContext.getPackageName())));
                } else {
                    setBackgroundOfVersion(viewHolder.itemLayout, ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier("ld_coupon_normal", "drawable", mContext.getPackageName())));
                }
            } catch (Exception e) {
                // Any failure, such as an element that is not a Coupon or a drawable name that
                // resolves to no resource, is printed and leaves the row partly bound.
                e.printStackTrace();
            }
        }
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout id is resolved through mContext's resources but with the parent's package
        // name; the row is inflated without attaching it to the parent, as RecyclerView expects.
        return new CouponViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(mContext.getResources().getIdentifier("ld_account_notice_coupons_item", "layout", viewGroup.getContext().getPackageName()), viewGroup, false), mContext);
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundOfVersion(View view, Drawable drawable) {
        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
