/*
 * Builds the menu items that open connections to the interfaces of the node selected in the main
 * pane. For each interface, getMenuItems combines its monitored availability and status, its type,
 * the user's command groups and the connection register to decide whether to list it, and uses
 * GUIUtils' primary and secondary port checks to decide whether the item is enabled. Choosing an
 * item runs ConnectInterefaceListener, which either hands the interface to ConnectInterfaceAction
 * or opens a power-on pane for power control interfaces.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.nodes.interfaces.ConnectInterfaceAction;
import com.cydavik.cc.ui.panes.nodes.powercontrol.SingleNodePowerControlPane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class InterfacesMenuProducer implements MenuProducer {


    private CCContext ctx;
    
    public InterfacesMenuProducer(CCContext ctx) {
        this.ctx = ctx;
    }
    
    /**
     * Only a selected node is considered, so a selected interface with no node yields an empty
     * array, as does a locked node.
     */
    public JComponent[] getMenuItems() {
        
        ArrayList menuItems = new ArrayList();
        Node selectedNode = ctx.getMainPane().getSelectedNode();
        if (selectedNode != null){
            
            // do not allow the lazy loading of interfaces if the node is locked 
            if (!ctx.getDevicePortsMonitor().isNodeLocked((NodePK)selectedNode.getPrimaryKey() )) {
                NodePK nodePK = (NodePK)ctx.getMainPane().getSelectedNode().getPrimaryKey();
                Collection interfaces = ctx.getNodesCache().getAllInterfacesForNode(nodePK);
                
                int i = 0;
                for (Iterator iter = interfaces.iterator(); iter.hasNext(); ) {
                    Interface intface = (Interface)iter.next();
                    
                    InterfaceStatus iStatus = ctx.getDevicePortsMonitor().getInterfaceStatus((InterfacePK)intface.getPrimaryKey());
                    InterfaceAvailability iAvailability = ctx.getDevicePortsMonitor().getInterfaceAvailability((InterfacePK)intface.getPrimaryKey());
                    
                    boolean showMenuItem = false;
                    // An interface qualifies when it is INACTIVE but its status is STATUS_UP, when
                    // it is IDLE, when it is an in-band, in-band KVM or out-of-band interface that
                    // is already CONNECTED, or when it is a web browser interface in any state.
                    // The privilege check that follows can only remove items: in-band, web browser
                    // and in-band KVM interfaces need "Node In-band Access", and out-of-band
                    // interfaces need "Node Out-of-band Access".
                    if ((InterfaceAvailability.INACTIVE.equals(iAvailability) && InterfaceStatus.STATUS_UP.equals(iStatus)) 
                                || (intface instanceof InBandInterface && InterfaceAvailability.CONNECTED.equals(iAvailability))
                                || (intface instanceof InBandKVMInterface && InterfaceAvailability.CONNECTED.equals(iAvailability))
                                || (intface instanceof OutOfBandInterface && InterfaceAvailability.CONNECTED.equals(iAvailability))
                                || InterfaceAvailability.IDLE.equals(iAvailability)
                                || (intface instanceof WebBrowserInterface))
                        showMenuItem = true;
                    
                    // hide power control and interfaces the user has no access privilege for
                    if (intface instanceof PowerControlInterface ||
                            (intface instanceof InBandInterface && !ctx.getUserContext().getCommandGroupNames().contains("Node In-band Access")) ||
                            (intface instanceof OutOfBandInterface && !ctx.getUserContext().getCommandGroupNames().contains("Node Out-of-band Access")) ||
                            (intface instanceof WebBrowserInterface && !ctx.getUserContext().getCommandGroupNames().contains("Node In-band Access")) ||
                            (intface instanceof InBandKVMInterface && !ctx.getUserContext().getCommandGroupNames().contains("Node In-band Access")))
                        showMenuItem = false;
                        
                    // An interface that the register shows as already connected by this user is
                    // dropped too, so the menu offers only interfaces that this user has not yet
                    // connected to.
                    if (ctx.getConnectionRegister().isInterfaceConnected((InterfacePK)intface.getPrimaryKey()) &&
                            ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser((InterfacePK)intface.getPrimaryKey()))
                            showMenuItem = false;

                    if (showMenuItem) {
                        JMenuItem item = new JMenuItem(intface.getInterfaceName());    
                        // The item is enabled only when GUIUtils finds no secondary port for the
                        // interface and doesPrimaryHaveSecondary returns true; if either check
                        // fails, the item stays visible but disabled.
                        item.setEnabled(!GUIUtils.hasSecondaryPort(ctx, (InterfacePK)intface.getPrimaryKey()));
                        if (item.isEnabled() && !GUIUtils.doesPrimaryHaveSecondary(ctx, (InterfacePK)intface.getPrimaryKey())) {
                            item.setEnabled(false);
                        }
                        item.addActionListener(new ConnectInterefaceListener(intface));
                        item.setIcon(ctx.getImageIcon("empty.gif"));
                        menuItems.add(item);
                    }
                    i++;
                } 
            }
        }
        
        return (JMenuItem[])menuItems.toArray(new JMenuItem[menuItems.size()]);
    }
    
    /**
     * Connect action bound to one interface, with one instance created for each item.
     */
    private class ConnectInterefaceListener implements ActionListener {

        private Interface iface;
        
        public ConnectInterefaceListener(Interface iface) {
            this.iface = iface;
        }
        public void actionPerformed(ActionEvent e) {
            // Power control interfaces open a SingleNodePowerControlPane preset to POWER_ON
            // through the "CP_OPERATION" client property, and the interface key is set only after
            // showPane.
            if (iface instanceof PowerControlInterface) {
                SingleNodePowerControlPane powerControlPane = new SingleNodePowerControlPane(ctx);
                powerControlPane.putClientProperty("CP_OPERATION", PowerControlOperation.POWER_ON);
                
                powerControlPane.showPane();
                powerControlPane.setInterfacePK((InterfacePK)iface.getPrimaryKey());
                
            }
            else {
                // Every other interface type is given to a new ConnectInterfaceAction, which is
                // invoked at once with this interface.
                ConnectInterfaceAction action = new ConnectInterfaceAction(ctx);
                action.setInterface(iface);
                action.invokeAction();
            }
        }
        
    }    
    
}
