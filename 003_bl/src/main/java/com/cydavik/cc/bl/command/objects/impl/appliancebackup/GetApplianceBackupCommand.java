package com.cydavik.cc.bl.command.objects.impl.appliancebackup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;

/**
 * This Appliance command class takes ApplianceBackup Primary Key for lookup the appliance backup
 *
 */

public class GetApplianceBackupCommand extends AbstractCommand
{
    
    /**
     * Fixed so serialized commands stay compatible; change it only when the serialized form must
     * break.
     */
    private static final long serialVersionUID = 3257291318215783477L;

    /**
     * Set only by the constructor; it is not null-checked and has no setter.
     */
    protected ApplianceBackupPK applianceBackupPK;
    
    /**
     * This class takes ApplianceBackupPK to be retrieved
     * 
     * @param applianceBackupPK
     */
    public GetApplianceBackupCommand(ApplianceBackupPK applianceBackupPK)
    {
        this.applianceBackupPK = applianceBackupPK;
    }

    
    /**
     * @return applianceBackupPK
     */
    public ApplianceBackupPK getApplianceBackupPK()
    {
        return applianceBackupPK;
    }
}
