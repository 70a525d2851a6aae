/*
 * Returns the stored options of an appliance backup file. executeImpl takes the backup key from
 * the command, asks the ApplianceManager for that backup item's file options and wraps the
 * resulting map, unchanged, in a GetApplianceBackupFileOptionsCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceBackupFileOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceBackupFileOptionsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

/**
 * Gets the available options for a backed up appliance
 */
public class GetApplianceBackupFileOptionsCommandExecutor extends AbstractCommandExecutor {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = -4404679378108671406L;

    /**
     * The executor
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        GetApplianceBackupFileOptionsCommand appCmd = (GetApplianceBackupFileOptionsCommand) command;
        
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        
        // The lookup takes only the backup key and no context; the raw Map type leaves its key and
        // value types to the manager.
        Map backupFileOptions = applianceManager.getApplianceBackupItemFileOptions( appCmd.getApplianceBackupPK() );
        
        return new GetApplianceBackupFileOptionsCommandResult( backupFileOptions );
    }
}
