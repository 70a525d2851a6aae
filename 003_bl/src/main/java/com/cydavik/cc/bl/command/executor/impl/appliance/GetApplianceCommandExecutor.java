/*
 * Loads one appliance, marks whether it is currently locked, and optionally keeps a copy in the
 * session. When the command asks for connection attributes to be stored, the record from
 * getAppliance is put into the session under a fixed key and the result carries only that key
 * name; otherwise any earlier entry under the key is removed. The returned appliance comes from
 * getApplianceWithoutAccessData, and a permission denial there becomes an ErrorCommandResult
 * instead of an exception.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Executes the {@link GetApplianceCommand} command.
 * 
 */
public class GetApplianceCommandExecutor extends AbstractCommandExecutor {
	/**
	 * Prefixed with the class name so the key does not clash with other session attributes; the
	 * same key is stored, removed and reported to callers.
	 */
	private static final String APPLIANCE_SESSION_ATTRIBUTE_NAME = 
		GetApplianceCommandExecutor.class.getName() + "_APPLIANCE_SESSION_ATTRIBUTE_NAME";
	
	/**
	 * 
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {		
		GetApplianceCommand cmd = (GetApplianceCommand) command;
		
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		// This step runs before the permission-checked lookup below and uses its own getAppliance
		// call.
		if (cmd.isStoreConnectionAttributesInSession()) {
			Appliance appliance = appManager.getAppliance(getContext(), cmd.getAppliancePK());
			session.setAttribute(APPLIANCE_SESSION_ATTRIBUTE_NAME, appliance);
		} else {
			session.removeAttribute(APPLIANCE_SESSION_ATTRIBUTE_NAME);
		}
		
		Appliance appliance;
		try
		{
			appliance = appManager.getApplianceWithoutAccessData(getContext(), cmd.getAppliancePK(), cmd.getCheckSecurity());
			// The lock flag comes from the ApplianceOperationsRegister singleton, not from the
			// stored record.
			appliance.setIsLocked( new Boolean( ApplianceOperationsRegister.getInstance().isApplianceLocked( cmd.getAppliancePK()  ) ) );
		} catch (PermissionOnApplianceDeniedException e) {
			return new ErrorCommandResult(e);
		}
		GetApplianceCommandResult result = new GetApplianceCommandResult(appliance);
		
		if (cmd.isStoreConnectionAttributesInSession()) {
			result.setApplianceSessionMapping(APPLIANCE_SESSION_ATTRIBUTE_NAME);
		}
		
		return result;
	}
}
