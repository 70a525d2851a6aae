/*
 * Opens a connection to the port selected in the main pane by finding the out-of-band interface
 * attached to it and delegating to ConnectInterfaceAction. invokeAction first checks the node
 * access permission, then walks every interface key in the nodes cache, and shows an error dialog
 * when no attached interface is found.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.nodes.interfaces.ConnectInterfaceAction;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Connects to the selected port through the out of band interface attached
 * to it.
 */
public class ConnectPortAction extends BaseAction {

    private Port port;

    public ConnectPortAction(CCContext ctx) {
        super(ctx);
    }

    /**
     * Looks up the out of band interface attached to the selected port and
     * connects through it; shows an error message if there is none.
     */
    public void invokeAction() {
        // Without this permission the action returns silently, with no message to the user.
        if (! ctx.getAccess().getNodeAccess().hasPermissionOverMethod("getOutOfBandInterfaceConnectionURL")) {
            return;
        }
        this.port = ctx.getMainPane().getSelectedPort();
        Collection interfacePKs = ctx.getNodesCache().getInterfacePks();
        Iterator it = interfacePKs.iterator();
        Interface attachedInterface = null;
        while (it.hasNext()) {
            InterfacePK interfacePK = (InterfacePK) it.next();
            Interface iface = ctx.getNodesCache().getInterface(interfacePK);
            // Only out-of-band interfaces carry a port key, so all other interface types are
            // skipped.
            if (! (iface instanceof OutOfBandInterface)) {
                continue;
            }
            OutOfBandInterface oobInterface = (OutOfBandInterface) iface;
            // The first out-of-band interface whose port key equals the selected port's key wins;
            // later matches are ignored.
            if (oobInterface.getPortPK().equals(port.getPrimaryKey())) {
                attachedInterface = oobInterface;
                break;
            }
        }
        if (attachedInterface != null) {
            ConnectInterfaceAction connectInterfaceAction = new ConnectInterfaceAction(ctx);
            connectInterfaceAction.setInterface(attachedInterface);
            connectInterfaceAction.invokeAction();
        } else {
            JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        resource.getString("msg_err_interface_association_missing"));
        }
    }
}
