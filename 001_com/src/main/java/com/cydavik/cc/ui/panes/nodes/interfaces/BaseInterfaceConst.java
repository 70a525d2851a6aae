/*
 * Holds default TCP port numbers for remote-access protocols as implicitly static constants that
 * implementing classes can use unqualified.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

public interface BaseInterfaceConst {
    public final int VNC_TCP_DEFAULT_PORT = 5900;
    public final int RDP_TCP_DEFAULT_PORT = 3389;
    public final int SSH_DEFAULT_PORT = 22;
    public final int RSA_KVM_DEFAULT_PORT = 2000;
    public final int WEB_BROWSER_TCP_DEFAULT_PORT = 80;
    public final int TELNET_DEFAULT_PORT = 23;
}
