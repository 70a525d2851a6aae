package com.cydavik.cc.bl.net.server.monitor.availability.watchers.discovery;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;

/**
 * Discovery listener
 */
public interface CSCDiscoveryListener {

    /**
     * Discovery reply callback. If discovery is successfull returns discovered
     * appliance object, if <code>throwable</code> is not null - discovery failed
     * and error is part of the exception.
     * @param appliance Discovered appliance
     * @param throwable error
     */
    void discoveryReply(DiscoveryAppliance appliance, Throwable throwable);
}
