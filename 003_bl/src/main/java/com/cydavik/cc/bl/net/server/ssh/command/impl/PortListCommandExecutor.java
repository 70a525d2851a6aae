/*
 * Prints a table of serial ports, either for one appliance chosen by host address or id, or for
 * all ports the session can reach when neither is given. A first command fetches port keys, which
 * are gathered into one set. Each serial key is then resolved with a per-port command. The port's
 * appliance is fetched once per appliance key and cached in a map for later rows. A failure on one
 * port still produces a row, with blanks, so one bad port does not stop the listing. Terminal
 * write failures are logged rather than thrown.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllPortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllPortPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXRDMSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.pk.IPReachSerialPortPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PortListCommandExecutor extends AbstractApplianceCommandExecutor {
	
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition, com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO, com.cydavik.cc.bl.session.objects.CCSession, boolean)
	 */
	@Override
	public void executeImpl(SSHCommandDefinition definition, SSHCommandTerminalIO terminalIO,
			CCSession session, boolean hasNextInPipedChain) throws SSHCommandException {

		try {
			// get option and argument set
			IntParam applianceIdParam = (IntParam) getOption("id");
			NetworkAddressParam applianceHostAddressParam = (NetworkAddressParam) getArgument("host");

			// parse option and argument to retrieve the appliance PK
			AppliancePK pk = null;

			// check if argument was set
			if (applianceHostAddressParam.isSet()) {
				pk = getAppliancePKByNetworkAddress(applianceHostAddressParam.getValue());
				// check if appliance with specified IP address was not found
				if (pk == null) {
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS", new String[] { applianceHostAddressParam.getValue() }));
					return;
				}
			}
			// check if option was set
			else if (applianceIdParam.isSet()) {
				pk = getAppliancePKById(applianceIdParam.intValue());
				// check if appliance with specified ID was not found
				if (pk == null) {
					// A null key here means no appliance has this ID, so nothing is listed.
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID", new String[] { applianceIdParam.getValue() }));
					return;
				}
			}

			try {
				Command cmd = null;

				// check if specific appliance has been set; if not we need to get the ports for all
				// appliances
				if (pk != null) {
					// With a key, only that appliance's ports are requested. Without one, the
					// all-port command returns separate control and view key lists.
					cmd = new GetAllAppliancePortPKCommand(pk);
				} else {
					cmd = new GetAllPortPKCommand();
				}

				CommandResult result = this.executeCommand(cmd, terminalIO, session.getSessionID());
				// Only these two result types lead to a table; error and unknown results are
				// handled in the branches further down.
				if ((result instanceof GetAllPortPKCommandResult) || (result instanceof GetAllAppliancePortPKCommandResult)) {
					// The set merges keys found in both lists, using the keys' equals and
					// hashCode. For example, control {A} and view {A, B} give the two keys A and
					// B. Hash order decides the row order.
					Set<PortPK> activePortPK = new HashSet<PortPK>();

					// get the list of ports available for given commands.
					if (result instanceof GetAllPortPKCommandResult) {
						GetAllPortPKCommandResult portListResult = (GetAllPortPKCommandResult) result;
						// Null lists are skipped. If every list is null, the set stays empty and
						// the no-ports message is shown.
						if (portListResult.getPortPKWithControlPermission() != null) {
							activePortPK.addAll(portListResult.getPortPKWithControlPermission());
						}

						if (portListResult.getPortPKWithViewPermission() != null) {
							activePortPK.addAll(portListResult.getPortPKWithViewPermission());
						}
					} else {
						GetAllAppliancePortPKCommandResult portListResult = (GetAllAppliancePortPKCommandResult) result;
						if (portListResult.getPortPKs() != null) {
							activePortPK.addAll(portListResult.getPortPKs());
						}
					}

					// show ports
					if (activePortPK.size() != 0) {
						// get i18n strings
						String strPortID = CommandCenterJbossMessages.getString("SSHServer.TH_PORT_ID");
						String strPortName = CommandCenterJbossMessages.getString("SSHServer.TH_PORT_NAME");
						String strAppliance = CommandCenterJbossMessages.getString("SSHServer.TH_APPLIANCE");
						String strApplianceIP = CommandCenterJbossMessages.getString("SSHServer.TH_APPLIANCE_IP");
						String strCydavikPortID = CommandCenterJbossMessages.getString("SSHServer.TH_CYDAVIK_PORT_ID");
						String strPortType = CommandCenterJbossMessages.getString("SSHServer.TH_PORT_TYPE");
						// Passed to the table for the case where no row is added, which happens
						// when every key is skipped as non-serial.
						String strTableEmpty = CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.PortListCommandExecutor.MSG_PORT_TABLE_EMPTY");

						Iterator<PortPK> iterator = activePortPK.iterator();

					
						// create a table to print ports
						PrintableTable table = new PrintableTable(new String[] { strPortID, strPortName, strAppliance, strApplianceIP, strCydavikPortID, strPortType }, strTableEmpty);

						// Cache of appliances already fetched in this run, keyed by appliance key,
						// so several ports on one appliance cost one appliance command. Only
						// successful lookups are stored, so an appliance that failed is fetched
						// again for each of its ports.
						Map<AppliancePK, Appliance> appliancePkToAppliance = new HashMap<AppliancePK, Appliance>();
						while (iterator.hasNext()) {
							PortPK portPK = iterator.next();

							// only serial ports are listed
							if (!(portPK instanceof DominionSXSerialPortPK) && !(portPK instanceof IPReachSerialPortPK) && !(portPK instanceof DominionKSXSerialPortPK) && !(portPK instanceof DominionKSX2SerialPortPK) && !(portPK instanceof DominionSXRDMSerialPortPK)) {
								// Keys of any other type produce no row at all, including the
								// non-serial ports of the same devices.
								continue;
							}

							try {
								// Each port costs its own command. A result that is not a port
								// result skips the port without adding a row.
								CommandResult portResult = this.executeCommand(new GetPortCommand(portPK), terminalIO, session.getSessionID());
								// check if GetPort was successful
								if (portResult instanceof GetPortCommandResult) {
									Port port = ((GetPortCommandResult) portResult).getPort();

									// get port type
									String type = "";
									// The type column stays empty when the port has no type key or
									// that key has no class name.
									if (port.getPortTypePK() != null && port.getPortTypePK().getPortClassName() != null) {
										// The class name comes from a port-type lookup through the
										// appliance manager. An ApplianceManagerException from
										// this lookup blanks the whole row.
										String className = BeanHelper.getApplianceManager().getPortType(port.getPortTypePK()).getPortClass();										
										// Keeps the text after the last dot; for example,
										// a.b.SerialPort gives SerialPort. A name without a dot is
										// used whole.
										if (className.indexOf('.') >= 0) {
											// remove package name
											type = className.substring(className.lastIndexOf('.') + 1, className.length());
										} else {
											type = className;
										}
									}

									// check if we've already retrieved the appliance (remember, many
									// ports belong to a single appliance)									
									if (appliancePkToAppliance.containsKey(port.getAppliancePK())) {
										// fill table
										Appliance portAppliance = appliancePkToAppliance.get(port.getAppliancePK());
										
										// retrieve ip address for appliance
										// check if appliance is network manageable
										String ipAddress = CommandCenterJbossMessages.getString("SSHServer.NOT_SUPPORTED");
										// An appliance that does not implement NetworkManageable
										// shows the localized not-supported text in the IP column.
										if (portAppliance instanceof NetworkManageable) {
											ipAddress = ((NetworkManageable) portAppliance).getIpAddress();
										}
										
										// The fifth column uses the port number when it is set and
										// falls back to the port's own ID string when it is null.
										// The same rule repeats in every full row below.
										table
												.addRow(new String[] { 
														portPK.getId().toString()
														, port.getPortName()
														, portAppliance.getName()
														, ipAddress
														, (port.getPortNumber() != null ? port.getPortNumber().toString() : port.getCydavikPortId())
														, type });

									}
									// get appliance, create a new row in the table and add it to map
									// for
									// potential future use
									else {
										try {
											// Fetched with the session's ID through the same
											// command path as the port.
											CommandResult applianceResult = this.executeCommand(new GetApplianceCommand(port.getAppliancePK()), terminalIO, session.getSessionID());

											// A result that is not an appliance result is not
											// cached. The row keeps the port data and leaves the
											// appliance columns blank.
											if (applianceResult instanceof GetApplianceCommandResult) {
												Appliance portAppliance = ((GetApplianceCommandResult) applianceResult).getAppliance();
												appliancePkToAppliance.put(port.getAppliancePK(), portAppliance);

												// check if appliance is network manageable
												String ipAddress = CommandCenterJbossMessages.getString("SSHServer.NOT_SUPPORTED");
												if (portAppliance instanceof NetworkManageable) {
													ipAddress = ((NetworkManageable) portAppliance).getIpAddress();
												}

												// fill table
												table.addRow(new String[] { 
														portPK.getId().toString()
														, port.getPortName()
														, portAppliance.getName()
														, ipAddress
														, (port.getPortNumber() != null ? port.getPortNumber().toString() : port.getCydavikPortId())
														, type });
											} else {
												// fill table
												table.addRow(new String[] { 
														portPK.getId().toString()
														, port.getPortName()
														, ""
														, ""
														, (port.getPortNumber() != null ? port.getPortNumber().toString() : port.getCydavikPortId())
														, type });
											}
										} catch (CommandException e) {
											// fill table without appliance data
											table.addRow(new String[] { 
													portPK.getId().toString()
													, port.getPortName()
													, ""
													, ""
													, (port.getPortNumber() != null ? port.getPortNumber().toString() : port.getCydavikPortId())
													, type });
										}
									}
								}
							} catch (CommandException e) {
								// The port command failed, so only the key's ID is known and the
								// other five columns are blank.
								table.addRow(new String[] { 
										portPK.getId().toString()
										, ""
										, ""
										, ""
										, ""
										, "" });
							} catch (ApplianceManagerException e) {
								// Raised by the port-type lookup. Port data already read is
								// dropped, and the row is blanked the same way.
								table.addRow(new String[] { 
										portPK.getId().toString()
										, ""
										, ""
										, ""
										, ""
										, "" });
							}
						}

						// print table
						String printableResult = table.toString();
						// The whole table is written in one call after all rows are built, so a
						// single write failure loses the full listing.
						terminalIO.write(printableResult);
					}
					// no ports available print message
					else {
						// Shown when the key set is empty, before any table is built.
						terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.PortListCommandExecutor.MSG_NO_PORTS_FOUND"));						
					}
				} 
				// check if result is an error
				else if (result instanceof ErrorCommandResult) {
					try{
						// This write has its own IOException handler, so a failure here is logged
						// locally instead of by the outer catch.
						terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] { ((ErrorCommandResult)result).getMessage() }));						
					} catch (IOException e1) {
						if (logger.isEnabledFor(Level.WARN))
							logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e1);						
					}
				}
				// unknown result object
				else {
					try {
						// Any result other than the two key results and the error result ends
						// here.
						terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNKNOWN_COMMAND_RESULT"));						
					} catch (IOException e1) {
						if (logger.isEnabledFor(Level.WARN))
							logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e1);						
					}
				}
			} catch (CommandException e) {
				try {
					// Raised by the first, key-fetching command. Per-port failures are caught
					// inside the loop and never reach here.
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] { e.getMessage() }));						
				} catch (IOException e1) {
					if (logger.isEnabledFor(Level.WARN))
						logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e1);						
				}
			}
		} catch (IOException e1) {
			// Catches write failures for the not-found messages, the final table and the no-ports
			// message.
			if (logger.isEnabledFor(Level.WARN))
				logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e1);						
		}
	}
}
