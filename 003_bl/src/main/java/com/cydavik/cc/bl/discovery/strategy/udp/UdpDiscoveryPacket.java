package com.cydavik.cc.bl.discovery.strategy.udp;

import java.net.DatagramPacket;

/**
 * This interface describes the data that is associated with
 * a UDP discovery packet.
 */
public interface UdpDiscoveryPacket {
    /**
     * Returnes a pre configured DatagramPacket. The object
     * returned should by an immuteable copy of the pre configured
     * packet, since we don't want to overwrite the data.
     *
     * @return a UDP packet to send out
     */
    DatagramPacket getPacket();

    /**
     * The number of times the packet returned has to be sent
     *
     * @return the number of times the packet has to be sent
     */
    int getRetriggerCount();

    /**
     * The UDP port the packet is sent to.
     */
    void setPort(int port);
}
