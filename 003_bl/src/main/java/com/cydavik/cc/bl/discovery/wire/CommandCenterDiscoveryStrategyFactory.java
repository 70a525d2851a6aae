/*
 * Builds, for each discovery request, a single UDP strategy that sends the packets registered for
 * the requested appliance types and decodes replies with a fixed list of processors. Timing,
 * retrigger and buffer settings are fields filled through setters before use; the context sets
 * them from its parameter table and also supplies the packet factory. A broadcast request gets a
 * broadcast sender that uses the broadcast settings, and any other request gets a unicast sender
 * that uses the unicast settings.
 */
package com.cydavik.cc.bl.discovery.wire;

import com.cydavik.cc.bl.discovery.DiscoveryParameters;
import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategyFactory;
import com.cydavik.cc.bl.discovery.strategy.udp.BroadcastUdpPacketSender;
import com.cydavik.cc.bl.discovery.strategy.udp.UdpDiscoveryPacketFactory;
import com.cydavik.cc.bl.discovery.strategy.udp.UdpDiscoveryStrategy;
import com.cydavik.cc.bl.discovery.strategy.udp.UnicastUdpPacketSender;
import com.cydavik.cc.bl.discovery.strategy.udp.dominionpx.DominionPXPacketProcessor;
import com.cydavik.cc.bl.discovery.strategy.udp.ipmi.IpmiServerPacketProcessor;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscInfoMapper;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmPacketProcessor;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.commandcenter.CommandCenterMapper;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates strategy to use for the discovery in the DefaultDiscoveryManager.
 */
public class CommandCenterDiscoveryStrategyFactory
    implements DiscoveryStrategyFactory {

    /**
     * Each of these settings stays 0 unless its setter is called. The broadcast group and the
     * unicast group are each read only in their own sender branch.
     */
    private int receiveBufferSize;
    private int broadcastRetriggerCount;
    private int broadcastWaitTime;
    private int broadcastTimeBetweenSending;
    private int unicastWaitTime;
    private int unicastTimeBetweenSending;
    /**
     * Read only by the unicast sender, where it takes the place of broadcastRetriggerCount.
     */
    private int retriggerCountForSingleDiscovery;
    /**
     * Must be set before getDiscoveryStrategies is called, because that method calls it directly.
     */
    private UdpDiscoveryPacketFactory packetFactory;

    public void setBroadcastRetriggerCount(int broadcastRetriggerCount) {
        this.broadcastRetriggerCount = broadcastRetriggerCount;
    }

    public void setBroadcastTimeBetweenSending(int broadcastTimeBetweenSending) {
        this.broadcastTimeBetweenSending = broadcastTimeBetweenSending;
    }

    public void setBroadcastWaitTime(int broadcastWaitTime) {
        this.broadcastWaitTime = broadcastWaitTime;
    }

    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public void setUnicastTimeBetweenSending(int unicastTimeBetweenSending) {
        this.unicastTimeBetweenSending = unicastTimeBetweenSending;
    }

    public void setUnicastWaitTime(int unicastWaitTime) {
        this.unicastWaitTime = unicastWaitTime;
    }

    public void setPacketFactory(UdpDiscoveryPacketFactory packetFactory) {
        this.packetFactory = packetFactory;
    }

    public void setRetriggerCountForSingleDiscovery(int retriggerCountForSingleDiscovery) {
        this.retriggerCountForSingleDiscovery = retriggerCountForSingleDiscovery;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategyFactory#getDiscoveryStrategies(com.cydavik.cc.bl.discovery.DiscoveryParameters)
     */
    public Set getDiscoveryStrategies(DiscoveryParameters params) {
        // Only Cydavik parameter objects are handled; for anything else this returns null rather
        // than an empty set.
        if (!(params instanceof DiscoveryParametersForCydavikDevices)) return null;
        DiscoveryParametersForCydavikDevices cydavikParams = (DiscoveryParametersForCydavikDevices)params;
        final Set types = cydavikParams.getApplianceTypes();
        // The set of types is copied into a list for the packet factory. The returned packets then
        // go into a HashSet, so a packet that comes back more than once is sent only once.
        final List packets = packetFactory.getDiscoveryPackets(new ArrayList(types));
        final Set filteredPackets = new HashSet(packets);

        // A new strategy, processor list and sender are created on each call, so separate
        // discoveries share none of these objects.
        final UdpDiscoveryStrategy strategy = new UdpDiscoveryStrategy();
        final List packetProcessors = new ArrayList();
        // Four processors are registered in this order; the two RdmPacketProcessors differ only in
        // their mapper, CscInfoMapper versus CommandCenterMapper.
        packetProcessors.add(new DominionPXPacketProcessor());
        packetProcessors.add(new IpmiServerPacketProcessor());
        packetProcessors.add(new RdmPacketProcessor(new CscInfoMapper()));
        packetProcessors.add(new RdmPacketProcessor(new CommandCenterMapper()));
        strategy.setPacketProcessors(packetProcessors);
        strategy.setReceiveBufferSize(receiveBufferSize);

        // Get the sender... broadcast or unicast - depends on the parameters
        if (cydavikParams.isBroadcast()) {
            BroadcastUdpPacketSender sender = new BroadcastUdpPacketSender();
            sender.setPackets(filteredPackets);
            sender.setRetriggerCount(broadcastRetriggerCount);
            sender.setWaitTimeAfterSendingAll(broadcastWaitTime);
            sender.setTimeBetweenSending(broadcastTimeBetweenSending);
            strategy.setSender(sender);
        } else {
            UnicastUdpPacketSender sender = new UnicastUdpPacketSender();
            sender.setPackets(filteredPackets);
            sender.setWaitTimeAfterSendingAll(unicastWaitTime);
            sender.setTimeBetweenSending(unicastTimeBetweenSending);
            sender.setRetriggerCountForSingleDiscovery(retriggerCountForSingleDiscovery);
            strategy.setSender(sender);
        }
        // The returned set always contains exactly one strategy.
        final HashSet strategies = new HashSet(1);
        strategies.add(strategy);
        return strategies;
    }

}
