package com.cydavik.cc.bl.discovery.wire;

import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.discovery.DiscoveryManager;
import com.cydavik.cc.bl.discovery.DiscoveryParameters;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * This interface is used to expose additional methods to the discovery manager,
 * needed by the CommandCenter.
 */
public interface CommandCenterDiscoveryManager extends DiscoveryManager {

    /**
     * Reloads the map of discovery types from the database.
     */
    public void reloadConfiguration();

    /**
     * Returns the port for requesting the devices during the discovery for
     * the specified appliance.
     * @return Integer - null if there is no entry for the discovery params
     */
    public Integer getDiscoveryPortForAppliance(Appliance appliance);

    /**
     * Returns the device type for the discovery from the map of discovery types
     * for additional data.
     * @return String - null if there is no entry for the discovery params
     */
    public String getApplianceDiscoveryType(Appliance appliance);

    /**
     * Not documented here; only parameters and a timeout are taken, with no standalone flag.
     */
    public DiscoveryAppliance discoverAppliance(DiscoveryParameters params, long timeout);

    /**
     * Not documented here; this overload adds a standaloneOnly flag on top of parameters and a
     * timeout.
     */
    public DiscoveryAppliance discoverAppliance(DiscoveryParameters params, long timeout, boolean standaloneOnly);

    /**
     * Not documented here; this is the plural counterpart returning an array of
     * DiscoveryAppliance.
     */
    public DiscoveryAppliance[] discoverAppliances(DiscoveryParameters params, long timeout);

    /**
     * This method will test the discovered CSC info response properties and
     * compare them to the appliance properties, which should mach according to
     * the registered verifiers
     *
     * @param cscResponse the information about the discovered appliance,
     * retrieved from the appliance itself
     * @param fakeAppliance the information entered by the user as a pre-requisite for
     * the discovery.
     */
    public void verifyResponse(CSCInfoDeviceResponse cscResponse, Appliance fakeAppliance);

}
