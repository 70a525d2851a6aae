package com.cydavik.cc.bl.discovery.strategy.udp;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;

import java.net.DatagramPacket;

/**
 * This interface can be implemented by objects that are iterested
 * in all received UDP packets of a discovery.<p>
 * 
 * In order to set the UDP packets for which the processor is
 * interested in set the corresponding values in his UDpDiscoveryPacket
 * object.
 */
public interface UdpPacketProcessor
{
	/**
	 * This method is called every time a UDP packet is received
	 * 
	 * @param udpPacket the received packet
	 * @return the appliance this packet is for or null.
	 */
	public DiscoveryDevice processPacket(DatagramPacket udpPacket);
}
