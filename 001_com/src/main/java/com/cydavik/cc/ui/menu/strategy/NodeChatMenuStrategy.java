package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;

import java.util.Collection;
import java.util.Iterator;

/**
 * 
 * Return TRUE if the current user has private chatable interface 
 * with the node selected in Nodes List.
 *
 */
public class NodeChatMenuStrategy extends NodeMenuStrategy 
{
	/**
	 * Kept from the last call that found a selected node; it is not cleared when no node is
	 * selected.
	 */
	protected NodePK nodePK;

    public NodeChatMenuStrategy(CCContext ctx) {
        super(ctx);
    }

	@Override
	public boolean shouldEnable() {
		final Node node = ctx.getMainPane().getSelectedNode();
		//A node with a secondary KVM port disables chat
		if (this.hasSecondaryPort()) {
			return false;
		}
		
		if(node != null){
			this.nodePK = (NodePK)node.getPrimaryKey();

			Collection interfaces = this.ctx.getNodesCache().getNodeInterfacePKs(this.nodePK);
			
			if (interfaces != null && interfaces.size() > 0) {
				Iterator iter = interfaces.iterator();
				while (iter.hasNext()) {
					InterfacePK pk = (InterfacePK)iter.next();
					// The item is enabled only if at least one interface of the node is connected
					// by this user; connections made by other users do not count.
					if (ctx.getConnectionRegister().isInterfaceConnected(pk)) {
						if (ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser(pk)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
}
