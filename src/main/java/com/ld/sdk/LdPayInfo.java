/*
 * One order that showChargeView checks and then posts to the server.
 */
package com.ld.sdk;

public class LdPayInfo {
    public String orderId;
    /** In cents. */
    public String amount;
    public String productId;
    public String productName;
    public String productDesc;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
