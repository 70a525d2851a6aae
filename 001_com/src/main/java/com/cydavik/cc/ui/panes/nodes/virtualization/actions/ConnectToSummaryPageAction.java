/*
 * Gets the connection parameters for a virtual machine's summary page and opens that page in a new
 * browser window. execute sends the server request with the server and machine keys, the client OS
 * and browser name, and the resolved server address. postExecute then acts on the type of the
 * result: it builds the full URL from the access settings, shows a message for text or exceptions,
 * or shows a server error for null. Inactivity timeout is turned back on after any result.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.actions;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.dto.InterfaceConnectionParameters;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

public class ConnectToSummaryPageAction extends CCProgressAction {

    private CCContext ctx;
    private CCResourceBundle resource;
    private Access access;
    private VMwareServerAppliance virtualServer;
    private VMwareVirtualMachine virtualMachine;

    public ConnectToSummaryPageAction(CCContext ctx, VMwareServerAppliance virtualServer, VMwareVirtualMachine virtualMachine) {
        super(ctx,"");
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        access = ctx.getAccess();
        this.virtualServer = virtualServer;
        this.virtualMachine = virtualMachine;
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_connect_interface");
    }

    @Override
    protected Object execute() {
        String osName = System.getProperty("os.name");
        String browserName = ctx.getBrowserName();
        String ccIPAddress = null;
        try {
            // If the host name cannot be resolved, the address stays null and is sent on as null.
            ccIPAddress = InetAddress.getByName(ctx.getAccess().getHostAddress()).getHostAddress(); // This is to ensure CC is sending in an IP rather than a hostname.
        } catch (UnknownHostException e) {
            // the address stays null if the host can't be resolved
        }
        
        // Both casts require the appliance and the machine to carry keys of these VMware types;
        // any other key type throws ClassCastException.
        VMwareServerAppliancePK virtualServerPK = (VMwareServerAppliancePK) virtualServer.getPrimaryKey();
        VMwareVirtualMachinePK virtualMachinePK = (VMwareVirtualMachinePK) virtualMachine.getPrimaryKey();
        
        return access.getVirtualizationAccess().getVirtualMachineSummaryUrl(virtualServerPK, virtualMachinePK, ccIPAddress, osName, browserName);
    }

    @Override
    protected void postExecute(Object obj) {
        super.postExecute(obj);
        try {
            if (obj instanceof InterfaceConnectionParameters) {
                InterfaceConnectionParameters params = (InterfaceConnectionParameters) obj;
                StringBuffer sb = new StringBuffer();
                // Scheme, host and port come from the current access settings, not from the IP
                // resolved in execute.
                sb.append(access.isUseSSL() ? "https://" : "http://");
                sb.append(access.getHostAddress());
                sb.append(access.isUseSSL() ? "" : (access.getHostPort() != -1 ? (":" + access.getHostPort()) : ""));
                sb.append(params.getConnectionUrl());
                String strUrl = sb.toString();
                try {
                    ctx.openWindowWithURL(params.getConnectionId(), strUrl, "_blank");
                }
                catch (MalformedURLException e) {
                    // A malformed URL is only printed, and no dialog tells the user.
                    e.printStackTrace();
                }
            }
            else if (obj instanceof String) {
                // A plain string result is shown to the user as a message.
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), (String) obj);
            }
            else if (obj instanceof Exception) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), ((Exception) obj).getMessage(), resource
                    .getString("msg_error"), JOptionPane.ERROR_MESSAGE);
            }
            else if (obj == null) {
                // Null is read as a failed server call; results of any other type are dropped
                // without notice.
                GUIUtils.showServerErrorMessage(ctx);
            }
        }
        finally {
            // Placed in finally so the timeout is turned back on even when a branch above throws.
            ctx.getAccess().setInactivityTimeOutEnabled(true);
        }
    }
    
}
