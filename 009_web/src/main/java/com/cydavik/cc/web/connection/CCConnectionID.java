/*
 * Identifies a connection by its login time in milliseconds and the name of the server node that
 * accepted it. Two identifiers are equal when both values match, a null node name matching only
 * another null name.
 */
package com.cydavik.cc.web.connection;

import java.io.Serializable;

public class CCConnectionID implements Serializable {

    protected long loginTime;
    protected String serverNodeName;

    protected CCConnectionID() {}

    protected CCConnectionID(long loginTime, String serverNodeName) {
        this.loginTime = loginTime;
        this.serverNodeName = serverNodeName;
    }

    public long getLoginTime() { return this.loginTime; }

    public String getServerNodeName() { return this.serverNodeName; }

    /**
     * Hashes the joined text, so login time 1000 on node "n1" hashes "1000:n1"; equal identifiers
     * therefore always produce equal hashes.
     */
    @Override
    public int hashCode() { return (this.loginTime + ":" + this.serverNodeName).hashCode(); }

    @Override
    public boolean equals(Object obj) {

        if (obj == null || !(obj instanceof CCConnectionID)) return false;
        CCConnectionID id = (CCConnectionID) obj;
        return (id.loginTime == this.loginTime && ((this.serverNodeName == null && id.serverNodeName == null) || (this.serverNodeName != null && this.serverNodeName.equals(id.serverNodeName))));

    }

}
