/*
 * Discovery strategy that pairs a UdpPacketSender with a receiver thread on one shared datagram
 * socket. discoverAppliances opens or reuses the socket, tells the listener it is starting, hands
 * the socket to the sender, starts the receiver, pauses 200 ms and then starts sending. The
 * receiver passes each reply from an address inside the range to every packet processor and
 * forwards any device they return. The receiver stops when the socket is closed, either by the
 * sender after its final wait or by stopDiscovery, and then reports discoveryFinished with any I/O
 * error. Setters must be called before discoverAppliances.
 */
package com.cydavik.cc.bl.discovery.strategy.udp;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.DiscoveryProgressListener;
import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategy;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.IpRange;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class UdpDiscoveryStrategy implements DiscoveryStrategy {

	private Logger log = LoggerFactory.getLogger(getClass());
	
	private List packetProcessors;
	
	private UdpPacketSender sender;
	
	private DatagramSocket socket;
	
	private UdpReceiverThread receiverThread;
	
	/**
	 * Applied to the socket on every run; DatagramSocket rejects zero or negative sizes with
	 * IllegalArgumentException, so a positive value must be set.
	 */
	private int receiveBufferSize;
	
	public UdpDiscoveryStrategy() {
		super();
	}
	
	public void setPacketProcessors(List packetProcessors) {
		this.packetProcessors = packetProcessors;
	}

	public void setSender(UdpPacketSender sender) {
		this.sender = sender;
	}

	public void setReceiveBufferSize(int receiveBufferSize) {
		this.receiveBufferSize = receiveBufferSize;
	}

	public void discoverAppliances(IpRange range, DiscoveryProgressListener listener) {
		try {
			// A socket closed by a previous run is replaced, which lets the strategy run again.
			if(socket == null || socket.isClosed())
				socket = new DatagramSocket();
			
			socket.setReceiveBufferSize(receiveBufferSize); 
		} catch (SocketException e) {
			throw new RuntimeException(e);
		}
		
		try {
			// If the start notification throws, the listener is told the strategy finished with
			// that error and no thread is started.
			listener.discoveryAboutToStart(this);
		} catch(Exception e) {
			listener.discoveryFinished(this, e);
			return;
		}
			
		sender.configureSocket(socket);
		receiverThread = new UdpReceiverThread(socket, range, listener, packetProcessors);
		receiverThread.start();
		
		// give the receiver a moment to start before sending
		try {
			Thread.sleep(200);
		} catch(InterruptedException e) {
			// Closing the socket makes the receiver report discoveryFinished; no packets are sent.
			receiverThread.stopThread();
			return;
		}
		
		sender.sendPackets(range);
	}

	public void stopDiscovery() {
		if(log.isDebugEnabled())
			log.debug("About to stop the strategy");
		
		sender.stopSending();
		
		// Skipped once the receiver has ended, because it has already closed the socket and
		// reported.
		if(receiverThread.isAlive())
			receiverThread.stopThread();
	}

	private class UdpReceiverThread extends Thread {

		private DatagramSocket socket;
		private IpRange range;
		private DiscoveryProgressListener listener;
		private UdpPacketProcessor[] packetProcessors;

		public UdpReceiverThread(DatagramSocket socket, IpRange range,
				DiscoveryProgressListener listener, List packetProcessors) {
			super();
			this.socket = socket;
			this.range = range;
			this.listener = listener;
			
			// Copied into an array once per run; each entry must be a UdpPacketProcessor, or the
			// cast throws ClassCastException.
			this.packetProcessors = new UdpPacketProcessor[packetProcessors.size()];
			int i = 0;
			Iterator iter = packetProcessors.iterator();
			while(iter.hasNext())
				this.packetProcessors[i++] = (UdpPacketProcessor) iter.next();
		}

		public void run() {
			// TODO: is this buffer size enough?
			byte buff[] = new byte[20*1024];
			// The buffer is 20 × 1024 = 20480 bytes; under DatagramSocket rules, bytes of a longer
			// datagram are discarded.
			DatagramPacket packet = new DatagramPacket(buff, buff.length);
			Throwable terminatingException = null;
			
			try {
				// receive blocks until a datagram arrives or the socket is closed.
				while(!socket.isClosed()) {
					socket.receive(packet);
					if(log.isDebugEnabled()) {
						log.debug("Received packet from address: "+packet.getAddress().getHostAddress()+" port: "+packet.getPort());
					}
					// TODO: should we check if the appliance sent the response from another address?
					if(!range.isAddressInRange(packet.getAddress()))
						continue;
				
					// Every processor sees each packet, so one reply can yield several devices; a
					// processor that throws is skipped and the rest still run.
					int n = packetProcessors.length;
					for( int i = 0; i < n; ++i ) {
						try {
							DiscoveryDevice appliance = packetProcessors[i].processPacket(packet);
							if(appliance != null)
								listener.applianceDiscovered(appliance);
						} catch(Exception e) {/* skip this processor */}
					}
				}
			} catch(SocketException e) {
				// busy/closed/etc exception caused by stopThread
			} catch(IOException e) {
				// SocketException, caught first as a subclass of IOException, counts as a normal
				// stop and reports a null error; any other I/O failure is passed on as the cause.
				terminatingException = e;
			} finally {
				if(log.isDebugEnabled())
					log.debug("Receiver stopped");
				
				socket.close();
				// Runs on every exit, so each receiver reports finish exactly once.
				listener.discoveryFinished(UdpDiscoveryStrategy.this, terminatingException);
			}
		}

		public void stopThread() {
			// Closing the socket unblocks receive with a SocketException, which run treats as a
			// normal stop.
			socket.close();
		}
	}

}
