/*
 * Updates an appliance together with its category elements and default element selections in one
 * user transaction, holding an update entry in the operations register throughout. Inside the
 * transaction it checks the user's CONTROL permission, optionally copies location and contacts to
 * the appliance's nodes, and stages heartbeat and access changes for RDM appliances. It then
 * writes the appliance, elements and defaults, refreshes the security cache and checks permission
 * again, renames a single power supply port after a name change, and pushes the result to the
 * device. The commit comes before the update event and audit entry, and any failure rolls back.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.UpdateApplianceWithElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class UpdateApplianceWithElementsCommandExecutor extends AbstractCommandExecutor {
	
	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		UpdateApplianceWithElementsCommand updateApplianceCommand = 
			(UpdateApplianceWithElementsCommand) cmd;
		
		// The key comes from the incoming appliance and drives the lock, every lookup and every
		// write below.
		AppliancePK appliancePk = (AppliancePK)updateApplianceCommand.getAppliance().getPrimaryKey();
		
		//
		//	Extract the required bean from the application context
		//
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		CategoryManager categoryManager = BeanHelper.getCategoryManager();
		ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
				
		// Registration happens before the try, so the finally block releases only an operation
		// that was actually registered.
		final ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister.getInstance();
		NodeManager nm=BeanHelper.getNodeManager();
		
		// Register the update operation
		operationsRegister.registerApplianceOperation(appliancePk, ApplianceOperationsRegister.OPERATION_UPDATE);
		//
		// Update is registered so we can continue with the operation.
		//
		try {
			//
			//	Update the device
			//
			ctx.getEJBSessionContext().getUserTransaction().begin();
			// The returned appliance is discarded. If this lookup throws, the update ends before
			// anything is written.
			applianceManager.getAppliance(null, appliancePk);
			// The user must hold CONTROL on the appliance as it is now; a denial rolls back the
			// still-empty transaction.
			if(!asm.hasUserHavePermissionOnAppliance(getContext(), new UserPK(getLoggedUserName()), 
					appliancePk, PolicyPriority.CONTROL, new Date()))
				throw new PermissionOnApplianceDeniedException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_UPDATE"));			
			Appliance original = applianceManager.getAppliance(getContext(), appliancePk);
			Appliance newAppl = updateApplianceCommand.getAppliance();
			
			if(updateApplianceCommand.getLocationContactsDetails()!=null){
				
				    // The details are first stored for the appliance itself by passing its id in
				    // the second position.
				    nm.updateLocationContacts(null, appliancePk.getId(),
				    		updateApplianceCommand.getLocationContactsDetails());
				    // When copying is requested, each node of the appliance receives the same
				    // details, keyed by node id in the first position.
				    if( newAppl.getCopyLocationAndContacts()){
				      Collection<Node> nodesForUpdate = nm.getApplianceNodes(ctx, appliancePk);
				      Iterator<Node> iterNodes = nodesForUpdate.iterator();
				      while (iterNodes.hasNext()) {
					   Node nodeForUpdate = iterNodes.next();
					   nm.updateLocationContacts(((NodePK)nodeForUpdate.getPrimaryKey()).getId(),
							   null, updateApplianceCommand.getLocationContactsDetails());
				     }
				}
				
			}
			
			// if heartbeat interval or access changed, copy it to newHeartbeatInterval or newAccess
			// unless those are already set.
			if (newAppl instanceof RDMAppliance) {
				RDMAppliance rdmAppl = (RDMAppliance)newAppl;
				Long newNewHeartbeat = rdmAppl.getNewHeartbeatInterval();
				Long newHeartbeat = ((RDMAppliance)newAppl).getHeartbeatInterval();
				Long oldHeartbeat = ((RDMAppliance)original).getHeartbeatInterval();
				// A changed heartbeat is staged only if nothing is already staged; for example,
				// old 30 and new 60 with no staged value sets the staged value to 60.
				// getHeartbeatInterval must be non-null on the new appliance.
				if (newNewHeartbeat==null && !newHeartbeat.equals(oldHeartbeat)) {
					rdmAppl.setNewHeartbeatInterval(newHeartbeat);
				}
				String newNewAccess = rdmAppl.getNewAccess();
				String newAccess = ((RDMAppliance)newAppl).getAccess();
				String oldAccess = ((RDMAppliance)original).getAccess();
				// This comparison treats two nulls as equal; for example, old null and new "x"
				// stages "x".
				boolean oldEqualsNew = ((newAccess==null && oldAccess==null) ||
						(newAccess!=null && newAccess.equals(oldAccess)));
				if (newNewAccess==null && !oldEqualsNew) {
					rdmAppl.setNewAccess(newAccess);
				}
			}			
			
			
			// The appliance, its elements and its default selections are written in this
			// transaction. The cache refresh follows all three, so the second check sees the new
			// state.
			applianceManager.updateAppliance(getContext(), updateApplianceCommand.getAppliance(), false, false,
					true);
			categoryManager.updateApplianceElements(getContext(), appliancePk, updateApplianceCommand.getElements(),
					false, false);
			// Update default element selections
			categoryManager.setDefaultApplianceElements(getContext(), appliancePk,
					updateApplianceCommand.getSelElements(), false, false);
			// make sure SecMgr gets the new info
			asm.fireAppliaceSecurityCacheUpdate();
			// A user whose CONTROL would be lost through these changes is refused, and the whole
			// transaction rolls back.
			if(!asm.hasUserHavePermissionOnAppliance(getContext(), new UserPK(getLoggedUserName()), 
					appliancePk, PolicyPriority.CONTROL, new Date()))
				throw new PermissionOnApplianceDeniedException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_UPDATE"));	

			//	
			//	Update the PowerSupply port.
			//
			if(updateApplianceCommand.getAppliance().getName()!=null &&
			  ! updateApplianceCommand.getAppliance().getName().equals(original.getName())) {
			  
				// Any exception in this block is swallowed, so a power supply rename never aborts
				// or rolls back the appliance update.
				try {
					Collection pss = applianceManager.getAppliancePowerSupplyPort(appliancePk);
					String name = null;
					PowerSupplyPort port = null;
					// Only a lone power supply port is renamed, for example appliance "Rack1"
					// gives port "Rack1 Power Supply".
					if (pss.size()==1) {	// single power supply: name it after the appliance
						port = (PowerSupplyPort) pss.iterator().next();
						port.setPortName(updateApplianceCommand.getAppliance().getName() + " Power Supply");
					} else {	// several power supplies keep their names
						Iterator iter = pss.iterator();
						while (iter.hasNext()) {
							port = (PowerSupplyPort) iter.next();
							port.setPortName(port.getPortName());
						}
					}
					applianceManager.updateAppliancePowerSupplyPort(port);
					/// Send events
					sendEvent(new UpdatePortEvent((PortPK)port.getPrimaryKey()));
				} catch (Exception ex) {
					// do not update ps name if it cannot be retrieved
				}
			}
			// This runs before the commit, so a device sync failure rolls back the database
			// changes.
			applianceManager.synchronizeApplianceFromDBToDevice(getContext(), (AppliancePK)updateApplianceCommand.getAppliance().getPrimaryKey());

			// Events and the audit entry follow the commit, so none are sent for an update that
			// rolled back. PowerIQ appliances get no audit entry.
			ctx.getEJBSessionContext().getUserTransaction().commit();
			
			// notify that the appliance has changed
			sendEvent(new UpdateApplianceEvent(appliancePk));
			

			// Audit trail
			if(updateApplianceCommand.getAppliance()!=null && !(updateApplianceCommand.getAppliance() instanceof PowerIQ))
				auditTrailLogger.info(MessageCode.DEVICE_PROFILE_MODIFIED,new Object[] {updateApplianceCommand.getAppliance().getName()});
			
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			// After the rollback, an ApplianceNotFoundException is replaced by one whose message
			// names the appliance, and all other exceptions are rethrown as they are.
			if (e instanceof ApplianceNotFoundException) {
				throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_UPDATE_APPLIANCE_DONT_EXISTS",
						new String[] { updateApplianceCommand.getAppliance().getName() } ));
			} else {
				throw e;
			}
		} finally {			
			//
			//	Remove the operation from the operations register.
			//
			operationsRegister.completeApplianceOperation(appliancePk, ApplianceOperationsRegister.OPERATION_UPDATE);
		}
		//
		//	Return successful command result
		//
		return new SuccessCommandResult();		
	}
}
