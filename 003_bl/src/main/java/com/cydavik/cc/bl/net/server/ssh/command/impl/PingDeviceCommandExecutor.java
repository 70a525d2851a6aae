/*
 * Runs a ping report against one appliance, chosen either by a host address argument or by an id
 * option, and prints whether it is reachable. The host argument wins when both are given. The
 * resolved key is used to load the appliance, and the command stops early if its management is
 * stopped. Otherwise the key is wrapped in a one-element collection for a ping report command,
 * which runs through the inherited command execution. Only the first report returned is read, and
 * its numeric status selects a localized word. Each early exit writes a message to the terminal
 * and returns; terminal write failures are logged, not thrown.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetPingDeviceReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetPingDeviceReportCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.dto.report.PingReportObject;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Command Executor for the ping command
 */
public class PingDeviceCommandExecutor extends AbstractApplianceCommandExecutor {

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	@Override
	public void executeImpl(SSHCommandDefinition definition,
			SSHCommandTerminalIO terminalIO, CCSession session,
			boolean hasNextInPipedChain) throws SSHCommandException {

		try {
			// Stays null when the report's status is anything other than 0, 1 or 2, and is then
			// passed as null into the status message.
			String status = null;
			
			// get option and argument set
			IntParam applianceIdParam = (IntParam) getOption("id");
			NetworkAddressParam applianceHostAddressParam = (NetworkAddressParam) getArgument("host");

			// parse option and argument to retrieve the appliance PK
			AppliancePK appliancePk = null;

			// check if argument was set
			if (applianceHostAddressParam.isSet()) {

				// Resolution is inherited from the base class; a null key means no appliance
				// matched this address.
				appliancePk = getAppliancePKByNetworkAddress(applianceHostAddressParam
						.getValue());
				// check if appliance with specified IP address was not found
				if (appliancePk == null) {
					terminalIO
							.write(CommandCenterJbossMessages
									.getString(
											"SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS",
											new String[] { applianceHostAddressParam
													.getValue() }));
					return;
				}
			}
			// check if option was set
			else if (applianceIdParam.isSet()) {
				// A null key here means no appliance has this ID.
				appliancePk = getAppliancePKById(applianceIdParam.intValue());
				// check if appliance with specified ID was not found
				if (appliancePk == null) {
					terminalIO.write(CommandCenterJbossMessages.getString(
							"SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID",
							new String[] { applianceIdParam.getValue() }));
					return;
				}

			}
			else {
				// With neither host nor id the command cannot choose an appliance, so it reports a
				// fixed English reason instead of a localized one.
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_UNSPECIFIED",
						new String[] { "no host or id given" }));
				return;
			}

			// retrieve the appliance
			Appliance appliance = null;
			// Any exception from the lookup, including the manager exception that getAppliance
			// rethrows, is shown as an unspecified error instead of escaping.
			try {
				// appliancePk has been set from either the host argument or the id option at this
				// point.
				appliance = this.getAppliance(appliancePk);
			} catch (Exception e) {
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_UNSPECIFIED",
						new String[] { e.getMessage() }));
				return;
			}
			
			// check if management was stopped
			if (appliance.getIsManagementStoped() != null && appliance
					.getIsManagementStoped()) {
				// Reached only when the flag is non-null and true. A null flag lets the ping go
				// ahead.
				terminalIO
						.write(CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.PingDeviceCommandExecutor.ERR_APPLIANCE_MANAGEMENT_STOPPED",
										new String[] { appliance.getName() }));
				return;
			}
			
			// setup and create ping command
			Collection appliancePKs = new ArrayList(1);
			// The report command takes a collection, so the single key is wrapped in a list of
			// capacity one.
			appliancePKs.add(appliancePk);
			GetPingDeviceReportCommand cmd = new GetPingDeviceReportCommand(
					appliancePKs);

			// execute ping command
			try {
				// Runs through the inherited helper with this session's ID. It may throw either an
				// SSHCommandException or a CommandException, and both are handled below the same
				// way.
				CommandResult result = this.executeCommand(cmd, terminalIO,
						session.getSessionID());
				// Any other result, including an error result, takes the error branch below.
				if (result instanceof GetPingDeviceReportCommandResult) {
					Collection reports = ((GetPingDeviceReportCommandResult) result)
							.getResult();

					// check if at least one report was returned
					if (reports.size() >= 1) {
						 // Only the first report is read; any further reports are ignored.
						 PingReportObject pingObj = (PingReportObject) (reports
								.iterator().next());
						// check if device is accessible
						if (pingObj.getStatus() == 0) {
							// Status codes 0, 1 and 2 each select their own localized message.
							status = CommandCenterJbossMessages
									.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.PingDeviceCommandExecutor.DEVICE_STATUS_ACCESSIBLE");
						}
						// check if device is not accessible
						else if (pingObj.getStatus() == 1) {
							status = CommandCenterJbossMessages
									.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.PingDeviceCommandExecutor.DEVICE_STATUS_NOT_ACCESSIBLE");
						}
						// check if device is not determined
						else if (pingObj.getStatus() == 2) {
							status = CommandCenterJbossMessages
									.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.PingDeviceCommandExecutor.DEVICE_STATUS_UNDETERMINED");
						}

						// write status to terminal
						terminalIO
								.write(CommandCenterJbossMessages
										.getString(
												"com.cydavik.cc.bl.net.server.ssh.command.impl.PingDeviceCommandExecutor.MSG_DEVICE_STATUS",
												new String[] { status }));
					} 
					else {
						// An empty report collection writes a separate message that carries no
						// status value.
						terminalIO
							.write(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.PingDeviceCommandExecutor.MSG_GETTING_DEVICE_STATUS"));
					}
				} 
				else {
					terminalIO
							.write(CommandCenterJbossMessages
									.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.PingDeviceCommandExecutor.MSG_ERROR_PINGING_DEVICE"));
					// check if error message is available
					if (result instanceof ErrorCommandResult) {
						// The detail is appended to the same output after a colon, and only when
						// the result is an error result.
						terminalIO.write(": "
								+ ((ErrorCommandResult) result).getMessage());
					}
				}
			} catch (SSHCommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_UNSPECIFIED",
						new String[] { e.getMessage() }));
				return;
			} catch (CommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_UNSPECIFIED",
						new String[] { e.getMessage() }));
				return;
			}

		} catch (IOException e1) {
			// Reached when any terminal write above fails. The failure is logged and the command
			// ends without output.
			if (logger.isEnabledFor(Level.WARN))
				logger.error(CommandCenterJbossMessages
						.getString("SSHServer.ERR_IN_COMMUNICATION"), e1);
		}
	}

	/*
	 * Retrieve appliance with the specified appliance PK
	 * 
	 * @param appliancePK
	 * 
	 * @throws Exception
	 */
	protected Appliance getAppliance(AppliancePK appliancePK) throws Exception {
		try {
			// Looks up the appliance fresh through the appliance manager, passing the null first
			// argument through as is.
			ApplianceManager manager = BeanHelper.getApplianceManager();
			return manager.getAppliance(null, appliancePK);
		} catch (ApplianceManagerException e) {
			// Logs the failing appliance ID, then rethrows the same exception so executeImpl
			// reports it to the terminal.
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages
						.getString(
								"com.cydavik.cc.bl.net.server.ssh.command.impl.AbstractApplianceCommandExecutor.ERR_CANNOT_GET_APPLIANCE",
								new String[] { String.valueOf(appliancePK
										.getId()) }));

			throw e;
		}
	}
}
