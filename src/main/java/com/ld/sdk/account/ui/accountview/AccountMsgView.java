/*
 * Shows the user's messages. initView inflates a list layout and asks AccountManager to load
 * messages for the current uid and token. In the callback it either fills the RecyclerView with a
 * MsgAdapter or shows an empty-state image. resetView does nothing, so the page only ever reflects
 * the single request made when it was built.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ld.sdk.LdService;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.AccountInfo;
import com.ld.sdk.account.model.AccountState;

public class AccountMsgView extends BaseAccountView {

    RecyclerView recyclerView;
    Context mContext;

    public AccountMsgView(Context context, OnClickListener clickListener) {
        super(context);
        initView(context, clickListener);
    }

    @Override
    public String getTitle() {
        return "消息";
    }

    @Override
    public void resetView() {

    }

    /**
     * Returns before inflating anything when there is no account info or the service is not
     * running. The view is then left with no children, and recyclerView stays null.
     */
    public void initView(Context context, OnClickListener clickListener) {
        final AccountInfo info = LdService.initInfo;
        this.mContext = context;
        if (info == null || !LdService.running) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getResources().getIdentifier("ld_account_msg_layout", "layout", context.getPackageName()), this);
        recyclerView = ((RecyclerView) view.findViewById(getResources().getIdentifier("msg_recyclerView", "id", context.getPackageName())));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        final ImageView emptyView = (ImageView) view.findViewById(getResources().getIdentifier("bkEmptyView", "id", context.getPackageName()));
        AccountManager.getInstance(context).loadMessages(info.uid, info.token, new ApiCallBack() {
            @Override
            public void onFinish(String jsonData) {
                // Success needs code 1 and at least one message. A non-1 code, a null list and an
                // empty list all end the same way: the empty image is shown and no adapter is set.
                AccountState as = AccountState.parse(jsonData, true);
                if (as.code == 1) {
                    if (as.messages != null && as.messages.size() > 0) {
                        MsgAdapter adapter = new MsgAdapter(AccountMsgView.this, as.messages);
                        recyclerView.setAdapter(adapter);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
