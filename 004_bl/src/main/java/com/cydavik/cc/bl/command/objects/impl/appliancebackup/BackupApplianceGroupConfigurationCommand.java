package com.cydavik.cc.bl.command.objects.impl.appliancebackup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

/**
 * Backup request for a whole appliance group, carrying the backup's name, description and override
 * flag.
 */
public class BackupApplianceGroupConfigurationCommand extends AbstractCommand implements SchedulableApplianceGroupCommand {

    /**
     * Changing this value breaks deserialization of instances serialized with the current one.
     */
    private static final long serialVersionUID = 5215707123263L;
    
    private ApplianceGroupPK applianceGroupPK;
    
    private String backupName;
    
    private String backupDescription;
    
    private boolean overrideBackup;
    
    /**
     * Not set by the constructor, so it stays null until setTaskPK is called.
     */
    private TaskPK taskPK;
    
    /**
     * The task key is left out here and must be assigned separately when the command is scheduled.
     */
    public BackupApplianceGroupConfigurationCommand(final ApplianceGroupPK applianceGroupPK,
                                                                   final String backupName, final String backupDescription,
                                                                   final boolean overrideBackup) {
        
        this.applianceGroupPK = applianceGroupPK;
        this.backupName = backupName;
        this.backupDescription = backupDescription;
        this.overrideBackup = overrideBackup;
    }

    /**
     * Getter for the applianceGroupPK property
     * @return the applianceGroupPK to backup
     */
    public ApplianceGroupPK getApplianceGroupPK() {
        return applianceGroupPK;
    }

    /**
     * Setter for the applianceGroupPK property
     * @param applianceGroupPK new applianceGroupPK value
     */
    public void setApplianceGroupPK(ApplianceGroupPK applianceGroupPK) {
        this.applianceGroupPK = applianceGroupPK;
    }

    /**
     * Getter for the backupName property
     * @return the name of the backup to save
     */
    public String getBackupName() {
        return backupName;
    }

    /**
     * Setter for the backupName property
     * @param backupName new backupName value
     */
    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    /**
     * Getter for the backupDescription property
     * @return the description of the backup to save
     */
    public String getBackupDescription() {
        return backupDescription;
    }

    /**
     * Setter for the backupDescription property
     * @param backupDescription new backupDescription value
     */
    public void setBackupDescription(String backupDescription) {
        this.backupDescription = backupDescription;
    }

    public boolean isOverrideBackup() {
        return overrideBackup;
    }

    /**
     * The override flag is fixed at construction but may still be changed through this setter
     * before execution.
     */
    public void setOverrideBackup(boolean overrideBackup) {
        this.overrideBackup = overrideBackup;
    }

    public TaskPK getTaskPK() {
        return taskPK;
    }

    public void setTaskPK(TaskPK taskPK) {
        this.taskPK = taskPK;
    }
    
}
