/*
 * Builds the account-management page: initView inflates the layout and gives every clickable row
 * one caller-supplied listener, with a numeric tag on each row. It then calls initData, which
 * fills the phone row from LdService.initInfo. resetView reruns initData, so the phone text and
 * button label match whatever initInfo holds when the page is reset.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.LdService;

public class AccountManagerView extends BaseAccountView {
    private TextView bind_phone_tv, phone_number_tv;
    private View bind_phone_code_layout;

    public AccountManagerView(Context context, OnClickListener clickListener) {
        super(context);
        initView(context, clickListener);
    }

    /**
     * The label depends only on whether a phone is stored. A non-null phone shows the number and
     * "更改手机" (change phone); null clears the number and shows "绑定手机" (bind phone). The phone row's
     * tag is set here rather than in initView, and is 3000 in both cases.
     */
    private void initData() {
        if (LdService.initInfo.phone != null) {
            phone_number_tv.setText(LdService.initInfo.phone);
            bind_phone_tv.setText("更改手机");
        } else {
            phone_number_tv.setText("");
            bind_phone_tv.setText("绑定手机");
        }


        bind_phone_code_layout.setTag(3000);
    }

    @Override
    public String getTitle() {
        return "账号管理";
    }

    public void initView(Context context, OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getResources().getIdentifier("ld_account_manager_layout", "layout", context.getPackageName()), this);
        View verifyIdCardLayout = view.findViewById(getResources().getIdentifier("verify_id_card_layout", "id", context.getPackageName()));
        // Every row gets the same listener, and the tag set on a row is the value that listener
        // can read from the tapped view.
        verifyIdCardLayout.setTag(9000);
        verifyIdCardLayout.setOnClickListener(clickListener);


        //绑定手机
        bind_phone_code_layout = view.findViewById(getResources().getIdentifier("bind_phone_code_layout", "id", context.getPackageName()));
        bind_phone_code_layout.setOnClickListener(clickListener);

        //修改密码
        View updatePasswordLayout = view.findViewById(getResources().getIdentifier("update_password_layout", "id", context.getPackageName()));
        updatePasswordLayout.setTag(12000);
        updatePasswordLayout.setOnClickListener(clickListener);

        View quitAccount = view.findViewById(getResources().getIdentifier("quitAccount", "id", context.getPackageName()));
        quitAccount.setTag(8000);
        quitAccount.setOnClickListener(clickListener);

        bind_phone_tv = (TextView) view.findViewById(getResources().getIdentifier("bind_phone_tv", "id", context.getPackageName()));
        phone_number_tv = (TextView) view.findViewById(getResources().getIdentifier("phone_number_tv", "id", context.getPackageName()));


        // Must run after bind_phone_tv and phone_number_tv are looked up, because initData writes
        // to both and would hit null fields otherwise.
        initData();
    }

    @Override
    public void resetView() {
        initData();
    }
}
