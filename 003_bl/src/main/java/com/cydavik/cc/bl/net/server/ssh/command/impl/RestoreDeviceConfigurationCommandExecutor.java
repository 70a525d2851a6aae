/*
 * Restores a stored configuration backup onto an appliance over an SSH command, then resets the
 * appliance. executeImpl finds the target appliance from the host or id option and loads its
 * backups through getBackups. It then either checks a backup_id argument against that list or asks
 * the user to pick a backup from a numbered table built by getTable. For three appliance key types
 * it also prompts for a restore mode (and a sub-mode for custom), filling an options map keyed by
 * this class's string constants. It runs the restore command and, only when that succeeds, a reset
 * command, writing every outcome to the terminal.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceBackupFileOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceBackupFileOptionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.GetAllApplianceConfigurationBackupsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.RestoreApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.result.GetAllApplianceConfigurationBackupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHInputReader;
import com.cydavik.cc.bl.net.server.ssh.command.input.validations.IntegerRangeValidation;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Instances hold only a logger and a delimiter, so each executeImpl call works entirely from its
 * parameters and parsed options.
 */
public class RestoreDeviceConfigurationCommandExecutor extends AbstractApplianceCommandExecutor {

	protected Logger logger = LoggerFactory.getLogger (this.getClass().getName());
	
	/**
	 * Keys put into the restore options map for restore modes 1 and 2. The map value is always
	 * null, so only whether a key is present carries meaning.
	 */
	public static final String RESTORE_TYPE_PROTECTED = "UC2";
	public static final String FULL = "UC1";

	/**
	 * Of these keys, this class puts only DEVICE_SETTINGS and USER_AND_GROUP_DATA into the options
	 * map, chosen by the custom sub-mode.
	 */
	public static final String NETWORK_SETTINGS = "C1";
	public static final String DEVICE_SECURITY = "C3";
	public static final String DEVICE_ACCESS_SETTINGS = "C2";
	public static final String DEVICE_SETTINGS = "C8";
	public static final String MANAGEMENT_SETTINGS = "C5";
	public static final String APPLICATION_SETTINGS = "C6";
	public static final String NODE_DATA = "C4";
	public static final String USER_AND_GROUP_DATA = "C7";
	
	/**
	 * CRLF line break used to frame the dashed separator printed above each selection table.
	 */
	private String strDelimeter = "\r\n";
	
	@Override
	public void executeImpl(SSHCommandDefinition definition, SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain) throws SSHCommandException {
				
		try {
			// -1 means no backup_id argument was given. It sends execution down the interactive
			// selection path; for example, with no argument the value stays -1 and the user is
			// prompted.
			int backupId = -1;
			Integer backupNumber = null;
			IntParam applianceIdParam = (IntParam)getOption("id");
			NetworkAddressParam  applianceHostAddressParam = (NetworkAddressParam)getOption ("host");
			IntParam backupIdParam = (IntParam) getArgument ("backup_id");
			
			if (backupIdParam.isSet())
				backupId = backupIdParam.intValue();
			
			AppliancePK appliancePK = null;
			
			// The host address is checked before the id, so when both are given the id is ignored.
			// When neither is set, appliancePK stays null and is passed on unchanged.
			if (applianceHostAddressParam.isSet()) {
				appliancePK = getAppliancePKByNetworkAddress (applianceHostAddressParam.getValue());
				if (appliancePK == null) {
					terminalIO.write (CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS", new String[] {applianceHostAddressParam.getValue()}));
					return;
				}
			}
			else if (applianceIdParam.isSet()) {
				appliancePK = getAppliancePKById (applianceIdParam.intValue()) ;
				if (appliancePK == null) {
					terminalIO.write (CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID", new String[] {applianceIdParam.getValue()}));
					return;
				}
			}
						
			ApplianceBackupPK backupPK = null;
			// Produces CRLF, sixty dashes, CRLF. It is prepended to every table shown before a
			// prompt.
			String preHeaderDetails=strDelimeter+"------------------------------------------------------------"+strDelimeter;
			List backups = null;
			// A failure while fetching backups ends the command with a generic error message. It
			// does not propagate to the outer handlers.
			try {
				backups = getBackups (appliancePK, terminalIO, session.getSessionID());
			} catch (SSHCommandException e2) {
				terminalIO.write (CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e2.getMessage()}));
				return;
			} catch (CommandException e2) {
				terminalIO.write (CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e2.getMessage()}));
				return;
			}
			
			// check if the requested by backup ID is present
			if (backupId != -1) {
				
				// The key is built from the argument so it can be compared with equals against
				// each backup's primary key. The loop stops at the first match, and an id that is
				// not in this appliance's list is reported as incompatible.
				backupPK = new ApplianceBackupPK (new Integer (backupId));
				
				boolean isOk = false;
				
				for (Iterator i = backups.iterator(); i.hasNext();) {
					
					ApplianceBackup backup = (ApplianceBackup) i.next();
					
					if (backup.getPrimaryKey().equals (backupPK)) {
						isOk = true;
						break;
					}					
				}
				
				if (!isOk) {
					terminalIO.write (CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.ERR_BACKUP_INCOMPATIBLE"));
					return;								
				}
			}
			else {
				
				// An empty list ends the command before any prompt, because there would be nothing
				// to choose.
				if (backups.size() == 0) {
					terminalIO.write (CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.ERR_NO_BACKUPS_FOUND"));
					return;
				}
					
				int backupsCount = backups.size();
				SSHInputReader reader = new SSHInputReader (terminalIO);
				// The accepted range 0..backupsCount maps 0 to cancel and 1..n to the table rows,
				// which getTable numbers from 1 in list order. For example, with 3 backups,
				// entering 2 selects backups.get(1).
				backupNumber = reader.readInteger (CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_BACKUP_SELECT_PROMPT"), new IntegerRangeValidation (0, backupsCount), preHeaderDetails+getTable (backups), CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_BACKUP_RANGE_PROMPT", new String [] {String.valueOf (backupsCount)}));
				
				// A null answer ends the command silently, without the cancelled message that an
				// answer of 0 prints.
				if (backupNumber == null) return;
				if (backupNumber.intValue() == 0) {
					terminalIO.write (CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_CANCELLED"));
					return;
				}					
				
				ApplianceBackup backup = (ApplianceBackup) backups.get (backupNumber.intValue() - 1);
				backupPK = (ApplianceBackupPK) backup.getPrimaryKey();
			}

			// The backup's file options decide whether mode prompts appear. That requires the
			// expected result type, non-null options and one of the three listed appliance key
			// types. Otherwise restoreOptions stays null and is passed as null to the restore
			// command.
			GetApplianceBackupFileOptionsCommand cmdOptions = new GetApplianceBackupFileOptionsCommand (backupPK);

			Map restoreOptions = null;
			try {
				CommandResult optsResult = executeCommand (cmdOptions, terminalIO, session.getSessionID());
				if (optsResult instanceof GetApplianceBackupFileOptionsCommandResult) {
					GetApplianceBackupFileOptionsCommandResult res = (GetApplianceBackupFileOptionsCommandResult) optsResult;
					if (res.getBackupFileOptions() != null) {
						if ((appliancePK instanceof DominionKX2_101PK || appliancePK instanceof DominionKX2PK || appliancePK instanceof DominionKSX2PK)) { 
							restoreOptions = new HashMap();
							SSHInputReader reader = new SSHInputReader (terminalIO);
							// Uses the same 0-cancels convention as the backup prompt. The range
							// 0..3 matches the three rows of getRestoreModeTable.
							Integer restoreMode = reader.readInteger (CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_BACKUP_MODE_SELECT_PROMPT"), new IntegerRangeValidation (0, 3),preHeaderDetails+ getRestoreModeTable(), CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_BACKUP_RANGE_PROMPT", new String [] {String.valueOf (3)}));
							if (restoreMode == null) return;
							if (restoreMode.intValue() == 0) {
								terminalIO.write (CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_CANCELLED"));
								return;
							}
							/*set the restoreOption Map here..*/
							if(restoreMode.intValue()==3) {
								//Run the restore custom mode command 
								Integer restoreCustomMode = reader.readInteger (CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_BACKUP_CUSTOMMODE_SELECT_PROMPT"), new IntegerRangeValidation (0, 3),preHeaderDetails+ getRestoreCustomModeTable(), CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_INTERACTIVE_BACKUP_RANGE_PROMPT", new String [] {String.valueOf (3)}));
								// As with the other prompts, null ends silently and 0 prints the
								// cancelled message.
								if (restoreCustomMode == null) return;
								if (restoreCustomMode.intValue() == 0) {
									terminalIO.write (CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_CANCELLED"));
									return;
								}
								
								// The sub-mode numbers follow the rows of
								// getRestoreCustomModeTable: 1 adds DEVICE_SETTINGS, 2 adds
								// USER_AND_GROUP_DATA, and 3 adds both keys.
								if (restoreCustomMode.intValue() == 1) {
									restoreOptions.put (DEVICE_SETTINGS, null);
								}
								else if (restoreCustomMode.intValue() == 2) {
									restoreOptions.put (USER_AND_GROUP_DATA, null);
								}
								else if (restoreCustomMode.intValue() == 3) {
									restoreOptions.put (DEVICE_SETTINGS, null);
									restoreOptions.put (USER_AND_GROUP_DATA, null);
								}
							} else if (restoreMode.intValue() == 1) {
								restoreOptions.put (RESTORE_TYPE_PROTECTED, null);
							} 
							else if (restoreMode.intValue() == 2) {
								restoreOptions.put (FULL, null);
							}
						}
					}
				}
				
				// The restore runs whether or not any options were gathered. The same backup and
				// appliance keys resolved above are passed through.
				RestoreApplianceConfigurationCommand cmd = new RestoreApplianceConfigurationCommand (backupPK, appliancePK, restoreOptions);
				CommandResult result = executeCommand (cmd, terminalIO, session.getSessionID());
	
				// The reset is issued only after a successful restore. The success or failure
				// message written afterwards reflects the reset result, not the restore result.
				if (result instanceof SuccessCommandResult) {
					
					// issue Reset Appliance Command
					ResetApplianceCommand resetCmd = new ResetApplianceCommand (appliancePK);
					CommandResult resetResult = executeCommand (resetCmd, terminalIO, session.getSessionID());
					writeResultMessage (CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_RESTORE_DEVICE_SUCCESS"), CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_RESTORE_DEVICE_FAILURE"), resetResult, terminalIO);
				}
				else
					if (!(result instanceof SuccessCommandResult)) {
						// A generic error line is always written. The command's own message is
						// appended after a colon only when the result is an ErrorCommandResult.
						terminalIO.write (CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_RESTORE_DEVICE_ERROR"));
						if (result instanceof ErrorCommandResult) {
							terminalIO.write (": " + ((ErrorCommandResult)result).getMessage());
						}
					}
			}
			catch (SSHCommandException e1) {
				// Exceptions from the options, restore or reset commands end here with a generic
				// message. If the reset command throws, the restore has already succeeded.
				terminalIO.write (CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e1.getMessage()}));
			} catch (CommandException e1) {
				terminalIO.write (CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e1.getMessage()}));
			}
		}
		catch (IOException ignored) {
			// IOException from terminal reads or writes lands here. It is logged only when WARN is
			// enabled for this logger, and nothing further is written to the terminal.
			if (logger.isEnabledFor (Level.WARN)) {		
				logger.error (CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
			}
		}
	}

	/**
	 * Any result other than the expected backups result becomes an SSHCommandException, which the
	 * caller reports before stopping. The returned list's order is the order shown in the table
	 * and used for numeric selection.
	 */
	private List getBackups (AppliancePK appliancePK, SSHCommandTerminalIO terminalIO, CCSessionID sessionID) throws SSHCommandException, CommandException  {
		
		GetAllApplianceConfigurationBackupsCommand cmd = new GetAllApplianceConfigurationBackupsCommand (appliancePK);
		
		CommandResult result = executeCommand (cmd, terminalIO, sessionID);
		if (!(result instanceof GetAllApplianceConfigurationBackupsCommandResult))
			throw new SSHCommandException (CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.ERR_CAN_NOT_OBTAIN_BACKUPS"));
		
		GetAllApplianceConfigurationBackupsCommandResult backupsResult = (GetAllApplianceConfigurationBackupsCommandResult) result;

		return (List) backupsResult.getAllApplianceConfigurationBackups();
	}	
	
	/**
	 * Rows are numbered from 1 and null entries are skipped without using up a number. A missing
	 * description is shown as an empty string. The creation time is formatted with the inherited
	 * DEFAULT_DATE_FORMAT, and an empty collection yields the table's empty text, which reuses the
	 * no-backups message.
	 */
	private String getTable (Collection backups) {
		String strNumber = CommandCenterJbossMessages.getString ("SSHServer.TH_NUMBER");
		String strDate = CommandCenterJbossMessages.getString ("SSHServer.TH_DATE");
		String strName = CommandCenterJbossMessages.getString ("SSHServer.TH_NAME");
		String strDescription = CommandCenterJbossMessages.getString ("SSHServer.TH_DESCRIPTION");
		String strTableEmpty = CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.ERR_NO_BACKUPS_FOUND");
		
		PrintableTable table = new PrintableTable(new String[] {strNumber, strDate, strName, strDescription}, strTableEmpty);

		ApplianceBackup backup = null;
		int index = 0;
		for (Iterator i = backups.iterator(); i.hasNext(); ) {

			backup = (ApplianceBackup)i.next();
			if (backup != null) {
				index++;
				table.addRow (new String[] {	String.valueOf (index),
												DEFAULT_DATE_FORMAT.format (backup.getCreationTime()),
												backup.getName(),
												backup.getDescription() == null ? "" : backup.getDescription()															   
				});
			}
		}
		return table.toString();
	}
	
	/**
	 * Builds the fixed mode table: 1 protected, 2 full, 3 custom. These numbers must stay in step
	 * with the mode branches and the 0..3 range in executeImpl.
	 */
	private String getRestoreModeTable () {
		String strNumber = CommandCenterJbossMessages.getString ("SSHServer.TH_NUMBER");
		String strMode = CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_MODE");
		String strProtected = CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_PROTECTED");
		String strFull = CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_FULL");
		String strCustom = CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_CUSTOM");
		String strTableEmpty = "";
		
		PrintableTable table = new PrintableTable(new String[] {strNumber, strMode}, strTableEmpty);

		table.addRow (new String[] { String.valueOf (1),strProtected });
		table.addRow (new String[] { String.valueOf (2),strFull });
		table.addRow (new String[] { String.valueOf (3),strCustom });


		return table.toString();
	}
	/**
	 * Builds the custom sub-mode table. Row 3 joins the device-settings and user-data labels with
	 * a localized "and", matching the branch that adds both keys.
	 */
	private String getRestoreCustomModeTable() {
		String strNumber = CommandCenterJbossMessages.getString ("SSHServer.TH_NUMBER");
		String strMode = CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_CUSTOM_MODE");
		String strDevicesettings = CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_CUSTOM_DEVICE_SETTINGS");
		String strUserAndUserGroupData = CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_CUSTOM_USER_GROUP_DATA");
		String strTableEmpty = "";

		PrintableTable table = new PrintableTable(new String[] {strNumber, strMode}, strTableEmpty);
		table.addRow (new String[] { String.valueOf (1),strDevicesettings });
		table.addRow (new String[] { String.valueOf (2),strUserAndUserGroupData });
		table.addRow (new String[] { String.valueOf (3),strDevicesettings+" "+CommandCenterJbossMessages.getString ("com.cydavik.cc.bl.net.server.ssh.command.impl.RestoreDeviceConfigurationCommandExecutor.MSG_AND")+" "+strUserAndUserGroupData });

		return table.toString();
	}
}
