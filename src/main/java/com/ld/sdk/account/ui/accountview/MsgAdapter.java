/*
 * Feeds a RecyclerView one TextView per message object, showing the title and then the content on
 * a new line. The list is kept by reference, so changes to it show once the adapter is notified.
 */
package com.ld.sdk.account.ui.accountview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * The account's messages: title and content, a row each.
 */
public class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<JSONObject> messages;

    public MsgAdapter(AccountMsgView view, List<JSONObject> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(0, 12, 0, 12);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are always made as TextViews in onCreateViewHolder, which the cast below relies on;
        // missing keys print as empty text.
        JSONObject message = messages.get(position);
        ((TextView) holder.itemView).setText(message.optString("title") + "\n" + message.optString("content"));
    }
}
