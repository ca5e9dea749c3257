/*
 * Plain holder for a role report: a type plus eleven string fields, each with a getter and a
 * setter and no checks. The game fills what it has before calling TYRSDK.reportedRoleInfo;
 * GameActivity sets the type, role id, name, level and zone, and the rest stay null. toString
 * prints every field, with unset ones shown as null.
 */
package com.fentato.sdk.bean;

import com.fentato.sdk.constan.UserUploadType;

/**
 * A role report: what the game sets, and what the aggregator answers with the stored role.
 */
public class TYRUploadInfo {
    /**
     * Starts as UNDEFINED rather than null, so a report whose type was never set still carries a
     * value.
     */
    private UserUploadType type = UserUploadType.UNDEFINED;
    private String roleid;
    private String rolename;
    /**
     * The level is text, as in GameActivity's setRolelevel("1"), and no numeric range is checked.
     */
    private String rolelevel;
    private String zoneid;
    private String zonename;
    /**
     * Both times are plain strings, and no format is checked.
     */
    private String roleCreateTime;
    private String roleLevelUpTime;
    /**
     * balance and vip are strings as well, so no number is parsed or bounded here.
     */
    private String balance;
    private String vip;
    private String partyname;
    private String attach;

    public UserUploadType getType() {
        return type;
    }

    /**
     * Accepts null, which replaces the UNDEFINED default.
     */
    public void setType(UserUploadType type) {
        this.type = type;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getZonename() {
        return zonename;
    }

    public void setZonename(String zonename) {
        this.zonename = zonename;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    @Override
    public String toString() {
        return "TYRUploadInfo{" +
                "type=" + type +
                ", roleid='" + roleid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", rolelevel='" + rolelevel + '\'' +
                ", zoneid='" + zoneid + '\'' +
                ", zonename='" + zonename + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", roleLevelUpTime='" + roleLevelUpTime + '\'' +
                ", balance='" + balance + '\'' +
                ", vip='" + vip + '\'' +
                ", partyname='" + partyname + '\'' +
                ", attach='" + attach + '\'' +
                '}';
    }
}
