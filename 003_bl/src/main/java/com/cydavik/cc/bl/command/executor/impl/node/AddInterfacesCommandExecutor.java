/*
 * Adds a batch of interfaces to one existing node inside a user transaction, then links paired
 * interfaces and announces the node's refreshed interface list. A first pass inserts each
 * interface and stores its new key on the object. A second pass runs only when the command carries
 * a pairs map; it looks up each interface's partner and points that partner back at the new key.
 * Any exception rolls the whole batch back and is rethrown, so a failed run sends no event and
 * returns no result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddInterfacesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.AddInterfacesCommandResult;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PairedInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class AddInterfacesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		AddInterfacesCommand cmd = (AddInterfacesCommand)command;
		Collection interfaces = cmd.getInterfaces();
		Map pairs = cmd.getInterfacePairs();
		NodePK nodePk = cmd.getNodePK();
		
		Collection addedInterfaces = new ArrayList();
		
		try {
			ctx.getEJBSessionContext().getUserTransaction().begin();
		
			NodeManager nodeManager = BeanHelper.getNodeManager();

			// Add all the interfaces to the node
			Iterator iter = interfaces.iterator();
			while (iter.hasNext()) {
				Interface iface = (Interface)iter.next();
				
				// Add the interface to the node
				iface.setNodePK(nodePk);
				// The returned key must be stored on the object before the second pass, which
				// reads it back through getPrimaryKey.
				InterfacePK intfacePK = nodeManager.addInterface(iface);
				iface.setPrimaryKey(intfacePK);
				
				addedInterfaces.add(iface);
			}

			// Loop through again setting the paired interface
			iter = interfaces.iterator();
			if ( pairs != null ) {
				while (iter.hasNext()) {
					Interface iface = (Interface)iter.next();
	
					// The map is keyed by the newly added interface, and the value is the partner
					// that receives the link. An interface with no entry, or whose partner is not
					// a PairedInterface, is skipped.
					Interface pair = (Interface)pairs.get(iface);
					if ( pair instanceof PairedInterface ) {
						((PairedInterface)pair).setPairInterfacePK((InterfacePK)iface.getPrimaryKey());
						nodeManager.updateInterface(ctx, pair);
					}
				}
			}

			
			// The nodes interfaces have changed . Lets make sure everyone is notified
			Collection allNodeInterfaces = nodeManager.getInterfacesForNode(nodePk);
			// The event carries every interface the node now has, reread from the node manager,
			// not only the ones added in this call.
			sendEvent(new UpdateNodeEvent(nodePk, allNodeInterfaces));
			
			ctx.getEJBSessionContext().getUserTransaction().commit();
			return new AddInterfacesCommandResult(addedInterfaces);
			
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			
			throw e;
		}
	}

}
