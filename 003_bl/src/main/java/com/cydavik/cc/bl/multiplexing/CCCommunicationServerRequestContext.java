/*
 * Holds per-request details for the communication server (access time, remote host and address,
 * server node name) as a CCRequestContext.
 */
package com.cydavik.cc.bl.multiplexing;

import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.user.objects.CCLoginType;

public class CCCommunicationServerRequestContext implements CCRequestContext {

    /**
     * Stays 0, and the string fields null, until the matching setter is called.
     */
    private long accessTime;
    private String remoteHost;
    private String remoteAddr;
    private String serverNodeName;

    
    public long getAccessTime() {
        return accessTime;
    }
    
    /**
     * Package-private, so only code in this package can fill in the time, address and host.
     */
    void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }
    
    public String getRemoteAddr() {
        return remoteAddr;
    }
    
    void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }
    
    public String getRemoteHost() {
        return remoteHost;
    }
    
    void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }
    
    public String getServerNodeName() {
        return serverNodeName;
    }
    
    /**
     * Protected rather than package-private, so subclasses can also set the node name.
     */
    protected void setServerNodeName(String serverNodeName) {
        this.serverNodeName = serverNodeName;
    }
    
    /**
     * Not stored: each call returns the default login type, whatever the request.
     */
    public CCLoginType getLoginType() {
        return CCLoginType.getDefault();
    }

}
