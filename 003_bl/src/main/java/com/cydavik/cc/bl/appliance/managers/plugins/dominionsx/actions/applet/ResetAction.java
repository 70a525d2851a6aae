/*
 * Resets the unit: doReset runs the inherited execute(), and all the work happens in handleData.
 * When login info arrives, it sends a CReset command under the logged-in user's name without
 * asking for a lock. When a CResetEvent arrives, a zero reset status completes the action through
 * setActionResult, status 14 throws with the locker's name, and any other nonzero status throws a
 * generic reset failure. handleEvent is empty, so status events play no part.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CReset;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CResetEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class ResetAction extends DominionSXAction 
{

	public ResetAction(String htmlBoxParameters, String ipAddress, int portNumber ,String username, String password )
	{
		super(htmlBoxParameters, ipAddress,portNumber, username, password);
	}
	public ResetAction(String ipAddress, int portNumber ,String username, String password )
	{
		super(ipAddress,portNumber, username, password);
	}
	
	public void doReset() throws Exception 
	{
		execute();
	}
	
	/**
	 * Left empty because this action reports its outcome only from the CResetEvent handled in
	 * handleData.
	 */
	public void handleEvent(CSWCService service, CStatusEvent event) throws Exception 
	{
    }

	public void handleData(CSWCService service, CDataEvent data) throws Exception
	{
		if(data instanceof CLoginInfoEvent)
		{
			CLoginInfoEvent cLoginInfoEvent = (CLoginInfoEvent)data;
	            
            if(logger.isEnabledFor(Level.INFO))
            	logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ResetAction.LOG_SEND_RESET_COMMAND"));
	            
		    CReset resetCommand = new CReset();
		    // The reset is issued as the user named in the login event, not as the username passed
		    // to the constructor.
		    resetCommand.setProperty("USER_NAME", cLoginInfoEvent.getUserName());
		    resetCommand.setProperty("LOCK_REQUIRED", false);
	
		    service.getISendInterface().sendCommand( resetCommand );
            if(logger.isEnabledFor(Level.DEBUG))
            	logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ResetAction.LOG_HANDLE_DATA_RESET_SEND"));
		}
		else if(data instanceof CResetEvent)
		{
			CResetEvent cresetevent = (CResetEvent)data;
			int i = cresetevent.getResetStatus();
			// Zero is the only success value, so setActionResult is reached only on that path and
			// every other value ends in an exception.
			if(i != 0)
			{
				// configuration is locked by another user
				if(i == 14)
				{
					// The locker's name from the event fills the message placeholder.
					throw new ApplianceManagerException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ResetAction.EXCEPTION_CONFIG_LOCKED",
											new String[] { cresetevent.getLockerName()}));					
				}
				else
				{
					throw new ApplianceManagerException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ResetAction.EXCEPTION_UNABLE_TO_RESET_DOMINION"));	
				}
			}
			else 
			{
				setActionResult();
				
			}
			
		}
	}
	


}
