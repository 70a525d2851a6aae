/*
 * Describes the firmware upgrade of one appliance as a serializable, schedulable command. It names
 * the firmware and the appliance by key and carries options: whether to ask the user, whether to
 * restart afterwards, and whether it belongs to a scheduled parallel run. The constructor fixes
 * the two keys, which have getters but no setters. Every other field is filled in afterwards
 * through setters: the task key, the appliance name, a resolved Firmware object and a progress
 * listener.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

/**
 * Command to upgrade the firmware <br>
 * of a single appliance as part of a parallel upgrade. <br>
 * 
 */
public class ParallelUpgradeApplianceFirmwareCommand extends AbstractCommand
        implements SchedulableCommand {

    private static final long serialVersionUID = 4679969814483724614L;

    protected TaskPK taskPK;
    protected AppliancePK appliancePk;
    /**
     * The constructor does not set this, so it stays null until setApplianceName is called.
     */
    protected String applianceName;
    protected FirmwarePK firmwarePk;
    protected boolean askUser;
    /**
     * Starts as false because the constructor leaves it unset. It is read through
     * restartAfterUpgrade(), which has no is- or get- prefix.
     */
    protected boolean restartAfterUpgrade;
    protected boolean isScheduledParallelUpgrade;
    /**
     * Held separately from firmwarePk and starts as null. Nothing in this class keeps the two in
     * step.
     */
    protected Firmware firmware;
    /**
     * Typed as Object, so a reader must cast it to whatever listener type it expects.
     */
    protected Object progressListener;

    public boolean checkUserVisible = true;
    public boolean checkStatus = true;

    // Constructors

    public ParallelUpgradeApplianceFirmwareCommand(FirmwarePK firmwarePk,
            AppliancePK appliancePk) {
        this.firmwarePk = firmwarePk;
        this.appliancePk = appliancePk;
        // Asking the user is on by default; setAskUser(false) turns it off.
        this.askUser = true;
        this.isScheduledParallelUpgrade = false;
    }

    // Get/Set methods

    public AppliancePK getAppliancePk() {
        return appliancePk;
    }

    public String getApplianceName() {
        return this.applianceName;
    }

    public void setApplianceName(String name) {
        this.applianceName = name;
    }

    public FirmwarePK getFirmwarePk() {
        return firmwarePk;
    }

    public boolean shouldAskUser() {
        return askUser;
    }

    public void setAskUser(boolean askUser) {
        this.askUser = askUser;
    }

    public boolean restartAfterUpgrade() {
        return restartAfterUpgrade;
    }

    public void setRestartAfterUpgrade(boolean restartAfterUpgrade) {
        this.restartAfterUpgrade = restartAfterUpgrade;
    }

    public TaskPK getTaskPK() {
        return taskPK;
    }

    public void setTaskPK(TaskPK taskPK) {
        this.taskPK = taskPK;
    }

    public boolean isScheduledParallelUpgrade() {
        return isScheduledParallelUpgrade;
    }

    public void setScheduledParallelUpgrade(boolean isScheduledParallelUpgrade) {
        this.isScheduledParallelUpgrade = isScheduledParallelUpgrade;
    }

    /**
     * @return the firmware
     */
    public Firmware getFirmware() {
        return firmware;
    }

    /**
     * @param firmware
     *            the firmware to set
     */
    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }

    /**
     * @return the progressListener
     */
    public Object getProgressListener() {
        return progressListener;
    }

    /**
     * @param progressListener
     *            the progressListener to set
     */
    public void setProgressListener(Object progressListener) {
        this.progressListener = progressListener;
    }

}
