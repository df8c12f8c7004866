/*
 * Lists the coupons that CouponManager reports as available. initView inflates a RecyclerView
 * page, attaches a CouponsAdapter over that list, toggles an empty-state image and records the
 * screen density. Each ViewHolder finds its row views by resource name and strikes through the
 * old-amount text once. onBindViewHolder then fills the labels from the coupon's type, amounts,
 * expiry and discount flag. On screens of 280 dpi or less, rows are resized after layout to a
 * 3.5:1 width-to-height ratio and get differently named backgrounds. resetView has no body, so
 * nothing re-reads CouponManager after construction.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.account.api.CouponManager;
import com.ld.sdk.account.model.coupon.Coupon;
import com.ld.sdk.account.model.coupon.TimeFormat;
import com.ld.sdk.common.util.MoneyConvert;

import java.util.List;

public class CouponsAccountView extends BaseAccountView {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Screen density in dpi. onBindViewHolder reads it to choose between the deferred-resize path
     * and the immediate-background path.
     */
    int mDpi;

    public CouponsAccountView(Context context, OnClickListener listener, boolean landscape) {
        super(context);
        initView(context, listener);
    }

    @Override
    public String getTitle() {
        return "优惠券";
    }

    public void initView(Context context, OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getResources().getIdentifier("ld_account_coupons", "layout", context.getPackageName()), this);
        mRecyclerView = ((RecyclerView) view.findViewById(getResources().getIdentifier("recyclerView", "id", context.getPackageName())));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CouponsAdapter(CouponManager.getInstance().getAvailableCoupons());
        mRecyclerView.setAdapter(mAdapter);
        ImageView emptyView = (ImageView) view.findViewById(getResources().getIdentifier("bkEmptyView", "id", context.getPackageName()));

        // Both the adapter and the empty image come from the same available list. Null and size
        // zero both show the image, and the adapter reports zero items for null.
        if (CouponManager.getInstance().getAvailableCoupons() == null || CouponManager.getInstance().getAvailableCoupons().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Set after the adapter is attached, but rows are only bound during layout, which happens
        // after the constructor has returned. So every bind sees this value.
        mDpi = getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public void resetView() {

    }

    public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {
        /**
         * A raw List; each element is cast to Coupon when its row is bound.
         */
        private List itemList;

        public CouponsAdapter(List list) {
            this.itemList = list;
        }

        private void setBackgroundOfVersion(View view, Drawable drawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so RecyclerView never calls bind for it.
            return itemList != null ? itemList.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (itemList == null) return;
            int size = itemList.size();
            // Any exception while binding is caught and printed. The row keeps whatever the
            // earlier steps set, including text left over from a recycled row.
            try {
                if (position < size) {
                    final Coupon coupon = (Coupon) itemList.get(position);
                    // Type 1 shows "折" (discount) with "无门槛" (no minimum). Every other type shows
                    // "元" (yuan) and a spend threshold; for example, minAmount 50 gives "满 50 元可用"
                    // (usable from 50 yuan).
                    if (coupon.type == 1) {
                        holder.typeView.setText("折");
                        holder.conditionView.setText("无门槛");
                    } else {
                        holder.typeView.setText("元");
                        holder.conditionView.setText("满 " + coupon.minAmount + " 元可用");
                    }
                    // Checked after the type-1 branch, so type 4 keeps the "元" unit from the else
                    // branch but replaces the condition text with "立即抵扣" (deduct immediately).
                    if (coupon.type == 4) {
                        holder.conditionView.setText("立即抵扣");
                        // Compares text forms. If amount is "10" and amountValue is 8, the strings
                        // "10" and "8" differ, so the original amount is shown struck through
                        // beside the new value. When they match, only amount is shown.
                        if (!coupon.amount.equals(coupon.amountValue + "")) {
                            holder.old_amount.setVisibility(View.VISIBLE);
                            holder.old_amount.setText(MoneyConvert.ldRMBToRMB(coupon.amount));
                            holder.nameView.setText(MoneyConvert.textZoom(coupon.amountValue + ""));
                        } else {
                            holder.old_amount.setVisibility(View.GONE);
                            holder.nameView.setText(MoneyConvert.textZoom(coupon.amount));
                        }

                    } else {
                        // Hides old_amount explicitly because a recycled holder may still have it
                        // visible from a type-4 coupon.
                        holder.old_amount.setVisibility(View.GONE);
                        holder.nameView.setText(coupon.name);
                    }

                    holder.descView.setText(coupon.description);

                    if (coupon.hasExpiry) {
                        // Appending "000" to the number's text multiplies it by 1000 before
                        // formatting; for example, expireTime 1500 becomes "1500000".
                        holder.deadlineView.setText("有效期至：" + TimeFormat.formatTime(coupon.expireTime + "000"));
                    } else {
                        holder.deadlineView.setText("有效期至：永久有效");
                    }
                    // At 280 dpi or lower, the row is resized once after layout and uses the
                    // backgrounds whose names end in "_land". Higher densities set the plain
                    // backgrounds right away.
                    if (mDpi <= DisplayMetrics.DENSITY_280) {//低密度屏幕：布局完成后按高度重设宽度
                        try {
                            holder.account_coupons_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Runs on the next global layout, once the row has a measured
                                    // height; reading getHeight during bind could return 0. With a
                                    // height of 100 px, the width becomes 350.
                                    int height = holder.account_coupons_layout.getHeight();
                                    //获取当前控件的布局对象
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.account_coupons_layout.getLayoutParams();
                                    //设置宽度
                                    params.width = (int) (height * 3.5);
                                    //设置高度
                                    params.height = height;
                                    //将设置好的布局参数应用到控件中
                                    holder.account_coupons_layout.setLayoutParams(params);

                                    /**
                                     * 当设置完宽高之后，removeOnGlobalLayoutListener
                                     */
                                    holder.account_coupons_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    // The listener has already removed itself by this point, so
                                    // the resize and background run once per registered listener.
                                    // Every bind of a low-density row registers a new one.
                                    if (coupon.noDiscount) {
                                        holder.backgroundView.setBackgroundResource(getResources()
                                                .getIdentifier("ld_coupon_no_discount_land", "drawable", CouponsAccountView.this.getContext().getPackageName()));
                                    } else {
                                        holder.backgroundView.setBackgroundResource(getResources()
                                                .getIdentifier("ld_coupon_discount_land", "drawable", CouponsAccountView.this.getContext().getPackageName()));
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // If registering the listener fails, the error is printed and the row
                            // keeps its default size, with no background set by this bind.
                            e.printStackTrace();
                        }
                    } else {
                        if (coupon.noDiscount) {
                            holder.backgroundView.setBackgroundResource(getResources()
                                    .getIdentifier("ld_coupon_no_discount", "drawable", CouponsAccountView.this.getContext().getPackageName()));
                        } else {
                            holder.backgroundView.setBackgroundResource(getResources()
                                    .getIdentifier("ld_coupon_discount", "drawable", CouponsAccountView.this.getContext().getPackageName()));
                        }

                    }
                    // Set after both branches. On low-density screens the number therefore appears
                    // before the background, which waits for layout.
                    holder.numberView.setText("券编号:" + coupon.couponNo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but false lets the row take sizing from RecyclerView's
            // layout params without attaching it; RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(getResources().getIdentifier("ld_account_coupons_item", "layout", parent.getContext().getPackageName()), parent, false);
            return new ViewHolder(view, parent.getContext());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View backgroundView;
            public TextView nameView;
            public TextView typeView;
            public TextView deadlineView;
            public TextView descView;
            public TextView conditionView;
            public TextView numberView;
            public TextView old_amount;
            public RelativeLayout account_coupons_layout;


            public ViewHolder(View itemView, Context context) {
                super(itemView);
                backgroundView = itemView.findViewById(getResources().getIdentifier("backgroundView", "id", context.getPackageName()));
                nameView = (TextView) itemView.findViewById(getResources().getIdentifier("nameView", "id", context.getPackageName()));
                typeView = (TextView) itemView.findViewById(getResources().getIdentifier("typeView", "id", context.getPackageName()));
                deadlineView = (TextView) itemView.findViewById(getResources().getIdentifier("deadlineView", "id", context.getPackageName()));
                descView = (TextView) itemView.findViewById(getResources().getIdentifier("descView", "id", context.getPackageName()));
                conditionView = (TextView) itemView.findViewById(getResources().getIdentifier("conditionView", "id", context.getPackageName()));
                numberView = (TextView) itemView.findViewById(getResources().getIdentifier("numberView", "id", context.getPackageName()));
                old_amount = (TextView) itemView.findViewById(getResources().getIdentifier("old_amount", "id", context.getPackageName()));
                account_coupons_layout = (RelativeLayout) itemView.findViewById(getResources().getIdentifier("account_coupons_layout", "id", context.getPackageName()));


                // The strike-through flag is added once when the holder is created, so old_amount
                // is drawn crossed out whenever a bind makes it visible.
                old_amount.setPaintFlags(old_amount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            }
        }

    }
}
