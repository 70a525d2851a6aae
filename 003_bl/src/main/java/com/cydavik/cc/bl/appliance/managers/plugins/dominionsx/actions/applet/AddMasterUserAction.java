/*
 * Creates a new user on the appliance through an event-driven exchange: doAddMasterUser stores the
 * requested name and password and then calls the inherited execute(), and the two handlers react
 * to the replies. A login-info event causes a get-user request for the logged-in account. The
 * reply to that request is kept in userInfo and used to build a set-user command whose capability
 * and port list are copied from that account. A status reply with opcode 8 then either saves the
 * configuration or raises ApplianceManagerException. The fields must be set before execute()
 * because handleData reads them when it builds the set-user command.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CGetUser;
import amp.mp.admin.clientapi.command.CSetUser;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CGetUserEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class AddMasterUserAction extends DominionSXAction {
    /**
     * Requested credentials: null until doAddMasterUser runs, and read only when the get-user
     * reply arrives.
     */
    private String newUsername;
    private String newPassword;
    /**
     * Last get-user reply received; it stays public after the set-user command is sent, and it
     * describes the logged-in account, not the new user.
     */
    public CGetUserEvent userInfo;
    
    public AddMasterUserAction(String httpPrefix, String host, int port, String dominionUsername, String dominionEasyendUserID) {
        super(httpPrefix, host, port, dominionUsername, dominionEasyendUserID);
    }
    
    public AddMasterUserAction(String host, int port, String uname, String pword) {
        super(host, port, uname, pword);
    }

    /**
     * Stores the arguments before execute() so the handlers can read them; exceptions from
     * execute() reach the caller unchanged.
     */
    public void doAddMasterUser(String username, String password) throws Exception {
    	newUsername = username;
    	newPassword = password;
        execute();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void handleEvent(CSWCService service, CStatusEvent evt) throws Exception {
        // Only opcode 8, marked as the set-user reply, is handled and every other opcode is
        // ignored; case 8 falls through to the empty default when it does not throw.
        switch (evt.getOpcode()) {
        // set user reply
        case 8:
            // Status 0 means the set-user command succeeded, so the configuration is saved. Status
            // 16 gets its own message, whose key names an existing user with that name. Any other
            // status gets a generic failure, and both failure messages carry the status number:
            // status 5, for example, gives the add-user-failed message with argument "5".
            if (evt.getStatus() == 0) {
                // now save user configuration
                service.getISendInterface().save(true);
                if (logger.isEnabledFor(Level.INFO)) {
	                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddMasterUserAction.LOG_ADD_USER_ACTIONS_SAVED")); //$NON-NLS-1$
                }
            } else if (evt.getStatus() == 16) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddMasterUserAction.EXCEPTION_ADD_USER_FAILED_ANOTHER_USER_WITH_THAT_NAME_EXIST", 
    			        new String[] {Integer.toString(evt.getStatus()) } ));
            }
            else {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddMasterUserAction.EXCEPTION_ADD_USER_FAILED", 
			        new String[] {Integer.toString(evt.getStatus()) } ));

            }
        default:
            break;
        }
    }

    
    @Override
    public void handleData(CSWCService service, CDataEvent evt) throws Exception {
        // Two-step exchange: the login info names the logged-in account so its record can be
        // fetched, and the reply to that request triggers creation of the new user; other data
        // events are ignored.
        if(evt instanceof CLoginInfoEvent) {
	        
	        // we are going to read the logged-in user        
	        CLoginInfoEvent loginInfo = (CLoginInfoEvent) evt;
	        
	        // read the user info for the logged-in user 
	        CGetUser getUser = new CGetUser();
	        getUser.setProperty("USER_NAME",loginInfo.getUserName());
	        // The read asks for LOCK_REQUIRED true, while the later set-user command passes false.
	        getUser.setProperty("LOCK_REQUIRED",true);
	        
	        service.getISendInterface().sendCommand(getUser);
           if (logger.isEnabledFor(Level.DEBUG)) {
	           logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddMasterUserAction.LOG_HANDLE_DATA_GET_USER_SEND")); //$NON-NLS-1$
           }
	    }
            
	    else if(evt instanceof CGetUserEvent) {
	    	
	    	// we have the user info for the logged-in user through this event
	    	userInfo = (CGetUserEvent) evt;
	    						
	    	// create the new user with the user info we got from the earlier event
	    	CSetUser setUser = new CSetUser();
	    	// The requested name is used as both login and user name; the requested password is
	    	// sent as both PASSWORD and OLD_PASSWORD, and USER_ID is sent as 0.
	    	setUser.setProperty("LOGIN",newUsername);
	    	setUser.setProperty("USER_NAME",newUsername);
	    	setUser.setProperty("PASSWORD",newPassword);
	    	setUser.setProperty("USER_INFO","CC Admin user");
	
	    	setUser.setProperty("LOCK_REQUIRED",false);
	    	
	    	// remaining fields, capability and ports taken from the "get user" response
	    	setUser.setProperty("USER_ID",0);
	    	setUser.setProperty("OLD_PASSWORD",newPassword);
	    	// Capability, port count and port list are copied from the logged-in account, so the
	    	// new user gets the same capability and ports as the account that ran the action.
	    	setUser.setProperty("CAPABILITY",userInfo.getcapability());
	    	setUser.setProperty("NUMPORTS",userInfo.getnumPorts());
	    	setUser.setProperty("PORTS",userInfo.getports());
	    	
	    	// The reply is expected as the opcode 8 status event that handleEvent handles.
	    	service.getISendInterface().sendCommand(setUser);
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddMasterUserAction.LOG_HANDLE_DATA_ADD_USER_SEND")); //$NON-NLS-1$
            }
	    }
    }
    
}
