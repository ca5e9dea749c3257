/*
 * Has getters only and no setters; toString prints all three fields, with unset ones shown as
 * null.
 */
package com.fentato.sdk.bean;

/**
 * The game's (CP's) side of an order, as the aggregator echoes it.
 */
public class TYRCPUI {
    private String roleid;
    private String cporder_sn;
    private String attach;

    public String getRoleid() {
        return roleid;
    }

    public String getCporder_sn() {
        return cporder_sn;
    }

    public String getAttach() {
        return attach;
    }

    @Override
    public String toString() {
        return "TYRCPUI{roleid='" + roleid + "', cporder_sn='" + cporder_sn + "', attach='" + attach + "'}";
    }
}
