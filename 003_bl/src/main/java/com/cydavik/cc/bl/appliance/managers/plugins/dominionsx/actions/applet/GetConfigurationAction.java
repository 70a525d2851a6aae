/*
 * Fetches the appliance configuration report as a String. When the login info event arrives,
 * handleData sends a CConfigReport request for the logged-in user. When the CConfigReportEvent
 * reply arrives, the report is stored with setActionResult, and getConfiguration casts what
 * execute returns to String.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CConfigReport;
import amp.mp.admin.clientapi.event.CConfigReportEvent;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

public class GetConfigurationAction extends DominionSXAction {
    public GetConfigurationAction(String htmlBoxParameters, String ipAddress,
            int portNumber, String username, String password) {
        super(htmlBoxParameters, ipAddress, portNumber, username, password);
    }

    public GetConfigurationAction(String ipAddress, int portNumber, String username, String password) {
        super(ipAddress, portNumber, username, password);
    }

    public String getConfiguration() throws Exception {
        return (String)this.execute();
    }
    
    @Override
    public void handleEvent(CSWCService swcService, CStatusEvent swcEvent) throws Exception {

    }

    @Override
    public void handleData(CSWCService swcService, CDataEvent swcEvent) throws Exception {
        if(swcEvent instanceof CLoginInfoEvent) {
            CLoginInfoEvent event = (CLoginInfoEvent)swcEvent;
            // The user name is taken from the login event, not from the constructor arguments.
            CConfigReport configCommand = new CConfigReport();
            configCommand.setProperty("USER_NAME", event.getUserName());
            // This request always goes out with no lock required, whatever the user's role.
            configCommand.setProperty("LOCK_REQUIRED", false);
            swcService.getISendInterface().sendCommand(configCommand);
        } else if(swcEvent instanceof CConfigReportEvent) {
            CConfigReportEvent event = (CConfigReportEvent)swcEvent;
            this.setActionResult(event.getConfigReport());
        }
    }
}
