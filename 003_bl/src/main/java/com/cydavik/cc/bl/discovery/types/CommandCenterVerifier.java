/*
 * Accepts a discovered device only when it is a CommandCenter instance; any other device,
 * including null, gives false.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.commandcenter.CommandCenter;

public class CommandCenterVerifier extends AbstractVerifier {

    public boolean verify(DiscoveryDevice device) {
        return device instanceof CommandCenter;
    }
}
