/*
 * Describes a request to restore one appliance from a stored backup. The backup key picks which
 * backup, the appliance key picks where it is applied, and the options map is kept as passed.
 * Force restart, appliance name and task key are not set by the constructor. They stay false or
 * null until their setters are called, and the class is typed as a
 * SchedulableApplianceGroupCommand.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancebackup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.Map;

public class RestoreApplianceConfigurationCommand extends AbstractCommand implements SchedulableApplianceGroupCommand {

	private static final long serialVersionUID = 2046233341005971808L;
	
	protected ApplianceBackupPK applianceBackupPk; /* Specify the backup file */
	/**
	 * Stays false unless setForceRestart(true) is called; the constructor leaves it at this
	 * default.
	 */
	private boolean forceRestart = false;
	protected AppliancePK appliancePk; /* Specify the appliance to restore on*/
	protected String applianceName;
	private Map backupOptions;
	private TaskPK taskPK;

	public RestoreApplianceConfigurationCommand(final ApplianceBackupPK bpk,final AppliancePK appliancePk, 
	                                            final Map backupOptions) {
		this.applianceBackupPk = bpk; /* save it for later use */
		this.appliancePk = appliancePk;
		
		// The map is stored by reference, so later changes the caller makes to it show through
		// getBackupOptions. It is a raw Map with no typed keys or values, and null is accepted.
		this.backupOptions = backupOptions;
	}

	public ApplianceBackupPK getApplianceBackupPk() {
		return this.applianceBackupPk;
	}

	public AppliancePK getAppliancePk() {
		return this.appliancePk;
	}

	public boolean isForceRestart() {
		return this.forceRestart;
	}

	public void setForceRestart(boolean forceRestart) {
		this.forceRestart = forceRestart;
	}
	
    public Map getBackupOptions() {
        return backupOptions;
    }
    
    public void setBackupOptions(final Map backupOptions){
        this.backupOptions = backupOptions;
    }
    
    public TaskPK getTaskPK(){
        return this.taskPK;
    }
    
    public void setTaskPK(final TaskPK taskPK){
        this.taskPK = taskPK;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }
}
