/*
 * Pushes stored serial-port settings and network settings to a DominionSX appliance, sending only
 * what differs from the values the device reports. doSync checks the ports and starts the
 * inherited action. The device exchange then runs through callbacks: after login, handleData asks
 * for the settings of every port on the platform and sends one set command per changed port.
 * handleEvent counts each accepted port change, and once every requested port is accounted for,
 * the network settings are read and written only if needed. The chain ends in save, which saves on
 * the device only when some set command succeeded; otherwise it just sets the action result.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CGetDataComAndSystem;
import amp.mp.admin.clientapi.command.CGetNetwork;
import amp.mp.admin.clientapi.command.CSetDataComAndSystem;
import amp.mp.admin.clientapi.command.CSetNetwork;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CGetDataComAndSystemEvent;
import amp.mp.admin.clientapi.event.CGetNetworkEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;

import org.apache.log4j.Priority;

public class SyncDeviceAction extends DominionSXAction
{
	/**
	 * Port-number lists sent as PORT_LIST in the read request, one per platform size; each holds
	 * 1..N in order, so a port number maps to the index that getPortIndex finds in the device's
	 * reply.
	 */
	private final int[] SECUREACCESS_MANAGE_8_PORTS = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private final int[] SECUREACCESS_MANAGE_4_PORTS = { 1, 2, 3, 4 };
	private final int[] CEREBUS16_PORTS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
	private final int[] CEREBUS32_PORTS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
			23, 24, 25, 26, 27, 28, 29, 30, 31, 32 };
	private final int[] CEREBUS48_PORTS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
			23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48 };

	/**
	 * Target settings supplied to doSync; when null, the network step is skipped and port results
	 * go straight to save.
	 */
	private DominionSX dominion;
	/**
	 * Ports whose settings must be applied; null means no port work, and a port loop runs only
	 * when the array is non-null and non-empty.
	 */
	private DominionSXSerialPort[] ports;
	/**
	 * Count of requested ports that are done, either unchanged or accepted by the device; work
	 * moves on only when it equals ports.length.
	 */
	private int numberOfSynchedPorts = 0;
	/**
	 * Set once the port loop runs at least once; while false, the read reply goes straight to the
	 * network step or to the result.
	 */
	private boolean portSynch = false;
	/**
	 * Set only after the device accepts a network change; no code in this class reads it.
	 */
	public boolean willRestart = false;
	/**
	 * True once any set command has succeeded, so save asks the device to save instead of only
	 * reporting a result.
	 */
	private boolean mustSave = false;

	public SyncDeviceAction(String htmlBoxParameters, String ipAddress, int portNumber, String username, String password)
	{
		super(htmlBoxParameters, ipAddress, portNumber, username, password);
	}

	public SyncDeviceAction(String ipAddress, int portNumber, String username, String password)
	{
		super(ipAddress, portNumber, username, password);
	}

	/**
	 * Synchronize DominionSX and its ports that has been provided. It will synchronize network settings and ports
	 * settings.
	 * 
	 * @param dominion
	 *            is DominionSX class that hold the network information that has to be set on DominionSX.
	 * @param ports
	 *            is DominionSXSerialPort class that hold port information that has to be set for specific port on
	 *            DominionSX.
	 * @throws Exception
	 *             occurs when some unpredicted error happened.
	 */
	public void doSync(DominionSX dominion, DominionSXSerialPort[] ports) throws Exception
	{
		// With nothing to apply, no connection is started and no result is set.
		if (dominion == null && ports == null)
			return;

		// Both are stored before execute so the callbacks, which run later, can read them.
		this.dominion = dominion;
		this.ports = ports;

		// Validation happens before any device traffic, so a bad port list fails without sending a
		// command.
		if (ports != null)
			checkPorts(ports);

		this.execute();
	}

	/**
	 * Rejects a port list where any port lacks a number or where two names match ignoring case,
	 * e.g. "Port1" and "PORT1"; unnamed ports are never compared.
	 */
	private void checkPorts(DominionSXSerialPort[] ports) throws Exception
	{
		@SuppressWarnings("rawtypes")
		ArrayList portNames = new ArrayList();
		
		for (int i = 0;i < ports.length ; i++) {
			// The message names the port by its key id, or "null" when the key or its id is
			// missing.
			if (ports[i].getPortNumber() == null) {
				throw new ApplianceManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.EXCEPTION_PORT_NUMBER_IS_NULL_FOR_PORT", 
					new String[] { ports[i].getPrimaryKey() != null && ((PortPK)ports[i].getPrimaryKey()).getId() != null? ((PortPK)ports[i].getPrimaryKey()).getId().toString() : "null"}));
			}
			
			if (ports[i].getPortName() != null) {
				// Names are stored lowercased, so the lookup is case-insensitive; the first repeat
				// found is reported with its own spelling.
				if (portNames.contains(ports[i].getPortName().toLowerCase())) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.EXCEPTION_PORT_WITH_SAME_NAME_EXIST", 
							new String[] { ports[i].getPortName() }));
				}

				portNames.add(ports[i].getPortName().toLowerCase());
			}
		}
		
		portNames = null;
	}
	
	/**
	 * Handles the device's status replies to set commands; a nonzero status on either opcode
	 * aborts with an exception, and other opcodes are ignored.
	 */
	@Override
	public void handleEvent(CSWCService service, CStatusEvent cstatusevent) throws Exception
	{
		if (logger.isEnabledFor(Priority.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_BEGIN"));
		
		try 
		{
			int i = cstatusevent.getStatus();
			
			if (logger.isEnabledFor(Priority.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_RECEIVE_EVENT_WITH_STATUS", new Integer[] { new Integer(i) }));
			
			switch(cstatusevent.getOpcode())
			{
				// result of setting datacom and system properties of a port
				case 11:
					// Status 0 is the only value taken as success; any other value ends the sync
					// here.
					if(i != 0)
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.EXCEPTION_UNABLE_TO_SET_DATACOM_AND_SYSTEM_PROPERTIES"));
					
					mustSave = true;
					
					// Only port changes are counted; each success adds one toward ports.length,
					// e.g. with 3 ports where 1 was unchanged and 2 were sent, the replies lift
					// the count from 1 to 2 and then 3.
					if (ports != null)
						increaseNumberOfSynchedPorts();
					
					// Moves on only when the last outstanding port reply arrives, so the network
					// read is sent once and not after every port.
					if (ports == null || ports.length == getNumberOfSynchedPorts())
					{
						if (dominion != null)
						{
							if (logger.isEnabledFor(Priority.DEBUG))
								logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_START_SYNC_OF_NETWORK"));
							
							// The network is read first so unchanged fields can be copied from the
							// device's current values into the set command.
							CGetNetwork networkCommand = new CGetNetwork();
							networkCommand.setProperty("LOCK_REQUIRED", true);
						    service.getISendInterface().sendCommand(networkCommand);
						}
						else
						{
							if (logger.isEnabledFor(Priority.DEBUG))
								logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_START_SAVE_OPERATION_OF_PORTS"));
							
							save(service);
						}
					}
				break;
				
				// result of setting network properties
				case 4:
					if(i != 0)
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.EXCEPTION_UNABLE_TO_SET_NETWORK"));
					
					if (logger.isEnabledFor(Priority.DEBUG))
						logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_START_SAVE_OPERATION_FOR_PORTS_AND_NETWORK"));
					
					// Both flags are set before save, so save asks the device to save and the
					// caller can see that a restart follows the network change.
					mustSave = true;
					willRestart = true;
					
					save(service);
				break;
			}
		}
		finally
		{
			if (logger.isEnabledFor(Priority.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_END"));
		}
	}

	/**
	 * Drives the exchange from data replies: login triggers the port read, the port reply triggers
	 * the port writes, and the network reply triggers the network write.
	 */
	@Override
	public void handleData(CSWCService service, CDataEvent data) throws Exception
	{
		if (logger.isEnabledFor(Priority.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_DATA_BEGIN"));
				
		try 
		{
			if (data instanceof CLoginInfoEvent)
			{
				// The platform decides the constructor, the port count and the port list; a
				// platform outside the supported names fails before anything is sent.
				String platform = service.getPlatform();
				CGetDataComAndSystem dataCommand = null;
				
				// SC_AMP uses the no-argument constructor; every other platform passes true.
				if (platform.equals("SC_AMP"))
					dataCommand = new CGetDataComAndSystem();
				else
					dataCommand = new CGetDataComAndSystem(true);
				
				// Role value 1 asks for LOCK_REQUIRED; any other role does not.
				if (service.getUserRole() == 1)
					dataCommand.setProperty("LOCK_REQUIRED", true);
				else
					dataCommand.setProperty("LOCK_REQUIRED", false);
				
				if (!platform.equals("CEREBUS_X16") && !platform.equals("CEREBUS_X16+") && !platform.equals("CEREBUS_X32+") && !platform.equals("SecureAccess8") && !platform.equals("SecureAccess16") && !platform.equals("SecureAccess32") && !platform.equals("SecureManage4") && !platform.equals("SecureManage8") && !platform.equals("SecureManage16") && !platform.equals("SecureManage32") && !platform.equals("SecureManage48"))
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.EXCEPTION_UNKNOWN_PLATFORM"));

				// Each supported platform is matched by exactly one branch, e.g. SecureManage32
				// reads ports 1..32 with NO_PORTS 32.
				if (platform.equals("SecureManage48"))
				{
					dataCommand.setProperty("NO_PORTS", 48);
					dataCommand.setProperty("PORT_LIST", CEREBUS48_PORTS);
				}
				else if (platform.equals("CEREBUS_X32+") || platform.equals("SecureAccess32") || platform.equals("SecureManage32"))
				{
					dataCommand.setProperty("NO_PORTS", 32);
					dataCommand.setProperty("PORT_LIST", CEREBUS32_PORTS);
				}
				else if (platform.equals("CEREBUS_X16") || platform.equals("CEREBUS_X16+") || platform.equals("SecureAccess16") || platform.equals("SecureManage16"))
				{
					dataCommand.setProperty("NO_PORTS", 16);
					dataCommand.setProperty("PORT_LIST", CEREBUS16_PORTS);
				}
				else if (platform.equals("SecureAccess8") || platform.equals("SecureManage8"))
				{
					dataCommand.setProperty("NO_PORTS", 8);
					dataCommand.setProperty("PORT_LIST", SECUREACCESS_MANAGE_8_PORTS);
				}
				else if (platform.equals("SecureManage4"))
				{
					dataCommand.setProperty("NO_PORTS", 4);
					dataCommand.setProperty("PORT_LIST", SECUREACCESS_MANAGE_4_PORTS);				
				}
				
				dataCommand.setProperty("SC_AMP", platform);
				service.getISendInterface().sendCommand(dataCommand);
			}
			
			else if (data instanceof CGetDataComAndSystemEvent)
			{
				CGetDataComAndSystemEvent dataInfo = (CGetDataComAndSystemEvent)data;
				CSetDataComAndSystem setDataComAndSystemCommand;
				
				// The device's reply arrives as parallel arrays; index k in each array describes
				// the port whose number is portsNumber[k].
				int portIndex = 0;
				boolean mustSendDataComAndSystemCommand = false;
				
				int[] portsNumber = null;
				String[] deviceNames = null;
				int[] baudRate = null;
				int[] hwFlowControl = null;
				int[] chkParity = null;
				int[] parityBits = null;
				int[] recvPace = null;
				int[] xmitPace = null;
				String[] appName = null;
				String platform = service.getPlatform();
				
				if (!platform.equals("CEREBUS_X16") && !platform.equals("CEREBUS_X16+") && !platform.equals("CEREBUS_X32+") && !platform.equals("SecureAccess8") && !platform.equals("SecureAccess16") && !platform.equals("SecureAccess32") && !platform.equals("SecureManage4") && !platform.equals("SecureManage8") && !platform.equals("SecureManage16") && !platform.equals("SecureManage32") && !platform.equals("SecureManage48"))
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.EXCEPTION_UNKNOWN_PLATFORM"));

				portsNumber = dataInfo.getportX16();
				deviceNames = dataInfo.getdeviceNameX16();
				baudRate = dataInfo.getbaudRateX16();
				hwFlowControl = dataInfo.getHwFlowControl();
				chkParity = dataInfo.getchkParityX16();
				parityBits = dataInfo.getparityBitsX16();
				recvPace = dataInfo.getrecvPaceX16();
				xmitPace = dataInfo.getxmitPaceX16();
				appName = dataInfo.getAppNameX16();

				// Every requested port gets its own single-port command, so each sent command
				// returns its own status event with opcode 11.
				if (ports != null)
				{
					for (int i = 0; i < ports.length; i++)
					{
						// Marks that port work happened, so the no-work branch after the loop does
						// not also start the network step.
						portSynch = true;
						
						// A port the device did not report gives -1; then any supplied value
						// forces a send, and fields with no local value are left off the command.
						portIndex = getPortIndex(portsNumber, ports[i].getPortNumber());
						
						setDataComAndSystemCommand = new CSetDataComAndSystem(platform);
						mustSendDataComAndSystemCommand = false;
						
						if (service.getUserRole() == 1)
							setDataComAndSystemCommand.setProperty("LOCK_REQUIRED", true);
						else
							setDataComAndSystemCommand.setProperty("LOCK_REQUIRED", false);
						
						// Each field follows one pattern: a local value is sent and forces a send
						// if it differs from the device; with no local value, the device's own
						// value is copied so the command still carries the full set.
						setDataComAndSystemCommand.setProperty("NO_PORTS", 1);
						setDataComAndSystemCommand.setProperty("PORT_NUM", (int)ports[i].getPortNumber());
						
						if (ports[i].getBaudRate() != null)
						{
							setDataComAndSystemCommand.setProperty("BAUD_RATE", (int)ports[i].getBaudRate());
							
							if (portIndex == -1 || (int)ports[i].getBaudRate() != baudRate[portIndex])
								mustSendDataComAndSystemCommand = true;
						}
						else
							if (portIndex != -1)
								setDataComAndSystemCommand.setProperty("BAUD_RATE", baudRate[portIndex]);
						
						if (ports[i].getParityDataBits() != null)
						{
							// Text is matched ignoring case: None/8 maps to 0, Odd/7 to 1, Even/7
							// to 2, and any other text also maps to 2.
							if ("None/8".equalsIgnoreCase(ports[i].getParityDataBits()))
							{
								setDataComAndSystemCommand.setProperty("PARITY_BITS", 0);
								if (portIndex == -1 || 0 != parityBits[portIndex])
									mustSendDataComAndSystemCommand = true;
							}
							else if ("Odd/7".equalsIgnoreCase(ports[i].getParityDataBits()))
							{
								setDataComAndSystemCommand.setProperty("PARITY_BITS", 1);
								
								if (portIndex == -1 || 1 != parityBits[portIndex])
									mustSendDataComAndSystemCommand = true;
							}
							else if ("Even/7".equalsIgnoreCase(ports[i].getParityDataBits()))
							{
								setDataComAndSystemCommand.setProperty("PARITY_BITS", 2);
								
								if (portIndex == -1 || 2 != parityBits[portIndex])
									mustSendDataComAndSystemCommand = true;
							}
							else
							{
								setDataComAndSystemCommand.setProperty("PARITY_BITS", 2);
								
								if (portIndex == -1 || 2 != parityBits[portIndex])
									mustSendDataComAndSystemCommand = true;
							}
						}
						else
							if (portIndex != -1)
								setDataComAndSystemCommand.setProperty("PARITY_BITS", parityBits[portIndex]);

						if (ports[i].getParityChecking() != null)
						{
							setDataComAndSystemCommand.setProperty("CHK_PARITY", (ports[i].getParityChecking().booleanValue() ? 1 : 0));

							if (portIndex == -1 || (ports[i].getParityChecking().booleanValue() ? 1 : 0) != chkParity[portIndex])
								mustSendDataComAndSystemCommand = true;
						}
						else
							if (portIndex != -1)
								setDataComAndSystemCommand.setProperty("CHK_PARITY", chkParity[portIndex]);

						// One local flag drives both receive and transmit pacing; a mismatch in
						// either device value forces a send.
						if (ports[i].getRecvXmit() != null)
						{
							setDataComAndSystemCommand.setProperty("RECV_PACE", (ports[i].getRecvXmit().booleanValue() ? 1 : 0));
							setDataComAndSystemCommand.setProperty("XMIT_PACE", (ports[i].getRecvXmit().booleanValue() ? 1 : 0));

							if (portIndex == -1 || (ports[i].getRecvXmit().booleanValue() ? 1 : 0) != recvPace[portIndex])
								mustSendDataComAndSystemCommand = true;

							if (portIndex == -1 || (ports[i].getRecvXmit().booleanValue() ? 1 : 0) != xmitPace[portIndex])
								mustSendDataComAndSystemCommand = true;
						}
						else
						{
							if (portIndex != -1)
							{
								setDataComAndSystemCommand.setProperty("RECV_PACE", recvPace[portIndex]);
								setDataComAndSystemCommand.setProperty("XMIT_PACE", xmitPace[portIndex]);
							}
						}

						// Hardware flow control is sent only for this platform list.
						// CEREBUS_X16 is not in it, so the property is omitted
						// for it.
						if (platform.equals("CEREBUS_X16+") || platform.equals("CEREBUS_X32+") || platform.equals("SecureAccess8") || platform.equals("SecureAccess16") || platform.equals("SecureAccess32")  || platform.equals("SecureManage48") || platform.equals("SecureManage4") || platform.equals("SecureManage8") || platform.equals("SecureManage16") || platform.equals("SecureManage32"))
						{
							if (ports[i].getHwFlowControl() != null)
							{
								setDataComAndSystemCommand.setProperty("HW_FLOW_CONTROL", (ports[i].getHwFlowControl().booleanValue() ? 1 : 0));

								if (portIndex == -1 || (ports[i].getHwFlowControl().booleanValue() ? 1 : 0) != hwFlowControl[portIndex])
									mustSendDataComAndSystemCommand = true;
							}
							else
								if (portIndex != -1)
									setDataComAndSystemCommand.setProperty("HW_FLOW_CONTROL", hwFlowControl[portIndex]);
						}
						if (ports[i].getPortName() != null)
						{
							setDataComAndSystemCommand.setProperty("DEVICE_NAME", ports[i].getPortName());
							
							// Names are compared case-sensitively here, unlike the duplicate check
							// in checkPorts.
							if (portIndex == -1 || !ports[i].getPortName().equals(deviceNames[portIndex]))
								mustSendDataComAndSystemCommand = true;
						}
						else
							if (portIndex != -1)
								setDataComAndSystemCommand.setProperty("DEVICE_NAME", deviceNames[portIndex]);

						// The application name is always copied from the device and never
						// compared, so it alone never triggers a send.
						if (portIndex != -1)
							setDataComAndSystemCommand.setProperty("APP_NAME", appName[portIndex]);

						if (logger.isEnabledFor(Priority.DEBUG))
							logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_DATA_START_SYNCH_WITH_PORT_ID_AND_PORT_NUMBER", new Integer[] { ((PortPK)ports[i].getPrimaryKey()).getId(), ports[i].getPortNumber() }));

						// An unchanged port is counted at once, since no status event will arrive
						// for it.
						if (mustSendDataComAndSystemCommand)
							service.getISendInterface().sendCommand(setDataComAndSystemCommand);
						else
						{
							increaseNumberOfSynchedPorts();

							// The move to the network step or save happens here only when the last
							// port is unchanged and every earlier port was unchanged too; e.g.
							// with 3 unchanged ports the count reaches 3 at i = 2. Otherwise the
							// last opcode 11 status event makes that move.
							if (i + 1  >= ports.length && ports.length == getNumberOfSynchedPorts())
							{
								if (dominion != null)
								{
									if (logger.isEnabledFor(Priority.DEBUG))
										logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_START_SYNC_OF_NETWORK"));
									
									CGetNetwork networkCommand = new CGetNetwork();
									networkCommand.setProperty("LOCK_REQUIRED", true);
								    service.getISendInterface().sendCommand(networkCommand);
								}
								else
								{
									if (logger.isEnabledFor(Priority.DEBUG))
										logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_START_SAVE_OPERATION_OF_PORTS"));
									
									save(service);
								}
							}
						}
					}
				}
				
				// With no ports to apply, the network step runs directly, or when there is also no
				// dominion, the action ends without any change.
				if (portSynch == false)
				{
					if (dominion != null)
					{
						CGetNetwork networkCommand = new CGetNetwork();
	  					networkCommand.setProperty("LOCK_REQUIRED", true);
	  				    service.getISendInterface().sendCommand(networkCommand);
					}
					else
					{
						if (logger.isEnabledFor(Priority.DEBUG))
							logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_EVENT_NO_SYNCHRONIZATION_IS_NEEDED"));
						
						setActionResult();
					}
				}
			}
			
			else if (data instanceof CGetNetworkEvent)
			{
				// Builds a full network command: supplied values replace the device's values where
				// present, and the command is sent only if some field changes; otherwise save
				// runs.
				String platform = service.getPlatform();
				CGetNetworkEvent networkInfo = (CGetNetworkEvent)data;
				CSetNetwork networkCommand = new CSetNetwork(platform);
				boolean mustSendNetworkCommand = false;

				// The new address is compared with the stored current address, not with the
				// address the device reports.
				if (dominion != null && dominion.getRealNewIPAddress() != null && !dominion.getRealNewIPAddress().equals(dominion.getRealIpAddress()))
				{
					networkCommand.setProperty("IP_ADDRESS", dominion.getRealNewIPAddress());
					mustSendNetworkCommand = true;
				}
				else			
					networkCommand.setProperty("IP_ADDRESS", networkInfo.getipAddress());

				// The mask and gateway are sent trimmed; the untrimmed text is what is compared
				// with the device's value.
				if (dominion != null && dominion.getSubnetMask() != null)
				{
					networkCommand.setProperty("SUBNET", dominion.getSubnetMask().trim());
					
					if (!dominion.getSubnetMask().equals(networkInfo.getsubnetMask()))
						mustSendNetworkCommand = true;
				}
				else			
					networkCommand.setProperty("SUBNET", networkInfo.getsubnetMask());

				if (dominion != null && dominion.getDefaultGateway() != null)
				{
					networkCommand.setProperty("GATEWAY", dominion.getDefaultGateway().trim());

					if (!dominion.getDefaultGateway().equals(networkInfo.getdefGateway()))
						mustSendNetworkCommand = true;
				}
				else			
					networkCommand.setProperty("GATEWAY", networkInfo.getdefGateway());
				
				// Any supplied new TCP port forces a send, even if it equals the current one.
				if (dominion != null && dominion.getNewTcpPortNumber() != null)
				{
					networkCommand.setProperty("PORT_ADDRESS", dominion.getNewTcpPortNumber().intValue());
					mustSendNetworkCommand = true;
				}
				else			
					networkCommand.setProperty("PORT_ADDRESS", networkInfo.getportAddress());
				
				// These fields are always carried over from the device or the service, so the
				// command never changes them.
				networkCommand.setProperty("HOST_NAME", networkInfo.gethostName());
				networkCommand.setProperty("TERMINAL_TYPE", networkInfo.getterminalType());
				networkCommand.setProperty("USE_SSL", networkInfo.getuseSSL());
				networkCommand.setProperty("PRIME1", service.getPrime1());
				networkCommand.setProperty("PRIME2", service.getPrime1());
				networkCommand.setProperty("DEVICE_NAME", service.getDeviceName());

				networkCommand.setProperty("LOCK_REQUIRED", true);
				
				if (logger.isEnabledFor(Priority.DEBUG))
				{
					Integer id = null;
					
					if (dominion != null)
						id = ((DominionSXPK)dominion.getPrimaryKey()).getId();
					
					logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_DATA_START_SYNCH_NETWORK_FOR_DOMINION_WITH_ID", new Integer[] { id }));
				}
				// With no change, save still runs and either saves the earlier port changes or
				// just sets the result.
				if (mustSendNetworkCommand)
					service.getISendInterface().sendCommand(networkCommand);
				else
					save(service);
			}
		}
		finally
		{
			if (logger.isEnabledFor(Priority.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SyncDeviceAction.LOG_HANDLE_DATA_END"));
		}
	}
	
	/**
	 * Synchronized with increaseNumberOfSynchedPorts, so reads and increments of the counter are
	 * done under the same object lock.
	 */
	private synchronized int getNumberOfSynchedPorts()
	{
		return numberOfSynchedPorts;
	}
	
	private synchronized void increaseNumberOfSynchedPorts()
	{
		numberOfSynchedPorts++;
	}

	/**
	 * Linear search returning the first index holding the port, e.g. port 3 in {1, 2, 3} gives 2
	 * and port 9 gives -1.
	 */
	private int getPortIndex(int[] ports, int port)
	{
		for (int i = 0; i < ports.length; i++)
			if (ports[i] == port)
				return i;
		
		return -1;
	}
	
	/**
	 * The final step of every successful path: it saves on the device only if some set command was
	 * accepted; otherwise it ends the action through setActionResult.
	 */
	private void save(CSWCService  service) throws Exception
	{
		if (mustSave)
			service.getISendInterface().save(true);
		else
			setActionResult();
	}
}
