/*
 * Mutable holder for one request's details: access time, remote host and address, server node name
 * and login type. Fields start at 0 or null and are set and read only through the setters and
 * getters, with no checks.
 */
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.user.objects.CCLoginType;

public class ServletCCRequestContext implements CCRequestContext {

    private long accessTime;
    private String remoteHost;
    private String remoteAddr;
    private String serverNodeName;
    private CCLoginType loginType;

    /**
     * Not private, yet Java serialization still uses it as the class version, because only its
     * name and its static final long declaration matter.
     */
    static final long serialVersionUID = -4593381402577413786L;

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public String getServerNodeName() {
        return serverNodeName;
    }

    public void setServerNodeName(String serverNode) {
        this.serverNodeName = serverNode;
    }

    public CCLoginType getLoginType() {
        return this.loginType;
    }

    public void setLoginType(CCLoginType loginType) {
        this.loginType = loginType;
    }

}
