package com.cydavik.cc.bl.discovery.strategy.udp;

import com.cydavik.cc.bl.util.IpRange;

import java.net.DatagramSocket;
import java.util.Set;

/**
 * This class is responsible for sending out UDP packets over the
 * network. It takes the set of packets to be send and sends them
 * as the guiding parameters configure it.<p>
 * 
 * Classes implementing this interface must have a no argument 
 * constructor.
 */
public interface UdpPacketSender
{
	/**
	 * Method to configure the socket that is used for sending.
	 * 
	 * @param socket the socket that is used for communication. Usually
	 * 				this is configured and is reused for the
	 * 				same sending again.
	 */
	public void configureSocket(DatagramSocket socket);
	
	/**
	 * Sets the packets to be sent.
	 */
	public void setPackets(Set udpPackets);
	
	/**
	 * Expected to return at once; the shown strategy calls it on its own thread right after
	 * starting the receiver.
	 */
	public void sendPackets(IpRange range);
    
    /**
     * Stops sending the packets. If the sending does not block
     * it will stop sending to the next address.
     */
    public void stopSending();
	
}
