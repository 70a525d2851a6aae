/*
 * Disconnects the port selected in the main pane after a Yes/No confirmation. invokeAction takes
 * one of three paths. If the connection register shows connections made by this user, it closes
 * each by connection ID and stops. For ports whose appliance key is SX or SX RDM, it gathers
 * session IDs and closes them in one appliance call. Otherwise it asks the port access to
 * disconnect the port as a whole. Server failures show the shared server-error message, and
 * successful per-connection or port disconnects are written to the execution log.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.ConnectionRegister;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Disconnects the selected port after asking the user for confirmation.
 */
public class DisconnectPortAction extends BaseAction {

	
	public DisconnectPortAction(CCContext ctx) {
		super(ctx);
	}

    public void invokeAction() {
        Port port = ctx.getMainPane().getSelectedPort();

        if (port == null) {
        	return;
        }

        int opt = JOptionPane
            .showConfirmDialog(ctx.getOptionComponent(),
                    resource.getString("msg_disconnect_port_cont"),
                    resource.getString("msg_disconnect_port"),
                    JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes, including closing the dialog, cancels the disconnect.
        if (opt != JOptionPane.YES_OPTION) {
        	// disconnect cancelled
        	return;
        }
        
        PortPK portPk = (PortPK) port.getPrimaryKey();
        if (ctx.getConnectionRegister().isPortConnectionMadeByThisUser(portPk)) {
        		Iterator it = ctx.getConnectionRegister().getConnectionsMadeByThisUser(portPk).iterator();
                while (it.hasNext()) {
                	CCConnection portConnection = (CCConnection) it.next();
                	
                	// Proxied connections whose isAssociatedProxyConnection parameter is exactly
                	// "yes" are skipped and left open.
                	if (portConnection.isProxied() && portConnection.getParameter("isAssociatedProxyConnection") != null) {
                		String isAssociatedProxyConnection = portConnection.getParameter("isAssociatedProxyConnection").toString();
                		if (isAssociatedProxyConnection.equals("yes")) {
                			System.out.println("Connection CLOSE by this user, not closing proxied associated connection id = " + 
                								portConnection.getConnectionID());
                			continue;
            			}
            		}
                	
                	
                     if (access.getReportAccess().disconnectConnection(portConnection.getConnectionID())) {
                         ctx.getLog().logExec("logx_disconnect_port",
                             new Object[] { port.getPortName() });
                     } else {
                         GUIUtils.showServerErrorMessage(ctx);
                     }
    			}
                // Returning here keeps the appliance-session or whole-port disconnect below from
                // running as well.
                return;
        }
        if (port.getAppliancePK() instanceof DominionSXRDMPK || port.getAppliancePK() instanceof DominionSXPK) {
            ConnectionRegister connRegister = ctx.getConnectionRegister();
            // Starts from the session IDs the register holds for the port, then adds the SessionID
            // parameter of each connection on the port; the contains check keeps each ID once,
            // e.g. register [A] plus connections A and B gives [A, B].
            List lstSessionIDsForDisconnect = connRegister.getSessionIDsForPortPK((PortPK) port.getPrimaryKey());
            
            // Logical device issue. Get all sessionIDs for this physical port and close them all
            Iterator it = ctx.getConnectionRegister().getConnectionsForPort(portPk).iterator();
            while (it.hasNext()) {
                CCConnection portConnection = (CCConnection) it.next();
            	
                String sessionId = portConnection.getParameter("SessionID") + "";
                if (sessionId != null && !lstSessionIDsForDisconnect.contains(sessionId)){
                	lstSessionIDsForDisconnect.add(sessionId);
                }
            }            

			if (connRegister != null) {
				Collection collDisconectedSessionsPks = ctx.getAccess().getApplianceAccess().disconnectApplianceSessions(
						  port.getAppliancePK(), lstSessionIDsForDisconnect);
				// A null result counts as a server error; the returned keys are not used
				// otherwise.
				if ( collDisconectedSessionsPks == null){
					GUIUtils.showServerErrorMessage(ctx);
				}
			}			
        }else {
            if (access.getPortAccess().disconnectPort((PortPK)port.getPrimaryKey())) {
                ctx.getLog().logExec("logx_disconnect_port",
                        new Object[] {port.getPortName()});
            } else {
                GUIUtils.showServerErrorMessage(ctx);
            }
        }
    }

    

}
