/*
 * Returns stored configuration backups either for a list of appliances, as a map from each
 * appliance key to its backups, or for one appliance. In the single case, appliances of the three
 * Dominion model classes checked below get only the same-model backups for their firmware version,
 * unless the command asks for this device's backups only. Every other single case lists all
 * backups of that appliance.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancebackup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.GetAllApplianceConfigurationBackupsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.result.GetAllApplianceConfigurationBackupsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetAllApplianceConfigurationBackupsCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {

        GetAllApplianceConfigurationBackupsCommand gaacCmd = (GetAllApplianceConfigurationBackupsCommand) cmd;

        //check for the AppliancePKs type of request
        if (gaacCmd.getAppliancePKs() != null) {
            CommandExecutorContext ctx = getContext();
            Map appliancesPkWithItBackups = new HashMap();
            ApplianceManager appManager = BeanHelper
                    .getApplianceManager();
            for (Iterator it = gaacCmd.getAppliancePKs().iterator(); it
                    .hasNext();) {
                AppliancePK appliancePk = (AppliancePK) it.next();
                Collection allBackups = appManager
                        .getAllApplianceBackups(ctx, appliancePk);
                // A key repeated in the list replaces its earlier entry, as usual for a HashMap,
                // with the result of the same lookup.
                appliancesPkWithItBackups.put(appliancePk, allBackups);
            }
            return new GetAllApplianceConfigurationBackupsCommandResult(
                    appliancesPkWithItBackups);
        } else {//the singular AppliancePK path
            AppliancePK appliancePk = gaacCmd.getAppliancePk();
            boolean loadBackupsFromThisDeviceOnly = gaacCmd
                    .isLoadBackupsFromThisDeviceOnly();
            ApplianceManager appManager = BeanHelper
                    .getApplianceManager();

            Appliance appliance = appManager.getAppliance(ctx, appliancePk);
            Collection allBackups = null;
            // The same-model query is chosen only when the appliance exists, the caller did not
            // restrict loading to this device, and it is one of the listed types; a null appliance
            // or a restricted request falls through to the full listing.
            if (appliance != null && !loadBackupsFromThisDeviceOnly
                    && ((appliance instanceof DominionKX2_101)
                            || (appliance instanceof DominionKX2)
                            || (appliance instanceof DominionKSX2))) {//only return the backups of the same model
                // The appliance's firmware version is passed with its key to the same-model query.
                allBackups = appManager.getAllApplianceBackupsForSameModel(getContext(),appliancePk,appliance.getFirmwareVersion());
            }
            else {
                //load all the backups for the particular AppliancePK
                allBackups = appManager.getAllApplianceBackups(
                            getContext(), appliancePk);
            }
            return new GetAllApplianceConfigurationBackupsCommandResult(
                    allBackups);
        }

    }

}
