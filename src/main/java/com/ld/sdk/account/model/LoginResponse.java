/*
 * Reads a login answer body into flat fields, one per key, for the login flow to act on; absent
 * text keys stay null and absent numbers 0.
 */
package com.ld.sdk.account.model;

import org.json.JSONObject;

/**
 * The server's answer to a login request.
 */
public class LoginResponse {
    public int code;
    public String message;
    public String uid;
    public String token;
    public String loginLimit;
    public String userName;
    public String phone;
    public int verifyState;
    public String nickname;
    public String avatar;
    public String email;
    public String signature;
    public boolean hasBindInfo;
    public String bindInfo;

    /**
     * A body that is not JSON gives code 0 with a message.
     */
    public static LoginResponse parse(String json) {
        LoginResponse r = new LoginResponse();
        try {
            JSONObject o = new JSONObject(json);
            r.code = o.optInt("code");
            r.message = o.optString("message");
            r.uid = o.optString("uid", null);
            r.token = o.optString("token", null);
            r.loginLimit = o.optString("loginLimit", null);
            r.userName = o.optString("userName", null);
            r.phone = o.optString("phone", null);
            r.verifyState = o.optInt("verifyState");
            r.nickname = o.optString("nickname", null);
            r.avatar = o.optString("avatar", null);
            r.email = o.optString("email", null);
            r.signature = o.optString("signature", null);
            // hasBindInfo tells a missing "bindInfo" key apart from one that is present but empty,
            // which bindInfo alone cannot show.
            r.hasBindInfo = o.has("bindInfo");
            r.bindInfo = o.optString("bindInfo", null);
        } catch (Exception e) {
            // Only the constructor can throw, so on a body that is not JSON every field stays at
            // its default and code 0 marks the failure.
            r.message = "数据解析错误";
        }
        return r;
    }
}
