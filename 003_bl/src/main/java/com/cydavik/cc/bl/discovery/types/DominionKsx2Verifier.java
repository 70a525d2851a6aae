/*
 * Accepts a discovered device only if it is an RdmDevice whose type equals the configured
 * deviceType. setDeviceType must be called before verify, because verify calls equals on that
 * field.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;

public class DominionKsx2Verifier extends AbstractVerifier {

    private String deviceType;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean verify(DiscoveryDevice device) {
        if (!(device instanceof RdmDevice)) return false;
        return deviceType.equals(((RdmDevice)device).getType());
    }

}
