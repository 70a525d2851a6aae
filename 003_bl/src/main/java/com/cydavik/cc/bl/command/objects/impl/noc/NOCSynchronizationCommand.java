package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;

/**
 * This command will trigger a synchronization (all data sent again by RIP) between RIP and NOC.
 *
 */
public class NOCSynchronizationCommand extends AbstractCommand {

    private static final long serialVersionUID = 3617292350897L;
    private NOCConfigurationPK nocConfigurationPK;

    /**
     * Names the NOC configuration to resynchronize; it is stored without validation.
     */
    public NOCSynchronizationCommand(NOCConfigurationPK nocConfigurationPK) {
        this.nocConfigurationPK = nocConfigurationPK;
    }

    public NOCConfigurationPK getNocConfigurationPK() {
        return nocConfigurationPK;
    }
}
