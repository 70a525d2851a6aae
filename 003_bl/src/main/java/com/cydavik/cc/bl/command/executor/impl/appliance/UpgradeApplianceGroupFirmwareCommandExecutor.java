/*
 * Upgrades the firmware of every appliance in a group by running the parent single-appliance
 * upgrade once per appliance, and on a later run retries only the appliances that failed for the
 * same task. The failed list per task ID lives in the shared ApplianceGroupTaskCache; when it is
 * empty, the group's full membership is used, and after the loop the cache is replaced with this
 * run's failures. Each appliance is first checked against its allowed firmwares through
 * isFirmwareTypeCompatible, and the per-device outcomes are collected into success and failure
 * text. The failure counts decide between success and two kinds of exception.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManagerLocal;
import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocal;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceUpgradeException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerLocal;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerLocalHome;
import com.cydavik.cc.bl.command.executor.impl.appliance.exception.FailedUpgradeApplianceGroupFirmwareException;
import com.cydavik.cc.bl.command.executor.impl.appliance.exception.UpgradeApplianceGroupFirmwareException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.UpgradeApplianceFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.UpgradeApplianceGroupFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.scheduler.cache.ApplianceGroupTaskCache;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

public class UpgradeApplianceGroupFirmwareCommandExecutor extends UpgradeApplianceFirmwareCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        try {
            UpgradeApplianceGroupFirmwareCommand cmd = (UpgradeApplianceGroupFirmwareCommand) command;

            ApplianceGroupTaskCache failedAppliancesCache = ApplianceGroupTaskCache.getInstance();
            Long taskID = cmd.getTaskPK().getTaskID();
            
            // A non-empty entry means the previous run of this task had failures, so only those
            // appliance keys are retried.
            Collection allAppliances = failedAppliancesCache.getFailedAppliances(taskID);

            ApplianceManagerLocal appManager = BeanHelper.getApplianceManagerHome().create();
            FirmwareManagerLocal firmManager = BeanHelper.getFirmwareManagerHome().create();
            if (allAppliances == null || allAppliances.isEmpty()) {
                ApplianceGroupManagerLocalHome grHome = BeanHelper.getApplianceGroupManagerLocalHome();
                ApplianceGroupManagerLocal appGroupManager = grHome.create();
                ApplianceGroupPK applianceGroupPK = cmd.getApplianceGroupPK();
                allAppliances = appGroupManager.findAllAppliancePKInApplianceGroup(this.getContext(), applianceGroupPK);
            }
            
            Collection newFailedAppliances = new ArrayList();
            
            String successMessagesPrefix = CommandCenterCoreMessages.getString("TaskExecutionMessageOnPartialSuccess.SUCCESSFULL_DEVICES_PREFIX_MESSAGE");
            String failMessagesPrefix = CommandCenterCoreMessages.getString("TaskExecutionMessageOnPartialSuccess.FAILED_DEVICES_PREFIX_MESSAGE");
            
            StringBuffer failMessages = new StringBuffer(failMessagesPrefix);
            StringBuffer successMessages = new StringBuffer(successMessagesPrefix);
            StringBuffer allMessages = new StringBuffer();
            
            int failCount = 0;
            // Each appliance goes through its own call to the parent executeImpl, which begins and
            // commits its own transaction, so one device's failure does not roll back the others.
            for (Iterator it = allAppliances.iterator(); it.hasNext();) {
                AppliancePK pk = (AppliancePK) it.next();

                UpgradeApplianceFirmwareCommand upgradeCommand = 
                    new UpgradeApplianceFirmwareCommand(cmd.getFirmwarePK(), pk);
                upgradeCommand.setAskUser(cmd.shouldAskUser());
                // Group upgrades always request a restart; the parent still skips it for
                // auto-restartable firmware.
                upgradeCommand.setRestartAfterUpgrade(true);
                
                String failMessage;
                String applianceName = null;
                Appliance appliance = null;
                Collection firmwaresForAppliance = null;
                try {
                    // A lookup failure here is only logged: appliance stays null, the
                    // compatibility check below is skipped, and the parent upgrade is still
                    // attempted for this key.
                    appliance = appManager.getAppliance(this.getContext(), pk, false);
                    applianceName = appliance.getName();
                    firmwaresForAppliance = firmManager.getAllFirmwaresForAppliance(this.getContext(), pk);
                } catch (Exception ignored) {
                    if(logger.isEnabledFor(Level.ERROR)){
                        logger.error(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable" +
                                		".UpgradeApplianceGroupFirmwareCommandExecutor.EXCEPTION_UNABLE_TO_GET_DEVICE_OR_FIRMWARE",
                                         new Object[]{ignored.getMessage()}));
                    }
                }
                
                try {
                    // Compatible means the chosen firmware's key appears among the firmwares
                    // allowed for this appliance.
                    if (appliance != null && firmwaresForAppliance != null) {
                        if (!isFirmwareTypeCompatible(cmd.getFirmwarePK(), firmwaresForAppliance)) {
                            throw new UnsupportedDeviceUpgradeException(
                                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report" +
                                                    ".schedulable.UpgradeApplianceGroupFirmwareCommandExecutor.EXCEPTION_WRONG_FIRMWARE"));
                        }
                    }
                    super.executeImpl(upgradeCommand);
                    failMessage = null;
                } catch (Exception ue) {
                    // Every failed appliance, whatever the cause, goes into the retry list for the
                    // next run of this task.
                    newFailedAppliances.add(pk);
                    failMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report" +
                    		".schedulable.UpgradeApplianceGroupFirmwareCommandExecutor.EXCEPTION_UNABLE_TO_UPGRADE_DEVICE", new Object[]{applianceName, ue.getMessage()});
                    failMessages.append(failMessage);
                    // We only want to mark the failure when the failure is not caused by wrong firmware
                    if(!(ue instanceof UnsupportedDeviceUpgradeException)){
                        ++failCount;
                    }
                }
                if(failMessage == null){
                    // Successful appliance names are joined as "name; ".
                    successMessages.append(applianceName);
                    successMessages.append("; ");
                }
            }
            
            // The combined text lists successes before failures, each under its localized prefix
            // even when nothing follows it.
            allMessages.append(successMessages);
            allMessages.append(failMessages);
            
            // The cache is replaced by this run's failed list; a fully successful run leaves an
            // empty list, so the next run takes the whole group again.
            failedAppliancesCache.resetFailedAppliances(taskID, newFailedAppliances);
            
            //If all devices failed we throw something
            if (failCount == allAppliances.size()) {
                // Wrong-firmware cases are not counted, so 5 ordinary failures out of 5 end here,
                // while 5 wrong-firmware cases fall through to the partial branch; an empty
                // collection also gives 0 == 0 and ends here.
                throw new FailedUpgradeApplianceGroupFirmwareException(failMessages.toString());
            }
            
            //If there is at least one failure message we throw again
            if(failMessages.length() > failMessagesPrefix.length()){
                if(failCount == 0){
                    // Example: 5 appliances, 2 with wrong firmware and 3 upgraded give failCount
                    // 0, so the nested UnsupportedDeviceUpgradeException marks a result whose only
                    // failures were incompatible firmware.
                    throw new UpgradeApplianceGroupFirmwareException(allMessages.toString(), 
                    	new UnsupportedDeviceUpgradeException(allMessages.toString()));
                }
                else{
                    // Example: 1 ordinary failure out of 5 gives failCount 1, and no cause is
                    // attached.
                    throw new UpgradeApplianceGroupFirmwareException(allMessages.toString());
                }
            }
            
            return new SuccessCommandResult();
        } catch (Exception e) {
            // This executor's own outcome exceptions pass through unchanged; anything else, such
            // as a failed group lookup before the cache reset, is wrapped with a localized message
            // and leaves the cache as it was.
            if (e instanceof UpgradeApplianceGroupFirmwareException) {
                throw e;
            }
            if (e instanceof FailedUpgradeApplianceGroupFirmwareException) {
                throw e;
            }
            throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.UpgradeApplianceGroupFirmwareCommandExecutor.EXCEPTION_UNABLE_TO_UPGRADE_ALL"), e);
        }

    }

    /**
     * Linear search on primary key equality; a null key or list counts as incompatible, which the
     * caller turns into an UnsupportedDeviceUpgradeException.
     */
    private boolean isFirmwareTypeCompatible(FirmwarePK pk, Collection allowedFirmwares) {
        if (pk == null || allowedFirmwares == null) {
            return false;
        }
        for (Iterator it = allowedFirmwares.iterator(); it.hasNext();) {
            Firmware firmware = (Firmware) it.next();
            if (pk.equals(firmware.getPrimaryKey())) {
                return true;
            }
        }

        return false;
    }
}
