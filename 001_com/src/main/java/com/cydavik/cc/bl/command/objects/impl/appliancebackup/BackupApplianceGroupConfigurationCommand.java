/*
 * Describes a request to back up the configuration of an appliance group. The constructor sets the
 * group key, a backup name and description, and whether an existing backup may be overridden. The
 * class implements SchedulableApplianceGroupCommand. The getters and setters only store and return
 * these values, with no checks or conversion.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancebackup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.Collection;

public class BackupApplianceGroupConfigurationCommand extends AbstractCommand implements SchedulableApplianceGroupCommand {

	private static final long serialVersionUID = 5215707123263L;
	
	private ApplianceGroupPK applianceGroupPK;
	private String backupName;
	private String backupDescription;
	private boolean overrideBackup; // override existing backup?
	/**
	 * Key of the scheduler task. No constructor sets it, so it stays null until setTaskPK is
	 * called.
	 */
	private TaskPK taskPK;
	
	/**
	 * This field is public and is never assigned inside this class, so it stays null unless a
	 * caller sets it directly.
	 */
	public Collection<AppliancePK> appliances;
	
	// Constructor
	public BackupApplianceGroupConfigurationCommand(ApplianceGroupPK applianceGroupPK, 
			String backupName, String backupDescription, boolean overrideBackup) {
		super();
		this.applianceGroupPK = applianceGroupPK;
		this.backupName = backupName;
		this.backupDescription = backupDescription;
		this.overrideBackup = overrideBackup;	
	}

	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}

	public void setApplianceGroupPK(ApplianceGroupPK applianceGroupPK) {
		this.applianceGroupPK = applianceGroupPK;
	}

	public String getBackupName(){
		return backupName;
	}

	public void setBackupName(String backupName){
		this.backupName = backupName;
	}
	
	public String getBackupDescription(){
		return backupDescription;
	}
	
	public void setBackupDescription(String backupDescription){
		this.backupDescription = backupDescription;
	}
		
	public boolean isOverrideBackup() {
		return overrideBackup;
	}

	public void setOverrideBackup(boolean overrideBackup) {
		this.overrideBackup = overrideBackup;
	}

	/**
	 * @return the taskPK
	 */
	public TaskPK getTaskPK() {
		return taskPK;
	}

	/**
	 * @param taskPK the taskPK to set
	 */
	public void setTaskPK( TaskPK taskPK) {
		this.taskPK = taskPK;
	}
	
}
