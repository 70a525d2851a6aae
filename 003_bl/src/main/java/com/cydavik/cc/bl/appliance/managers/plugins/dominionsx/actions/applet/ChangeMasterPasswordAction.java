/*
 * Changes the password of the logged-in appliance account with the same event-driven exchange as
 * the add-user actions: doChangeMasterPassword stores the new password and calls execute(). The
 * login-info event triggers a get-user request for that account, and the get-user reply is turned
 * into a set-user command. That command copies login, id, name, information, capability and ports
 * from the reply, so only the password differs. An opcode 8 status reply saves the configuration
 * on status 0 and throws ApplianceManagerException for any other status.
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

public class ChangeMasterPasswordAction extends DominionSXAction {
    /**
     * Set by doChangeMasterPassword before execute() and read when the get-user reply arrives.
     */
    private String newPassword;
    
    public ChangeMasterPasswordAction(String httpPrefix, String host, int port, String dominionUsername, String dominionEasyendUserID) {
        super(httpPrefix, host, port, dominionUsername, dominionEasyendUserID);
    }
    
    public ChangeMasterPasswordAction(String host, int port, String uname, String pword) {
        super(host, port, uname, pword);
    }

    public void doChangeMasterPassword(String password) throws Exception {
    	newPassword = password;
        execute();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void handleEvent(CSWCService service, CStatusEvent evt) throws Exception {
        switch (evt.getOpcode()) {
        // set user reply
        case 8:
            // There is no separate duplicate-name case here: any non-zero status, e.g. 16, gives
            // the generic update-failed message with the status as its argument.
            if (evt.getStatus() == 0) {
                // now save user configuration
                service.getISendInterface().save(true);
                if (logger.isEnabledFor(Level.INFO)) {
	                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ChangeMasterPasswordAction.LOG_CHANGE_PASSWORD_ACTIONS_SAVED")); //$NON-NLS-1$
                }
            } 
            else {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ChangeMasterPasswordAction.EXCEPTION_USER_UPDATE_FAILED", 
			        new String[] {Integer.toString(evt.getStatus()) } ));

            }
        default:
            break;
        }
    }

    
    @Override
    public void handleData(CSWCService service, CDataEvent evt) throws Exception {
        if(evt instanceof CLoginInfoEvent) {
	        
	     // we are going to update the logged-in user        
	        CLoginInfoEvent loginInfo = (CLoginInfoEvent) evt;
	        
	        // read the user info for the logged-in user 
	        CGetUser getUser = new CGetUser();
	        // The target is the account that logged in, not a name passed by the caller.
	        getUser.setProperty("USER_NAME",loginInfo.getUserName());
	        getUser.setProperty("LOCK_REQUIRED",true);
	        
	        service.getISendInterface().sendCommand(getUser);
           if (logger.isEnabledFor(Level.DEBUG)) {
	           logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ChangeMasterPasswordAction.LOG_HANDLE_DATA_GET_USER_SEND")); //$NON-NLS-1$
           }
	    }
            
	    else if(evt instanceof CGetUserEvent) {
	    	
	    	// we have the user info for the logged-in user through this event
	    	CGetUserEvent userInfo = (CGetUserEvent) evt;
	    						
	    	// update the user with the user info we got from the earlier event
	    	CSetUser setUser = new CSetUser();
	    	// Identifying fields are copied back unchanged, including the record's own USER_ID
	    	// instead of the 0 sent when adding users.
	    	setUser.setProperty("LOGIN",userInfo.getloginName());
	    	setUser.setProperty("USER_ID",userInfo.getuserId());
	    	setUser.setProperty("USER_NAME",userInfo.getuserName());
	    	setUser.setProperty("USER_INFO",userInfo.getinformation());
	    	setUser.setProperty("CAPABILITY", userInfo.getcapability());
            setUser.setProperty("PASSWORD",newPassword);
            // OLD_PASSWORD comes from the action's own password field, inherited from
            // DominionSXAction, not from the get-user reply.
            setUser.setProperty("OLD_PASSWORD",this.password);
	    	
	    	// Port count and list are passed back as read, which leaves the account's ports as
	    	// they were.
	    	setUser.setProperty("NUMPORTS",userInfo.getnumPorts());
	    	setUser.setProperty("PORTS",userInfo.getports());
	    	
	    	service.getISendInterface().sendCommand(setUser);
	    	if (logger.isEnabledFor(Level.DEBUG)) {
	    		logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ChangeMasterPasswordAction.LOG_HANDLE_DATA_CHANGE_PASSWORD_SEND")); //$NON-NLS-1$
	    	}
	    }
    }
    
}
