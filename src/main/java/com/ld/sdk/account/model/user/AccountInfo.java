package com.ld.sdk.account.model.user;

/**
 * The account's user data from the account centre's load.
 */
public class AccountInfo {
    /** "0" or null: no VIP badge. */
    public String vipLevel;
}
