/*
 * Base for the account-centre pages, each a RelativeLayout: subclasses inflate a layout by name
 * into themselves, look views up by id name through ResIdManger, and use empty and answered to
 * check input and report a server answer by toast. resetView runs each time the page shows, so a
 * subclass puts its refresh there.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.account.model.AccountState;
import com.ld.sdk.common.util.ResIdManger;
import com.ld.sdk.common.util.ToastUitl;

import java.util.List;

/**
 * A page of the account centre; AccountActivity shows the top one of its stack.
 */
public abstract class BaseAccountView extends RelativeLayout {

    public BaseAccountView(Context context) {
        super(context);
    }

    public abstract String getTitle();

    /**
     * Runs each time the page is shown.
     */
    public abstract void resetView();

    protected void inflate(String layout) {
        // The page itself is the parent and the layout is attached to it, so find works only after
        // this call.
        LayoutInflater.from(getContext()).inflate(ResIdManger.getResId(getContext(), "layout", layout), this);
    }

    protected View find(String id) {
        return findViewById(ResIdManger.getResId(getContext(), "id", id));
    }

    protected String text(String id) {
        // Trimming makes input of only spaces count as empty; the view must be a TextView or the
        // cast fails.
        return ((TextView) find(id)).getText().toString().trim();
    }

    /**
     * Shows msg and answers true when one of the values is empty.
     */
    protected boolean empty(String msg, String... values) {
        for (String value : values) {
            // Values from text are never null; the first empty one shows msg and stops, so only
            // one toast appears.
            if (value.isEmpty()) {
                ToastUitl.ToastMessage(getContext(), msg);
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
        // The toast shows on failure too; a body that is not JSON gives the parse-error message
        // and false.
        ToastUitl.ToastMessage(getContext(), state.message);
        return state.code == 1;
    }

    /**
     * Lists the rows in listLayout, or shows the empty image (bkEmptyView) when there are none.
     */
    protected void showRows(List<String> rows) {
        LinearLayout list = (LinearLayout) find("listLayout");
        // Old rows are removed first, so repeated resetView calls do not stack rows.
        list.removeAllViews();
        for (String row : rows) {
            TextView view = new TextView(getContext());
            view.setText(row);
            // The padding is in pixels, not dp.
            view.setPadding(0, 12, 0, 12);
            list.addView(view);
        }
        // Example: no rows shows bkEmptyView; three rows hide it.
        find("bkEmptyView").setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
