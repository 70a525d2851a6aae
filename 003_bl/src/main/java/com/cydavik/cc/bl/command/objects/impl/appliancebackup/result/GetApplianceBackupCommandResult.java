package com.cydavik.cc.bl.command.objects.impl.appliancebackup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;

/**
 * This class returns the appliance result as specified in Appliance Backup
 *
 */
public class GetApplianceBackupCommandResult extends AbstractCommandResult
{
    /**
     * Stored as passed and may be null; subclasses in this package can reach it directly.
     */
    protected ApplianceBackup applianceBackup;
    
    /**
     * Fixed so serialized results stay compatible with peers that hold the same class.
     */
    private static final long serialVersionUID = 3689908491963610678L;

    /**
     * This class takes ApplianceBackup which need to retrieved
     * 
     * @param applianceBackup
     */
    public GetApplianceBackupCommandResult(ApplianceBackup applianceBackup)
    {
        super();
        this.applianceBackup = applianceBackup;
    }
    
    /**
     * Getter method for applianceBackup instance field
     */
    public ApplianceBackup getApplianceBackup()
    {
        return applianceBackup;
    }
    
    
}
