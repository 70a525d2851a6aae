/*
 * Names, by primary key, the NOC configuration the heartbeat applies to; the key is set only in
 * the constructor and has no setter, so it cannot change afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;

/**
 * This command will trigger a heartbeat request between RIP and NOC.
 *
 */
public class NOCHeartbeatCommand extends AbstractCommand {

    private static final long serialVersionUID = 34519222350897L;
    private NOCConfigurationPK nocConfigurationPK;

    public NOCHeartbeatCommand(NOCConfigurationPK nocConfigurationPK) {
        this.nocConfigurationPK = nocConfigurationPK;
    }

    public NOCConfigurationPK getNocConfigurationPK() {
        return nocConfigurationPK;
    }
}
