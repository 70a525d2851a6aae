/*
 * Lists appliance configuration backups over an SSH terminal. The inherited execute parses the
 * command line and then calls executeImpl, which resolves the target appliance from the "host"
 * argument or the "id" option. It then runs a GetAllApplianceConfigurationBackupsCommand through
 * executeCommand and checks the result type. The backups are printed as a table, or a message says
 * there are none. Every outcome goes to the terminal as text, and a terminal write failure is only
 * logged.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.GetAllApplianceConfigurationBackupsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.result.GetAllApplianceConfigurationBackupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.Iterator;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BackupConfigurationsListCommandExecutor extends AbstractApplianceCommandExecutor
{
    /**
     * This field hides the logger inherited from AbstractCommandExecutor, so the warning in the
     * IOException handler below goes through this class's logger.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
		
	@Override
    public void executeImpl(SSHCommandDefinition definition,
			SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain)
            throws SSHCommandException
    {
		// The outer try catches IOException from any terminal write in the method, including
		// writes made inside the inner catch blocks.
		try
		{
			IntParam applianceIdParam = (IntParam)getOption("id");
			NetworkAddressParam applianceHostAddressParam = (NetworkAddressParam)getArgument("host");
			AppliancePK appliancePK = null;
			// The host address is checked first, so it wins when both host and id are given. A
			// lookup that finds no appliance writes a not-found message and ends the command
			// without running it.
			if (applianceHostAddressParam.isSet()) 
			{
				appliancePK = getAppliancePKByNetworkAddress(applianceHostAddressParam.getValue());
				if (appliancePK == null)
				{
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS", new String[] {applianceHostAddressParam.getValue()}));
					return;
				}
			}
			else if (applianceIdParam.isSet())
			{
				appliancePK = getAppliancePKById(applianceIdParam.intValue());
				if (appliancePK == null)
				{
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID", new String[] {applianceIdParam.getValue()}));
					return;
				}				
			}
			//if both ID and HOST are not set, treat this as ALL appliances			
			
			GetAllApplianceConfigurationBackupsCommand cmd = new GetAllApplianceConfigurationBackupsCommand(appliancePK);			
			try
			{
				// executeCommand keeps passing user-interaction results to UserInteractionHandler
				// until it gets some other result, so the check below sees only the final result.
				CommandResult result = executeCommand(cmd, terminalIO, session.getSessionID());
				if (!(result instanceof GetAllApplianceConfigurationBackupsCommandResult))
				{
					if (result instanceof ErrorCommandResult)
					{
						// An error result prints its message, or its toString() when the message
						// is null. Any other unexpected result type gets the generic
						// cannot-obtain-list message.
						terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {((ErrorCommandResult)result).getMessage() != null ? ((ErrorCommandResult)result).getMessage() : ((ErrorCommandResult)result).toString()}));
					}
					else
					{
						terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.BackupConfigurationsListCommandExecutor.MSG_CAN_NOT_OBTAIN_BACKUP_LIST"));					
					}
					return;
				}
				GetAllApplianceConfigurationBackupsCommandResult backupsResult = (GetAllApplianceConfigurationBackupsCommandResult)result;
				// With no backups, the message names the appliance id when the id option was set.
				// Otherwise it uses the host parameter's value, and that includes the case where
				// neither host nor id was given.
				if (backupsResult.getAllApplianceConfigurationBackups().size() <= 0)
				{
					if (applianceIdParam.isSet())
					{
						terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.BackupConfigurationsListCommandExecutor.MSG_NO_AVAILABLE_BACKUPS_FOR_DEVICE_WITH_ID", 
								new String[] {appliancePK.getId().toString()}));
					}
					else
					{
						terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.BackupConfigurationsListCommandExecutor.MSG_NO_AVAILABLE_BACKUPS_FOR_DEVICE_WITH_ADDRESS",
								new String[] {applianceHostAddressParam.getValue()}));
					}
				}
				else
				{
					final String[] columnNames = new String[] {"Backup ID", "Date", "Name", "Description"};
					PrintableTable t = new PrintableTable(columnNames, null);
										
					ApplianceBackup backup = null;
					for (Iterator iter = backupsResult.getAllApplianceConfigurationBackups().iterator(); iter.hasNext();)
					{
						backup = (ApplianceBackup)iter.next();
						// Each backup becomes one row: key id, creation time formatted as
						// "MM.dd.yyyy HH:mm:ss z", name, and description, where a null description
						// is shown as an empty string.
						t.addRow(new String[] {
								((ApplianceBackupPK)backup.getPrimaryKey()).getId().toString(),
								DEFAULT_DATE_FORMAT.format(backup.getCreationTime()),
								backup.getName(),
								(backup.getDescription() == null) ? "" : backup.getDescription()});
					}
					terminalIO.write(t.toString());
				}
			}
			catch(SSHCommandException e1)
			{
				// Command failures are reported on the terminal rather than thrown, so the caller
				// of executeImpl never sees these exceptions.
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e1.getMessage()}));
				return;
			}
			catch(CommandException e1)
			{
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e1.getMessage()}));
				return;
			}

		}
		catch(IOException e)
		{
			//just log error and return
			if (logger.isEnabledFor(org.apache.log4j.Level.WARN))
			{
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e);
			}			
		}
		
    }
}
