/*
 * A plain holder of the role's server, identity, level, balance and party, filled by the game.
 */
package com.veltevio.sdk.access;

/**
 * The player's role, as the game reports it (IBridgeApi.uploadPlayerInfo).
 */
public class GPSDKPlayerInfo {
    public String mServerId;
    public String mServerName;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mGameLevel;
    public float mBalance;
    public String mPartyName;

    @Override
    public String toString() {
        // Only server, player id, nickname and level are printed; server name, balance and party
        // are left out.
        return "GPSDKPlayerInfo{" + mServerId + ", " + mPlayerId + ", " + mPlayerNickName + ", level " + mGameLevel + "}";
    }
}
