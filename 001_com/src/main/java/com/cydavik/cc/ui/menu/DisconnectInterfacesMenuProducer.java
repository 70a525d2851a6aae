/*
 * Builds the menu items that disconnect open interface sessions, either for every interface of the
 * node selected in the main pane or, when no node is selected, for the single selected interface.
 * getMenuItems decides for each interface whether to list it by combining its monitored
 * availability, its interface type, whether the current user belongs to the "Device, Port and Node
 * Management" command group, and which register connections carry the user's login ID. Each listed
 * item carries a DisconnectInterefaceListener that asks the user to confirm, then asks the server
 * to drop the chosen connections and logs or reports each result. All state comes from the shared
 * CCContext given to the constructor and is read fresh on every call.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class DisconnectInterfacesMenuProducer implements MenuProducer {


    /**
     * Shared application context that supplies the main pane, port monitor, nodes cache,
     * connection register, user rights and resources; it is used both when the items are built and
     * later when a listener fires.
     */
    private CCContext ctx;
    
    public DisconnectInterfacesMenuProducer(CCContext ctx) {
        this.ctx = ctx;
    }
    
    /**
     * Rebuilds the list on each call, so the items reflect the selection and connection state at
     * that moment; returns an empty array when nothing qualifies or nothing is selected.
     */
    public JComponent[] getMenuItems() {
        
        ArrayList menuItems = new ArrayList();
        
        Node selectedNode = ctx.getMainPane().getSelectedNode();
        Interface selectedInterface = ctx.getMainPane().getSelectedInterface();
        
        // A selected node takes precedence, so the single-interface branch below is reached only
        // when no node is selected.
        if (selectedNode != null){
            
            // do not allow the lazy loading of interfaces if the node is locked 
            if (!ctx.getDevicePortsMonitor().isNodeLocked((NodePK)selectedNode.getPrimaryKey() )) {
                NodePK nodePK = (NodePK)ctx.getMainPane().getSelectedNode().getPrimaryKey();
                
                Collection interfaces = ctx.getNodesCache().getAllInterfacesForNode(nodePK);
                
                int i = 0;
                for (Iterator iter = interfaces.iterator(); iter.hasNext(); ) {
                    Interface intface = (Interface)iter.next();
                    
                    InterfaceAvailability iAvailability = ctx.getDevicePortsMonitor().getInterfaceAvailability((InterfacePK)intface.getPrimaryKey());
                    
                    boolean showMenuItem = false;
                    // Items stay visible but disabled when GUIUtils reports a secondary port for
                    // the interface.
                    boolean bEnableMenuItem = true;
                    
                    if(GUIUtils.hasSecondaryPort(ctx, (InterfacePK)intface.getPrimaryKey()))
                    {
                        bEnableMenuItem = false;
                    }
                    // Starting point: only an interface that the port monitor reports as CONNECTED
                    // is listed, and the checks below can override this in either direction.
                    if (InterfaceAvailability.CONNECTED.equals(iAvailability))
                        showMenuItem = true;
                    
                    // Close only those connections that this user opened
                    // when user is NOT administrator
                    if (intface instanceof PowerControlInterface ||
                                   ((intface instanceof InBandInterface ||
                                   intface instanceof OutOfBandInterface ||
                                   intface instanceof InBandKVMInterface) &&
                                   !ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management"))) {
                        // At this step power control interfaces are hidden for every user, and
                        // in-band, out-of-band and in-band KVM interfaces are hidden for users
                        // outside the "Device, Port and Node Management" group, even when
                        // CONNECTED.
                        showMenuItem = false;
                    }
                    // For users outside that group the register can only turn the item back on: it
                    // is shown if any candidate connection carries the current login ID, whatever
                    // the type or monitored availability, so a power control interface with one
                    // such connection is listed again. Users inside the group skip this and keep
                    // the result of the checks above.
                    if (!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management")) {
                        InterfacePK interfacePK = (InterfacePK)intface.getPrimaryKey();
                        
                        Collection allInterfaceConnections = ctx.getConnectionRegister().
                            getConnectionsForInterface(interfacePK);
                        Collection localInterfaceConnections = ctx.getConnectionRegister().
                            getLocalUserConnections(interfacePK);
                        // Candidate set: only this client's own connections when the register says
                        // this user made the interface connection, otherwise every connection
                        // registered for the interface; the listener uses the same rule.
                        Collection connectionsToClose = ctx.getConnectionRegister().
                        isInterfaceConnectionMadeByThisUser(interfacePK) ?
                                            localInterfaceConnections : allInterfaceConnections;

                        // The loop does not stop at the first match, and one matching login ID is
                        // enough.
                        for (Iterator it = connectionsToClose.iterator(); it.hasNext(); ) {
                            CCConnection interfaceConnection = (CCConnection)it.next();
                            if (ctx.getAccess().getLoginID().equals(interfaceConnection.getLoginID())) {
                                showMenuItem = true;
                            }
                        }
                        
                    }
                    
                    if (showMenuItem) {
                        JMenuItem item = new JMenuItem(intface.getInterfaceName());
                        item.setEnabled(bEnableMenuItem);
                        // The listener holds the interface, and its connections are re-read from
                        // the register when the item is clicked rather than captured now.
                        item.addActionListener(new DisconnectInterefaceListener(intface));
                        item.setIcon(ctx.getImageIcon("empty.gif"));
                        menuItems.add(item);
                    }
                    i++;
                } 
            }
        } else if(selectedInterface != null){
            
            // Single-interface branch, used when no node is selected; it applies the same rules as
            // the node loop plus an extra RDP check.
            InterfaceAvailability iAvailability = ctx.getDevicePortsMonitor().getInterfaceAvailability((InterfacePK)selectedInterface.getPrimaryKey());
            
            boolean showMenuItem = false;
            boolean bEnableMenuItem = true;
            if(GUIUtils.hasSecondaryPort(ctx, (InterfacePK)selectedInterface.getPrimaryKey()))
            {
                bEnableMenuItem = false;
            }
            if (InterfaceAvailability.CONNECTED.equals(iAvailability))
                showMenuItem = true;
            
            // if the iface is MS RDP, disallow the disconnect
            if (selectedInterface instanceof RDPInterface) {
                // An RDP interface whose RDP type is "microsoft" (compared case-insensitively) is
                // hidden at this point, but a later login match can still list it for users
                // outside the management group.
                if ("microsoft".equalsIgnoreCase(((RDPInterface)selectedInterface).getRdpType()))
                    showMenuItem = false;
            }
            
            // Close only those connections that this user opened
            // when user is NOT administrator
            if (selectedInterface instanceof PowerControlInterface ||
                               ((selectedInterface instanceof InBandInterface ||
                               selectedInterface instanceof OutOfBandInterface ||
                               selectedInterface instanceof InBandKVMInterface) &&
                               !ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management"))) {
                showMenuItem = false;
            }
            if (!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management")) {
                InterfacePK interfacePK = (InterfacePK)selectedInterface.getPrimaryKey();
                Collection allInterfaceConnections = ctx.getConnectionRegister().getConnectionsForInterface(interfacePK);
                Collection localInterfaceConnections = ctx.getConnectionRegister().getLocalUserConnections(interfacePK);
                Collection connectionsToClose = ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser(interfacePK) ?
                                    localInterfaceConnections : allInterfaceConnections;

                for (Iterator it = connectionsToClose.iterator(); it.hasNext(); ) {
                    CCConnection interfaceConnection = (CCConnection)it.next();
                    if (ctx.getAccess().getLoginID().equals(interfaceConnection.getLoginID())) {
                        showMenuItem = true;
                    }
                }
                
            }
            if (showMenuItem) {
                JMenuItem item = new JMenuItem(selectedInterface.getInterfaceName());
                item.setEnabled(bEnableMenuItem);
                item.addActionListener(new DisconnectInterefaceListener(selectedInterface));
                item.setIcon(ctx.getImageIcon("empty.gif"));
                menuItems.add(item);
            }
        }
        
        // The list holds only JMenuItem objects, so the typed array is filled directly; with no
        // items the result has length zero.
        return (JMenuItem[])menuItems.toArray(new JMenuItem[menuItems.size()]);
    }
    
    /**
     * Disconnect action bound to one interface; it is an inner class so it can reach the
     * producer's ctx.
     */
    private class DisconnectInterefaceListener implements ActionListener {

        private Interface iface;
        
        public DisconnectInterefaceListener(Interface iface) {
            this.iface = iface;
        }
        /**
         * Runs when the item is chosen, and the server requests are made one by one inside this
         * handler.
         */
        public void actionPerformed(ActionEvent e) {

            // ask the user
            int opt = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
                            ctx.getResourceBundle().getString("msg_disconnect_interface_cont"),
                            ctx.getResourceBundle().getString("msg_disconnect_interface"),
                            JOptionPane.YES_NO_OPTION);
            // Any answer other than Yes, including closing the dialog, cancels without touching
            // connections.
            if( opt != JOptionPane.YES_OPTION ) {
                       return;
            }

            // notify the server and then close connections
            InterfacePK interfacePK = (InterfacePK)iface.getPrimaryKey();
            Collection allInterfaceConnections = ctx.getConnectionRegister().getConnectionsForInterface(interfacePK);
            Collection localInterfaceConnections = ctx.getConnectionRegister().getLocalUserConnections(interfacePK);
            // Recomputed at click time with the same rule as getMenuItems, so connections opened
            // or closed since the menu was built are taken into account.
            Collection connectionsToClose = ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser(interfacePK) ?
                                localInterfaceConnections : allInterfaceConnections;

            for (Iterator it = connectionsToClose.iterator(); it.hasNext(); ) {
                CCConnection interfaceConnection = (CCConnection)it.next();
                
                // Proxied connections whose "isAssociatedProxyConnection" parameter reads "yes"
                // are skipped and only printed to standard output; a missing parameter or any
                // other value lets the connection be closed.
                if(interfaceConnection.isProxied()){
                    if (interfaceConnection.getParameter("isAssociatedProxyConnection") != null){
                        String isAssociatedProxyConnection = interfaceConnection.getParameter("isAssociatedProxyConnection").toString();
                        if(isAssociatedProxyConnection.equals("yes")){
                            System.out.println("Connection CLOSE by this user, not closing proxied associated connection id = " +interfaceConnection.getConnectionID());
                            continue; //skip to the next connection 
                        }
                    }
                    
                 }
                // Each connection is disconnected by its ID on its own. A success logs the
                // interface once per closed connection, and a failure shows the server error
                // dialog, so two failing connections give two dialogs.
                if (ctx.getAccess().getReportAccess().disconnectConnection(interfaceConnection.getConnectionID())) { 
                     // log the event
                    ctx.getLog().logExec("logx_disconnect_interface", new Object[] {iface});
                }
                else {
                       // notify the user that we were unable to preform operation 
                       GUIUtils.showServerErrorMessage(ctx);
                }

            }
        }
        
    }    
    
}
