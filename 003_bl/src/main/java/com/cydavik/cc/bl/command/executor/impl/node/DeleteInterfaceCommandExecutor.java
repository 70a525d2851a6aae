/*
 * Removes one interface from its node inside a user transaction, after checking that the caller
 * still has control permission on that node. Out-of-band interfaces are refused while users are
 * connected through them. Otherwise the port behind an out-of-band interface is disabled through
 * the appliance manager, instead of the interface being deleted. Other interfaces are deleted
 * through the node manager. The security cache is then refreshed and a DeleteInterfaceEvent sent
 * before commit.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteInterfaceCommand;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteInterfaceCommandExecutor extends AbstractCommandExecutor {
	/**
	 * serial version id
	 */
	private static final long serialVersionUID = 7921861907513692385L;

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		DeleteInterfaceCommand deleteInterfaceCommand = (DeleteInterfaceCommand) cmd;
		InterfacePK interfacePK = deleteInterfaceCommand.getInterfacePK();
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
		
		try {
			ctx.getEJBSessionContext().getUserTransaction().begin();
			
			// The interface is loaded first because its node key drives the permission check, and
			// both its own key and its node key go into the event.
			Interface iface = nodeManager.getInterface(ctx, interfacePK);
			
			// Did the user remove our own permission?            
            if (!securityManager.isUserHavingControlPermissionOnNode(ctx.getLoggedUserName(), iface.getNodePK()) ) {
                throw new PermissionOnNodeDeniedException("You do not have permission to update this node at this time");
            }
			
			if ( iface instanceof OutOfBandInterface ) {
				// If any user is still connected over this interface, the command aborts and the
				// transaction rolls back.
				boolean isActive = nodeManager.checkConnectedUsersForInterface((InterfacePK)iface.getPrimaryKey());
				if ( isActive ) {
					throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.NodeManagerBean.EXCEPTION_UNABLE_TO_DELETE_ACTIVE_INTERFACE"));
				}				
				
				// Disable the port behind the out-of-band interface
				OutOfBandInterface oobInterface= (OutOfBandInterface) iface;
				
				List portPKs = new ArrayList();
				portPKs.add(oobInterface.getPortPK());
				// The returned map holds an error message for each port that could not be
				// disabled. Any entry fails the command, using the message stored for this
				// interface's port.
				Map nonDisabledPortsErrorMessages = applianceManager.disablePorts(ctx, portPKs);
				
				if ( nonDisabledPortsErrorMessages != null && nonDisabledPortsErrorMessages.keySet().size() > 0 ) {
					throw new Exception((String)nonDisabledPortsErrorMessages.get(oobInterface.getPortPK()));
				}				
			} else {
				nodeManager.deleteInterface(ctx, interfacePK, true, true);
			}
			
			securityManager.fireSecurityCacheUpdate();
			// Send the event that an interface was deleted.
			sendEvent(new DeleteInterfaceEvent((InterfacePK)iface.getPrimaryKey(), iface.getNodePK()));
			
			ctx.getEJBSessionContext().getUserTransaction().commit();
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			
			// An InterfaceNotFoundException from any step is swallowed after the rollback, so the
			// command still returns a success result. Every other exception is rethrown.
			if ( !(e instanceof InterfaceNotFoundException) )
				throw e;
		}

		return new SuccessCommandResult();
	}

}
