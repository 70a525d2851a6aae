/*
 * Creates a node together with its location contacts, notes, category elements and interfaces in
 * one user transaction. The node is inserted first so its key can be attached to everything else.
 * Interfaces are then inserted in one pass and cross-linked with their pairs in a second, after
 * which the default interface key is written to the node. The caller's control permission on the
 * new node is checked last, so a denial rolls back the whole creation. An AddNodeEvent with the
 * added interfaces is sent before commit.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.AddNodeCommandResult;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PairedInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddNodeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddNodeCommand cmd = (AddNodeCommand)command;
		List addedInterfaces = new ArrayList();
		
		NodePK primaryKey;
		
		try {
			ctx.getEJBSessionContext().getUserTransaction().begin();
			
			// A node needs at least one interface. With no interfaces and an empty pairs map, the
			// command fails before anything is written, and the catch rolls back the transaction
			// already begun.
			if (   cmd.getAllInterfacesCount() == 0 
				&& cmd.getInterfacePairs().size() == 0)
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.AddNodeCommandExecutor.EXCEPTION_UNABLE_TO_ADD_NODE_WITHOUT_INTERFACES"));
			
			NodeManager nodeManager = BeanHelper.getNodeManager();
			CategoryManager categoryManager = BeanHelper.getCategoryManager();
			NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();

			// Add the basic node
			primaryKey = nodeManager.addNode(cmd.getNode());
			
			//adding locationcontacts
			if(cmd.getLocationContactsDetails() != null)
			    nodeManager.updateLocationContacts(primaryKey.getId(), null, cmd.getLocationContactsDetails());
			
			// Add the associates notes
			if (cmd.getLstNotes() != null) {
				nodeManager.addNotes(getContext(), cmd.getLstNotes(), primaryKey.getId(), null);
			}
			
			// Save the element values
			if (cmd.getElements() != null && cmd.getElements().size() > 0)
				categoryManager.setAllNodeElements(getContext(), primaryKey, cmd.getElements(), false, false);

			
			// Add all the interfaces to the node
			Iterator it = cmd.getAllInterfaces().iterator();
			Map interfacePairs = cmd.getInterfacePairs();
			// Each interface first gets the new node key and then its own key. The pairing pass
			// and the default-interface step both read these keys later from the same objects.
			while (it.hasNext()) {
				Interface iface = (Interface)it.next();
				iface.setNodePK(primaryKey);
				InterfacePK interfacePK = nodeManager.addInterface(iface);
				iface.setPrimaryKey(interfacePK);

				addedInterfaces.add(iface);
			}
			
			// Do a second cycle now that all of the interfaces themselves exist
			it = addedInterfaces.iterator();
			while (it.hasNext()) {
				Interface iface = (Interface)it.next();
				
				// If this can be paired, link it to its pair
				if (iface instanceof PairedInterface) {
					PairedInterface intefaceToUpdate = (PairedInterface)iface;
					
					// Every PairedInterface needs an entry in the pairs map whose partner was
					// inserted in the first pass, because the partner's key is read right away.
					Interface pair = (Interface)interfacePairs.get(iface);
					intefaceToUpdate.setPairInterfacePK((InterfacePK)pair.getPrimaryKey());
					
					// Let's save the updated interface
					nodeManager.updateInterface(ctx, iface);
				}
			}
			
			// Setup the default interface			
			Interface defaultInterface = cmd.getDefaultInterface();
			// The default interface has a key here only if it is one of the objects saved in the
			// first loop, which is where keys are set.
			nodeManager.updateNodeDefaultInterface(primaryKey, (InterfacePK)defaultInterface.getPrimaryKey());

			// We need to update the security cache and preform security check before preceeding
			securityManager.fireSecurityCacheUpdate();
			// The check runs after the cache update so the cache includes the just-added node.
			// Throwing here rolls back the node and every row added above.
			if (!securityManager.isUserHavingControlPermissionOnNode(ctx.getLoggedUserName(), primaryKey))
				throw new PermissionOnNodeDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.AddNodeCommandExecutor.PERMISSION_ON_NODE_DENIED"));
						
			// Send the node added event
			sendEvent(new AddNodeEvent(primaryKey, addedInterfaces));
			ctx.getEJBSessionContext().getUserTransaction().commit();
			
		} catch (NodeManagerException e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}

		// The key is assigned inside the try, so reaching this line means the commit succeeded.
		return new AddNodeCommandResult(primaryKey, addedInterfaces);
	}

}
