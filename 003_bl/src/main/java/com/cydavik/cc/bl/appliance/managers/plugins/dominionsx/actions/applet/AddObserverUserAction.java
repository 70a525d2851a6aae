/*
 * Creates an observer user on the appliance in the same event-driven sequence as the master-user
 * action: doAddObserverUser records the name, password and port count and calls execute(). The
 * login-info event leads to a get-user request for the logged-in account, and the get-user reply
 * produces the set-user command. Unlike the master variant, capability is fixed at 2, and the port
 * list either comes from the logged-in account or is generated from portsCount. An opcode 8 status
 * reply saves the configuration on status 0 and throws ApplianceManagerException otherwise.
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

public class AddObserverUserAction extends DominionSXAction {
    private String newUsername;
    private String newPassword;
    /**
     * Number of ports to grant; -1 means copy the logged-in account's ports, and any other value
     * is used directly as the port count.
     */
    private int portsCount;
    /**
     * Last get-user reply received, left in place after the set-user command is sent; it describes
     * the logged-in account.
     */
    public CGetUserEvent userInfo;
    
    public AddObserverUserAction(String httpPrefix, String host, int port, String dominionUsername, String dominionEasyendUserID) {
        super(httpPrefix, host, port, dominionUsername, dominionEasyendUserID);
    }
    
    public AddObserverUserAction(String host, int port, String uname, String pword) {
        super(host, port, uname, pword);
    }

    /**
     * All three fields must be set before execute() because handleData reads them when the
     * get-user reply arrives; pass -1 as portsCount to reuse the logged-in account's ports.
     */
    public void doAddObserverUser(String username, String password, int portsCount) throws Exception {
    	this.newUsername = username;
    	this.newPassword = password;
        this.portsCount = portsCount;
        execute();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleEvent(CSWCService service, CStatusEvent evt) throws Exception {
        switch (evt.getOpcode()) {
        // set user reply
        case 8:
            // Status 0 saves the configuration. Status 16 uses the message whose key names an
            // existing user with that name, and any other status, e.g. 3, gives the generic
            // add-user-failed message with "3" as its argument.
            if (evt.getStatus() == 0) {
                // now save user configuration
                service.getISendInterface().save(true);
                if (logger.isEnabledFor(Level.INFO)) {
                    logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddObserverUserAction.LOG_ADD_USER_ACTIONS_SAVED")); //$NON-NLS-1$
                }
            } else if (evt.getStatus() == 16) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddObserverUserAction.EXCEPTION_ADD_USER_FAILED_ANOTHER_USER_WITH_THAT_NAME_EXIST", 
    			        new String[] {Integer.toString(evt.getStatus()) } ));
            }
            else {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddObserverUserAction.EXCEPTION_ADD_USER_FAILED", 
			        new String[] {Integer.toString(evt.getStatus()) } ));
            }
        default:
            break;
        }
    }

    
    @Override
    public void handleData(CSWCService service, CDataEvent evt) throws Exception {
        // Login info leads to fetching the logged-in account's record, and that record's reply
        // leads to creating the observer; other data events are ignored.
        if(evt instanceof CLoginInfoEvent) {
	        
	        // we are going to read the logged-in user        
	        CLoginInfoEvent loginInfo = (CLoginInfoEvent) evt;
	        
	        // read the user info for the logged-in user 
	        CGetUser getUser = new CGetUser();
	        getUser.setProperty("USER_NAME",loginInfo.getUserName());
	        getUser.setProperty("LOCK_REQUIRED",true);
	        
	        service.getISendInterface().sendCommand(getUser);
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddObserverUserAction.LOG_HANDLE_DATA_GET_USER_SEND")); //$NON-NLS-1$
            }
	    }
            
	    else if(evt instanceof CGetUserEvent) {
	    	
	    	// we have the user info for the logged-in user through this event
	    	userInfo = (CGetUserEvent) evt;
	    						
	    	// create the new user, optionally with the ports we got from the earlier event
	    	CSetUser setUser = new CSetUser();
	    	// The requested name becomes both login and user name, and the requested password is
	    	// sent as both PASSWORD and OLD_PASSWORD.
	    	setUser.setProperty("LOGIN",newUsername);
	    	setUser.setProperty("USER_NAME",newUsername);
	    	setUser.setProperty("PASSWORD",newPassword);
	    	setUser.setProperty("USER_INFO","CC Observer user");
	
	    	setUser.setProperty("LOCK_REQUIRED",false);
	    	
	    	setUser.setProperty("USER_ID",0);
	    	setUser.setProperty("OLD_PASSWORD",newPassword);
	    	// Capability is the constant 2, so, unlike the master action, it does not follow the
	    	// logged-in account's capability.
	    	setUser.setProperty("CAPABILITY",2);

            // -1 is the only value that takes ports from the logged-in account; 0 gives NUMPORTS 0
            // and an empty PORTS array.
            if(this.portsCount == -1){
                // Port count is not set, so the logged-in user's ports are used
                setUser.setProperty("NUMPORTS",userInfo.getnumPorts());
                setUser.setProperty("PORTS",userInfo.getports());
            }else{
                // An explicit number of ports has been provided.
                setUser.setProperty("NUMPORTS", this.portsCount);

                // Construct an array from 1 to portsCount
                int[] portsArray = new int[this.portsCount];
                // Ports are numbered from 1: portsCount 3 gives NUMPORTS 3 and PORTS [1, 2, 3]. A
                // negative count other than -1 makes new int[] throw NegativeArraySizeException
                // before any command is sent.
                for(int x = 0; x < portsArray.length; x++){
                    portsArray[x] = x+1;
                }

                setUser.setProperty("PORTS", portsArray);
            }

	    	// The reply arrives as the opcode 8 status event handled in handleEvent.
	    	service.getISendInterface().sendCommand(setUser);
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.AddObserverUserAction.LOG_HANDLE_DATA_ADD_USER_SEND")); //$NON-NLS-1$
            }
	    }
    }
    
}
