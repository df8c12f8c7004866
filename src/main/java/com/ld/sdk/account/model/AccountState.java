/*
 * Turns a server answer body into its code, its message and the whole parsed object, and on
 * request its "messages" array as a list; the pages treat code 1 as success.
 */
package com.ld.sdk.account.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The code and message of a server answer, and with withMessages its "messages" list.
 */
public class AccountState {
    public int code;
    public String message;
    public JSONObject data;
    public List<JSONObject> messages;

    /**
     * A body that is not JSON gives code 0 with a message.
     */
    public static AccountState parse(String json, boolean withMessages) {
        AccountState state = new AccountState();
        try {
            state.data = new JSONObject(json);
            state.code = state.data.optInt("code");
            state.message = state.data.optString("message");
            JSONArray array = state.data.optJSONArray("messages");
            // The list is built only when withMessages is set and the array exists; otherwise
            // messages stays null, not empty.
            if (withMessages && array != null) {
                state.messages = new ArrayList<JSONObject>();
                for (int i = 0; i < array.length(); i++) {
                    state.messages.add(array.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            // A failure after parsing, such as a "messages" element that is not an object, keeps
            // the code already read; a body that is not JSON leaves code 0.
            state.message = "数据解析错误";
        }
        return state;
    }
}
