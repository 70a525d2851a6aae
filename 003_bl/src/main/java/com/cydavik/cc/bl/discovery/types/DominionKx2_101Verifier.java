/*
 * Accepts a discovered device only if it is an RdmDevice whose getType value equals deviceType.
 * The field has to be set through setDeviceType before verify, because verify calls equals on it.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;

public class DominionKx2_101Verifier extends AbstractVerifier {

	private String deviceType;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean verify(DiscoveryDevice device) {
        if (!(device instanceof RdmDevice)) return false;
        return deviceType.equals(((RdmDevice)device).getType());
    }
}
