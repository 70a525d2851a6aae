/*
 * Watches IPMI servers for availability by sending UDP ping packets and recording which addresses
 * answer. init builds a map of IPMI appliances, start opens one socket shared by a receiver thread
 * and a sender thread, and each appliance's next check is kept in a time-ordered queue. The
 * receiver only records responding addresses. The sender takes the earliest entry, waits until its
 * check time, decides availability from whether its address answered since the last ping, reports
 * changes to the applet, pings again and reschedules it. Appliance events add, remove or alter
 * entries and wake the sender; init must run before start.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocal;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.discovery.strategy.udp.ipmi.IpmiServerDiscoveryPacket;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ServiceException;
import com.cydavik.cc.bl.net.server.monitor.event.OrderedQueue;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.IPMIServerPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class IPMIAppliancesMonitor extends ApplianceMonitor {
	/**
	 * Mutable state for one monitored server: the cached appliance object, its key, the time in
	 * milliseconds of its next check and the availability last reported for it.
	 */
	class IPMIServerInfo
	{
		private IPMIServer ipmiServer;
		private IPMIServerPK ipmiServerPK;
		private long checkTime;
		private boolean available;
		
		IPMIServerInfo(IPMIServer anIpmiServer, IPMIServerPK anIpmiServerPK, long aCheckTime, boolean anAvailable)
		{
			this.ipmiServer = anIpmiServer;
			this.ipmiServerPK = anIpmiServerPK;
			this.checkTime = aCheckTime;
			this.available = anAvailable;
		}

		public void setAvailable(boolean available) {
			this.available = available;
		}

		public boolean isAvailable() {
			return available;
		}

		public long getCheckTime() {
			return checkTime;
		}

		public void setCheckTime(long aCheckTime) {
			this.checkTime = aCheckTime;
		}

		public IPMIServer getIpmiServer() {
			return ipmiServer;
		}

		public void setIpmiServer(IPMIServer ipmiServer) {
			this.ipmiServer = ipmiServer;
		}

		public IPMIServerPK getIpmiServerPK() {
			return ipmiServerPK;
		}

		public void setIpmiServerPK(IPMIServerPK ipmiServerPK) {
			this.ipmiServerPK = ipmiServerPK;
		}
	}
	
	/**
	 * Orders entries by ascending check time so the queue head is the next server due. Equal times
	 * return -1 rather than 0, so two entries never compare as equal.
	 */
	class IPMIServerInfoComparator implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			IPMIServerInfo thisApplinceInfo = (IPMIServerInfo)arg0;
			IPMIServerInfo otherApplinceInfo = (IPMIServerInfo)arg1;
			
			long thisCheckTime = thisApplinceInfo.getCheckTime();
			long otherCheckTime = otherApplinceInfo.getCheckTime();
			
			if ( thisCheckTime > otherCheckTime ) {
				return 1;
			}
			else  {
				return -1;
			}
		}
	}
	
	/**
	 * Reads replies from the shared socket into one reused 10000-byte buffer and stores only the
	 * sender's address; the payload is not inspected.
	 */
	class ResponsesReceiverThread extends Thread
	{
		private static final int RECEIVE_BUFFER_SIZE = 10000;
		byte [] receiveBuffer = new byte[RECEIVE_BUFFER_SIZE];  
		private DatagramPacket response = new DatagramPacket(receiveBuffer, receiveBuffer.length);
		
		public void run()
		{
			// Receive errors are swallowed, so the loop ends only when the socket is closed or the
			// thread is interrupted; stop closes the socket so a blocked receive fails and the
			// test here ends the loop.
			while ( !isInterrupted() && !socket.isClosed() ) {
				try {
					socket.receive(response);
					respondedIPs.add(response.getAddress());
				} catch (IOException e) {
				}
			}
		}
	}
	
	class RequestsSenderThread extends Thread
	{
		/**
		 * The thread object itself is the lock that waits here and that processCCEvent notifies,
		 * so queue changes wake a sleeping sender.
		 */
		public void run() {
			while ( !isInterrupted() && !socket.isClosed() ) {
				IPMIServerInfo applianceInfo; 
				// The head entry is taken out of the queue; every path below either puts it back
				// or drops it because the appliance is no longer monitored.
				if ( (applianceInfo = (IPMIServerInfo)monitoredAppliancesTimeQueue.removeFirst() ) == null ) {
					try {
						synchronized (this) {
							// The queue is checked again under the lock so an entry added between
							// the first check and the wait is not missed; if one turned up it is
							// put back and the loop retries.
							if ( (applianceInfo = (IPMIServerInfo)monitoredAppliancesTimeQueue.removeFirst() ) == null ) {
								this.wait();
							} else {
								monitoredAppliancesTimeQueue.put(applianceInfo);
							}
						}
					} catch ( InterruptedException e) {
					}
					continue;
				}
				long timeNow = Calendar.getInstance().getTimeInMillis();
				// Too early: waits out the gap (e.g. check time 10000 ms ahead means wait(10000))
				// or until notified, then requeues the entry unchanged so the loop takes the head
				// again, which may now be a different entry.
				if ( timeNow < applianceInfo.getCheckTime() ) {
					try {
						synchronized ( this ) {
							this.wait( applianceInfo.getCheckTime() - timeNow );
						}
					} catch ( InterruptedException e) {
					}
					// An entry deleted from the map during the wait is dropped here instead of
					// being requeued.
					if (monitoredAppliances.get(applianceInfo.getIpmiServerPK()) != null) {
						monitoredAppliancesTimeQueue.put(applianceInfo);
					}
					continue;
				}
				
				// Paused appliances are neither pinged nor judged; they are only rescheduled,
				// keeping the availability they last had.
				if ( applianceInfo.getIpmiServer().getIsManagementStoped() != null
						&& applianceInfo.getIpmiServer().getIsManagementStoped() ) {
					putApplianceBackInTheTimeQueue(applianceInfo);
					continue;
				}
				
				IPMIServer ipmiS = applianceInfo.getIpmiServer();
				//send request to that appliance
				InetAddress ip = null;
				try {
					ip = InetAddress.getByName(ipmiS.getIpAddress());
				} catch (UnknownHostException e1) {
					// An address that cannot be resolved counts as unavailable; the event is sent
					// only on the change from available.
					if ( applianceInfo.isAvailable() ) {
						applianceInfo.setAvailable(false);
						try {
							sendApplianceUnavailableToApplet(applianceInfo.getIpmiServerPK());
						} catch ( Exception e) {
							log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
						}
					}
					putApplianceBackInTheTimeQueue(applianceInfo);
					continue;
				}
				
				// Availability is judged from replies to the previous round of pings, before this
				// round is sent, so each check reports the result of the check one interval
				// earlier.
				if ( respondedIPs.contains(ip) ) {
					if ( !applianceInfo.isAvailable() ) {
						applianceInfo.setAvailable(true);
						try {
							sendApplianceAvailableToApplet(applianceInfo.getIpmiServerPK());
						} catch ( Exception e) {
							log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
						}
					}
					// Every copy of the address is removed because the receiver adds one per reply
					// and up to PING_PACKETS_COUNT replies may have arrived.
					respondedIPs.removeAll(Collections.singleton(ip));
				} else {
					if ( applianceInfo.isAvailable() ) { //send to the applet event that particular appliance was disconnected
						applianceInfo.setAvailable(false);
						try {
							sendApplianceUnavailableToApplet(applianceInfo.getIpmiServerPK());
						} catch ( Exception e) {
							log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
						}
					}
				}
				
				// The same packet is sent PING_PACKETS_COUNT times so losing a few UDP datagrams
				// does not make the server look unavailable; send errors are ignored.
				DatagramPacket sendPack = new DatagramPacket(IpmiServerDiscoveryPacket.IPMI_PING_BYTES, IpmiServerDiscoveryPacket.IPMI_PING_BYTES.length, ip, DISCOVERY_PORT); 
				for ( int i = 0; i < PING_PACKETS_COUNT; i++) {
					try {
						socket.send(sendPack);
					} catch (IOException e) {
					}
				}
				putApplianceBackInTheTimeQueue(applianceInfo);
			}
		}
	}
	
	/**
	 * Standard RMCP port used by IPMI.
	 */
	public static final int DISCOVERY_PORT = 623;
	public static final int PING_PACKETS_COUNT = 10;
	/**
	 * Lower bound on the rescheduling interval in milliseconds, applied in
	 * putApplianceBackInTheTimeQueue.
	 */
	public static final int MIN_UNAVAILABLE_TIME_OUT = 20000; //20 seconds
	
	/**
	 * A Hash table containing the user monitored IPMI appliances mapped by their primary keys
	 */
	Hashtable monitoredAppliances;
	
	/**
	 * A queue ordered after the check time
	 */
	OrderedQueue monitoredAppliancesTimeQueue;

	/**
	 * Shared by both threads; created afresh in start and closed in stop.
	 */
	DatagramSocket socket;
	
	/**
	 * A list with the IPs that sent responses since the last reset
	 */
	Vector respondedIPs;
	
	ResponsesReceiverThread responsesReceiverThread;
	
	RequestsSenderThread requestsSenderThread;
	
	private ApplianceManagerLocal applianceManager = null;
		
	/**
	 * Creates an IPMIAppliancesMonitor monitor.
	 * @throws ApplianceMonitorException 
	 * 
	 */
	public IPMIAppliancesMonitor() throws ApplianceMonitorException
	{
		// Obtains the local appliance manager bean; lookup or create failures are rethrown as
		// ApplianceMonitorException.
		super();
		try {
			this.applianceManager = BeanHelper.getApplianceManagerHome()
					.create();
		} catch (NamingException e) {
			throw new ApplianceMonitorException(e);
		} catch (CreateException e) {
			throw new ApplianceMonitorException(e);
		}
	}
	
	public void init() throws ApplianceMonitorException
	{
		// New collections replace the old ones on each call, so reload starts from an empty state.
		monitoredAppliances = new Hashtable();
		respondedIPs = new Vector();
		monitoredAppliancesTimeQueue = new OrderedQueue(new IPMIServerInfoComparator());
		
		Collection allAppliancesPKs = null;
		try {
        	allAppliancesPKs = this.applianceManager.findAllAppliancePK();
        }
        catch (ApplianceManagerException e) {
        	throw new ApplianceMonitorException(e);
        }
		
		ArrayList warnings = new ArrayList();
		synchronized ( monitoredAppliances ) {
			monitoredAppliances.clear();
			Iterator iterator = allAppliancesPKs.iterator();
			while ( iterator.hasNext() ) {
				AppliancePK applianceP = (AppliancePK)iterator.next();
				
				// Only IPMI servers are monitored; other appliance kinds are skipped.
				if ( !(applianceP instanceof IPMIServerPK)
						) {
					continue;
				}
				
				try {
					IPMIServer myServer = (IPMIServer)applianceManager.getAppliance(null, applianceP);
					// Each server starts as available with a check time of now; start resets both
					// again.
					IPMIServerInfo serverInfo = new IPMIServerInfo(myServer, (IPMIServerPK)applianceP, Calendar.getInstance().getTimeInMillis(), true);
					monitoredAppliances.put(applianceP, serverInfo);
				} catch ( ApplianceManagerException e ) {
					// A server that cannot be loaded is skipped and remembered, so the rest are
					// still monitored.
					warnings.add(e);
					continue;
				}
			}
		}
		
		// New thread objects are made on each init because a finished Thread cannot be started
		// again, which reload depends on.
		responsesReceiverThread = new ResponsesReceiverThread();
		requestsSenderThread = new RequestsSenderThread();
		
		// Warnings are thrown only after the map and threads are ready, so a caller may log them
		// and still call start.
		if ( !warnings.isEmpty() ) {
			ApplianceMonitorException exception = new ApplianceMonitorException();
			exception.setWarnings(warnings);
			throw exception;
		}
	}
	
	/**
	 * Returns a new list of the keys of servers whose last known state is unavailable, built under
	 * the map's lock.
	 */
	public Collection getUnavailableAppliances()
	{
		Collection returnValue = null;
		synchronized ( monitoredAppliances ) {
			returnValue = new ArrayList();
			Iterator iterator = monitoredAppliances.values().iterator();
			while (iterator.hasNext()) {
				IPMIServerInfo serverInfo = (IPMIServerInfo) iterator.next();
				if (!serverInfo.isAvailable()) {
					returnValue.add(serverInfo.ipmiServerPK);
				}
			}
		}
		
		return returnValue;
	}
	
	public Collection getMonitoredAppliances() {
		Set returnValue;
		synchronized ( monitoredAppliances ) {
			// Returns the Hashtable's key set view, which reflects later additions and removals.
			returnValue = monitoredAppliances.keySet();
		}
		return returnValue;
	}
	
	public void start() throws ServiceException
	{
		// Opens a socket on a system-chosen local port for both sending pings and receiving
		// replies.
		try {
			//start network 
			socket = new DatagramSocket();
			//do not allow sending broadcast packets
			socket.setBroadcast(false);
		} catch (SocketException e) {
			throw new ServiceException(e);
		}
		
		Iterator iterator = monitoredAppliances.values().iterator();
		while ( iterator.hasNext() ) {
			IPMIServerInfo applinace = (IPMIServerInfo)iterator.next();
			IPMIServer ipmiS = applinace.getIpmiServer();
			// Every server is due immediately and marked available.
			applinace.setCheckTime(Calendar.getInstance().getTimeInMillis());
			applinace.setAvailable(true);
			try {
				// Each address is pre-seeded as having replied, so the first check keeps the
				// server available instead of reporting it down before any ping was sent.
				respondedIPs.add(InetAddress.getByName(ipmiS.getIpAddress()));
			} catch (UnknownHostException e)
			{ }

			monitoredAppliancesTimeQueue.put(applinace);
		}

		responsesReceiverThread.start();

		//we send the packets reasonable delayed so that we get time to receive some responses first
		try {
			// The pause lets the receiver start before the sender begins checking queued entries.
			Thread.sleep(1500);
		} catch (InterruptedException e) { }
		
		requestsSenderThread.start();
	}
	
	public void stop() throws ServiceException
	{
		// Closing the socket first makes a blocked receive fail so the receiver loop can end.
		socket.close();
		
		requestsSenderThread.interrupt();
		responsesReceiverThread.interrupt();
	}

	public void reload() throws ServiceException
	{
		stop();
		try {
			// Warnings from init are only logged so monitoring restarts with the servers that did
			// load.
			init();
		} catch (ApplianceMonitorException e) {
			log.warn(e);
		}
		start();
	}
	
	protected void processCCEvent(CCEvent ccEvent) {
		if (!(ccEvent instanceof ApplianceEvent) ) {
			return;
		}
		
		ApplianceEvent applianceEvent = (ApplianceEvent)ccEvent;
		
		if ( !(applianceEvent.getAppliancePK() instanceof IPMIServerPK)
				) {
			return;
		}

		// Events are ignored while the monitor is not started or has been stopped.
		if ( socket == null || socket.isClosed() ) {
			return;
		}
		
		IPMIServerPK myIPMIServerPK = (IPMIServerPK)applianceEvent.getAppliancePK();
		
		long time = Calendar.getInstance().getTimeInMillis();

		if ( applianceEvent instanceof DeleteApplianceEvent ) {
			// The entry is removed from both the map and the queue, and the sender is woken so it
			// does not sleep on a stale head.
			IPMIServerInfo serverInfo = (IPMIServerInfo)monitoredAppliances.remove(myIPMIServerPK);
			monitoredAppliancesTimeQueue.remove(serverInfo);
			synchronized (requestsSenderThread) {
				requestsSenderThread.notify();
			}
			return;
		}
		
		IPMIServer myIPMIServer = null;
		try {
			myIPMIServer = (IPMIServer)applianceManager.getAppliance(null, myIPMIServerPK);
		} catch (ApplianceManagerException e) {
			log.warn(e);
			return;
		}
		
		if ( applianceEvent instanceof AddApplianceEvent ) {
			// A new server gets an entry due now, and its address is seeded as replied so its
			// first check keeps it available, as in start.
			IPMIServerInfo serverInfo = new IPMIServerInfo(myIPMIServer, myIPMIServerPK, time, true);
			monitoredAppliances.put(myIPMIServerPK, serverInfo);
			monitoredAppliancesTimeQueue.put(serverInfo);
			try {
				respondedIPs.add(InetAddress.getByName(myIPMIServer.getIpAddress()));
			} catch (UnknownHostException e)
			{ }
			synchronized (requestsSenderThread) {
				requestsSenderThread.notify();
			}
			
			return;
		}
		
		if ( applianceEvent instanceof UpdateApplianceEvent ) {
			IPMIServerInfo serverInfo = (IPMIServerInfo)monitoredAppliances.get(myIPMIServerPK);
			// The refreshed appliance object replaces the cached one, so later checks use its new
			// address and interval.
			serverInfo.setIpmiServer(myIPMIServer);
			serverInfo.setCheckTime(time);
		}
		else if ( applianceEvent instanceof PauseApplianceManagementEvent ) {
			IPMIServerInfo serverInfo = (IPMIServerInfo)monitoredAppliances.get(myIPMIServerPK);
			// Pause and resume only flip the flag on the cached object; the sender reads it at
			// each check.
			serverInfo.getIpmiServer().setIsManagementStoped(Boolean.TRUE);
		}
		else if ( applianceEvent instanceof ResumeApplianceManagementEvent ) {
			IPMIServerInfo serverInfo = (IPMIServerInfo)monitoredAppliances.get(myIPMIServerPK);
			serverInfo.getIpmiServer().setIsManagementStoped(Boolean.FALSE);
		}
		
		synchronized (requestsSenderThread) {
			requestsSenderThread.notify();
		}

	}

	
	/**
	 * Schedules the next check and requeues the entry; entries whose key is no longer in the map
	 * are dropped here.
	 */
	private synchronized void putApplianceBackInTheTimeQueue(IPMIServerInfo applianceInfo)
	{
		long timeNow = Calendar.getInstance().getTimeInMillis();

		IPMIServer ipmiS = applianceInfo.getIpmiServer();
		
		if ( monitoredAppliances.get(applianceInfo.getIpmiServerPK()) == null ) {
			return;
		}

		// don't allow test interval smaller than MIN_UNAVAILABLE_TIME_OUT
		if ( ipmiS.getCheckInterval().intValue() >= IPMIAppliancesMonitor.MIN_UNAVAILABLE_TIME_OUT ) {
			applianceInfo.setCheckTime( timeNow + ipmiS.getCheckInterval().intValue());
		} else {
			applianceInfo.setCheckTime( timeNow + IPMIAppliancesMonitor.MIN_UNAVAILABLE_TIME_OUT );
		}

		monitoredAppliancesTimeQueue.put(applianceInfo);
		// Reordering after the put keeps the head the earliest check time, since check times of
		// other entries can change while they sit in the queue.
		monitoredAppliancesTimeQueue.reorder();
	}

}
