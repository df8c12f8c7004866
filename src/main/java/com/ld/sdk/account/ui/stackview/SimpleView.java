/*
 * Base of the login screen's pages. The layout constructor inflates a page and keeps the listener;
 * button tags a view and hands its clicks to that listener, and go sends a tag through the same
 * listener with a throwaway view, so a page changes page the same way a click does. empty,
 * answered and sendCode give every page the same input check, toast and SMS request.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.DefaultSdkApi;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.model.AccountState;
import com.ld.sdk.common.util.ResIdManger;
import com.ld.sdk.common.util.ToastUitl;

/**
 * A page of the login screen: its rootView replaces the screen's content. The plain page (settings)
 * is a title; the others inflate a layout found by name, their buttons tagged for LoginActivity.
 */
public class SimpleView {
    public View rootView;
    /**
     * Set only by the layout constructor; on the plain page it stays null, so button and go would
     * throw there.
     */
    protected View.OnClickListener listener;

    public SimpleView(Context context) {
        TextView title = new TextView(context);
        title.setText("设置");
        // The plain page is just a text view with the settings title; it has no layout to look ids
        // up in.
        rootView = title;
    }

    protected SimpleView(Context context, View.OnClickListener listener, String layout) {
        this.listener = listener;
        // With no parent the layout is not attached; the caller places rootView.
        rootView = LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", layout), null);
    }

    protected View find(String id) {
        // Ids are found by name through ResIdManger on each call, so a wrong name shows only at
        // run time.
        return rootView.findViewById(ResIdManger.getResId(rootView.getContext(), "id", id));
    }

    /**
     * Tags the view and routes its clicks to the login screen.
     */
    protected void button(String id, int tag) {
        View view = find(id);
        view.setTag(tag);
        view.setOnClickListener(listener);
    }

    protected String text(String id) {
        return ((TextView) find(id)).getText().toString().trim();
    }

    /**
     * Replays a tag through the login screen, as LoginActivity does with a pageId.
     */
    protected void go(int tag) {
        // The throwaway view only carries the tag, so the listener must route on the tag alone,
        // not on the view's id.
        View view = new View(rootView.getContext());
        view.setTag(tag);
        listener.onClick(view);
    }

    /**
     * Shows msg and answers true when one of the values is empty.
     */
    protected boolean empty(String msg, String... values) {
        for (String value : values) {
            // Unlike BaseAccountView.empty, null counts as empty too; only the first empty value
            // makes a toast.
            if (value == null || value.isEmpty()) {
                ToastUitl.ToastMessage(rootView.getContext(), msg);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the server's message; answers true when it succeeded.
     */
    protected boolean answered(String json) {
        AccountState state = AccountState.parse(json, false);
        ToastUitl.ToastMessage(rootView.getContext(), state.message);
        return state.code == 1;
    }

    /**
     * Asks the server to send an SMS code of the given type to the phone.
     */
    protected void sendCode(Activity activity, String phone, String type) {
        if (!empty("请输入手机号", phone)) {
            // answered is the callback, so the user sees the server's message but the result goes
            // no further.
            AccountManager.getInstance(activity).sendCode(phone, type, this::answered);
        }
    }

    /**
     * Signs in with the platform named by the clicked button's id (its name after the last '_');
     * View.NO_ID or an id of no platform is refused.
     */
    protected void platformLogin(Activity activity, int viewId) {
        // getResourceEntryName throws Resources.NotFoundException for an id with no resource, so
        // only ids from a layout should reach here.
        String name = viewId == View.NO_ID ? null : activity.getResources().getResourceEntryName(viewId);
        // The page's layout must hold platform_status, since both branches write to it.
        TextView status = (TextView) find("platform_status");
        if (name == null || name.indexOf('_') < 0) {
            status.setText("不支持的登录方式");
            ToastUitl.ToastMessage(activity, "不支持的登录方式");
            return;
        }
        // Example: an entry name "x_y_z" gives "z"; only the part after the last underscore is
        // used.
        String platform = name.substring(name.lastIndexOf('_') + 1);
        status.setText("正在通过 " + platform + " 登录…");
        DefaultSdkApi.getInstance().socialLogin(activity, platform);
    }
}
