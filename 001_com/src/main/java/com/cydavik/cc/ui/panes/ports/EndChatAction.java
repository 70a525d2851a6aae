/*
 * Closes the chat session of the node selected in the main pane, after a yes/no confirmation.
 * doInitUILogic captures the node's key; doNonUILogic asks and then calls port access. It returns
 * TRUE only when the close succeeds, and null otherwise.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;

import javax.swing.JOptionPane;

/**
 * Ends the chat session of the selected node after the user confirms it.
 */
public class EndChatAction extends BaseHeavyAction {

	NodePK pk;
	
	public EndChatAction(CCContext ctx) {
		super(ctx);
	}

	protected String getStatusMessage() {
		return resource.getString("stm_end_port_chat");
	}

	protected void doInitUILogic() {
		pk = (NodePK) ctx.getMainPane().getSelectedNode().getPrimaryKey();
	}
	
	protected Object doNonUILogic() {
		if (null != pk)
		{
			// showConfirmDialog returns 0 (YES_OPTION) for Yes. No, or closing the dialog, skips
			// the close.
			if (0 == confirmClose()) 
			{
				boolean result =  ctx.getAccess().getPortAccess().closeChatSession(pk);
				if (result) return Boolean.TRUE;
			}
		}
		return null;
	}

	protected void doUpdateUILogic(Object obj) {
	}
	
	private int confirmClose ()
	{
		return JOptionPane.showConfirmDialog (ctx.getMainPane(), resource.getString("msg_end_node_chat"), resource.getString("msg_end_node_chat"),JOptionPane.YES_NO_OPTION);
	}
}
