package com.cydavik.cc.bl.net.server.monitor.availability.watchers;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocal;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.BrutalUpgradeEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.InternalApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ServiceException;
import com.cydavik.cc.bl.net.server.monitor.event.OrderedQueue;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RDMAppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Level;

/**
 * Manager that keeps the subset of the rdm appliances.
 *
 */
public class RDMAppliancesMonitor extends ApplianceMonitor implements Runnable
{
	private Map pkToApplianceInfo;
	private OrderedQueue queue = new OrderedQueue(RDMApplianceMonitoringInfo.getComparator());
	private boolean stopMonitor;
	private Thread monitor;

	/**
	 * Get the appliance manager EJB.
	 * 
	 * @return an ApplianceManager created from the appliance manager home.
	 * @throws NamingException
	 * @throws CreateException
	 */
	private ApplianceManagerLocal getApplianceManager() throws NamingException, CreateException {
		 return BeanHelper.getApplianceManagerHome().create();
	}

	/**
	 * Return an availability info for a given appliance or <code>null</code>
	 * if appliance is <code>null</code> or its address cannot be resolved.
	 * @param appliance the appliance we want avaialability info for.
	 * @return If appliance has no primary key then the method returns <code>null</code>.
	 */
	private RDMApplianceMonitoringInfo getAvailabilityInfo(RDMAppliance appliance) {
		if(appliance == null) {
			return null;
		}
		AppliancePK appliancePK = (AppliancePK)appliance.getPrimaryKey();
		if(appliancePK == null) {
			return null;
		}
		// An address that cannot be resolved makes the appliance unmonitored instead of failing
		// the caller.
		try {
			return new RDMApplianceMonitoringInfo(appliance);
		} catch(UnknownHostException ex) {
			return null;
		}
	}

	/**
	 * Notify a monitor that appliance is available.
	 * @param appliancePK appliance primary key.
	 * @param timestamp time (in ms) when we received the event from other subsystem.
	 * @throws ApplianceMonitorException
	 */
	private void applianceAvailable(AppliancePK appliancePK,long timestamp) throws ApplianceMonitorException {
		boolean mustSendEvent = false;
		RDMApplianceMonitoringInfo info = null;
		// State change and reorder happen under the queue lock because the monitor thread sorts by
		// this info; the applet is notified outside the lock so a slow send does not stall
		// scheduling.
		synchronized(queue) {
			info = (RDMApplianceMonitoringInfo)pkToApplianceInfo.get(appliancePK);
			// Packets from paused appliances are ignored so they are not reported available while
			// management is paused.
			if(info != null && !info.isManagementPaused()) {
				// Only an unavailable-to-available transition triggers the applet event; repeated
				// packets just refresh the timing.
				if(!info.isApplianceAvailable())
					mustSendEvent = true;
				info.receivePacket(timestamp);
				queue.reorder();
				queue.notifyAll();
			}
		}
		if(info != null) {
			if (log.isEnabledFor(Level.DEBUG)) {
				log.debug(MonitorLog.MSG_APPLIANCE_AVAILABLE,new Object[]{appliancePK.getId(),info.getIPAddress()});	
			}
		}
		if(mustSendEvent) {
			try {
				sendApplianceAvailableToApplet(appliancePK);
			} catch(Exception e) {
				log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET,e);
			}
		}
	}

	/**
	 * Notify the monitor that appliance has been updated.
	 * The appliance is not added to a monitor if it is not an RDM appliance.
	 * @param appliancePK the primary key of appliance that must be updated
	 * @param timestamp the time (in ms) when the event arrived.
	 * @throws ApplianceMonitorException
	 */
	private void applianceUpdated(AppliancePK appliancePK,long timestamp) throws ApplianceMonitorException {
		if(!isRDMAppliancePK(appliancePK)) {
			return;
		}
		Appliance appliance = null;
		try {
			appliance = getApplianceManager().getAppliance(null, appliancePK);
		} catch(ApplianceNotFoundException e) {
			log.debug(MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE,new Object[]{((RDMAppliancePK)appliancePK).getId()});
			return;
		} catch(Exception e) {
			throw new ApplianceMonitorException(e);
		}
		if(appliance == null || !isRDMAppliance(appliance)) {
			return;
		}
		RDMApplianceMonitoringInfo newInfo = getAvailabilityInfo((RDMAppliance)appliance);
		if(newInfo == null) {
			return;
		}
		synchronized(queue) {
			RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo)pkToApplianceInfo.get(appliancePK);
			if(info != null) {
				queue.remove(info);
				pkToApplianceInfo.remove(appliancePK);
				// The replacement info starts from fresh state, so an unavailable status is
				// carried over; otherwise an update would silently mark the appliance available.
				if(!info.isApplianceAvailable()) {
					newInfo.setApplianceUnavailable();
				}
			}
			// Map and queue are changed together under one lock so both always hold the same set
			// of infos.
			pkToApplianceInfo.put(appliancePK,newInfo);
			queue.put(newInfo);
			queue.notifyAll();
		}
		if (log.isEnabledFor(Level.DEBUG)) {
			log.debug(MonitorLog.MSG_APPLIANCE_UPDATED, new Object[]{appliancePK,newInfo.getIPAddress()});
		}
	}

	private boolean isRDMAppliancePK(AppliancePK appliancePK) {
		return appliancePK instanceof RDMAppliancePK;
	}

	private boolean isRDMAppliance(Appliance appliance)	{
		return appliance instanceof RDMAppliance;
	}	

	/**
	 * Notify the monitor that appliance has been added.
	 * The appliance is not added to a monitor if it is not an RDM appliance.
	 * @param appliancePK the primary key of appliance that must be added
	 * @param timestamp the time (in ms) when the event arrived.
	 * @param initialStatus the initial availability; <code>null</code> means unavailable.
	 * @throws ApplianceMonitorException
	 */
	private void applianceAdded(AppliancePK appliancePK, long timestamp, Boolean initialStatus) throws ApplianceMonitorException	{
		if(!isRDMAppliancePK(appliancePK)) {
			return;
		}
		Appliance appliance = null;
		try	{
			appliance = getApplianceManager().getAppliance(null, appliancePK);
		} catch(ApplianceNotFoundException e) {
			log.debug(MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE,new Object[]{((RDMAppliancePK)appliancePK).getId()});
			return;
		} catch(Exception e) {
			throw new ApplianceMonitorException(e);
		}

		if(appliance == null || !isRDMAppliance(appliance))	{
			return;
		}

		RDMApplianceMonitoringInfo newInfo = getAvailabilityInfo((RDMAppliance)appliance);
		if(newInfo == null)	{
			return;
		}
		// A null initial status is treated as unavailable.
		boolean available = (initialStatus == null) ? false : initialStatus.booleanValue();
		synchronized(queue) {
			RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo)pkToApplianceInfo.get(appliancePK);
			// A re-added key replaces the old entry, so the queue never holds two infos for one
			// appliance.
			if(info != null) {
				queue.remove(info);
				pkToApplianceInfo.remove(appliancePK);
			}
			if(!available) {
				newInfo.setApplianceUnavailable();
			}
			pkToApplianceInfo.put(appliancePK,newInfo);
			queue.put(newInfo);
			queue.notifyAll();
		}
		// The applet is told about an unavailable new appliance after the lock is released; an
		// available one sends nothing here.
		if(!available) {
			try {
				sendApplianceUnavailableToApplet(appliancePK);
			} catch(Exception e) {
				log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET,e);
			}
		}
		log.debug(MonitorLog.MSG_APPLIANCE_ADDED, new Object[]{newInfo.getApplianceType(), newInfo.getApplianceName(), newInfo.getIPAddress(), appliancePK.getId()});
	}

	/**
	 * Notify the monitor that appliance has been deleted.
	 * @param appliancePK the primary key of the appliance that must be deleted.
	 * @param timestamp the time (in ms) when the event arrived.
	 */
	private void applianceDeleted(AppliancePK appliancePK,long timestamp) {
		if(!isRDMAppliancePK(appliancePK)) {
			return;
		}
		RDMApplianceMonitoringInfo info = null;
		synchronized(queue) {
			info = (RDMApplianceMonitoringInfo)pkToApplianceInfo.get(appliancePK);
			if(info == null) {
				return;
			}
			pkToApplianceInfo.remove(appliancePK);
			queue.remove(info);
			queue.notifyAll();
		}
		log.debug(MonitorLog.MSG_APPLIANCE_DELETED, new Object[]{info.getApplianceType(), info.getApplianceName(), info.getIPAddress(), appliancePK.getId()});
	}

	/**
	 * Notify the monitor that appliance became unavailable.
	 * @param appliancePK the primary key of the appliance that is unavailable.
	 * @param timestamp the time (in ms) when the event arrived.
	 */
	private void applianceUnavailable(AppliancePK appliancePK,long timestamp) {
		synchronized(queue) {
			RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo)pkToApplianceInfo.get(appliancePK);
			if(info == null) {
				return;
			}
			// Unlike applianceAvailable, the applet send happens while holding the queue lock, and
			// it is sent even if the appliance was already unavailable.
			info.setApplianceUnavailable();
			queue.reorder();
			try {
				sendApplianceUnavailableToApplet(info.getAppliancePK());
			} catch(Exception e) {
				log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET,e);
			}
			queue.notifyAll();
		}
	}

	/**
	 * Notify the monitor that appliance management is paused/resumed.
	 * @param value <code>true</code> means pause the management, <code>false</code> reseume management.
	 * @param appliancePK the primary key of the appliance that must be paused/resumed.
	 * @param timestamp the time (in ms) when the event arrived.
	 */
	private void applianceManagementPaused(boolean value,AppliancePK appliancePK,long timestamp) {
		if(!isRDMAppliancePK(appliancePK)) {
			return;
		}
		synchronized(queue) {
			RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo)pkToApplianceInfo.get(appliancePK);
			if(info == null) {
				return;
			}
			info.setManagementPaused(value);
			queue.reorder();
			queue.notifyAll();
		}
	}

	public void init() throws ApplianceMonitorException {
		// Refuses re-initialisation while the monitor thread runs, since the map and queue are
		// replaced below.
		if(monitor != null && monitor.isAlive()) {
			throw new ApplianceMonitorException(log.getMessageByID(MonitorLog.ERR_CANNOT_START_STARTED));
		}
		// create collections to store all RDM appliances.
		pkToApplianceInfo = new Hashtable();
		queue = new OrderedQueue(RDMApplianceMonitoringInfo.getComparator());

		ApplianceManagerLocal applManager = null;
		Collection primaryKeys = null;
		try	{
			applManager = getApplianceManager();
			primaryKeys = applManager.findAllAppliancePK();
		} catch(Exception e) {
			throw new ApplianceMonitorException(e);
		}
		ArrayList warnings = null;
		boolean notAdded = false;
		for(Iterator it = primaryKeys.iterator(); it.hasNext(); ) {
			AppliancePK appliancePK = (AppliancePK)it.next();
			if(!isRDMAppliancePK(appliancePK)) {
				continue;
			}
			try	{
				Appliance appliance = applManager.getAppliance(null, appliancePK);
				if(!isRDMAppliance(appliance))	{
					continue;
				}
				RDMApplianceMonitoringInfo info = getAvailabilityInfo((RDMAppliance)appliance);
				if(info == null) {
					continue;
				}
			    // need to notify the applet 
				// that the appliance is is not available if management of the device was stoped
				Boolean isManagementStopped = appliance.getIsManagementStoped();
				// A null flag counts as not stopped.
				if (isManagementStopped != null && isManagementStopped.booleanValue())
				{
					info.setApplianceUnavailable();
					try {
						sendApplianceUnavailableToApplet(appliancePK);
					} catch (Exception e) {
						log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET,e);
					}
				}
				// if PK is returned more than once add it only once
				notAdded = false;
				synchronized (queue) {
					// Duplicate primary keys from the finder are skipped so an appliance is
					// scheduled only once.
					if(queue.contains(info)) {
						notAdded = true;
					} else {
						pkToApplianceInfo.put(appliancePK,info);
						queue.put(info);
					}
				}
				if (notAdded) {
					if (log.isEnabledFor(Level.DEBUG)) {
						log.debug(MonitorLog.MSG_APPLIANCE_NOT_ADDED, new Object[]{appliancePK});
					}
					continue;
				}
				// log message only if new object was added to the list
				if (log.isEnabledFor(Level.DEBUG)) {
					log.debug(MonitorLog.MSG_APPLIANCE_INIT_NOTIFY, new Object[]{appliance.getName(),info.getIPAddress(),
							new Long(info.getHeartbeatInterval()),
							info.isApplianceAvailable() ? "AVAILABLE" : "UNAVAILABLE"});	
				}
			}
			catch(Exception e) {
				if(warnings == null)
					warnings = new ArrayList();
				warnings.add(e);
				if (log.isEnabledFor(Level.DEBUG)) {
					log.debug(MonitorLog.MSG_APPLIANCE_NOT_ADDED,e,new Object[]{appliancePK});
				}
			}
		}
		if(warnings != null) {
			ApplianceMonitorException e = new ApplianceMonitorException();
			e.setWarnings(warnings);
			throw e;
		}
	}

	public void start() throws ServiceException {
		if(monitor != null && monitor.isAlive()) {
			throw new ServiceException(log.getMessageByID(MonitorLog.ERR_CANNOT_START_STARTED));
		}
		// Reset before the thread starts so a previous stop() does not end the new thread at once.
		stopMonitor = false;
		monitor = new Thread(this,this.getClass().getName());
		monitor.start();
	}

	public void stop() {
		if(monitor == null) {
			return;
		}
		stopMonitor = true;
		log.debug(MonitorLog.MSG_SHUTTING_DOWN_RDM_WATCHER);
		// Wakes the monitor thread out of queue.wait so it sees stopMonitor and exits before join.
		synchronized(queue) {
			queue.notifyAll();
		}
		try {
			monitor.join();
		} catch(InterruptedException ignored) {
			return;
		} finally {
			log.debug(MonitorLog.MSG_RDM_WATCHER_SHUTTED_DOWN);
			// State is cleared even when join is interrupted; init() must be called again before
			// the next start(). Later calls that lock on queue would fail on null.
			pkToApplianceInfo = null;
			queue = null;
			stopMonitor = false;
			monitor = null;
		}
	}

	public void reload() throws ServiceException {
	}

	public Collection getUnavailableAppliances() {

		ArrayList unavailable = new ArrayList();
		Map.Entry entry;
		RDMApplianceMonitoringInfo info;

		synchronized(queue) {
			for(Iterator it = pkToApplianceInfo.entrySet().iterator(); it.hasNext(); )
			{
				entry = (Map.Entry)it.next();
				info = (RDMApplianceMonitoringInfo)entry.getValue();
				if(!info.isApplianceAvailable()) {
					unavailable.add(entry.getKey());
				}
			}
		}
		return unavailable;
	}

	public Collection getMonitoredAppliances() {
		ArrayList all = new ArrayList();
		// Locks on the map, not on queue like the other methods, so it does not exclude writers
		// that hold only the queue lock.
		synchronized(pkToApplianceInfo) {
			for(Iterator it = pkToApplianceInfo.keySet().iterator(); it.hasNext(); ) {
				all.add(it.next());
			}
		}
		return all;
	}

	/**
	 * Returns the next appliance information, if available.
	 * @return the next available appliance information or <code>null</code>
	 * if there is no next or an exception occured.
	 */
	private RDMApplianceMonitoringInfo getNextAvailabilityInfo() {
		long waitTime = 0;
		long processingTime;
		RDMApplianceMonitoringInfo info;
		synchronized(queue) {
			// Scheduler loop: waits on the queue monitor until the head entry is due, then hands
			// it out. A wait of 0 means "until notified", so an empty queue blocks until an
			// add/update or stop() calls notifyAll.
			while(!stopMonitor) {
				// waitTime > 0 means the head was not yet due on the last pass; after one timed
				// wait (or an earlier notify) waitTime is reset to 0 and the head is re-examined,
				// so a newly added earlier entry is picked up.
				while((queue.size() == 0 || waitTime > 0) && !stopMonitor) {
					try	{
						queue.wait(waitTime);
						waitTime = 0;
					} catch(InterruptedException e1) {
						return null;
					}
				}
				if(stopMonitor) {
					return null;
				}
				// The head is taken out so the comparator order can be rechecked against the
				// clock; it is put back at line 459 if not due, keeping every monitored info in
				// the queue between passes.
				info = (RDMApplianceMonitoringInfo)queue.removeFirst();
				processingTime = info.getNextCheckTime();
				// Example: next check at 10_000 ms and now 9_400 ms gives waitTime 600, so the
				// loop sleeps up to 600 ms before looking again.
				waitTime = processingTime - System.currentTimeMillis();
				if(waitTime <= 0) {
					return info;
				}
				queue.put(info);
			}
			return null;
		}
	}

	/**
	 * Thread that checks appliances for availability.
	 *
	 */
	public void run() {
		RDMApplianceMonitoringInfo info = null;
		while(!stopMonitor) {
			info = getNextAvailabilityInfo();
			if(info == null) {
				break;
			}
			// The check runs while holding the queue lock, so event handlers cannot change this
			// info's state mid-check; they block until it finishes.
			synchronized(queue) {
				try {
					info.check(System.currentTimeMillis());
				} catch(Exception ex) {
					try {
						sendApplianceUnavailableToApplet(info.getAppliancePK());
					} catch(Exception e) {
						log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET,e);
					}
				} finally {
					// Re-inserted even when the check throws, so a failing appliance stays
					// scheduled; an info that was deleted or replaced while it was out of the
					// queue is not put back.
					if(pkToApplianceInfo.get(info.getAppliancePK()) == info) {
						queue.put(info);
					}
				}
			}
		}
	}

	/**
	 * Process event from the applet.
	 * @param event the event from the applet.
	 */
	protected void processInternalEvent(InternalApplianceEvent event) {
		// Event codes: 10 marks available, 20 unavailable, 30 only forwards an available event to
		// the applet without changing state. Other codes are ignored.
		AppliancePK pk = event.getAppliancePK();
		
		if(!isRDMAppliancePK(pk)) {
			return;
		}
		long timestamp = event.getTimestamp();
		try {
			switch(event.getEventCode()) {
				case 10:
					applianceAvailable(pk,timestamp);
					break;
				case 20:
					applianceUnavailable(pk,timestamp);
					break;
				case 30:
					try {
						sendApplianceAvailableToApplet(pk);
					} catch(Exception e) {
						log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET,e);
					}
					break;
			}
		} catch(ApplianceMonitorException ex) {
			log.debug(ex);
		} 
	}

	/**
	 * Process event from the subsystem other than applet.
	 * @param event the event from the subsystem.
	 */
	protected void processCCEvent(CCEvent event)  {
		if(!(event instanceof ApplianceEvent)) {
			return;
		}
		AppliancePK pk = ((ApplianceEvent)event).getAppliancePK();
		long timestamp = event.getTimestamp();
		try {	
			if (event instanceof AddApplianceEvent)	{
				applianceAdded(pk, timestamp, ((AddApplianceEvent)event).getInitialStatus());
			} else if(event instanceof UpdateApplianceEvent) {
				applianceUpdated(pk,timestamp);
			} else if(event instanceof DeleteApplianceEvent) {
				applianceDeleted(pk,timestamp);
			} else if(event instanceof PauseApplianceManagementEvent) {
				applianceManagementPaused(true,pk,timestamp);
			} else if(event instanceof ResumeApplianceManagementEvent) {
				applianceManagementPaused(false,pk,timestamp);
				// After a resume without device restart the appliance is marked available at once;
				// after a restart it waits for the next packet.
				boolean deviceRestarted = ((ResumeApplianceManagementEvent)event).isDeviceRestarted();
				if (deviceRestarted == false) {
					applianceAvailable(pk,timestamp);
				}
			} else if(event instanceof BrutalUpgradeEvent) {
				BrutalUpgradeEvent bue = (BrutalUpgradeEvent)event;
				// Old key removed before the new one is added so the two never share the queue; a
				// null restarted flag yields a null status, which applianceAdded treats as
				// unavailable.
				applianceDeleted(bue.getDeleted(), timestamp);
				// A restarted device starts as unavailable (status false); otherwise as available.
				Boolean status = (bue.getRestarted() == null) ? null : Boolean.valueOf(!bue.getRestarted().booleanValue());
				applianceAdded(bue.getAdded(), timestamp, status);
			}
		} catch(ApplianceMonitorException ex) {
			log.debug(ex);
		}
	}
}
