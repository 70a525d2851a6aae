/*
 * Asks the user to confirm, then closes connections to the interface selected in the main pane.
 * All the work happens in doNonUILogic, which always returns null, so the empty doInitUILogic and
 * doUpdateUILogic have nothing to show. Which connections close depends on whether this user has a
 * connection of their own to the interface, and proxied connections marked as associated are left
 * open.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class DisconnectInterfaceAction extends BaseHeavyAction {

	public DisconnectInterfaceAction(CCContext ctx) {
		super(ctx);
	}

	protected String getStatusMessage() {
		return ctx.getResourceBundle().getString("stm_disconnect_interface");
	}

	protected void doInitUILogic() {	
	}

	protected Object doNonUILogic() {
        Interface iface = ctx.getMainPane().getSelectedInterface();
        if (iface == null)
        	return null;

        // Any answer other than Yes, including closing the dialog, ends the action without
        // disconnecting anything.
        int opt = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), resource.getString("msg_disconnect_interface_cont"), resource.getString("msg_disconnect_interface"), JOptionPane.YES_NO_OPTION);
        if (opt != JOptionPane.YES_OPTION) 
            return null;
                  
        InterfacePK interfacePK = (InterfacePK) iface.getPrimaryKey();
        Collection allInterfaceConnections = ctx.getConnectionRegister().getConnectionsForInterface(interfacePK);
        Collection localInterfaceConnections = ctx.getConnectionRegister().getLocalUserConnections(interfacePK);
        // If this user made a connection to the interface, only this user's local connections are
        // closed; otherwise every connection registered for the interface is closed.
        Collection connectionsToClose = 
        	(ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser(interfacePK)? 
        		localInterfaceConnections: allInterfaceConnections);
        for (Iterator it = connectionsToClose.iterator();it.hasNext(); ) {     
        	CCConnection interfaceConnection = (CCConnection)it.next();
        	/* If the interface connection is for a proxy, check the associated flag first:
        	 * an associated proxy connection is not closed here.
        	 */
        	if (interfaceConnection.isProxied()) {
            	// A proxied connection is skipped only when its "isAssociatedProxyConnection"
            	// parameter exists and reads "yes"; a missing parameter or any other value lets it
            	// close like the rest. The null check comes first because toString is called on
            	// the parameter.
            	if (interfaceConnection.getParameter("isAssociatedProxyConnection") != null) {
            		String isAssociatedProxyConnection = interfaceConnection.getParameter("isAssociatedProxyConnection").toString();
            		if (isAssociatedProxyConnection.equals("yes")) {
            			System.out.println("Connection CLOSE by this user, not closing proxied associated connection id = " + interfaceConnection.getConnectionID());
            			continue;
            		}
            	}
        	}
            // Each connection is disconnected on its own. A failure shows a server error but the
            // loop goes on with the remaining connections, and each success writes a log entry
            // naming the interface.
            if (access.getReportAccess().disconnectConnection(interfaceConnection.getConnectionID()))
                ctx.getLog().logExec("logx_disconnect_interface", new Object[]{iface});
            else
            	GUIUtils.showServerErrorMessage(ctx);
        }
        return null;
	}

	protected void doUpdateUILogic(Object data) {
	}
}
