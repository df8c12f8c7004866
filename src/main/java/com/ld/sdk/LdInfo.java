/*
 * The game's ids that init keeps for login and payment.
 */
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
