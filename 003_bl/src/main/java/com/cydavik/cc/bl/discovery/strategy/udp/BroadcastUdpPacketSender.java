/*
 * Sends a set of discovery packets to the broadcast address of an IP range on its own thread. The
 * whole set is sent retriggerCount times with a pause between sends, and then the thread waits so
 * that replies can arrive before it closes the socket. Setters and configureSocket, which turns
 * broadcast on, must come before sendPackets, and stopSending cuts every wait short. When
 * UdpDiscoveryStrategy supplies its receiving socket, the close in run also ends that strategy's
 * receiver.
 */
package com.cydavik.cc.bl.discovery.strategy.udp;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.IpRange;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class BroadcastUdpPacketSender implements UdpPacketSender, Runnable {
	private static final int DEFAULT_WAIT_TIME = 5000;
	private static final int DEFAULT_RETRIGGER_COUNT = 1;
	private static final int DEFAULT_TIME_BETWEEN_SENDING = 50;
	
	private Logger log = LoggerFactory.getLogger(getClass());
	
	private DatagramSocket socket;
	private int retriggerCount = DEFAULT_RETRIGGER_COUNT;
	private int timeBetweenSending = DEFAULT_TIME_BETWEEN_SENDING;
	private int waitTimeAfterSendingAll = DEFAULT_WAIT_TIME;
	private IpRange range;
	private Set udpPacks;
	private boolean stopped;
	private Thread sender;
	
	public void setRetriggerCount(int retriggerCount) {
		// Zero or negative becomes 1, so each run sends the set at least once unless stopped.
		this.retriggerCount = retriggerCount <= 0 ? 1 : retriggerCount;
	}
	
	public void setTimeBetweenSending(int timeBetweenSending) {
		// A negative value falls back to 50 ms, and 0 turns the pause off.
		this.timeBetweenSending = timeBetweenSending < 0 ? DEFAULT_TIME_BETWEEN_SENDING : timeBetweenSending;
	}

	public void setWaitTimeAfterSendingAll(int waitTimeAfterSendingAll) {
		// Not checked here; configureSocket later replaces any value of 1000 or less with 5000, so
		// 800 set beforehand becomes 5000.
		this.waitTimeAfterSendingAll = waitTimeAfterSendingAll;
	}

	public void setPackets(Set udpPackets) {
		udpPacks = udpPackets;
	}

	public void sendPackets(IpRange range) {
		this.range = range;
		// Clearing the flag and creating a new thread allows the same instance to run again after
		// a stop.
		this.stopped = false;
		this.sender = new Thread(this);
		sender.start();
	}
	
	public void configureSocket(DatagramSocket socket) {
		this.socket = socket;
		if(waitTimeAfterSendingAll <= 1000)
			waitTimeAfterSendingAll = DEFAULT_WAIT_TIME;
		
		try {
			this.socket.setBroadcast(true);
		} catch (SocketException e) {
			throw new RuntimeException(e);
		}
	}

	public void run() {
		try {
			InetAddress broadcastAddress = range.getBroadcastAddress();
			
			// For example, a retriggerCount of 2 and three packets give six sends and five pauses,
			// because no pause follows the final send.
			for(int i = 0; i < retriggerCount && !stopped; ++i) {
				Iterator iter = udpPacks.iterator();
				while(iter.hasNext() && !stopped) {
					UdpDiscoveryPacket udpPack = (UdpDiscoveryPacket) iter.next();
					DatagramPacket packet = udpPack.getPacket();
					
					// The packet from UdpDiscoveryPacket has its address overwritten, and its port
					// is kept.
					packet.setAddress(broadcastAddress);
					
					if(log.isDebugEnabled())
						log.debug("Sending packet to address "+broadcastAddress+", port "+packet.getPort());
					
					if(socket.isClosed())
						return;

					try {
						socket.send(packet);
					} catch(IOException e) {
						if(log.isDebugEnabled())
							log.debug("Exception while sending to address "+packet.getAddress().getHostAddress()+", port "+packet.getPort()+" : "+e.getMessage());
						
						// A failed send is logged, and the loop moves to the next packet without
						// pausing.
						continue;
					}
					
					if(timeBetweenSending == 0)
						continue;
					
					synchronized(this) {
						// True only for the last packet of the last round.
						boolean lastLoop = (i == retriggerCount - 1 && !iter.hasNext());
						
						try {
							// Uses wait rather than sleep so that the notifyAll in stopSending
							// ends the pause at once.
							if(!stopped && !lastLoop)
								wait(timeBetweenSending);
						} catch(InterruptedException e) {/* should not happen */}
					}
				}
			}
			
			synchronized(this) {
				try {
					// Gives replies time to arrive before the socket is closed, unless a stop was
					// already requested.
					if(!stopped)
						wait(waitTimeAfterSendingAll);
				} catch(InterruptedException e) {/* should not happen */}
			}
		} finally {
			// The socket is closed on every exit path, including the early return and exceptions.
			socket.close();
			if(log.isDebugEnabled())
				log.debug("Sender stopped");
		}
	}

	public void stopSending() {
		synchronized(this) {
			stopped = true;
			notifyAll();
		}
	}
	
}
