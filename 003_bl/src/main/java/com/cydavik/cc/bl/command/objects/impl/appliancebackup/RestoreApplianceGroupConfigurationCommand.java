/*
 * Command naming an appliance group and an appliance backup to restore that group from, plus a
 * force-restart option and a scheduler task key; implementing SchedulableApplianceGroupCommand
 * makes the task key readable and writable through the interface methods getTaskPK and setTaskPK.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancebackup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

/**
 * This Command class restores the configuration of the appliances in an appliance group from an appliance backup
 *
 */

public class RestoreApplianceGroupConfigurationCommand extends AbstractCommand 
implements SchedulableApplianceGroupCommand
{
    private static final long serialVersionUID = 20462311105971808L;
    
    /**
     * Starts false, so a restore does not force a restart unless setForceRestart(true) is called
     * after construction.
     */
    private boolean forceRestart = false;

    
    private ApplianceGroupPK applianceGroupPK;
    
    private ApplianceBackupPK applianceBackupPK;
    
    /**
     * Not set by the constructor; stays null until setTaskPK is called.
     */
    private TaskPK taskPK;
    
    /**
     * Creates a command that restores the given appliance group from the given backup
     * 
     * @param applianceGroupPK
     * @param applianceBackupPK
     */
    public RestoreApplianceGroupConfigurationCommand(ApplianceGroupPK applianceGroupPK, ApplianceBackupPK applianceBackupPK)
    {
        // Both keys are stored as given, with no null check; the setters can replace either one
        // later.
        this.applianceGroupPK = applianceGroupPK;
        this.applianceBackupPK = applianceBackupPK;
    }
    
    /**
     * @return applianceBackupPK
     */
    public ApplianceBackupPK getApplianceBackupPK()
    {
        return applianceBackupPK;
    }
    
    public void setApplianceBackupPK(ApplianceBackupPK applianceBackupPK)
    {
        this.applianceBackupPK = applianceBackupPK;
    }
    
    /**
     * @return applianceGroupPK
     */
    public ApplianceGroupPK getApplianceGroupPK()
    {
        return applianceGroupPK;
    }
    
    public void setApplianceGroupPK(ApplianceGroupPK applianceGroupPK)
    {
        this.applianceGroupPK = applianceGroupPK;
    }

    public boolean isForceRestart()
    {
        return forceRestart;
    }

    public void setForceRestart(boolean forceRestart)
    {
        this.forceRestart = forceRestart;
    }

	@Override
	public TaskPK getTaskPK() {
		return taskPK;
	}

	/**
	 * Required by SchedulableApplianceGroupCommand, letting callers attach a task key after
	 * construction, since the constructor takes none.
	 */
	@Override
	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}

}
