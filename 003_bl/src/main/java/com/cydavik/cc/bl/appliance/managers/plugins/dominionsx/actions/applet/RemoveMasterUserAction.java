/*
 * Deletes a named user account through the applet client API. doRemoveMasterUser stores the name
 * and then runs the inherited execute(), while handleData and handleEvent react to events from the
 * service. When login info arrives, handleData sends a CDelUser command that asks for a lock. For
 * a status event with opcode 10, handleEvent saves the configuration on status 0 and otherwise
 * throws an ApplianceManagerException, using a separate message for status 8.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CDelUser;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class RemoveMasterUserAction extends DominionSXAction 
{
	/**
	 * Set only by doRemoveMasterUser and read in handleData, so it is null until that method runs
	 * and must be assigned before execute() starts.
	 */
	private String oldUsername;
	
	public RemoveMasterUserAction(String htmlBoxParameters, String ipAddress, int portNumber, String username,
			String password) {
		super(htmlBoxParameters, ipAddress, portNumber, username, password);
	}
	
	public RemoveMasterUserAction(String ipAddress, int portNumber, String username,
			String password) {
		super(ipAddress, portNumber, username, password);
	}
	
	public void doRemoveMasterUser(String oldUserName) throws Exception 
	{
		// Stored before execute() because handleData reads the name from this field rather than
		// taking it as an argument.
		this.oldUsername = oldUserName;
		execute();
	}
	
	public void handleEvent(CSWCService service, CStatusEvent event) throws Exception 
	{
        switch (event.getOpcode()) 
        {
            case 10:
                // Status 0 is the only value that leads to a save; every other status throws, and
                // its number is placed into the message text.
                if (event.getStatus() == 0)
                {
                  service.getISendInterface().save(true);
                  if(logger.isEnabledFor(Level.INFO))
                	  logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.RemoveMasterUserAction.LOG_REMOVE_USER_ACTIONS_SAVED"));
                }
                else if(event.getStatus() == 8)
                {
  			    	throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
  			    			"com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.RemoveMasterUserAction.EXCEPTION_REMOVE_USER_FAILED_USER_IS_LOGGED", new String[] {
								Integer.toString(event.getStatus()) }));
                }
                else 
                {
    			    	throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
    			    			"com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.RemoveMasterUserAction.EXCEPTION_REMOVE_USER_FAILED", new String[] {
								Integer.toString(event.getStatus()) }));
                }
                // Reached only on status 0, since both other branches throw; status events with
                // any other opcode are ignored.
                break;
        }
    }

	public void handleData(CSWCService service, CDataEvent data) throws Exception 
	{
		// Only a CLoginInfoEvent triggers the delete, so the command is sent once for each such
		// event and other data events are ignored.
		if(data instanceof CLoginInfoEvent)
		{
			CDelUser  delUser = new CDelUser();
			delUser.setProperty("USER_NAME", this.oldUsername);
			// A lock is requested here, while the reset action sends the same property as false.
			delUser.setProperty("LOCK_REQUIRED", true);	
			service.getISendInterface().sendCommand(delUser);
            if(logger.isEnabledFor(Level.DEBUG))
            	logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.RemoveMasterUserAction.LOG_HANDLE_DATA_REMOVE_USER_SEND"));	
		}
	}

}
