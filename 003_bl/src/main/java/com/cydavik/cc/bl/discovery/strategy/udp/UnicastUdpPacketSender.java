/*
 * Sends each configured discovery packet separately to every address in an IP range on its own
 * thread, with broadcast turned off on the socket. Addresses form the outer loop and packets the
 * inner loop, and each packet can be sent several times in a row. A pause follows each address and
 * packet pair. After the last send the thread waits for replies and then closes the socket, which
 * a receiver sharing it will notice. Setters and configureSocket must come before sendPackets, and
 * stopSending ends the loops and cuts the current wait short.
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

public class UnicastUdpPacketSender implements UdpPacketSender, Runnable {

	private static final int DEFAULT_WAIT_TIME = 5000;
	private static final int DEFAULT_TIME_BETWEEN_SENDING = 50;
	private static final int DEFAULT_RETRIGGER_FOR_SINGLE_DISCOVERY = 1;
	
	private Logger log = LoggerFactory.getLogger(getClass());

	private DatagramSocket socket;
	private int waitTimeAfterSendingAll = DEFAULT_WAIT_TIME;
	private int timeBetweenSending = DEFAULT_TIME_BETWEEN_SENDING;
	/**
	 * Used only when the range is a single IP and the packet's own count is 1.
	 */
	private int retriggerCountForSingleDiscovery = DEFAULT_RETRIGGER_FOR_SINGLE_DISCOVERY;
	private IpRange range;
	private Set udpPacks;
	private boolean stopped;
	private Thread sender;

	public void setWaitTimeAfterSendingAll(int waitTimeAfterSendingAll) {
		this.waitTimeAfterSendingAll = waitTimeAfterSendingAll;
	}

	public void setTimeBetweenSending(int timeBetweenSending) {
		this.timeBetweenSending = timeBetweenSending < 0 ? DEFAULT_TIME_BETWEEN_SENDING
				: timeBetweenSending;
	}

	public void setRetriggerCountForSingleDiscovery(int retriggerCountForSingleDiscovery) {
		// Values below 1 become 1.
		this.retriggerCountForSingleDiscovery = retriggerCountForSingleDiscovery < 1 ? 1
				: retriggerCountForSingleDiscovery;
	}

	public void setPackets(Set udpPackets) {
		udpPacks = udpPackets;
	}

	public void sendPackets(IpRange range) {
		this.range = range;
		// Each call starts a new thread that works on the shared fields.
		sender = new Thread(this);
		sender.start();
	}

	public void configureSocket(DatagramSocket socket) {
		this.socket = socket;
		// Values of 1000 or less, including 0 and negative ones, are replaced with 5000 ms.
		if (waitTimeAfterSendingAll <= 1000)
			waitTimeAfterSendingAll = DEFAULT_WAIT_TIME;

		try {
			this.socket.setBroadcast(false);
		} catch (SocketException e) {
			throw new RuntimeException(e);
		}
	}

	public void run() {
		try {
			int retriggerCount = 1;
			Iterator addrIt = range.iterator();

			while (addrIt.hasNext() && !stopped) {
				InetAddress address = (InetAddress) addrIt.next();

				Iterator it = udpPacks.iterator();
				while (it.hasNext() && !stopped) {
					UdpDiscoveryPacket udpPack = (UdpDiscoveryPacket) it.next();
					DatagramPacket packet = udpPack.getPacket();
					packet.setAddress(address);

					try {
						// For example, in a single-IP range a packet count of 1 with a
						// single-discovery count of 3 gives three sends, while a packet count of 2
						// always gives two.
						retriggerCount = udpPack.getRetriggerCount();
						if (range.isRangeSingleIp() && retriggerCount == 1
								&& retriggerCountForSingleDiscovery != 1)
							retriggerCount = retriggerCountForSingleDiscovery;

						// Repeats go out back to back with no pause; an IOException drops the
						// remaining repeats for that packet and skips the pause.
						for (int i = 0; i < retriggerCount; ++i) {
							if (log.isDebugEnabled())
								log.debug("Sending packet to address "
										+ address + ", port "
										+ packet.getPort());
							this.socket.send(packet);
						}
					} catch (IOException e) {
						if (log.isDebugEnabled())
							log.debug("Exception while sending to address "
									+ address.getHostAddress()
									+ ", port " + packet.getPort() + " : "
									+ e.getMessage());
						continue;
					}

					if (timeBetweenSending == 0)
						continue;

					synchronized (this) {
						try {
							// True only after the last packet for the last address, so two
							// addresses with two packets each give three pauses.
							boolean lastLoop = !(addrIt.hasNext() || it
									.hasNext());
							if (!lastLoop && !stopped)
								wait(timeBetweenSending);
						} catch (InterruptedException ie) {
							/* should not happen */}
					}
				}
			}
			synchronized (this) {
				try {
					// Gives late replies time to arrive unless a stop was already requested.
					if (!stopped)
						wait(waitTimeAfterSendingAll);
				} catch (InterruptedException ie) {
					/* should not happen */}
			}
		} finally {
			// The socket is closed on every exit path, including exceptions thrown in the loops.
			socket.close();
			if (log.isDebugEnabled())
				log.debug("Sender stopped");
		}
	}

	public void stopSending() {
		synchronized (this) {
			stopped = true;
			// Wakes the sender thread if it is waiting on this monitor, so it sees stopped and
			// finishes.
			notify();
		}
	}

}
