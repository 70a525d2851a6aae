/*
 * Describes a firmware upgrade across an appliance group as a schedulable command. It holds the
 * group key, the firmware key, a map from each appliance key to its upgrade status, the number of
 * upgrades allowed to run at once, and a latest start time with a flag saying whether that time
 * applies. The constructor sets all of these; the task key and the ask-user flag are set only
 * through setters. getAppliancePKs is the one accessor with logic, because it can build the
 * appliance map from a list field.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ParallelUpgradeApplianceGroupFirmwareCommand extends AbstractCommand
        implements SchedulableApplianceGroupCommand {
    private static final long serialVersionUID = 4679969831244614L;
    /**
     * Status strings meant as map values. No code in this class assigns them, and entries that
     * getAppliancePKs creates start with null instead.
     */
    public final static String SUCCESSFUL_STATUS = "Upgrade.device.finished.success";
    public final static String FAILED_STATUS = "Upgrade.device.finished.failure";
    public final static String NOT_STARTED_STATUS = "Upgrade.device.not.started";
    public final static String STARTED_STATUS = "Upgrade.device.started";

    private ApplianceGroupPK applianceGroupPK;

    /**
     * Read only by getAppliancePKs when the map is null, and set to null once it has been
     * converted. No code here assigns it a list.
     */
    private List lstAppliancePKs;

    // Appliances and their upgrade status
    private HashMap<AppliancePK, String> mapAppliances;

    private FirmwarePK firmwarePK;
    private TaskPK taskPK;
    /**
     * The constructor does not set this, so it starts as false. The single-appliance command
     * starts it as true.
     */
    private boolean askUser;
    private int parallelUpgradesCount; // number of upgrades running in parallel
    private Calendar latestUpgradeStartTime; // latest upgrade start time
    /**
     * Exposed as isLatestUpgradeStartTimeConsidered and setLatestUpgradeStartTimeConsidered rather
     * than under its own name. It says whether latestUpgradeStartTime should be honoured.
     */
    private boolean restrictUpgradeWindow;

    public boolean checkUserVisible = true;
    public boolean checkStatus = true;

    public ParallelUpgradeApplianceGroupFirmwareCommand(ApplianceGroupPK applianceGroupPK,
            HashMap<AppliancePK, String> mapAppliances, FirmwarePK firmwarePK,
            int parallelUpgradesCount, Calendar latestUpgradeStartTime,
            boolean restrictUpgradeWindow) {
        this.applianceGroupPK = applianceGroupPK;
        // Stored by reference, and getAppliancePKs returns this same map. Status changes made
        // through either reference are seen by the other.
        this.mapAppliances = mapAppliances;
        this.firmwarePK = firmwarePK;
        // Stored as given; nothing here rejects a count of zero or less.
        this.parallelUpgradesCount = parallelUpgradesCount;
        this.latestUpgradeStartTime = latestUpgradeStartTime;
        this.restrictUpgradeWindow = restrictUpgradeWindow;
    }

    public ApplianceGroupPK getApplianceGroupPK() {
        return applianceGroupPK;
    }

    public void setApplianceGroupPK(ApplianceGroupPK applianceGroupPK) {
        this.applianceGroupPK = applianceGroupPK;
    }

    public void setAppliancePKs(HashMap<AppliancePK, String> mapAppliances) {
        this.mapAppliances = mapAppliances;
    }

    public HashMap<AppliancePK, String> getAppliancePKs() {
        // Example: with the map null and the list holding keys A and B, the result is {A=null,
        // B=null} and the list field becomes null. A second call then returns that same map
        // without building it again.
        if (mapAppliances == null) {
            // lstAppliancePKs exist
            mapAppliances = new HashMap<AppliancePK, String>();
            for (Object app : lstAppliancePKs) {
                mapAppliances.put((AppliancePK) app, null);
            }
            lstAppliancePKs = null;
        }
        return mapAppliances;
    }

    public FirmwarePK getFirmwarePK() {
        return firmwarePK;
    }

    public void setFirmwarePK(FirmwarePK firmwarePK) {
        this.firmwarePK = firmwarePK;
    }

    @Override
    public TaskPK getTaskPK() {
        return taskPK;
    }

    public int getParallelUpgradesCount() {
        return parallelUpgradesCount;
    }

    public void setParallelUpgradesCount(int concurrentUpgradesCount) {
        this.parallelUpgradesCount = concurrentUpgradesCount;
    }

    @Override
    public void setTaskPK(TaskPK taskPK) {
        this.taskPK = taskPK;
    }

    public boolean shouldAskUser() {
        return this.askUser;
    }

    public void setAskUser(boolean askUser) {
        this.askUser = askUser;
    }

    public Calendar getLatestUpgradeStartTime() {
        return latestUpgradeStartTime;
    }

    public void setLatestUpgradeStartTime(Calendar latestUpgradeStartTime) {
        this.latestUpgradeStartTime = latestUpgradeStartTime;
    }

    public boolean isLatestUpgradeStartTimeConsidered() {
        return restrictUpgradeWindow;
    }

    public void setLatestUpgradeStartTimeConsidered(boolean considerLatestUpgradeStartTime) {
        this.restrictUpgradeWindow = considerLatestUpgradeStartTime;
    }
}
