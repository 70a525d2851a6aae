/*
 * Returns the names of clients logged in to the appliance. Unlike the other actions in this
 * package, handleData sends no request. It waits for a CClientListEvent, logs its contents when
 * debug is on, and stores the client list with setActionResult. getLoggedUsers casts what execute
 * returns to String[].
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.event.CClientListEvent;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class GetLoggedUsersAction extends DominionSXAction {
    public GetLoggedUsersAction(String htmlBoxParameters, String ipAddress,
            int portNumber, String username, String password) {
        super(htmlBoxParameters, ipAddress, portNumber, username, password);
    }

    public GetLoggedUsersAction(String ipAddress, int portNumber, String username, String password) {
        super(ipAddress, portNumber, username, password);
    }

    public String[] getLoggedUsers() throws Exception {
        return (String[])this.execute();
    }
    
    /**
     * Status events are ignored; only the client list data event sets a result.
     */
    @Override
    public void handleEvent(CSWCService swcService, CStatusEvent swcEvent) throws Exception {
        
    }

    @Override
    public void handleData(CSWCService swcService, CDataEvent swcEvent) throws Exception {
        // Any other data event, including login info, passes through without effect.
        if(swcEvent instanceof CClientListEvent) {
            CClientListEvent clientListEvent = (CClientListEvent)swcEvent;
            // The debug block only formats and logs. It builds a comma-separated string such as
            // "a, b" from the list, or an empty string when the list is null.
            if (logger.isEnabledFor(Level.DEBUG)) {
                String[] clients = clientListEvent.getListOfClients(); 
                StringBuffer clientsAsString = new StringBuffer();
                if (clients!=null) {
                    for (int i = 0; i<clients.length; ++i) {
                        if (i!=0) {
                            clientsAsString.append(", ");
                        }
                        clientsAsString.append(clients[i]);
                    }  
                }
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetLoggedUsersAction.LOG_COMMAND_DATA_ARRIVED_LIST_OF_CLIENTS",
                                new String[] { clientsAsString.toString() }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetLoggedUsersAction.LOG_COMMAND_DATA_ARRIVED_MASTER_INDEX",
                                new Integer[] { new Integer(clientListEvent.getMasterIndex()) }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetLoggedUsersAction.LOG_COMMAND_DATA_ARRIVED_NUMBER_OF_CLIENTS",
                                new Integer[] { new Integer(clientListEvent.getNumberOfClients()) }));             
                }
            // The array returned by the event is passed straight to setActionResult, with no null
            // check or copy made here.
            this.setActionResult(clientListEvent.getListOfClients());
        }
    }    
}
