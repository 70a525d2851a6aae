/*
 * Accepts any discovered device that is a DominionPX instance, with no configuration needed.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.dominionpx.DominionPX;

public class DominionPXVerifier extends AbstractVerifier {

    public boolean verify(DiscoveryDevice device) {
        return device instanceof DominionPX;
    }

}
