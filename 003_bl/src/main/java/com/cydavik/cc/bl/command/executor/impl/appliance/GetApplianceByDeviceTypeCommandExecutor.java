/*
 * Lists the appliances of one class name that the logged-in user may view or control. executeImpl
 * asks the ApplianceSecurityManager for the appliance keys the user holds VIEW permission on and,
 * separately, CONTROL permission on, then merges both collections. For each merged key it
 * optionally refreshes the firmware data from the device, then loads the appliance through the
 * ApplianceManager. The result carries the loaded appliances together with both permission
 * collections as returned.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.objects.ApplianceSecurityFilter;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceByDeviceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceByDeviceTypeCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GetApplianceByDeviceTypeCommandExecutor extends AbstractCommandExecutor {
	
	/**
	 * Returns the appliances of the given type that the logged user may view or control.
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetApplianceByDeviceTypeCommand appCmd = (GetApplianceByDeviceTypeCommand)command;

		String className = appCmd.getClassName();	

		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		
        ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
        // The logged user name builds the UserPK used in both security filters.
        String userId = getLoggedUserName();

        // One query per permission level; either may return null, which the checks below treat as
        // no appliances.
        Collection appliancePKWithView = asm.filterAppliancePKsByApplianceType( getContext() , 
        		className , 
        new ApplianceSecurityFilter(new UserPK(userId), PolicyPriority.VIEW));
        Collection appliancePKWithControl = asm.filterAppliancePKsByApplianceType( getContext() , 
        		className , 
        new ApplianceSecurityFilter(new UserPK(userId), PolicyPriority.CONTROL));

        // The HashSet merges both collections so a key returned by both queries is loaded once, as
        // AppliancePK equality decides; its iteration order, and so the order of the returned
        // list, is unspecified.
        Set allAppliancesPK = new HashSet();
        if (appliancePKWithView != null) {
        	allAppliancesPK.addAll(appliancePKWithView);
        }
        if (appliancePKWithControl != null) {
        	allAppliancesPK.addAll(appliancePKWithControl);
        }
        Collection appliances = new ArrayList();
        for(Iterator iterator = allAppliancesPK.iterator(); iterator.hasNext(); ) {
        	AppliancePK appliancePK = (AppliancePK)iterator.next();
        	
            // Synchronize the firmware from the device first if requested.
        	if ( appCmd.getSynchronizeFirmware()!=null && appCmd.getSynchronizeFirmware() ) {
        	    try {
            	    // Copies the firmware data read from the device into the database before the
            	    // appliance is loaded below, so the loaded record reflects it; only
            	    // ApplianceManagerException is swallowed, any other exception aborts the whole
            	    // command.
            	    applianceManager.synchronizeApplianceFirmwareFromDeviceToDB(getContext(), appliancePK );        	    
        	    }
        	    catch (ApplianceManagerException ame) {
        	        // ignored, the appliance is still returned as stored
        	    }
        	}

            appliances.add(applianceManager.getAppliance(getContext(), appliancePK));
        }
        
		// The permission collections are passed on unchanged, possibly null, beside the merged
		// list.
		return new GetApplianceByDeviceTypeCommandResult(appliances, appliancePKWithView, appliancePKWithControl);
	}

}
