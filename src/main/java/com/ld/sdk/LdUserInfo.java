/*
 * A snapshot of the logged-in account that getUserInfo returns.
 */
package com.ld.sdk;

public class LdUserInfo {
    public String uid;
    public String userName;
    public String token;
}
