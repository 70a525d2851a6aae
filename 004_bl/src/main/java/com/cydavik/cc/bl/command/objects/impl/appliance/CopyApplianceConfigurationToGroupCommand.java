/*
 * Carries a request to copy a configuration onto every appliance of one group, taken either from a
 * live appliance or from a stored backup. Each constructor fills one source key and sets
 * fromBackup to match, so a reader checks isFromBackup first and then reads the matching key; the
 * other key is null.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.Map;

public class CopyApplianceConfigurationToGroupCommand extends AbstractCommand implements SchedulableApplianceGroupCommand  {
	
	private static final long serialVersionUID = 52341123417168301L;
	private AppliancePK fromAppliancePK;
	private ApplianceBackupPK applianceBackupPK;
	private ApplianceGroupPK toApplianceGroupPK;
	/**
	 * False by default, so the appliance-source constructor does not need to set it; only the
	 * backup constructor turns it on.
	 */
	private boolean fromBackup = false;
	/**
	 * Stays null after both constructors; only setTaskPK fills it.
	 */
	private TaskPK taskPK;
	private Map backupOptions;
	
	

	public CopyApplianceConfigurationToGroupCommand(AppliancePK fromAppliancePK, ApplianceGroupPK toApplianceGroupPK, 
			                                        Map backupOptions) {
		super();
		this.fromAppliancePK = fromAppliancePK;
		this.toApplianceGroupPK = toApplianceGroupPK;		
		this.backupOptions = backupOptions;
	}
	public CopyApplianceConfigurationToGroupCommand(
			ApplianceBackupPK applianceBackupPK,
			ApplianceGroupPK toApplianceGroupPK,
			Map backupOptions) {
		super();
		this.applianceBackupPK = applianceBackupPK;
		this.toApplianceGroupPK = toApplianceGroupPK;
		this.backupOptions = backupOptions;
		// Marks the backup as the source; fromAppliancePK stays null on this path.
		this.fromBackup = true;
	}
	public ApplianceBackupPK getApplianceBackupPK() {
		return applianceBackupPK;
	}
	public void setApplianceBackupPK(ApplianceBackupPK applianceBackupPK) {
		this.applianceBackupPK = applianceBackupPK;
	}
	public AppliancePK getFromAppliancePK() {
		return fromAppliancePK;
	}
	public void setFromAppliancePK(AppliancePK fromAppliancePK) {
		this.fromAppliancePK = fromAppliancePK;
	}
	
	public boolean isFromBackup() {
		return fromBackup;
	}
	/**
	 * Changes only the flag and not the source keys, so a caller that switches the source must
	 * also set the matching key, or the flag and the keys disagree.
	 */
	public void setFromBackup(boolean fromBackup) {
		this.fromBackup = fromBackup;
	}
	public ApplianceGroupPK getToApplianceGroupPK() {
		return toApplianceGroupPK;
	}
	public void setToApplianceGroupPK(ApplianceGroupPK toApplianceGroupPK) {
		this.toApplianceGroupPK = toApplianceGroupPK;
	}
	public TaskPK getTaskPK() {
		return taskPK;
	}
	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}
	public Map getBackupOptions() {
		return backupOptions;
	}
	public void setBackupOptions(Map backupOptions) {
		this.backupOptions = backupOptions;
	}
}
