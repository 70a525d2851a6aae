package com.cydavik.cc.bl.discovery.types;

import java.util.List;

/**
 * Maps device type names to the verifiers that recognise discovered devices of that type.
 */
public interface DeviceTypeHelper {

    /**
     * Returns list of device types (String) values which are subject to discovery.
     * Each device type should have corresponding DeviceTypeVerifier.
     * @return List
     */
    public abstract List getDiscoverableDeviceTypes();

    /**
     * @param deviceType device type name
     * @return DeviceTypeVerifier
     */
    public abstract DeviceTypeVerifier getVerifierByType(String deviceType);

    /**
     * Constructs list of device type verifiers
     * @param iterOfTypes source List of device types
     * @return List
     */
    public abstract List getVerifiers(List iterOfTypes);

}
