/*
 * Looks up preconfigured UDP discovery packets by device type in an injected Map; the list method
 * resolves each type through the single-type lookup.
 */
package com.cydavik.cc.bl.discovery.strategy.udp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This factory returnes a preconfigured UdpDiscoveryPacket for a given
 * device type. It does nothing more and nothing less.
 */
public class SimpleUdpDiscoveryPacketFactory implements UdpDiscoveryPacketFactory {
    /**
     * Values must be UdpDiscoveryPacket, or the cast fails.
     */
    private Map deviceTypeToDiscoveryPacket;

    public void setDeviceTypeToDiscoveryPacket(Map deviceTypeToDiscoveryPacket) {
        this.deviceTypeToDiscoveryPacket = deviceTypeToDiscoveryPacket;
    }

    public List getDiscoveryPackets(List deviceTypes) {
        // Unknown types add null, so the result keeps one entry per input in order: [a, unknown]
        // gives [packetA, null].
        List packets = new ArrayList(deviceTypes.size());

        for (Iterator it = deviceTypes.iterator(); it.hasNext();) {
            packets.add(getDiscoveryPacket((String) it.next()));
        }

        return packets;
    }

    public UdpDiscoveryPacket getDiscoveryPacket(String deviceType) {
        UdpDiscoveryPacket packet;

        // The setter must run first.
        packet = (UdpDiscoveryPacket) deviceTypeToDiscoveryPacket.get(deviceType);
        return packet;
    }
}
