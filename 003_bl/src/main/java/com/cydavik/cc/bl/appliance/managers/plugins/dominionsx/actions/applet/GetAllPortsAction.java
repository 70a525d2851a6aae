/*
 * Reads the serial port settings of a supported appliance over a client session and returns them
 * as SerialPort objects. When the login info event arrives, handleData checks the platform name,
 * builds a CGetDataComAndSystem request carrying the lock flag, the port count and the port list
 * for that platform, and sends it. When the matching CGetDataComAndSystemEvent reply arrives, it
 * checks the platform again, turns each reported port into a DominionSXSerialPort and stores the
 * array with setActionResult. getPorts runs the action through execute and casts what it returns
 * to SerialPort[].
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CGetDataComAndSystem;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CGetDataComAndSystemEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;

import org.apache.log4j.Level;

/**
 * Action that answers a port query. Each of the five port-list fields below numbers the ports from
 * 1 up to the port count of one platform group, and handleData chooses among them by platform.
 */
public class GetAllPortsAction extends DominionSXAction {
    /** The ports that exist on the Secure Access Manage appliance with 4 ports*/
    private final int[] SECUREACCESS_MANAGE_4_PORTS = { 1, 2, 3, 4 };
    /** The ports that exist on the Secure Access Manage appliance with 8 ports*/
    private final int[] SECUREACCESS_MANAGE_8_PORTS = { 1, 2, 3, 4, 5, 6, 7, 8 };
    /** The ports that exist on the 16 port appliances*/
    private final int[] CEREBUS16_PORTS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
    /** The ports that exist on the 32 port appliances*/
    private final int[] CEREBUS32_PORTS = 
        { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
          25, 26, 27, 28, 29, 30, 31, 32 }; 
    /** The ports that exist on the 48 port appliance*/
    private final int[] CEREBUS48_PORTS = 
        { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
          25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46,
          47, 48}; 
    
    /**
     * Both constructors only forward their arguments to DominionSXAction; this one also passes
     * htmlBoxParameters.
     */
    public GetAllPortsAction(String htmlBoxParameters, String ipAddress,
            int portNumber, String username, String password) {
        super(htmlBoxParameters, ipAddress, portNumber, username, password);
    }

    public GetAllPortsAction(String ipAddress, int portNumber, String username, String password) {
        super(ipAddress, portNumber, username, password);
    }

    /**
     * Runs the action through execute and casts the result to SerialPort[]. handleData stores its
     * result with exactly that type, so any other result type would make this cast throw
     * ClassCastException.
     */
    public SerialPort[] getPorts() throws Exception {
        return (SerialPort[])execute();
    }
    
    /**
     * Status events need no handling here; all the work happens in handleData as data events
     * arrive.
     */
    @Override
    public void handleEvent(CSWCService swcService, CStatusEvent swcEvent) throws Exception {

    }

    @Override
    public void handleData(CSWCService swcService, CDataEvent swcEvent) throws Exception {
        // First stage: the login info event triggers the port query, which is built and sent here.
        // The reply is handled in the CGetDataComAndSystemEvent branch below.
        if(swcEvent instanceof CLoginInfoEvent) {
            CGetDataComAndSystem getDataComAndSystemCommand;
            // The platform string drives every choice below: the constructor form, the set of
            // accepted platforms and the port count.
            String applianceModel = swcService.getPlatform();
            // Only the exact platform name "SC_AMP" uses the no-argument constructor; every other
            // platform passes true.
            if(applianceModel.equals("SC_AMP") ) {
                getDataComAndSystemCommand = new CGetDataComAndSystem();    
            } else {
                getDataComAndSystemCommand = new CGetDataComAndSystem(true);
            }
            
            // role 1 requires the lock
            if(swcService.getUserRole() == 1) {
                getDataComAndSystemCommand.setProperty("LOCK_REQUIRED", true);
            } else {
                // Any role value other than 1, such as 0 or 2, sends the request with no lock
                // required.
                getDataComAndSystemCommand.setProperty("LOCK_REQUIRED", false);
            }
            
            // Eleven platform names are accepted. Any other name throws ApplianceManagerException
            // with a localized message before any request is sent.
            if(!applianceModel.equals("CEREBUS_X16") &&
               !applianceModel.equals("CEREBUS_X16+")    && 
               !applianceModel.equals("CEREBUS_X32+")    &&
               !applianceModel.equals("SecureAccess8")&&
               !applianceModel.equals("SecureAccess16")&&
               !applianceModel.equals("SecureAccess32")&&
               !applianceModel.equals("SecureManage4") &&
               !applianceModel.equals("SecureManage8") &&
               !applianceModel.equals("SecureManage16")&&
               !applianceModel.equals("SecureManage32")&&
               !applianceModel.equals("SecureManage48")) {
                throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.EXCEPTION_UNKNOWN_PLATFORM"));
            }   
            
            // Each accepted platform falls into exactly one group below, so the request always
            // gets both NO_PORTS and a matching PORT_LIST. For example, "SecureAccess32" gets
            // NO_PORTS 32 and the list 1 through 32.
            if((applianceModel.equals("SecureManage48")))  {
                getDataComAndSystemCommand.setProperty("NO_PORTS", 48);
                getDataComAndSystemCommand.setProperty("PORT_LIST", CEREBUS48_PORTS);
            } else 
            if((applianceModel.equals("CEREBUS_X32+")) ||
                (applianceModel.equals("SecureAccess32"))||
                (applianceModel.equals("SecureManage32"))){
                getDataComAndSystemCommand.setProperty("NO_PORTS", 32);
                getDataComAndSystemCommand.setProperty("PORT_LIST", CEREBUS32_PORTS);
            } else
            if((applianceModel.equals("CEREBUS_X16")) || 
               (applianceModel.equals("CEREBUS_X16+")) ||
               (applianceModel.equals("SecureAccess16"))||
               (applianceModel.equals("SecureManage16"))) {               
                getDataComAndSystemCommand.setProperty("NO_PORTS", 16);
                getDataComAndSystemCommand.setProperty("PORT_LIST", CEREBUS16_PORTS);
            } else 
            if((applianceModel.equals("SecureAccess8")) ||
               (applianceModel.equals("SecureManage8"))) {
                getDataComAndSystemCommand.setProperty("NO_PORTS", 8);
                getDataComAndSystemCommand.setProperty("PORT_LIST", SECUREACCESS_MANAGE_8_PORTS);
            } else
            if(applianceModel.equals("SecureManage4")) {
                getDataComAndSystemCommand.setProperty("NO_PORTS", 4);
                getDataComAndSystemCommand.setProperty("PORT_LIST", SECUREACCESS_MANAGE_4_PORTS);
            }
            
            // The platform name itself is also sent, under the SC_AMP property key. The request
            // goes out only after all of its properties are set.
            getDataComAndSystemCommand.setProperty("SC_AMP", applianceModel);
            swcService.getISendInterface().sendCommand(getDataComAndSystemCommand);
            
            // The isEnabledFor guard keeps the message lookup and argument arrays from being built
            // when debug logging is off.
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_GET_DATA_COM_AND_SYSTEM_SEND"));
            }

        } else if(swcEvent instanceof CGetDataComAndSystemEvent) {
            // Second stage: this reply to the request sent above carries the per-port settings.
            CGetDataComAndSystemEvent dataInfo = (CGetDataComAndSystemEvent)swcEvent;
            // The debug output reads the reply's single-value getters, and nothing in this block
            // changes the result.
            if (logger.isEnabledFor(Level.DEBUG)) {
                           
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_PORT",
                                new Integer[] { new Integer(dataInfo.getport()) }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_DEVICE_NAME",
                                new String[] { dataInfo.getdeviceName() }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_BAUND_RATE",
                                new Integer[] { new Integer(dataInfo.getbaudRate()) }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_CHK_PARITY",
                                new Integer[] { new Integer(dataInfo.getchkParity()) }));

                // The flow-control values are joined with ", " for the log message. For example,
                // [1, 0, 1] logs as "1, 0, 1", and a null array logs as an empty string.
                int[] control = dataInfo.getHwFlowControl();
                StringBuffer controlAsStr = new StringBuffer();
                if (control!=null) {
                    for (int i = 0; i<control.length; ++i) {
                        if (i!=0) {
                            controlAsStr.append(", ");
                        }
                        controlAsStr.append(control[i]);
                    }  
                }
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_HW_FLOW_CONTROL",
                                new String[] { controlAsStr.toString() }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_PARITY_BITS",
                                new Integer[] { new Integer(dataInfo.getparityBits()) }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_RECV_PACE",
                                new Integer[] { new Integer(dataInfo.getrecvPace()) }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_XMIT_PACE",
                                new Integer[] { new Integer(dataInfo.getxmitPace()) }));
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_APP_NAME",
                                new String[] { dataInfo.getAppNameX16()[0] }));
                
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.LOG_COMMAND_DATA_ARRIVED_SET_DATA_COM_AND_SYSTEM"));
            }
      
            // The platform check is repeated on the reply, so an unsupported platform also fails
            // here with the same exception.
            String applianceModel = swcService.getPlatform();
            if(!applianceModel.equals("CEREBUS_X16") &&
                    !applianceModel.equals("CEREBUS_X16+")    && 
                    !applianceModel.equals("CEREBUS_X32+")    &&
                    !applianceModel.equals("SecureAccess8")&&
                    !applianceModel.equals("SecureAccess16")&&
                    !applianceModel.equals("SecureAccess32")&&
                    !applianceModel.equals("SecureManage4") &&
                    !applianceModel.equals("SecureManage8") &&
                    !applianceModel.equals("SecureManage16")&&
                    !applianceModel.equals("SecureManage32")&&
                    !applianceModel.equals("SecureManage48")) {
                   throw new ApplianceManagerException(
                           CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetAllPortsAction.EXCEPTION_UNKNOWN_PLATFORM"));
            }   
            
            // numberOfPorts bounds the loop below. Each array read there must hold at least that
            // many entries, or the loop throws ArrayIndexOutOfBoundsException.
            int numberOfPorts = dataInfo.getNumPortsX16();
            int[]      portsNumber = dataInfo.getportX16();
            String[] deviceNames = dataInfo.getdeviceNameX16();
            int[]      baudRate = dataInfo.getbaudRateX16();
            int[] hwFlowControl = dataInfo.getHwFlowControl();
            int[] chkParity = dataInfo.getchkParityX16();
            int[] parityBits = dataInfo.getparityBitsX16();
            int[] recvPace = dataInfo.getrecvPaceX16();
            int[] xmitPace = dataInfo.getxmitPaceX16();

            ArrayList<SerialPort> ports = new ArrayList<SerialPort>();
           
            // Entries are converted in reply order. A count of zero or less leaves the list empty,
            // so an empty array is stored.
            for (int i = 0; i < numberOfPorts; i++) {
                DominionSXSerialPort newPort = new DominionSXSerialPort();
                newPort.setPortName(deviceNames[i]);
                newPort.setBaudRate(new Integer(baudRate[i]));
                // Flow control and parity checking are true only when the reported value is
                // exactly 1.
                newPort.setHwFlowControl(new Boolean(hwFlowControl[i] == 1));
                newPort.setParityChecking(new Boolean(chkParity[i] == 1));
                // Parity code 0 maps to "None/8" and 1 maps to "Odd/7". Any other value, such as 2
                // or -1, maps to "Even/7".
                switch (parityBits[i]) {
                case 0: newPort.setParityDataBits("None/8"); break;
                case 1: newPort.setParityDataBits("Odd/7"); break;
                default: newPort.setParityDataBits("Even/7");
                }
                // The port number comes from the reply's own port array, not from the loop index.
                newPort.setPortNumber(new Integer(portsNumber[i]));
                // Pacing is reported as one flag that is true only when both receive and transmit
                // pacing are 1. For example, receive 1 with transmit 0 gives false.
                newPort.setRecvXmit(new Boolean(recvPace[i] == 1 && xmitPace[i] == 1));
                ports.add(newPort);
            }
            // The list is copied into a SerialPort[] so that the cast in getPorts succeeds.
            this.setActionResult(ports.toArray(new SerialPort[0]));
        }
    }
}
