/*
 * One role report that enterGame posts. Each field is sent as-is, and null fields are left out of
 * the form.
 */
package com.ld.sdk;

/**
 * A role report (enterGame).
 */
public class LdGameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
}
