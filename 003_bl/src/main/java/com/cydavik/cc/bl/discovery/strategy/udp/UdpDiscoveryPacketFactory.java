package com.cydavik.cc.bl.discovery.strategy.udp;

import java.util.List;

/**
 * This class is responsible for creating a certain UdpDiscoveryPacket
 * set for a set of device types.
 */
public interface UdpDiscoveryPacketFactory {
    /**
     * Returnes a set of preconfigured UdpDiscoveryPackets.
     *
     * @param appliances the appliances to instruct the factory what to return
     * @return a list of udp packets
     */
    List getDiscoveryPackets(List appliances);

    /**
     * Returnes a preconfigured discovery packet for the given
     * device type.
     *
     * @param deviceType the device type
     */
    UdpDiscoveryPacket getDiscoveryPacket(String deviceType);
}
