/*
 * Client-side facade for appliance configuration backups. Most methods wrap their arguments in a
 * command object, send it through the shared Access with invokeCommand, and turn the returned
 * CommandResult into a plain value by checking its type. A SuccessCommandResult means true, a
 * specific result class is unwrapped into its collection, map, list or bytes, and any other result
 * gives false or null. The same Access also supplies debug output and permission checks. The
 * methodToCommand table built in the constructor links method names to command class names for
 * hasPermissionOverMethod.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.CopyApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.DeleteApplianceBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceBackupFileCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceBackupFileOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.CopyApplianceConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceBackupFileCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceBackupFileOptionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.GetAllApplianceConfigurationBackupsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.RestoreApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.UploadApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.result.GetAllApplianceConfigurationBackupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplianceBackupAccess implements SecurityAccess {
	
	/**
	 * Package prefixes that are joined with simple class names to form the fully qualified command
	 * names used for permission checks.
	 */
	private static final String PREFIX_APPLIANCE = "com.cydavik.cc.bl.command.objects.impl.appliance.";
	private static final String PREFIX_BACKUP = "com.cydavik.cc.bl.command.objects.impl.appliancebackup.";
	private static final String PREFIX_SCHEDULED = "com.cydavik.cc.bl.command.objects.impl.scheduler.";	
	
	private Access access;
	/**
	 * Maps method names to command class names. The three scheduled variants all map to the same
	 * schedule command name, so they share one permission.
	 */
	private Map methodToCommand;
	
	public ApplianceBackupAccess(Access access) {
		this.access = access;
		methodToCommand = new HashMap();
		
		methodToCommand.put("getBackupConfigurations",PREFIX_BACKUP+"GetAllApplianceConfigurationBackupsCommand");
		methodToCommand.put("backupConfiguration",PREFIX_BACKUP+"BackupApplianceConfigurationCommand");
		methodToCommand.put("backupConfigurationScheduled",PREFIX_SCHEDULED+"AddScheduleCommand");
		methodToCommand.put("restoreConfiguration",PREFIX_BACKUP+"RestoreApplianceConfigurationCommand");
		methodToCommand.put("restoreConfigurationScheduled",PREFIX_SCHEDULED+"AddScheduleCommand");
		methodToCommand.put("copyConfiguration",PREFIX_APPLIANCE+"CopyApplianceConfigurationCommand");
		methodToCommand.put("copyConfigurationScheduled",PREFIX_SCHEDULED+"AddScheduleCommand");
		methodToCommand.put("uploadApplianceBackupFile",PREFIX_BACKUP+"UploadApplianceConfigurationCommand");
	}
	
	/**
	 * Requests the backups of one appliance, optionally limited to those from that device only. It
	 * returns null when the result is not of the expected type.
	 */
	public Collection getBackupConfigurations(AppliancePK appliancePk, boolean loadBackupsFromThisDeviceOnly ) {
		access.debug.printDebug("[ApplianceBackupAccess][GetBackupConfigurations][AppliancePK]: "+appliancePk);
		GetAllApplianceConfigurationBackupsCommand cmd = 
                                     new GetAllApplianceConfigurationBackupsCommand(appliancePk, loadBackupsFromThisDeviceOnly);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if ( cmdRes instanceof GetAllApplianceConfigurationBackupsCommandResult ) {
			return ((GetAllApplianceConfigurationBackupsCommandResult) cmdRes).getAllApplianceConfigurationBackups();
		}
		
		return null;
	}	

	/**
	 * Batch form for several devices: returns the map that the result builds for all given PKs, or
	 * null when the result type is unexpected. The debug label is the same as the single-appliance
	 * form.
	 */
	public Map getBackupConfigurations(Collection devicePKs ) {
		access.debug.printDebug("[ApplianceBackupAccess][GetBackupConfigurations][AppliancePK]: "+devicePKs);
                // Copies the caller's collection into a new list, which is handed to the command.
                ArrayList list = new ArrayList( devicePKs );
		GetAllApplianceConfigurationBackupsCommand cmd = 
                                     new GetAllApplianceConfigurationBackupsCommand( list );
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if ( cmdRes instanceof GetAllApplianceConfigurationBackupsCommandResult ) {
                  return ((GetAllApplianceConfigurationBackupsCommandResult) cmdRes).getAllApplianceConfigurationBackupsMap();
		}
		
		return null;
	}	
        
	
	
	
        private Object createAddScheduleCommand( Object cmd, String taskName, String notifyMe, String email, int retryCount, int retryInterval, Date startTime ) {
                      return null;
	}	
        
	public boolean backupConfigurationScheduled(AppliancePK appliancePk, String name, String description, String taskName, String notifyMe, String email, int retryCount, int retryInterval, Date startTime ) {
            return false;
        }

	
	/**
	 * Name and description are set on the command before it is sent. Only a SuccessCommandResult
	 * counts as success.
	 */
	public boolean backupConfiguration(AppliancePK appliancePk, String name, String description) {
		access.debug.printDebug("[ApplianceBackupAccess][BackupConfiguration][AppliancePK]: "+appliancePk);
		// command
		BackupApplianceConfigurationCommand cmd = new BackupApplianceConfigurationCommand(appliancePk);
		cmd.setName(name);
		cmd.setDescription(description);		
				
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if ( cmdRes instanceof SuccessCommandResult ) {
			return true;
		} 
		
		return false;
	}	

	public boolean restoreConfigurationScheduled(AppliancePK appliancePk,ApplianceBackupPK backupPk,String taskName,String notifyMe,String email,int retryCount, int retryInterval, Date startTime ) {
			return false;
	}	
		
	/**
	 * appliancePK is dereferenced for logging, so it must not be null. A null backup PK is
	 * tolerated in the log line and passed on unchanged, as are backupOptions.
	 */
	public boolean restoreConfiguration(AppliancePK appliancePK,ApplianceBackupPK applianceBackupPK,Map backupOptions) {
		access.debug.printDebug("[ApplianceBackupAccess][RestoreConfiguration][AppliancePK]: "+appliancePK);
		access.debug.printDebug("[ApplianceBackupAccess][RestoreConfiguration][AppliancePK][Id]: "+appliancePK.getId());
		access.debug.printDebug("[ApplianceBackupAccess][RestoreConfiguration][ApplianceBackup][Id]: "+(applianceBackupPK!=null ? applianceBackupPK.getId() : null));
		// command
		RestoreApplianceConfigurationCommand cmd = 
                                   new RestoreApplianceConfigurationCommand(applianceBackupPK, appliancePK, backupOptions);
		CommandResult cmdRes = access.invokeCommand(cmd);		
	
		if ( cmdRes instanceof SuccessCommandResult ) {
			return true;
		} 
		
		return false;
	}
		
	/**
	 * Sends the source appliance, its name, the backup PK, the destination map (keys and values)
	 * and the options in one command. It returns the result's report list, or null when the result
	 * is missing or of another type. The debug lines reuse the restore label.
	 */
	public List copyConfiguration(AppliancePK fromAppliancePK1,String fromApplianceName,ApplianceBackupPK applianceBackupPK,HashMap<AppliancePK,String> mapDstAppliancesPks,Map backupOptions) {
		access.debug.printDebug("[ApplianceBackupAccess][RestoreConfiguration][SRC AppliancePK1]: "+fromAppliancePK1);
		access.debug.printDebug("[ApplianceBackupAccess][RestoreConfiguration][DST Appliances PKs]: "+mapDstAppliancesPks);
		// command
                CopyApplianceConfigurationCommand cmd = 
                   new CopyApplianceConfigurationCommand(fromAppliancePK1,fromApplianceName,applianceBackupPK,mapDstAppliancesPks,backupOptions);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if ( cmdRes != null && cmdRes instanceof CopyApplianceConfigurationCommandResult ) {
			CopyApplianceConfigurationCommandResult result = (CopyApplianceConfigurationCommandResult) cmdRes;
			return result.getReport();
		} 
		
		return null;
	}

	
	/**
	 * Fetches the stored backup content as raw bytes, or null when no matching result comes back.
	 */
	public byte[] getBackupFile(ApplianceBackupPK applianceBackupPK) {
		GetApplianceBackupFileCommand cmd = new GetApplianceBackupFileCommand(applianceBackupPK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if ( cmdRes != null && cmdRes instanceof GetApplianceBackupFileCommandResult ) {
			GetApplianceBackupFileCommandResult result = (GetApplianceBackupFileCommandResult) cmdRes;
			return result.getBackupFile();
		} 
		
		return null;
	}

	/**
	 * Returns the options map recorded for a backup, or null on a missing or unexpected result.
	 */
	public Map getBackupFileOptions(ApplianceBackupPK applianceBackupPK) {
		GetApplianceBackupFileOptionsCommand cmd 
			= new GetApplianceBackupFileOptionsCommand(applianceBackupPK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if ( cmdRes != null && cmdRes instanceof GetApplianceBackupFileOptionsCommandResult ) {
			GetApplianceBackupFileOptionsCommandResult result = (GetApplianceBackupFileOptionsCommandResult) cmdRes;
			return result.getBackupFileOptions();
		} 
		return null;
	}

	/**
	 * instanceof is false for null, so a missing result also gives false.
	 */
	public boolean deleteApplianceBackup(ApplianceBackupPK applianceBackupPK) {
		DeleteApplianceBackupCommand cmd = new DeleteApplianceBackupCommand(applianceBackupPK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		return cmdRes instanceof SuccessCommandResult ;
	}
	
	/**
	 * Hands the local File and target appliance to the command. Success is judged the same way as
	 * in backupConfiguration.
	 */
	public boolean uploadApplianceBackupFile(AppliancePK appliancePk, File file) {
		access.debug.printDebug("[ApplianceBackupAccess][UploadBackupFile][AppliancePK]: "+appliancePk);
		// command
		UploadApplianceConfigurationCommand cmd = new UploadApplianceConfigurationCommand(appliancePk, file);
				
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if ( cmdRes instanceof SuccessCommandResult ) {
			return true;
		} 
		
		return false;
	}	
	
	/**
	 * Finds the command class behind a method name and asks Access whether the user may run it;
	 * unknown names are denied. For example, "copyConfigurationScheduled" checks the scheduler's
	 * AddScheduleCommand name, exactly as the other two scheduled keys do.
	 */
	public boolean hasPermissionOverMethod(String method) {
		String claz = (String) methodToCommand.get(method);
		if ( claz == null ) {
			return false;
		}		
		
		return access.hasPermission(claz);
	}
		
}
