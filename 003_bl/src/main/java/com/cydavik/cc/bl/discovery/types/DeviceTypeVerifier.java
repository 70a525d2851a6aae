package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;

/**
 * Verifies whether the device is of type specific to particular instance of this type.
 */
public interface DeviceTypeVerifier {

    /**
     * Verifies whether the device is of type specific to particular instance of this type.
     * @param device
     * @return boolean
     */
    public abstract boolean verify(DiscoveryDevice device);

    /**
     * Returned value should be one of the supported device types.
     * @return String
     */
    public abstract String getType();

}
