/*
 * Returns the sessions of one appliance that belong to a given user. executeImpl fetches every
 * session of the appliance from the ApplianceManager, keeps those whose remote user name equals
 * the user name in the command while preserving their order, and wraps the filtered list in a
 * GetApplianceSessionsForUserCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceSessionsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceSessionsForUserCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GetApplianceSessionsForUserCommandExecutor extends AbstractCommandExecutor {

    /**
     * Executes the command and returns the sessions of the appliance that belong to the given user.
     */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        Collection sessionList = applianceManager.getApplianceSessions( ctx , ((GetApplianceSessionsForUserCommand) command).getAppliancePK() );

        // filter the sessions for a specific user
        List finalRet = new ArrayList();

        String userName = ((GetApplianceSessionsForUserCommand) command).getUserName();
        
        for (Iterator it = sessionList.iterator(); it.hasNext(); ) {
        	// Each element is cast to ApplianceSessionInfo, so the manager's collection must hold
        	// only that type.
        	ApplianceSessionInfo sessionInfo = (ApplianceSessionInfo)it.next();
        	// The match is an exact equals comparison; when no session matches, the result holds
        	// an empty list rather than null.
        	if(sessionInfo.getRemoteUserName().equals(userName)) {
        		finalRet.add(sessionInfo);
        	}
        }
        
		return new GetApplianceSessionsForUserCommandResult( finalRet );
	}
}
