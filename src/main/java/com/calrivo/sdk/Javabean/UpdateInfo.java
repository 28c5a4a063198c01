/*
 * Holds the server, role and currency strings of an update, which are set and read through plain
 * accessors.
 */
package com.calrivo.sdk.Javabean;

import com.calrivo.sdk.StringDecoder;

public class UpdateInfo {
    private String serverId;
    private String roleId;
    private String currency;

    public String getCurrency() {
        return currency;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        // Joins currency, serverId and roleId in that order. Each comes after a
        // StringDecoder.decode result and is followed by a single quote, and the text ends with a
        // brace. A null field prints as null.
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + currency + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + serverId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + roleId + "'}";
    }
}
