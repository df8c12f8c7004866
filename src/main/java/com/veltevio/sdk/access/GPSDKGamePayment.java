/*
 * A plain holder of a purchase request whose public fields the game fills and an adapter passes on
 * to its channel's SDK.
 */
package com.veltevio.sdk.access;

/**
 * A purchase the game asks for (IBridgeApi.buy).
 */
public class GPSDKGamePayment {
    public String mSerialNumber;
    public float mItemPrice;
    public int mItemCount;
    public String mItemId;
    public String mItemName;
    public String mPaymentDes;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
}
