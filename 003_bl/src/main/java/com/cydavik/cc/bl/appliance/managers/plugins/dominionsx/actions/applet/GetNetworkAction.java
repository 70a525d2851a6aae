/*
 * Reads the appliance's network settings and returns them as a DominionNetwork. When the login
 * info event arrives, handleData sends a CGetNetwork request, marked as needing a lock only for
 * user role 1. When the CGetNetworkEvent reply arrives, its fields are logged at debug level and
 * copied into a new DominionNetwork, which is stored with setActionResult. getNetwork casts what
 * execute returns to DominionNetwork.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CGetNetwork;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CGetNetworkEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.objects.DominionNetwork;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class GetNetworkAction extends DominionSXAction {
    public GetNetworkAction(String htmlBoxParameters, String ipAddress,
            int portNumber, String username, String password) {
        super(htmlBoxParameters, ipAddress, portNumber, username, password);
    }

    public GetNetworkAction(String ipAddress, int portNumber, String username, String password) {
        super(ipAddress, portNumber, username, password);
    }

    /**
     * The cast matches the DominionNetwork that handleData stores; status events never set a
     * result.
     */
    public DominionNetwork getNetwork() throws Exception {
        return (DominionNetwork)this.execute();
    }
    
    /**
     * Status events are ignored; both the request and the reply are handled as data events.
     */
    @Override
    public void handleEvent(CSWCService swcService, CStatusEvent swcEvent) throws Exception {

    }

    @Override
    public void handleData(CSWCService swcService, CDataEvent swcEvent) throws Exception {
        // The login info event triggers the request. The result is built later, when the reply
        // event arrives.
        if(swcEvent instanceof CLoginInfoEvent) {
            CGetNetwork networkCommand = new CGetNetwork();    
            
            // role 1 requires the lock
            if(swcService.getUserRole() == 1) {
                networkCommand.setProperty("LOCK_REQUIRED", true);
            } else {
                // Every role other than 1 sends the request without the lock.
                networkCommand.setProperty("LOCK_REQUIRED", false);
            }
            
            swcService.getISendInterface().sendCommand(networkCommand);
              
            // This debug message only records that the request was sent; it is not an
            // acknowledgement from the appliance.
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetNetworkAction.LOG_COMMAND_DATA_ARRIVED_GET_NETWORK_SEND"));
            }

        } else
        if(swcEvent instanceof CGetNetworkEvent) {
            // Any data event that is neither login info nor this reply is ignored.
            CGetNetworkEvent networkInfo = (CGetNetworkEvent)swcEvent;
            
            // The debug block calls each getter for logging only; the same getters are called
            // again below to fill in the result.
            if (logger.isEnabledFor(Level.DEBUG)) {
                           
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetNetworkAction.LOG_COMMAND_DATA_ARRIVED_DEF_GATEWAY",
                                new String[] { networkInfo.getdefGateway()}));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetNetworkAction.LOG_COMMAND_DATA_ARRIVED_HOST_NAME",
                                new String[] { networkInfo.gethostName() }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetNetworkAction.LOG_COMMAND_DATA_ARRIVED_IP_ADDRESS",
                                new String[] { networkInfo.getipAddress() }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetNetworkAction.LOG_COMMAND_DATA_ARRIVED_PORT_ADDRESS",
                                new Integer[] { new Integer(networkInfo.getportAddress()) }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetNetworkAction.LOG_COMMAND_DATA_ARRIVED_SUBNET_MASK",
                                    new String[] { networkInfo.getsubnetMask() }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetNetworkAction.LOG_COMMAND_DATA_ARRIVED_TERMINAL_TYPE",
                                new String[] { networkInfo.getterminalType() }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetNetworkAction.LOG_COMMAND_DATA_ARRIVED_USE_SSL",
                                new Integer[] { new Integer(networkInfo.getuseSSL()) }));
            }

            // A new DominionNetwork is built for each reply, copying the string fields and the
            // port address unchanged.
            DominionNetwork dominionNetwork = new DominionNetwork();
            dominionNetwork.setDefGateway(networkInfo.getdefGateway());
            dominionNetwork.setHostName(networkInfo.gethostName());
            dominionNetwork.setIpAddress(networkInfo.getipAddress());
            dominionNetwork.setPortAddress(networkInfo.getportAddress());
            dominionNetwork.setSubnetMask(networkInfo.getsubnetMask());
            dominionNetwork.setTerminalType(networkInfo.getterminalType());
            // useSSL is an int in the reply. Only 1 becomes true, so 0 or any other value, such as
            // 2, becomes false.
            dominionNetwork.setUseSSL(networkInfo.getuseSSL() == 1);
            
            // This is the only place where this action sets its result.
            this.setActionResult(dominionNetwork);
        }
    }    
}
