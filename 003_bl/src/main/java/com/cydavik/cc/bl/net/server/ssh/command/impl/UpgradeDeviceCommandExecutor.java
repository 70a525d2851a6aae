/*
 * Runs an interactive firmware upgrade of one appliance from the SSH shell. executeImpl first
 * resolves the appliance key, then getFirmwares runs a command to fetch the firmware list.
 * getFirmwarePK shows that list as a numbered table and reads the user's choice. After a lock
 * check, a parallel upgrade command with restart enabled is run, and both the upgrade and the
 * restart outcome are written from its single result. Lookup misses, an empty list, cancelling, a
 * locked appliance and command errors each end the command with a terminal message and do not
 * throw.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.GetAllFirmwaresForApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GetAllFirmwaresForApplianceCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHInputReader;
import com.cydavik.cc.bl.net.server.ssh.command.input.validations.IntegerRangeValidation;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class UpgradeDeviceCommandExecutor extends
		AbstractApplianceCommandExecutor {
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass().getName());
	
	@Override
	public void executeImpl(SSHCommandDefinition command,
			SSHCommandTerminalIO terminalIO, CCSession ccSession, boolean hasNextInChain) throws SSHCommandException{
		try {
			// Reads the parsed "id" option and "host" argument; whether each was given is checked
			// with isSet below.
			IntParam applianceIdParam = (IntParam) this.getOption("id");
			NetworkAddressParam applianceHostAddressParam = (NetworkAddressParam) this
					.getArgument("host");
			// resolve the appliance by address or by id
			AppliancePK appliancePK = null;
			// The host takes precedence: when it is set, any id option is ignored for the lookup.
			if (applianceHostAddressParam.isSet()) {
				// if appliance address defined this always used to find
				appliancePK = this
						.getAppliancePKByNetworkAddress(applianceHostAddressParam
								.getValue());
				// An unknown address ends the command with a message rather than an exception.
				if (appliancePK == null) {
					terminalIO
							.write(CommandCenterJbossMessages
									.getString(
											"SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS",
											new String[] { applianceHostAddressParam
													.getValue() }));
					return;
				}
			} else {
				// otherwise we use id only when its specified
				if (applianceIdParam.isSet()) {
					appliancePK = this.getAppliancePKById(applianceIdParam
							.intValue());
					if (appliancePK == null) {
						terminalIO
								.write(CommandCenterJbossMessages
										.getString(
												"SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID",
												new String[] { applianceIdParam
														.getValue() }));
						return;
					}
				}
			}
			// This inner try turns command-level failures into a one-line terminal message, while
			// the outer try handles terminal I/O failures.
			try {
				List firmwares = getFirmwares(appliancePK,
						terminalIO, ccSession.getSessionID());
				// The message is chosen by whether the id option was set, not by which value found
				// the appliance. For example, with both host and id given, the "with id" text is
				// used, filled with the resolved appliance's own id.
				if (firmwares.size() == 0) {
					if (applianceIdParam.isSet()) {
						terminalIO
								.write(CommandCenterJbossMessages
										.getString(
												"com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.ERR_NO_FIRMWARES_FOUND_FOR_DEVICE_WITH_ID",
												new String[] { appliancePK
														.getId()
														.toString() }));
						return;
					}
					terminalIO
							.write(CommandCenterJbossMessages
									.getString(
											"com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.ERR_NO_FIRMWARES_FOUND_FOR_DEVICE_WITH_ADDRESS",
											new String[] { applianceHostAddressParam
													.getValue() }));
					return;
				}
				// A null result means the user entered 0 at the selection prompt.
				FirmwarePK firmwarePK = getFirmwarePK(firmwares, terminalIO, ccSession);
				if (firmwarePK == null) {
					terminalIO
							.write(terminalIO.getEOLString()
									+ CommandCenterJbossMessages
											.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.MSG_UPGRADE_OPERATION_CANCELLED"));
					return;
				}
				
				// check if appliance is locked
				if(ApplianceOperationsRegister.getInstance().isApplianceLocked(appliancePK)) {
					
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_APPLIANCE_LOCKED"));
					return;
				}
				
				ParallelUpgradeApplianceFirmwareCommand uafCmd = new ParallelUpgradeApplianceFirmwareCommand(firmwarePK, appliancePK);
				// Restart is requested so that the second result message below has a restart
				// outcome to report.
				uafCmd.setRestartAfterUpgrade(true);
				
				CommandResult cmdRes = executeCommand(uafCmd, terminalIO, ccSession.getSessionID());
				
				// Both messages are derived from the same cmdRes, because upgrade and restart run
				// as one command.
				writeResultMessage(
						CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.MSG_UPGRADE_SUCCESS"),
						CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.MSG_UPGRADE_FAILURE"),
						cmdRes, terminalIO);
				terminalIO.write(terminalIO.getEOLString());

				writeResultMessage(
						CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.MSG_RESTART_DEVICE_SUCCESS"),
						CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.MSG_RESTART_DEVICE_FAILURE"),
						cmdRes, terminalIO);
			} catch (SSHCommandException e) {
				// Newlines in the error text are replaced with spaces so the message prints on a
				// single terminal line.
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_UNSPECIFIED",
						new String[] { e.getMessage().replaceAll("\\n", " ") }));
				return;
			} catch (CommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_UNSPECIFIED",
						new String[] { e.getMessage().replaceAll("\\n", " ") }));
				return;
			}	
		} catch (IOException e) {
			// A failed terminal write cannot be reported to the user, so it is only logged.
			if (logger.isEnabledFor(Level.WARN)) {
				logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e);
			}
		}
	}
	
	/** Obtains List of all firmwares available for appliance 
	 * @param appliancePK primary key of the appliance for which firmware list will be obtained
	 * @param terminalIO
	 * @return List object containing all firmwares available for device
	 * @throws SSHCommandException
	 * @throws CommandException
	 */
	private List getFirmwares(AppliancePK appliancePK,
			SSHCommandTerminalIO terminalIO, final CCSessionID sessionID) throws SSHCommandException, CommandException {
		
		// Each argument is checked for null up front, so no command is executed with a missing
		// argument.
		if(appliancePK == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"appliancePK"}));
		}
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"terminalIO"}));
		}
		if(sessionID == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"sessionID"}));
		}
		
		GetAllFirmwaresForApplianceCommand cmd = new GetAllFirmwaresForApplianceCommand(appliancePK);
		
		CommandResult result = executeCommand(cmd, terminalIO, sessionID);
		// There are three outcomes: a firmware result yields its list; an error result throws with
		// its message, or its toString when the message is null; any other result throws a generic
		// error.
		if(result instanceof GetAllFirmwaresForApplianceCommandResult) {
			GetAllFirmwaresForApplianceCommandResult firmwaresResult = (GetAllFirmwaresForApplianceCommandResult)result;
			// The elements are Firmware objects, which is what getFirmwarePK casts them to.
			return (List)firmwaresResult.getFirmwares();
		} else if(result instanceof ErrorCommandResult) {
			throw new SSHCommandException(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult)result).getMessage() != null ? ((ErrorCommandResult)result).getMessage() : ((ErrorCommandResult)result).toString()}));
		} else {
			throw new SSHCommandException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.ERR_CAN_NOT_OBTAIN_FIRMWARES"));
		}
	}
	
	/** Displays table with avilable firmwares to users and let them choose firmware by
	 * entering number in firmware list table.
	 * @param firmwares list of avilable firmwares for this device
	 * @param terminalIO
	 * @return primary key of selected firmware or null if user selected to quit dialog and by that canceled firmware selection
	 * @throws SSHCommandException 
	 * @throws CommandException 
	 * @throws IOException 
	 */
	private FirmwarePK getFirmwarePK(final List firmwares, SSHCommandTerminalIO terminalIO, final CCSession session) throws SSHCommandException, CommandException, IOException {
		if(firmwares == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"firmwares"}));
		}
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"terminalIO"}));
		}
		if(session == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"session"}));
		}
		
		final String strNumber = CommandCenterJbossMessages.getString("SSHServer.TH_NUMBER");
		final String strVersion = CommandCenterJbossMessages.getString("SSHServer.TH_VERSION");
		final String strUploadDate = CommandCenterJbossMessages.getString("SSHServer.TH_UPLOAD_DATE");
		final String strTitle = CommandCenterJbossMessages.getString("SSHServer.TH_TITLE");
		// The four header strings set the column order for every row added below.
		PrintableTable table = new PrintableTable(new String[]{strNumber, strVersion, strUploadDate, strTitle}, null);
		table.setPrintTableHeader(true);
		Firmware fw = null;
		// Rows are numbered from 1 and index ends equal to the firmware count. With three
		// firmwares the rows are 1..3, and the valid input range is 0..3.
		int index = 0;
		Iterator i = firmwares.iterator();
		
		while(i.hasNext()) {
			fw = (Firmware)i.next();
			index++;
			table.addRow(new String[]{String.valueOf(index), fw.getVersion(), DEFAULT_DATE_FORMAT.format(fw.getUploadDate()), fw.getTitle()});
		} 
		
        SSHInputReader reader = new SSHInputReader(terminalIO);
        
        // The table is passed as text to show with the prompt. The range check allows 0..index,
        // and the range prompt quotes the upper bound.
        int number = reader.readInteger(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.MSG_INTERACTIVE_FIRMWARE_SELECT_PROMPT"), new IntegerRangeValidation(0, index), table.toString(), CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.UpgradeDeviceCommandExecutor.MSG_INTERACTIVE_FIRMWARE_RANGE_PROMPT",new String[]{String.valueOf(index)}));
        // Entering 0 cancels the selection.
        if(number == 0) {
        	return null;
        }
		// Row n maps to list position n-1, so entering 1 picks firmwares.get(0); this relies on
		// the list order being unchanged since the table was built.
		return (FirmwarePK) (((Firmware)firmwares.get(number - 1)).getPrimaryKey());
	}
}
