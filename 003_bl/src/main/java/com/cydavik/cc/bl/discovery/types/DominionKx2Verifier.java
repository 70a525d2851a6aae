/*
 * Matches only RdmDevice instances whose reported type equals deviceType; any other device class
 * is rejected, and deviceType must be set before verify runs because it is dereferenced.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;

public class DominionKx2Verifier extends AbstractVerifier {

    private String deviceType;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean verify(DiscoveryDevice device) {
        if (!(device instanceof RdmDevice)) return false;
        return deviceType.equals(((RdmDevice)device).getType());
    }
}
