/*
 * Default port numbers, one per connection type; interface fields are implicitly public, static
 * and final.
 */
package com.cydavik.cc.bl.util;

public interface BaseInterfaceConst {
    int RDP_TCP_DEFAULT_PORT = 3389;
    int RSA_KVM_DEFAULT_PORT = 2000;
    int SSH_DEFAULT_PORT = 22;
    int TELNET_DEFAULT_PORT = 23;
    int VNC_TCP_DEFAULT_PORT = 5900;
    int WEB_BROWSER_TCP_DEFAULT_PORT = 80;
    int HTTPS_DEFAULT_PORT = 443;
}
