package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.DeleteVirtualServerCommand;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorNodePK;
import com.cydavik.cc.bl.event.objects.appliance.UpdateVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.VirtualizationUtils;
import com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl;

import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * Command executor for deleting a virtual server from the appliance module,
 * together with its virtual node, closing the connections to that node.
 * </p>
 */
public class DeleteVirtualServerCommandExecutor 
	extends AsynchronousCommandExecutor {

	/**
	 * Runs in one user transaction: removing the node, closing its connections and deleting or
	 * updating the appliance are committed or rolled back together.
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		DeleteVirtualServerCommand deleteVirtualServerCommand = (DeleteVirtualServerCommand) cmd;
		VMwareServerAppliancePK virtualServerPK = deleteVirtualServerCommand
				.getAppliancePK();

		try {
			this.ctx.getEJBSessionContext().getUserTransaction().begin();

			// Managers
			NodeManager nodeManager = BeanHelper.getNodeManager();
			NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			ApplianceSecurityManager applianceSecurityManager = BeanHelper.getApplianceSecurityManager();
			ApplianceOperationsRegister lockManager = ApplianceOperationsRegister
					.getInstance();
			ConnectionManager connectionManager = BeanHelper
					.getConnectionManager();

			VMwareVirtualCenterPK virtualCenterPK = null;
			VMwareESXPK esxServerPK = null;
			
			//Determine the type of virtual server associated with the pk.
			if (virtualServerPK instanceof VMwareVirtualCenterPK) {
				// The PK type decides what is being removed: a vCenter PK removes the vCenter, an
				// ESX PK removes that ESX server, whether it stands alone or sits inside a
				// vCenter.
				virtualCenterPK = (VMwareVirtualCenterPK)virtualServerPK;
			} else if (virtualServerPK instanceof VMwareESXPK) {
				esxServerPK = (VMwareESXPK)virtualServerPK;
			}

			//Get the virtual server associated with the pk
			VMwareAppliance virtualServer = (VMwareAppliance) applianceManager.getAppliance(ctx, virtualServerPK);
			
			//If true, delete the virtual server.
			//If false, update the virtual server.
			boolean delete = false;
			//Holds the entity Id for the node
			String nodeEntityID = null;
			
			//If the virtual server is a VMware Virtual Center:
			//If the pk represents an ESX Server, remove the ESX Server only if it has no virtual machines,
			//otherwise mark it as not configured.
			//The vCenter is deleted only if it has no more ESX Servers.
			if (virtualServer instanceof VMwareVirtualCenter) {
				VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)virtualServer;
				
				//Deleting an ESX Server from a VMware Virtual Center.
				if (esxServerPK != null) {
					// An ESX server not found in the vCenter is skipped, but its node entity ID is
					// still computed so a leftover node is still removed.
					VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerPK.getSubID());
					if (esxServer != null) {
						//There is at least one virtual machine present, so simply mark it as deleted.
						if (!esxServer.getVirtualMachinesListEmpty()) {
							// An ESX server that still has machines is only marked unconfigured,
							// so those machines are kept.
							esxServer.setConfigured(false);
						} 
						//Otherwise, there are no virtual machines present, so 
						//remove the ESX server from the vCenter
						else {
							virtualCenter.removeESXServerByID(esxServerPK.getSubID());
						}
					}
					nodeEntityID = VirtualizationUtils.getVirtualNodeEntityIdFromPK(esxServerPK);
				}
				//Deleting the vCenter from the appliance manager. 
				else if (virtualCenterPK != null) {
					nodeEntityID = VirtualizationUtils.getVirtualNodeEntityIdFromPK(virtualCenterPK);
				}
				
				//If there are no more ESX Servers associated with the vCenter, 
				//then delete it from the appliance manager.
				//Else, mark it as deleted.
				if (virtualCenter.getEsxServersListEmpty()) {
					//Delete the vCenter if it was not configured
					//or if the vCenter itself is being deleted.
					if (!virtualCenter.getConfigured() || virtualCenterPK != null) {
						delete = true;
					}
				} else {
					//Mark as deleted
					if(virtualCenterPK != null) {
						// A vCenter that still holds ESX servers is only marked unconfigured, and
						// only when the vCenter itself is the target.
						virtualCenter.setConfigured(false);
					}
				}
			}
			
			//Deleting an ESX Server that is not part of a virtual center.
			//If there is at least one virtual machine present, simply mark it as deleted.
			//Otherwise, remove the ESX server entirely.
			else if (virtualServer instanceof VMwareESX) {
				VMwareESX esxServer = (VMwareESX)virtualServer;
				if (!esxServer.getVirtualMachinesListEmpty()) {
					esxServer.setConfigured(false);
				} else {
					delete = true;
				}
				// This uses the PK taken from an ESX-typed PK; any other PK type leaves
				// esxServerPK null here.
				nodeEntityID = VirtualizationUtils.getVirtualNodeEntityIdFromPK(esxServerPK);
			}
			
			//Delete the corresponding virtual node
			Node node = null;
			NodePK nodePK = null;
			// A missing node is only logged, so an appliance can still be deleted or updated
			// without a matching node.
			try {
				node = nodeManager.getNodeByEntityID(nodeEntityID);
				nodePK = (NodePK) node.getPrimaryKey();
			} catch (Exception e) {
				logger.error("Could not retrieve node/nodePK for virtual server with ip: " + virtualServer.getIpAddress());
			}
			if (nodePK != null) {
				// Checked before any connection is closed, so a denied user leaves connections and
				// data untouched.
				if (!securityManager.isUserHavingControlPermissionOnNode(
						this.ctx.getLoggedUserName(), nodePK)) {
					throw new PermissionOnNodeDeniedException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.command.executor.impl.node.DeleteNodeCommandExecutor.EXCEPTION_DENIED_NODE_DELETE"));
				}

				// check all active connections
				Collection<CCConnection> nodeInterfacesConnections = connectionManager
						.getConnections(new CCConnectionSelectorNodePK(nodePK));

				Iterator<CCConnection> it = nodeInterfacesConnections.iterator();
				// virtual nodes could be deleted even if there are active
				// connections to node's interfaces ie. viweb
				if (node.getVirtualNode()) {
					// Virtual nodes have their open connections closed before deletion; a
					// non-virtual node with any open connection stops the delete instead.
					while (it.hasNext()) {
						CCConnection virtualConnection = it.next();
						connectionManager.closeConnection(virtualConnection.getConnectionID());
					}
				} else {
					if (it.hasNext()) {
						throw new PermissionOnNodeDeniedException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.command.executor.impl.node.DeleteNodeCommandExecutor.EXCEPTION_UNABLE_TO_DELETE_ACTIVE_NODE"));
					}
				}

				nodeManager.deleteNode(ctx, nodePK, true, false);
				securityManager.fireSecurityCacheUpdate();
				
				//Fire the delete node event 
				sendEvent(new DeleteNodeEvent(nodePK));
			}

			//If the delete flag is true, then delete the virtual server 
			//from the appliance manager.
			if (delete) {
				// The delete is registered with the operations register and always completed in
				// finally, even when the delete fails.
				lockManager.registerApplianceOperation(virtualServerPK,
						ApplianceOperationsRegister.OPERATION_DELETE);
				try {
					// delete appliance
					applianceManager.deleteAppliance(ctx, virtualServerPK, false);
					
					applianceSecurityManager.fireAppliaceSecurityCacheUpdate();

					CCVirtualizationServiceImpl virtualizationService = (CCVirtualizationServiceImpl) BeanHelper
							.getVirtualizationService();
					virtualizationService.applianceDeleted(virtualServerPK);
				} finally {
					lockManager.completeApplianceOperation(virtualServerPK,
							ApplianceOperationsRegister.OPERATION_DELETE);
				}
			} 
			//Otherwise, simply update the virtual server.
			else {
				// Saves the configured flags and list changes made above when the appliance itself
				// is kept.
				applianceManager.updateAppliance(this.ctx, virtualServer,
						false, false);
				
				//Fire the update event
				sendEvent(new UpdateVirtualApplianceEvent(virtualServerPK));
				
			}

			this.ctx.getEJBSessionContext().getUserTransaction().commit();
		} catch (ApplianceManagerException exception)
		{
			// Manager exceptions are rethrown as they are; any other exception is rolled back and
			// wrapped, so callers only ever see ApplianceManagerException.
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw exception;
		} catch (Exception exception)
		{
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw new ApplianceManagerException(exception);
		}

		//Return the result
		return new SuccessCommandResult();
	}
}
