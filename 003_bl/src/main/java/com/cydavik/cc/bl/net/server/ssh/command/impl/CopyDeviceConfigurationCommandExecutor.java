/*
 * Copies a device configuration onto one target device from an SSH command, taking the source
 * either from a stored backup named by option b or from a second device found by address. The
 * target is resolved first and must carry a DominionSXRDMPK key. The code then builds a
 * CopyApplianceConfigurationCommand with a source key, an optional backup key and a one-element
 * target list, runs it through executeCommand, and prints success or failure from the first
 * report. When the backup id or the source address does not resolve, the user picks a source
 * interactively from numbered tables via SSHInputReader. The private helpers each wrap one
 * business command: they reject null arguments with IllegalArgumentException and mostly turn an
 * unexpected result type into SSHCommandException.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.CopyApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllAppliancePKCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.CopyApplianceConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.CopyApplianceConfigurationReport;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllAppliancePKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceTypeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.GetAllApplianceConfigurationBackupsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.GetApplianceBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.result.GetAllApplianceConfigurationBackupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.result.GetApplianceBackupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHInputReader;
import com.cydavik.cc.bl.net.server.ssh.command.input.validations.IntegerRangeValidation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CopyDeviceConfigurationCommandExecutor extends
		AbstractApplianceCommandExecutor {
	/** the logger */
	protected Logger logger = LoggerFactory.getLogger(this.getClass()
			.getName());

	@Override
	public void executeImpl(SSHCommandDefinition commandDef,
			SSHCommandTerminalIO terminalIO, CCSession ccSession,
			boolean hasNextInPipedChain) throws SSHCommandException {
		try {
			// When option b is set it holds a backup id and the source address argument is never
			// read; otherwise the source comes from source_device_host.
			IntParam cmdLineOption = (IntParam) getOption("b");
			NetworkAddressParam deviceAddressArgument_source = (NetworkAddressParam) getArgument("source_device_host");
			NetworkAddressParam deviceAddressArgument_target = (NetworkAddressParam) getArgument("target_device_host");
			AppliancePK target_pk = null;
			String target_ip = deviceAddressArgument_target.getValue();
			// A null key means no appliance is registered under the given target address; the user
			// is told and nothing else runs.
			target_pk = getAppliancePKByNetworkAddress(target_ip);
			if (target_pk == null) {
				//not found
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS",
						new String[] { target_ip }));
				return;
			}
			//check device type is supported - only Dominion SX is supported
			if(!(target_pk instanceof DominionSXRDMPK)) {
				//target device does not support this operation
				try {
					// This block sits outside the inner try that begins below, so an
					// SSHCommandException here leaves executeImpl instead of being written to the
					// terminal.
					Appliance targetAppliance = getAppliance(target_pk, terminalIO, ccSession.getSessionID());
					ApplianceType targetType = getApplianceType(targetAppliance.getApplianceTypeKey(), terminalIO, ccSession.getSessionID());
					terminalIO.write(new StringBuffer().append(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_INCOMPATIBLE_APPLIANCE_TYPE", 
							new String[] { targetType.getName() })).append(terminalIO.getEOLString()).toString());
					return;
				} catch(SSHCommandException e1) {
					throw e1;
				} catch(CommandException e1) {
					// CommandException is wrapped so the method can still declare only
					// SSHCommandException.
					throw new SSHCommandException(e1);
				}
			}
			SSHInputReader cmdinput = null;
			CopyApplianceConfigurationCommand cmd = null; 
			try {
				if (cmdLineOption.isSet()) {
					// The backup id from option b becomes the key of a direct backup lookup.
					final Integer id = new Integer( cmdLineOption.intValue() );
					ApplianceBackupPK backupPK = null;
					AppliancePK source_pk = null;
					backupPK = new ApplianceBackupPK(id);
					// getApplianceBackup throws SSHCommandException when the result has the wrong
					// type, which lands in the catch below; only a well-typed result carrying a
					// null backup reaches the interactive fallback.
					ApplianceBackup backup = getApplianceBackup(backupPK, terminalIO, ccSession.getSessionID());
					if(backup == null) {
						terminalIO.write(new StringBuffer().append(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_BACKUP_NOT_FOUND", 
							new String[] { cmdLineOption.getValue() })).append(terminalIO.getEOLString()).toString());
						// One reader is created here and handed to getSourceAppliancePK, so the
						// device prompt and the backup prompt read from the same reader.
						cmdinput = new SSHInputReader(terminalIO);
						AppliancePK available_appl_pk = null;
						try {
							// Exceptions from the device prompt (no same-type devices, cancel, no
							// answer) are caught here and their raw message printed, unlike the
							// device-to-device path where they reach the outer catch.
							available_appl_pk = getSourceAppliancePK(target_pk, terminalIO, ccSession.getSessionID(), cmdinput);
						} catch(SSHCommandException e) {
							terminalIO.write(e.getMessage());
							return;
						}
						// getSourceAppliancePK throws rather than returning null, so this guard
						// ends the command quietly if a null ever comes back.
						if(available_appl_pk == null) return;
						List availableBackups = getBackupsAvailableForCopy(available_appl_pk, terminalIO, ccSession.getSessionID());
						// An appliance with no stored backups ends the command with its numeric id
						// in the message.
						if(availableBackups.size() == 0) {
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_NO_AVAILABLE_BACKUPS_FOR_DEVICE", 
									new String[] { available_appl_pk.getId().toString() }));
							return;
						}
						String backupTable = getBackupsTable(availableBackups);
						// The table is shown with the prompt and the answer is checked against
						// bounds 0 and the list size; 0 means cancel, any other value n selects
						// list element n-1.
						Integer selected = cmdinput.readInteger(CommandCenterJbossMessages.getString(
								"com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_BACKUP_SELECT_PROMPT"), 
							new IntegerRangeValidation(0, availableBackups.size()),
							backupTable, CommandCenterJbossMessages.getString(
							"com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_BACKUP_RANGE_PROMPT",
							new String[] { String.valueOf(availableBackups.size()) }));
						if(selected == null) {
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_DEVICE_NOT_FOUND"));
							return;
						}
						if(selected.intValue() == 0) {
							// cancelled, quitting
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_CANCELLED"));
							return;
						}
						// Example: with three backups listed and the answer 2, element index 1 is
						// taken; its own key and its appliance key replace the unresolved id and
						// become the copy source.
						backup = (ApplianceBackup)availableBackups.get(selected.intValue() - 1);
						backupPK = (ApplianceBackupPK)backup.getPrimaryKey();
						source_pk = backup.getAppliancePK();
					} else {
						// A backup found directly is traced back to its appliance, and that
						// appliance must match the target before the copy is built.
						Appliance source_appl = getApplianceWithBackup(backup, terminalIO, ccSession.getSessionID());
						// The interactively chosen backup skips this check; its appliance was
						// picked from a list already limited to the target's type.
						if(!areAppliancesCompatible((AppliancePK)source_appl.getPrimaryKey(), target_pk, terminalIO, ccSession.getSessionID())) {
							terminalIO.write(CommandCenterJbossMessages.getString(
									"com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_INCOMPATIBLE_APPLIANCE_BACKUP"));
							return;
						}
						source_pk = (AppliancePK)source_appl.getPrimaryKey();
					}
					// Exactly one target is placed in the list, which is why only the first report
					// is read after execution.
					List target_appliances = new ArrayList();
					target_appliances.add(target_pk);
					cmd = new CopyApplianceConfigurationCommand(
							source_pk, backupPK, target_appliances);
				} else {
					AppliancePK source_pk = null;
					// Device-to-device form: the source address must resolve to a registered
					// appliance the same way the target did.
					source_pk = getAppliancePKByNetworkAddress(deviceAddressArgument_source.getValue());
					if(source_pk == null) {
						terminalIO.write(CommandCenterJbossMessages.getString(
								"SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS",
								new String[] { deviceAddressArgument_source.getValue() }));
						// After reporting the unknown address, the user picks a source; null makes
						// getSourceAppliancePK create its own reader, and its exceptions fall
						// through to the outer catch below. The chosen appliance is not run
						// through areAppliancesCompatible; its list holds only appliances sharing
						// the target's type.
						source_pk = getSourceAppliancePK(target_pk, terminalIO, ccSession.getSessionID(), null);
					} else {
						if(!areAppliancesCompatible(source_pk, target_pk, terminalIO, ccSession.getSessionID())) {
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_INCOMPATIBLE_APPLIANCES"));
							return;
						}
					}
					List target_appliances = new ArrayList();
					target_appliances.add(target_pk);
					// No backup key is given, so the command receives only the source appliance
					// key in this form.
					cmd = new CopyApplianceConfigurationCommand(
							source_pk, null, target_appliances);
				}
				//execute command
				CommandResult result = executeCommand(cmd, terminalIO,
						ccSession.getSessionID());
				// A null result is treated like any other failure and only the generic failure
				// text is printed.
				if(result == null) {
					terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_COPY_DEVICE_FAILURE"));
					return;
				}
				if(result instanceof CopyApplianceConfigurationCommandResult) {
					CopyApplianceConfigurationCommandResult op_result = (CopyApplianceConfigurationCommandResult)result;
					List reports = op_result.getReport();
					// Success is judged solely by the first report, matching the single target
					// added above; an empty report list counts as failure.
					if(!reports.isEmpty()) {
						CopyApplianceConfigurationReport report = (CopyApplianceConfigurationReport)reports.get(0);
						if(report.isSuccess()) {
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_COPY_DEVICE_SUCCESS"));
						} else {
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_COPY_DEVICE_FAILURE"));
						}
					} else {
						terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_COPY_DEVICE_FAILURE"));
					}
				} else {
					terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_COPY_DEVICE_FAILURE"));
					// An ErrorCommandResult adds its own message after the failure text, separated
					// by ": "; other unexpected result types print only the failure text.
					if(result instanceof ErrorCommandResult) terminalIO.write(new StringBuffer(": ")
							.append(((ErrorCommandResult)result).getMessage()).toString());
				}
			} catch (SSHCommandException e) {
				// Both exception kinds print the same unspecified-error message with the exception
				// text as its argument, so cancel and no-choice messages from the interactive
				// helpers appear wrapped in it.
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_UNSPECIFIED", new String[] { e
								.getMessage() }));
			} catch (CommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_UNSPECIFIED", new String[] { e
								.getMessage() }));
			}

		} catch (IOException error) {
			// Terminal read or write failures are only logged; nothing more is sent to the user
			// because the channel itself failed.
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterJbossMessages
						.getString("SSHServer.ERR_IN_COMMUNICATION"), error);
			}
		}
	}

	/**
	 * Returns all appliances of the same type as the target appliance,
	 * except the target appliance itself
	 * 
	 * @param targetAppliancePK
	 * @param terminalIO
	 * @param sessionID
	 * @return list of appliances, or null if they can not be obtained
	 * @throws SSHCommandException
	 * @throws CommandException
	 */
	private List getAppliancesAvailableForCopy(AppliancePK targetAppliancePK, SSHCommandTerminalIO terminalIO,
			CCSessionID sessionID) throws SSHCommandException, CommandException {
		// All three arguments must be non-null; a null fails fast with IllegalArgumentException
		// naming the parameter.
		if(targetAppliancePK == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "targetAppliancePK" }));
		}
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "terminalIO" }));
		}
		if(sessionID == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "sessionID" }));
		}
		//make sure source and target appliances are of the same type
		GetApplianceCommand cmd = new GetApplianceCommand(targetAppliancePK);
		// The target appliance is loaded first because its type key and primary key drive the
		// filter below; if that lookup returns another result type the method returns null.
		CommandResult applResult = executeCommand(cmd, terminalIO, sessionID);
		Appliance targetAppliance = null;
		if (applResult instanceof GetApplianceCommandResult) {
			targetAppliance = ((GetApplianceCommandResult)applResult).getAppliance();
			GetAllAppliancePKCommand allApplCmd = new GetAllAppliancePKCommand();
			CommandResult allAppliancesPKs = executeCommand(allApplCmd, terminalIO, sessionID);
			// A result of any other type also yields null, which getSourceAppliancePK treats the
			// same as an empty list.
			if(allAppliancesPKs instanceof GetAllAppliancePKCommandResult) {
				List availableAppliances = new ArrayList();
				Collection allAppliances = ((GetAllAppliancePKCommandResult)allAppliancesPKs).getAppliances();
				for(Iterator i = allAppliances.iterator(); i.hasNext();) {
					// Each element of the returned collection is cast to Appliance; null entries,
					// appliances of another type, and the target itself are dropped, so the list
					// can be empty even when appliances exist.
					Appliance appliance = (Appliance)i.next();
					if(appliance != null && 
							appliance.getApplianceTypeKey().equals(targetAppliance.getApplianceTypeKey()) &&
							!appliance.getPrimaryKey().equals(targetAppliance.getPrimaryKey())) {
						availableAppliances.add(appliance);
					}
				}
				return availableAppliances;
			}
		}
		return null;
	}
	
	/**
	 * Returns ApplianceType object by the supplied ApplianceTypePK
	 * 
	 * @param pk
	 * @param terminalIO
	 * @param sessionID
	 * @return appliance type, or null if it can not be obtained
	 */
	private ApplianceType getApplianceType(ApplianceTypePK pk,
			SSHCommandTerminalIO terminalIO, CCSessionID sessionID) {
		// Every failure here becomes null: both exception kinds and any result that is not a
		// GetApplianceTypeCommandResult, so callers must check for null.
		GetApplianceTypeCommand applianceTypeCmd = new GetApplianceTypeCommand(
				pk);

		CommandResult result = null;
		try {
			result = executeCommand(applianceTypeCmd, terminalIO, sessionID);
		} catch (SSHCommandException e) {
			return null;
		} catch (CommandException e) {
			return null;
		}
		if (!(result instanceof GetApplianceTypeCommandResult))
			return null;

		GetApplianceTypeCommandResult applianceTypeResult = (GetApplianceTypeCommandResult) result;

		return applianceTypeResult.getApplianceType();
	}

	/**
	 * Returns formated table of supplied list of appliances
	 * 
	 * @param appliances
	 * @param terminalIO
	 * @param sessionID
	 * @return
	 */
	private String getAppliancesTable(List appliances, SSHCommandTerminalIO terminalIO, CCSessionID sessionID) {
		// Only appliances and sessionID are checked; terminalIO is passed straight on to
		// getApplianceType, which swallows any failure it causes.
		if(appliances == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "appliances" }));
		}
		if(sessionID == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "sessionID" }));
		}
		String strNumber = CommandCenterJbossMessages
				.getString("SSHServer.TH_NUMBER");
		String strDeviceId = CommandCenterJbossMessages
				.getString("SSHServer.TH_DEVICE_ID");
		String strAppliance = CommandCenterJbossMessages
				.getString("SSHServer.TH_APPLIANCE");
		String strIpAdress = CommandCenterJbossMessages
				.getString("SSHServer.TH_IP_ADDRESS");
		String strType = CommandCenterJbossMessages
				.getString("SSHServer.TH_TYPE");
		// Columns are number, device id, name, IP address and type; the null second argument gives
		// no empty-table text, while getBackupsTable supplies one.
		PrintableTable table = new PrintableTable(new String[] { strNumber,
				strDeviceId, strAppliance, strIpAdress, strType }, null);
		Appliance appliance = null;
		// ipAddress and type start from the not-supported and unknown texts and are declared
		// outside the loop.
		String ipAddress = CommandCenterJbossMessages
				.getString("SSHServer.NOT_SUPPORTED");
		ApplianceType applianceType = null;
		String type = CommandCenterJbossMessages
				.getString("SSHServer.UNKNOWN");
		// The row number counts only non-null entries and starts at 1, matching the 1-based choice
		// read by getSourceAppliancePK.
		int index = 0;
		for (Iterator i = appliances.iterator(); i.hasNext();) {
			appliance = (Appliance) i.next();
			if (appliance != null) {
				++index;
				// Only NetworkManageable appliances supply an address.
				if (appliance instanceof NetworkManageable)
					ipAddress = ((NetworkManageable) appliance).getIpAddress();
				applianceType = getApplianceType(appliance
						.getApplianceTypeKey(), terminalIO, sessionID);
				// A null type from getApplianceType leaves the type column at its current value.
				if (applianceType != null) {
					type = applianceType.getName();
				}
				table.addRow(new String[] {
						String.valueOf(index),
						((AppliancePK) appliance.getPrimaryKey()).getId()
								.toString(), appliance.getName(), ipAddress,
						type });
			}
		}

		return table.toString();
	}
	
	/**
	 * Returns list of configuration backups of specified device
	 * 
	 * @param appliancePK
	 * @param terminalIO
	 * @param sessionID
	 * @return
	 * @throws SSHCommandException
	 * @throws CommandException
	 */
	private List getBackupsAvailableForCopy(AppliancePK appliancePK, SSHCommandTerminalIO terminalIO,
			CCSessionID sessionID) throws SSHCommandException, CommandException {
		if(appliancePK == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "appliancePK" }));
		}
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "terminalIO" }));
		}
		if(sessionID == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "sessionID" }));
		}
		// The command lists every configuration backup stored for the appliance.
		GetAllApplianceConfigurationBackupsCommand cmd = new GetAllApplianceConfigurationBackupsCommand(appliancePK);
		CommandResult result = executeCommand(cmd, terminalIO, sessionID);
		// Any other result type, error results included, becomes SSHCommandException with the
		// cannot-obtain-backups text.
		if(!(result instanceof GetAllApplianceConfigurationBackupsCommandResult)) {
			throw new SSHCommandException(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_CAN_NOT_OBTAIN_BACKUPS"));
		}
		GetAllApplianceConfigurationBackupsCommandResult backupsResult = (GetAllApplianceConfigurationBackupsCommandResult)result; 
		// The returned backups are cast to List so callers can index them by the number the user
		// picks.
		return (List)backupsResult.getAllApplianceConfigurationBackups();
	}
	
	/**
	 * Returns formated table of supplied list of backups 
	 * @param backups
	 * @return
	 */
	private String getBackupsTable(List backups) {
		if(backups == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "backups" }));
		}
		String strNumber = CommandCenterJbossMessages
				.getString("SSHServer.TH_NUMBER");
		String strDate = CommandCenterJbossMessages
				.getString("SSHServer.TH_DATE");
		String strName = CommandCenterJbossMessages
				.getString("SSHServer.TH_NAME");
		String strDescription = CommandCenterJbossMessages
				.getString("SSHServer.TH_DESCRIPTION");
		// The last argument is the text the table shows when it has no rows.
		PrintableTable table = new PrintableTable(new String[] { strNumber,
				strDate, strName, strDescription }, CommandCenterJbossMessages
				.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_BACKUP_TABLE_EMPTY"));
		ApplianceBackup backup = null;
		int index = 0;
		for (Iterator i = backups.iterator(); i.hasNext();) {
			backup = (ApplianceBackup) i.next();
			// Null entries are skipped without using up a row number, and a null description
			// prints as an empty cell.
			if (backup != null) {
				++index;
				// The creation time is rendered with DEFAULT_DATE_FORMAT so every row shares one
				// date format.
				table.addRow(new String[] { String.valueOf(index),
						DEFAULT_DATE_FORMAT.format(backup.getCreationTime()),
						backup.getName(),
						backup.getDescription() == null ? "" : backup
								.getDescription() });
			}
		}

		return table.toString();
	}
	
	/**
	 * Returns primary key of appliance that can be used as source for copy
	 * operation to specified target appliance
	 * 
	 * @param tgtPK
	 * @param terminalIO
	 * @param sessionID
	 * @param cmdinput
	 * @return
	 * @throws SSHCommandException
	 * @throws CommandException
	 * @throws IOException
	 */
	private AppliancePK getSourceAppliancePK(AppliancePK tgtPK,
			SSHCommandTerminalIO terminalIO, CCSessionID sessionID, 
			SSHInputReader cmdinput) throws SSHCommandException,
			CommandException, IOException {

		// The null check on tgtPK reports the parameter as appliancePK in its message.
		if(tgtPK == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "appliancePK" }));
		}
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "terminalIO" }));
		}
		if(sessionID == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "sessionID" }));
		}
		// A null reader is replaced by a fresh one on the same terminal, which lets the
		// device-to-device path call this without its own reader.
		if (cmdinput == null)
			cmdinput = new SSHInputReader(terminalIO);

		// The candidates are all appliances of the target's type except the target itself.
		List availableSourceAppliances = getAppliancesAvailableForCopy(tgtPK, terminalIO, sessionID);
		// Both a null and an empty candidate list end here with the no-appliances-for-copy message
		// as an SSHCommandException.
		if(availableSourceAppliances == null || availableSourceAppliances.size() == 0) {
			throw new SSHCommandException(CommandCenterJbossMessages
				.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_NO_APPLIANCES_AVAILABLE_FOR_COPY"));
		}
		if (availableSourceAppliances == null)
			throw new SSHCommandException(CommandCenterJbossMessages
					.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_DEVICE_NOT_FOUND"));
		String deviceTable = getAppliancesTable(availableSourceAppliances,
				terminalIO, sessionID);

		// Example: with four candidates the answer must lie between 0 and 4; answering 3 selects
		// list element 2, while 0 cancels.
		Integer selectedApplianceIndex = cmdinput
				.readInteger(
						CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_APPLIANCE_SELECT_PROMPT"),
						new IntegerRangeValidation(0, availableSourceAppliances.size()),
						deviceTable,
						CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_APPLIANCE_SELECT_PROMPT",
										new String[] { String
												.valueOf(availableSourceAppliances
														.size()) }));
		// No answer and a cancel are both reported by throwing SSHCommandException with a message
		// key, never by returning null; callers decide how to show the message.
		if (selectedApplianceIndex == null) {
			throw new SSHCommandException(CommandCenterJbossMessages
				.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_DEVICE_NOT_FOUND"));
		} else if (selectedApplianceIndex.intValue() == 0) {
			// cancelled, quitting
			throw new SSHCommandException(CommandCenterJbossMessages
					.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.MSG_CANCELLED"));
		}
		// The number the user chose, minus one, indexes the list built by
		// getAppliancesAvailableForCopy.
		Appliance selectedAppliance = (Appliance) availableSourceAppliances
				.get(selectedApplianceIndex.intValue() - 1);

		return (AppliancePK) selectedAppliance.getPrimaryKey();
	}
	
	/**
	 * Returns appliance object by the supplied AppliancePK
	 * @param appliancePK
	 * @param terminalIO
	 * @param sessionID
	 * @return
	 * @throws SSHCommandException
	 * @throws CommandException
	 */
	private Appliance getAppliance(AppliancePK appliancePK, SSHCommandTerminalIO terminalIO,
			CCSessionID sessionID) throws SSHCommandException, CommandException {

		if(appliancePK == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "appliancePK" }));
		}
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "terminalIO" }));
		}
		if(sessionID == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "sessionID" }));
		}
		
		//get appliance object
		GetApplianceCommand cmd = new GetApplianceCommand(appliancePK);
		// Any result other than GetApplianceCommandResult, including an error result, becomes
		// SSHCommandException with the cannot-obtain-appliance-info text.
		CommandResult result = executeCommand(cmd, terminalIO, sessionID);
		if(!(result instanceof GetApplianceCommandResult)) {
			throw new SSHCommandException(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_CAN_NOT_OBTAIN_APPLIANCE_INFO"));
		}
		return ((GetApplianceCommandResult)result).getAppliance();
	}
	
	/**
	 * Returns true when both appliances share a type key; RDMAppliance sources must also pass
	 * compare against the second appliance. Either lookup failing throws through getAppliance, so
	 * false means only an actual mismatch.
	 */
	private boolean areAppliancesCompatible(AppliancePK appl1, AppliancePK appl2, SSHCommandTerminalIO terminalIO, 
			CCSessionID sessionID) throws SSHCommandException, CommandException {
		Appliance a1 = getAppliance(appl1, terminalIO, sessionID);
		Appliance a2 = getAppliance(appl2, terminalIO, sessionID);
		// Example: two appliances of the same type that are not RDMAppliance instances return true
		// without compare; two different type keys return false at once.
		if(a1.getApplianceTypeKey().equals(a2.getApplianceTypeKey())) {
			//RDM appliances need an additional comparison
			if(a1 instanceof RDMAppliance) return a1.compare(a2); else return true;
		} else return false;
	}
	
	/**
	 * Returns ApplianceBackup object by the supplied ApplianceBackupPK
	 * @param backupPK
	 * @param terminalIO
	 * @param sessionID
	 * @return
	 * @throws SSHCommandException
	 * @throws CommandException
	 */
	private ApplianceBackup getApplianceBackup(ApplianceBackupPK backupPK, 
			SSHCommandTerminalIO terminalIO, CCSessionID sessionID) throws SSHCommandException, CommandException {
		if(backupPK == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "backupPK" }));
		}
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "terminalIO" }));
		}
		if(sessionID == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "sessionID" }));
		}
		// The backup is fetched by its key alone; the caller then checks the returned object for
		// null.
		GetApplianceBackupCommand cmd = new GetApplianceBackupCommand(backupPK);
		CommandResult result = executeCommand(cmd, terminalIO, sessionID);
		// A result of another type throws SSHCommandException naming the requested backup id,
		// which executeImpl prints through its unspecified-error handler.
		if (result instanceof GetApplianceBackupCommandResult) {
			return ((GetApplianceBackupCommandResult)result).getApplianceBackup();
		} else {
			throw new SSHCommandException(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_BACKUP_NOT_FOUND",
									new String[] { backupPK.getId().toString() }));
		}
	}
	
	/**
	 * Returns appliance object speified backup belongs to
	 * @param backup
	 * @param terminalIO
	 * @param sessionID
	 * @return
	 * @throws SSHCommandException
	 * @throws CommandException
	 */
	private Appliance getApplianceWithBackup(ApplianceBackup backup, 
			SSHCommandTerminalIO terminalIO, CCSessionID sessionID) throws SSHCommandException, CommandException {
		if(backup == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "backup" }));
		}
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "terminalIO" }));
		}
		if(sessionID == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages
					.getString("SSHServer.NULL_ARGUMENT",
							new String[] { "sessionID" }));
		}
		// The appliance is looked up from the key stored in the backup, which links a backup to
		// the device it was taken from.
		GetApplianceCommand getApplCmd = new GetApplianceCommand(backup.getAppliancePK());
		CommandResult applResult = executeCommand(getApplCmd, terminalIO, sessionID);
		if (applResult instanceof GetApplianceCommandResult) {
			return ((GetApplianceCommandResult)applResult).getAppliance();
		} else {
			// The error message cites the backup's own id rather than the appliance key, because
			// the backup is the value the user supplied.
			throw new SSHCommandException(CommandCenterJbossMessages
					.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CopyDeviceConfigurationCommandExecutor.ERR_CAN_NOT_FIND_DEVICE_FOR_BACKUP", 
							new String[] { ((ApplianceBackupPK)backup.getPrimaryKey()).getId().toString() }));
		}
	}
}
