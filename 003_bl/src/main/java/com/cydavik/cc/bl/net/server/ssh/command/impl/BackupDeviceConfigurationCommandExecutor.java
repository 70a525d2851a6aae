/*
 * Backs up one device's configuration from the SSH command line. The target appliance comes from
 * the "host" option or, failing that, the "id" option. Three steps then run in order: a ping
 * report for that appliance, a lock check in ApplianceOperationsRegister, and finally the
 * BackupApplianceConfigurationCommand carrying the backup_name and description arguments. Every
 * failed step writes one localized message to the terminal and returns, so later steps run only
 * after earlier ones pass. Terminal write failures surface as IOException and are only logged at
 * WARN.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetPingDeviceReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetPingDeviceReportCommandResult;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.dto.report.PingReportObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;
import jcmdline.StringParam;

import org.apache.log4j.Level;

/**
 * CLI server command that creates a configuration backup of a device
 */
public class BackupDeviceConfigurationCommandExecutor extends AbstractApplianceCommandExecutor  {
	@Override
	public void executeImpl(SSHCommandDefinition definition,
			SSHCommandTerminalIO terminalIO,
			CCSession session,
			boolean hasNextInPipedChain
			) throws SSHCommandException {
		// The outer try exists because terminalIO.write throws IOException. Command failures are
		// caught separately inside it, so they can still be reported on the terminal.
		try {
			String name = null;
			String description = null;
			IntParam applianceIdParam = (IntParam) getOption("id");
			NetworkAddressParam applianceHostAddressParam = (NetworkAddressParam) getOption("host");
			StringParam nameParam = (StringParam) getArgument("backup_name");
			StringParam descriptionParam = (StringParam) getArgument("description");

			name = nameParam.getValue();
			description = descriptionParam.getValue();
			
			AppliancePK appliancePK = null;
			// When both options are given, the host address wins and the id is ignored. An unknown
			// address or id prints a not-found message naming the value and stops the command.
			if(applianceHostAddressParam.isSet()){
				appliancePK = getAppliancePKByNetworkAddress(applianceHostAddressParam.getValue());
				if(appliancePK == null){
					terminalIO.write(
							CommandCenterJbossMessages.getString(
									"SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS", 
									new String [] {applianceHostAddressParam.getValue()}
							)
					);
					return;
				}
			}else if(applianceIdParam.isSet()){
				appliancePK = getAppliancePKById(applianceIdParam.intValue());
				if(appliancePK == null){
					terminalIO.write(
							CommandCenterJbossMessages.getString(
									"SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID", 
									new String [] {applianceIdParam.getValue()}
							)
					);
					return;
				}
			}
			
			// The ping command takes a collection, so the single appliance key is wrapped in a
			// one-element list.
			@SuppressWarnings("unchecked")
			Collection<AppliancePK> appliancePKs = new ArrayList(1);
			appliancePKs.add(appliancePK);
			GetPingDeviceReportCommand cmd =
				new GetPingDeviceReportCommand(appliancePKs);
			
			try {
				CommandResult pingResult = this.executeCommand(cmd, terminalIO, session.getSessionID());
				
				// Any result other than a ping report, such as an error result, is reported as
				// being unable to get the device status.
				if(!(pingResult instanceof GetPingDeviceReportCommandResult)){
					terminalIO.write(
							CommandCenterJbossMessages.getString(
									"com.cydavik.cc.bl.net.server.ssh.command.impl.BackupDeviceConfigurationCommandExecutor.MSG_CAN_NOT_GET_DEVICE_STATUS"
							)
					);
					return;
				}
				
				@SuppressWarnings("unchecked")
				Collection<PingReportObject> reports = 
					((GetPingDeviceReportCommandResult) pingResult).getResult();

				if(reports.size() < 1){
					terminalIO.write(
							CommandCenterJbossMessages.getString(
									"com.cydavik.cc.bl.net.server.ssh.command.impl.BackupDeviceConfigurationCommandExecutor.MSG_CAN_NOT_GET_DEVICE_STATUS"
							)
					);
					return;
				}
				
	            // Only one key was requested, so only the first report is read.
	            PingReportObject pingObj = reports.iterator().next();

	            // Any status other than 0 is treated as the device being unreachable, and no
	            // backup is attempted.
	            if ( pingObj.getStatus() != 0 ) {
					terminalIO.write(
							CommandCenterJbossMessages.getString(
									"com.cydavik.cc.bl.net.server.ssh.command.impl.BackupDeviceConfigurationCommandExecutor.MSG_DEVICE_NOT_ACCESSIBLE"
							)
					);
					return;
	            }

			} catch (SSHCommandException e) {
				// Both exception types from the ping are reported alike, with the exception
				// message inserted into the generic error text.
				terminalIO.write(
						CommandCenterJbossMessages.getString(
								"SSHServer.ERR_UNSPECIFIED",
								new String [] {e.getMessage()}
						) 
				);
				return;
			} catch (CommandException e) {
				terminalIO.write(
						CommandCenterJbossMessages.getString(
								"SSHServer.ERR_UNSPECIFIED",
								new String [] {e.getMessage()}
						) 
				);
				return;
			}
			
			// A locked appliance ends the command after the ping but before the backup command is
			// built.
			if (ApplianceOperationsRegister.getInstance().isApplianceLocked(appliancePK)) {
				terminalIO.write(
						CommandCenterJbossMessages.getString("SSHServer.MSG_APPLIANCE_LOCKED")
				);
				return;
			}

			BackupApplianceConfigurationCommand backupCmd = 
				new BackupApplianceConfigurationCommand(appliancePK);
			backupCmd.setName(name);
			// A missing description is sent as an empty string, while the name is passed on as
			// given.
			backupCmd.setDescription(description==null?"":description);
			
			CommandResult result = null;
			try {
				result = executeCommand(backupCmd, terminalIO, session.getSessionID());
			} catch (SSHCommandException e) {
				terminalIO.write(
						CommandCenterJbossMessages.getString(
								"SSHServer.ERR_UNSPECIFIED",
								new String [] {e.getMessage()}
						) 
				);
				return;
			} catch (CommandException e) {
				terminalIO.write(
						CommandCenterJbossMessages.getString(
								"SSHServer.ERR_UNSPECIFIED",
								new String [] {e.getMessage()}
						) 
				);
				return;
			}
			
			// Only a SuccessCommandResult counts as success. Every other result prints the failure
			// message, followed by a reason line only when the result is an ErrorCommandResult.
			if(result instanceof SuccessCommandResult){
				terminalIO.write(
						CommandCenterJbossMessages.getString(
								"com.cydavik.cc.bl.net.server.ssh.command.impl.BackupDeviceConfigurationCommandExecutor.MSG_BACKUP_CREATED_SUCCESSFULLY"
						)
				);
			}else{
				terminalIO.write(
						CommandCenterJbossMessages.getString(
								"com.cydavik.cc.bl.net.server.ssh.command.impl.BackupDeviceConfigurationCommandExecutor.MSG_BACKUP_CREATION_FAILED"
						)
				);
				if(result instanceof ErrorCommandResult){
					terminalIO.write(
							CommandCenterJbossMessages.getString(
									"com.cydavik.cc.bl.net.server.ssh.command.impl.BackupDeviceConfigurationCommandExecutor.MSG_REASON",
									new String[]{((ErrorCommandResult)result).getMessage()} 
							)
					);
				}
			}
						
		} catch (IOException ignored) {
			// Checking the level first avoids building the localized message when WARN is
			// disabled.
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
			}
		}
		
	}	
}
