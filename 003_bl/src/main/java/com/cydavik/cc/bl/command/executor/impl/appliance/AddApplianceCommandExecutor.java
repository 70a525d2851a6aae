/*
 * Adds one appliance inside a user transaction and then announces it with an event. executeImpl
 * first rejects a null appliance. It also refuses a network-manageable appliance whose IP address
 * is already registered. It then runs a two-step add: addApplianceStart yields the new key, the
 * appliance security cache is refreshed, and only if the logged user holds CONTROL permission does
 * addApplianceFinish run and the transaction commit. Any exception inside the try rolls the
 * transaction back and is rethrown unchanged. On success, a synchronization is scheduled for
 * non-PowerIQ keys, and an AddApplianceEvent reports whether the device came up without a restart.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.StartManagementStatus;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.AddApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class AddApplianceCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// The command must be an AddApplianceCommand; any other type fails with ClassCastException
		// before a transaction is begun.
		AddApplianceCommand addApplianceCommand = (AddApplianceCommand) cmd;
		
		Appliance appliance = addApplianceCommand.getAppliance();
		// This check runs before begin(), so a null appliance leaves no transaction to roll back.
		if (addApplianceCommand.getAppliance() == null){			//make sure the user has specified an appliance
			throw new CommandException(CommandCenterCoreMessages.getString(AddApplianceCommandExecutor.class.getName() + ".EXCEPTION_UNABLE_ADD_NULL_APPLIANCE"));
		}
		
		ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
		Object status = null;
		AppliancePK pk = null;
		// Every step from begin() through scheduling the synchronization sits in this try, so a
		// failure at any of them reaches the rollback below.
		try{
			// use the begin() from UserTransaction
			ctx.getEJBSessionContext().getUserTransaction().begin();
	
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			
			// Check for the given IP address already exists or not if so return with a validation message
			if( appliance instanceof NetworkManageable && ((NetworkManageable)appliance).getIpAddress() != null && 
					applianceManager.checkIPAddressAlreadyExists(ctx, ((NetworkManageable)appliance).getIpAddress()) ) {
			
				String address = null;
				try {
					address = InetAddress.getByName(((NetworkManageable)appliance).getIpAddress()).getHostAddress();
				} catch (UnknownHostException e) {
					address =((NetworkManageable)appliance).getIpAddress();
				}
				// Dominion PX messages name the device as well as the address; other types report
				// only the address.
				if( appliance instanceof DominionPX ) {
					throw new ApplianceManagerException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_DOMINION_PX_IP", new String[] { ((DominionPX)appliance).getName(), address }));
				} else {
					throw new ApplianceManagerException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_IP", new String[] { address }));
				}
			}
			// The returned key is needed by the permission check and by addApplianceFinish.
			pk = applianceManager.addApplianceStart(getContext(), addApplianceCommand.getAppliance());
			
			// Refreshed before the permission check so that the check can take into account the
			// appliance just started.
			asm.fireAppliaceSecurityCacheUpdate();
			
			// The user must hold CONTROL on the new appliance at the current time; a denial
			// throws, and the catch rolls back the start step.
			if(!asm.hasUserHavePermissionOnAppliance(getContext(), new UserPK(getLoggedUserName()), pk, PolicyPriority.CONTROL, new Date())){
				throw new PermissionOnApplianceDeniedException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_ADD"));
			}
			status = applianceManager.addApplianceFinish(getContext(), pk);
			ctx.getEJBSessionContext().getUserTransaction().commit();
			
			// setup a synchronization process
			if( !(pk instanceof PowerIQPK) ) {
				// 1000 * 5L is 5000 ms, so synchronization is scheduled five seconds from now,
				// computed in long arithmetic; PowerIQ keys are skipped.
				BeanHelper.getCCMonitorExportObject().scheduleSynchronizationForAppliance(pk, (System.currentTimeMillis() + 1000 * 5L), true);
			}
			
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
		
		// Defaults to false, so a null status or any status that is not a StartManagementStatus
		// reports the appliance as unavailable.
		boolean applianceAvailable = false;
		if( status instanceof StartManagementStatus ) {
			applianceAvailable = ! ((StartManagementStatus)status).isDeviceRestarted();
		}
		
		// Reached only when the try completed, so the event is sent only for a committed add.
		sendEvent(new AddApplianceEvent(pk, applianceAvailable));
		
		return (new SuccessCommandResult());
	}
}
