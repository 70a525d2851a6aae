/*
 * Opens a chat session for the node selected in the main pane. The node key is read in the UI init
 * step, the session is requested from the port access layer in the non-UI step, and that step
 * returns Boolean true on success or null otherwise.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;

import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * Begins a Chat session
 */
public class StartChatAction extends BaseHeavyAction {

    boolean isConnected = false;
    
    private NodePK pk = null;
    
    private boolean proceedConnect = false;

    public StartChatAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_create_port_chat");
    }

    @Override
    protected void doInitUILogic() {
        // A node must be selected; its key is cast to NodePK without a check.
        pk = (NodePK) ctx.getMainPane().getSelectedNode().getPrimaryKey();
    }

    @Override
    protected Object doNonUILogic() {
        boolean result = ctx.getAccess().getPortAccess().openChatSession(pk);

        if(result)
            return Boolean.valueOf(true);
        else
            return null;
    }

    @Override
    protected void doUpdateUILogic(Object obj) {

        // Only a String result brings up the error dialog; the true or null values returned by
        // doNonUILogic show nothing.
        if(obj instanceof java.lang.String) {
            JOptionPane.showMessageDialog(ctx.getOptionComponent(), (String)obj,
                           resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
             return;
        }
    }
    
    /**
     * Holds a user collection and a port key as plain fields behind getters and setters.
     */
    private class DialogData {
        Collection users;
        PortPK pk;
        
        public Collection getUsers() {
            return users;
        }
        public void setUsers(Collection users) {
            this.users = users;
        }
        public PortPK getPk() {
            return pk;
        }
        public void setPk(PortPK pk) {
            this.pk = pk;
        }
    }
}
