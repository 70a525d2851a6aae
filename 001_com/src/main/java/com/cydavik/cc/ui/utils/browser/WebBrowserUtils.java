/*
 * Builds the web connector URL for a node interface from the context's access settings. The URL is
 * made of the scheme, the host, an optional port, and a path with the interface ID and a
 * connection ID looked up for that interface.
 */
package com.cydavik.cc.ui.utils.browser;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.ui.CCContext;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class WebBrowserUtils {

    public static String getCommandCenterAddresToConnect(CCContext ctx, Interface iface) {
        Integer ifaceID = ((InterfacePK)iface.getPrimaryKey()).getId();
        Integer connectionID = ctx.getAccess().getNodeAccess().getWebBrowserInterfaceConnectionID((InterfacePK)iface.getPrimaryKey());

        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append((ctx.getAccess().isUseSSL()) ? "https://" : "http://");
        String hostAddress = ctx.getAccess().getHostAddress();

        //Check if hostsddress is a V6 address
        if (!AddressUtils.isHostName(hostAddress)) {
           try {
              // An Inet6Address result means the host is bracketed, e.g. ::1 becomes [::1], so its
              // colons are not read as the port separator.
              InetAddress temp = InetAddress.getByName(hostAddress);
              if (temp instanceof Inet6Address) {
                 hostAddress = "[" + hostAddress + "]";
              }
           } catch (UnknownHostException e) {
              //shouldn't happen
           }
        }

        sbUrl.append(hostAddress);
        // With SSL the port is always :443 and the configured port is ignored; without SSL, -1
        // adds no port.
        sbUrl.append((ctx.getAccess().isUseSSL()) ? ":443" : ((ctx.getAccess().getHostPort() != -1) ? (":" + ctx.getAccess().getHostPort()) : ""));
        sbUrl.append("/CommandCenterWeb/connector?interfaceID=" + ifaceID + "&connectionID=" + connectionID);
        return sbUrl.toString();
    }

}
