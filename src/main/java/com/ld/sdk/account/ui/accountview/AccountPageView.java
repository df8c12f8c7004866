/*
 * Main account page. It inflates a fixed layout and writes a static version line. It wires six
 * entry rows (messages, account, gifts, coupons, orders, quit) to one caller-supplied listener,
 * each marked by its own numeric tag. The title is rebuilt from the current user name on every
 * getTitle call. resetView has no body, so nothing on the page changes after construction.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.LdService;

public class AccountPageView extends BaseAccountView {
    TextView bindTitleView, bindNumberView;

    public AccountPageView(Context context, OnClickListener listener) {
        super(context);
        init(context, listener);
    }

    private void init(Context context, OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getResources().getIdentifier("ld_account_page", "layout", context.getPackageName()), this);
        View versionView = view.findViewById(getResources().getIdentifier("qq", "id", context.getPackageName()));
        ((TextView) versionView).setText("当前版本:：V2.1.2\t\tQQ群：123456789");
        View msgLayout = view.findViewById(getResources().getIdentifier("msg_layout", "id", context.getPackageName()));
        // None of the tags here (5000, 6000, 7000, 10000, 11000, 14000) repeats one set in
        // AccountManagerView (3000, 8000, 9000, 12000). One listener handed to both pages
        // therefore reads a distinct value for every row.
        msgLayout.setTag(10000);
        msgLayout.setOnClickListener(listener);

        View accountLayout = view.findViewById(getResources().getIdentifier("account_layout", "id", context.getPackageName()));
        accountLayout.setTag(11000);
        accountLayout.setOnClickListener(listener);

        View giftLayout = view.findViewById(getResources().getIdentifier("gift_layout", "id", context.getPackageName()));
        giftLayout.setTag(5000);
        giftLayout.setOnClickListener(listener);

        View couponsLayout = view.findViewById(getResources().getIdentifier("coupons_layout", "id", context.getPackageName()));
        couponsLayout.setTag(7000);
        couponsLayout.setOnClickListener(listener);

        View orderLayout = view.findViewById(getResources().getIdentifier("order_layout", "id", context.getPackageName()));
        orderLayout.setTag(6000);
        orderLayout.setOnClickListener(listener);

        View quitLayout = view.findViewById(getResources().getIdentifier("quitAccountPageView", "id", context.getPackageName()));
        quitLayout.setTag(14000);
        quitLayout.setOnClickListener(listener);

        bindTitleView = (TextView) view.findViewById(getResources().getIdentifier("bindTitleView", "id", context.getPackageName()));
        bindNumberView = (TextView) view.findViewById(getResources().getIdentifier("bindNumberView", "id", context.getPackageName()));

        resetView();
    }

    @Override
    public String getTitle() {
        // Reads initInfo.userName at call time instead of storing it at construction, so the title
        // follows whichever account initInfo holds at that moment.
        return "账号：" + LdService.initInfo.userName;
    }

    @Override
    public void resetView() {

    }
}
