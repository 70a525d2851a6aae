/*
 * Tracks which RDM appliances are reachable and tells listeners when that changes. A Hashtable
 * maps each appliance key to its monitoring record, and an OrderedQueue holds the same records
 * sorted by the records' own comparator. Both are only touched while holding the queue's lock.
 * Appliance and monitoring events update the records and call notifyAll on the queue. A worker
 * thread started by start() waits on the queue, takes each record whose check time has come,
 * checks it and puts it back. init() should run first to load the existing appliances, and stop()
 * ends the worker and releases both structures.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.appliances;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.BrutalUpgradeEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ServiceException;
import com.cydavik.cc.bl.net.server.monitor.event.OrderedQueue;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.ApplianceMonitoringEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.net.server.monitor.sync.ApplianceSynchronizer;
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

import org.apache.log4j.Level;

/**
 * RDMAppliance availability monitor
 *
 */
public class RDMAppliancesMonitor extends ApplianceMonitor implements Runnable {
  /**
   * Appliance key to monitoring record; holds the same records as the queue, and both change
   * together under the queue lock.
   */
  private Map   pkToApplianceInfo;
  /**
   * Records sorted by the records' comparator; its monitor is also the lock and the wake-up signal
   * for the worker thread.
   */
  private OrderedQueue   queue;
  /**
   * Set by stop() and read by the worker loops, which stop at their next check of it.
   */
  private boolean  stopMonitor;
  /**
   * Worker thread; null before start() and after stop().
   */
  private Thread   monitor;
  private ApplianceSynchronizer  syncher;
  
  public RDMAppliancesMonitor(ApplianceSynchronizer syncher) {
	  super();
	  
	  this.syncher      = syncher;
	  pkToApplianceInfo  = new Hashtable();
	  queue              = new OrderedQueue(RDMApplianceMonitoringInfo.getComparator());

	  // Subscribing here lets processInternalEvent receive events as soon as construction ends,
	  // even before init() or start().
	  MonitoringEventsDispatcher.getInstance().subscribeForMonitoringEvents(this);
	  if(log.isEnabledFor(Level.DEBUG)) {
		  log.debug("Created RDMAppliancesMonitor");
	  }	  
  }
  
  private ApplianceManager getApplianceManager() {
	  return BeanHelper.getApplianceManager();
  }
  
  /**
   * Creates an entry for the specified appliance
   * @param appliance the RDMAppliance
   * @return the RDMApplianceMonitoringInfo object or null if it cannot be
   * constructed. 
   */
  private RDMApplianceMonitoringInfo getAvailabilityInfo(RDMAppliance appliance) {
	  // Returns null when the appliance is null, has no primary key, or its record constructor
	  // throws UnknownHostException; every caller skips such an appliance.
	  if(appliance == null)
		  return null;

	  AppliancePK  appliancePK = (AppliancePK) appliance.getPrimaryKey();
	  if(appliancePK == null) // this should never happen but...
		  return null;

	  try {
		  return new RDMApplianceMonitoringInfo(appliance);
	  } catch (UnknownHostException e) {
		  return null;
	  }
  }
  
  /**
   * Performs the processing when an appliance
   * is reported available
   * @param appliancePK the appliance PK
   * @param timestamp when the packet was sent
   * @throws ApplianceMonitorException 
   */
  public void applianceAvailable(AppliancePK appliancePK, final long timestamp) throws ApplianceMonitorException {
	  // The applet is notified after the lock is released, so a slow listener does not hold up the
	  // worker or other events.
	  boolean mustSendEvent = false;
	  RDMApplianceMonitoringInfo info = null;
	  
	  synchronized (queue) {
		  info = (RDMApplianceMonitoringInfo) pkToApplianceInfo.get(appliancePK);
		  // Packets for unknown or paused appliances are ignored, so a paused appliance keeps its
		  // state.
		  if((info != null) && !info.isManagementPaused()) { // we monitor this appliance
			  if(!info.isApplianceAvailable()) { // we were waiting for this!!
				  // Only a change from unavailable to available sends an event and schedules a
				  // sync; repeated packets only refresh the record.
				  mustSendEvent = true;
                     // schedule synchronization
                  syncher.addApplianceForSynchronizing(appliancePK, 
            		  System.currentTimeMillis()+5000L, true);                
                 			
			  }
			  // Receiving the packet can change the record's sort position, so the queue is
			  // reordered and the worker is woken to work out its wait time again.
			  info.receivePacket(timestamp);
			  queue.reorder();
			  queue.notifyAll();
		  }
	  }
	  
	  if((info != null) && (log.isEnabledFor(Level.DEBUG))) {
		  log.debug(MonitorLog.MSG_APPLIANCE_AVAILABLE, new Object[] {appliancePK.getId(), info.getIPAddress()} );
	  }


	  if(mustSendEvent) {
		  try {
			  sendApplianceAvailableToApplet(appliancePK);
		  } catch (Exception e) {
			  log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
		  }	
	  }		  
  }

  /**
   * Performs the processing when an appliance
   * is updated
   * @param appliancePK the appliance PK
   * @param timestamp when the packet was sent
   * @throws ApplianceMonitorException 
   */
  private void applianceUpdated(AppliancePK appliancePK, final long timestamp) throws ApplianceMonitorException { 
	  // Rebuilds the record from the stored appliance data, so changed settings take effect;
	  // unknown appliances are logged and skipped.
	  if(!isRDMAppliancePK(appliancePK))
		  return;

	  Appliance  appliance = null;	  
	  try {
		  appliance = getApplianceManager().getAppliance(null, appliancePK);
	  } catch (ApplianceNotFoundException e) {
		  log.debug(MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE, new Object[] {((RDMAppliancePK)appliancePK).getId()});
		  return;
	  } catch  (Exception e) {
		  throw new ApplianceMonitorException(e);
	  }
	  
	  if ((appliance == null) || (!isRDMAppliance(appliance)))
		  return;
	  
	  RDMApplianceMonitoringInfo newInfo = getAvailabilityInfo((RDMAppliance) appliance);
	  if(newInfo == null) // was unable to process it
		  return;
		  	  
	  // The new record replaces the old one in both the map and the queue. If the worker is
	  // holding the old record, its identity check in run() drops it.
	  synchronized(queue) {
		  RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo) pkToApplianceInfo.get(appliancePK);
		  if(info != null) { // if it already exists
			  queue.remove(info);
			  pkToApplianceInfo.remove(appliancePK);
			  // Keeps an unavailable state across the update; otherwise an edited appliance that
			  // is down would count as available until its next check.
			  if(!info.isApplianceAvailable()) { // we were monitoring this
				  newInfo.setApplianceUnavailable();			  
			  }
		  }
		  pkToApplianceInfo.put(appliancePK, newInfo);
		  queue.put(newInfo);
		  queue.notifyAll();
	  } // synchronized
	  
	  if(log.isEnabledFor(Level.DEBUG)) {
		  log.debug(MonitorLog.MSG_APPLIANCE_UPDATED, new Object[] { appliancePK, newInfo.getIPAddress()});		  
	  }
  }
  
  /**
   * @param appliancePK the appliance PK
   * @return true if this is PK of a RDMAppliance, i.e. if it is managed by this
   * RDMApplianceMonitor. 
   */
  private boolean isRDMAppliancePK(AppliancePK appliancePK)
  {
	  return (appliancePK instanceof RDMAppliancePK);
  }
  
  /**
   * @param appliance an Appliance object
   * @return true if this is a RDMAppliance object
   */
  private boolean isRDMAppliance(Appliance appliance)
  {
	  return (appliance instanceof RDMAppliance);
  }

  /**
   * Adds or replaces an appliance's record. A null initialStatus counts as false, so the appliance
   * starts unavailable and the applet is told so.
   */
  private void applianceAdded(AppliancePK appliancePK, long timestamp, Boolean initialStatus) throws ApplianceMonitorException { 
	  if(!isRDMAppliancePK(appliancePK))
		  return;
	  
	  
	  Appliance  appliance = null;	  
	  try {
		  appliance = getApplianceManager().getAppliance(null, appliancePK);
	  } catch (ApplianceNotFoundException e) {
		  log.debug(MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE, new Object[] {((RDMAppliancePK)appliancePK).getId()});
		  return;
	  } catch  (Exception e) {
		  throw new ApplianceMonitorException(e);
	  }
	  
	  if ((appliance == null) || (!isRDMAppliance(appliance)))
		  return;
	  
	  RDMApplianceMonitoringInfo newInfo = getAvailabilityInfo((RDMAppliance) appliance);
	  if(newInfo == null) // was unable to process it 
		  return;
		  
	  boolean available = (initialStatus == null ? false : initialStatus); 
	  synchronized(queue) {
		  RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo) pkToApplianceInfo.get(appliancePK);
		  // A repeated add for the same key replaces the old record instead of adding a second
		  // queue entry.
		  if(info != null) // if it already exist
		  {
			  queue.remove(info);
			  pkToApplianceInfo.remove(appliancePK);
		  }
		  
		  if(!available) {
			  newInfo.setApplianceUnavailable();			  
		  }
		  	  
		  pkToApplianceInfo.put(appliancePK, newInfo);
		  queue.put(newInfo);
		  queue.notifyAll();
	  } // synchronized
	  	  
	  if(!available) { // notify event receivers
		  try {
			  sendApplianceUnavailableToApplet(appliancePK);
		  } catch (Exception e) {
			  log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
		  }		  
	  }
	  
	  log.debug(MonitorLog.MSG_APPLIANCE_ADDED, new Object[] {newInfo.getApplianceType(),
			  																	 newInfo.getApplianceName(),
			  																	 newInfo.getIPAddress(),
			  																	 appliancePK.getId()});	  
  }
  
  /**
   * Removes the record from the map and the queue; a key with no record is ignored and nothing is
   * logged.
   */
  private void applianceDeleted(AppliancePK appliancePK, long timestamp) {
	  if(!isRDMAppliancePK(appliancePK))
		  return;
	  
	  RDMApplianceMonitoringInfo info = null;
	  synchronized(queue) {
		  info = (RDMApplianceMonitoringInfo) pkToApplianceInfo.get(appliancePK);
		  if(info == null)
			  return;
		  
		  pkToApplianceInfo.remove(appliancePK);
		  queue.remove(info);
		  queue.notifyAll();
	  }
	  
	  log.debug(MonitorLog.MSG_APPLIANCE_DELETED, new Object[] {info.getApplianceType(),
                                                         info.getApplianceName(),
					     	                             info.getIPAddress(),
					     	                             appliancePK.getId()});	  
  }

  /**
   * Performs the processing when an appliance
   * is reported unavailable
   * @param appliancePK the appliance PK
   * @param timestamp when the packet was sent
   */
  private void applianceUnavailable(AppliancePK appliancePK, final long timestamp) {	  
	  // Unlike the other handlers this one has no key type check; processInternalEvent checks the
	  // type before calling it.
	  synchronized (queue) {
		  RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo) pkToApplianceInfo.get(appliancePK);
		  if(info != null) { // we monitor this appliance
			  info.setApplianceUnavailable();
			  queue.reorder();

			  try {
				  // This notification is sent while the queue lock is held, unlike in
				  // applianceAvailable.
				  sendApplianceUnavailableToApplet(info.getAppliancePK());
			  } catch (Exception e) {
				  log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
			  }

			  queue.notifyAll();
		  }
	  }
  }


  /**
   * Performs the processing when an appliance
   * management is paused or resumed
   * @param paused if true the appliance management has been paused, else it has been resumed
   * @param appliancePK the pk of the RDMAppliance
   * @param timestamp when the packet was sent
   */
  private void applianceManagementPaused(final boolean paused, AppliancePK appliancePK, final long timestamp) {
	  // Only flips the paused flag; availability is not changed here. A resume that should also
	  // mark the appliance available calls applianceAvailable separately.
	  if(!isRDMAppliancePK(appliancePK))
		  return;
	  
	  synchronized (queue) {
		  RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo) pkToApplianceInfo.get(appliancePK);
		  if(info == null)
			  return;
		  
		  info.setManagementPaused(paused);
		  queue.reorder();
		  queue.notifyAll();
	  } // synchronized
  }
  
  @Override
  public void init() throws ApplianceMonitorException {
	  // Refuses to load while the worker thread is running.
	  if((monitor != null) && monitor.isAlive()) { // it's already running
		  throw new ApplianceMonitorException(log.getMessageByID(MonitorLog.ERR_CANNOT_START_STARTED));
	  }
	  
	  ApplianceManager applManager = null;
	  Collection primaryKeys = null;
	  try {
	      applManager = getApplianceManager();
		  primaryKeys = applManager.findAllAppliancePK();	
	  } catch (Exception e) {
		  throw new ApplianceMonitorException(e);
	  }

	  ArrayList warnings = null;
	  boolean notAdded = false;
	  // Non-RDM keys and appliances are skipped. Records that cannot be built are skipped without
	  // a warning.
	  for(Iterator it = primaryKeys.iterator(); it.hasNext();) {
		  AppliancePK appliancePK = (AppliancePK) it.next();
		  if(!isRDMAppliancePK(appliancePK)) {
			  continue;
		  }
		  
		  try {
			  Appliance  appliance = applManager.getAppliance(null, appliancePK);
			  if(!isRDMAppliance(appliance)) {
				  continue;
			  }
			  
			  RDMApplianceMonitoringInfo info = getAvailabilityInfo((RDMAppliance) appliance);
			  if(info == null) {
				  continue;
			  }
			  
			  // An appliance whose management is stopped is loaded as unavailable, and the applet
			  // is told so at once.
			  Boolean isManagementStopped = appliance.getIsManagementStoped();
			  if(isManagementStopped != null && isManagementStopped) {
				  info.setApplianceUnavailable();
				  try {
					  sendApplianceUnavailableToApplet(appliancePK);
				  } catch (Exception e) {
					  log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
				  }
			  }
			  
			  notAdded = false;
			  synchronized (queue) { 
				  // A record already in the queue (for example, added by an event before init ran)
				  // is kept; this one is only logged as not added.
				  if(queue.contains(info)) {
					  notAdded = true;				  
				  } else {
					  pkToApplianceInfo.put(appliancePK, info);
					  queue.put(info);				  
				  }
			  }
			  
			  if(notAdded) {
				  if(log.isEnabledFor(Level.DEBUG)) {
					  log.debug(MonitorLog.MSG_APPLIANCE_NOT_ADDED, new Object[] {appliancePK} );
				  }					  
			  } else {
				  if(log.isEnabledFor(Level.DEBUG)) {
					  log.debug(MonitorLog.MSG_APPLIANCE_INIT_NOTIFY, new Object[] {appliance.getName(),
							  info.getIPAddress(),
							  new Long(info.getHeartbeatInterval()),
							  (info.isApplianceAvailable() ? "AVAILABLE" : "UNAVAILABLE")} );
				  }				  
			  }
		  } 
		  catch (Exception e) {
			  // A failing appliance is recorded and the loop moves on. Appliances already loaded
			  // stay in the map and queue even when the warnings are thrown at the end.
			  if(warnings == null) {
				  warnings = new ArrayList();
			  }	
			  warnings.add(e);
			  if(log.isEnabledFor(Level.DEBUG)) {
				  log.debug(MonitorLog.MSG_APPLIANCE_NOT_ADDED, e, new Object[] {appliancePK} );
			  }
		  }		  
	  }
	  
	  if(warnings != null) {
		  ApplianceMonitorException  e = new ApplianceMonitorException();
		  e.setWarnings(warnings);
		  throw e;
	  }
  }

  public void start() throws ServiceException {
	  if((monitor != null) && monitor.isAlive()) { // it's already running
		  throw new ServiceException(log.getMessageByID(MonitorLog.ERR_CANNOT_START_STARTED));
	  }
	  
	  // The flag is reset before the thread starts, so an earlier stop() does not end the new
	  // worker at once.
	  stopMonitor = false;
	  monitor = new Thread(this, getClass().getName());
	  monitor.start();
  }

  public void stop() {
	 if(monitor == null)
		 return;
	 
	 stopMonitor = true;
	 log.debug(MonitorLog.MSG_SHUTTING_DOWN_RDM_WATCHER);
     // Wakes the worker from queue.wait so it sees the stop flag without waiting for its timeout.
     synchronized(queue) {
    	 queue.notifyAll(); 
     }
       
     try {
    	 // An interrupt while joining is ignored, and the fields are cleared in finally either
    	 // way.
    	 monitor.join(); 
	} catch (InterruptedException ignored) {
	} 
	finally {
		log.debug(MonitorLog.MSG_RDM_WATCHER_SHUTTED_DOWN);
        // The map and queue are released here, and init() and start() do not create new ones.
        pkToApplianceInfo  = null;
        queue              = null;
        stopMonitor        = false;
        monitor            = null;		
	}
  }

  public void reload() throws ServiceException {
	  
  }

  @Override
  public Collection getUnavailableAppliances() {
	// Returns a new list of the keys whose records report unavailable, built under the lock so the
	// worker cannot change the map during the scan.
	Collection unavailable = new ArrayList();	
	synchronized(queue) {
		Iterator it = pkToApplianceInfo.entrySet().iterator();
		while(it.hasNext()) {
		  Map.Entry entry = (Map.Entry) it.next();
		  RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo) entry.getValue();
		  if(!info.isApplianceAvailable()) {
			  unavailable.add(entry.getKey());
		  }
		}	
	} // synchronized
	
	return unavailable;
  }
  
  /**
   * Returns the first record whose check time has passed, or null on stop or interrupt. waitTime
   * starts at 0 and wait(0) waits with no time limit, so an empty queue blocks until notifyAll.
   */
  private RDMApplianceMonitoringInfo getNextAvailabilityInfo() {
	   long processingTime = 0;
	   long waitTime =  0;

	   synchronized(queue) {
	              	   
	      while(!stopMonitor) {
	    	  while( ((queue.size() == 0) || (waitTime > 0)) 
                      && !stopMonitor) {
		    	  try {
		    		queue.wait(waitTime);
		    		waitTime = 0;
		    	  } catch (InterruptedException e) { return null; }
	    	  }

	    	  if(stopMonitor) break;
	    	  
	    	  // If the head is not due yet it goes back in and the thread waits for the gap. For
	    	  // example, a check time 3000 ms away gives waitTime 3000, so the thread waits up to
	    	  // 3 s, or less if notifyAll arrives, and then checks the head again.
	    	  RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo) queue.removeFirst();
	    	  processingTime = info.getNextCheckTime();
              waitTime = processingTime - System.currentTimeMillis();
              if(waitTime <= 0)
            	  return info;
              
              // reinsert in the queue
              queue.put(info);	    	  
	      } // while
      } // synchronized
	  
	  return null;
  }
  
  /**
   * Worker loop. Each due entry that is still in the map is checked under the queue lock and put back
   * in the finally block, so a check that throws never drops the appliance from monitoring.
   */
  public void  run() {
	  RDMApplianceMonitoringInfo info = null;
	  while(!stopMonitor) {
		  info = getNextAvailabilityInfo();
		  if(info == null)
			  break;
	      synchronized(queue) {
		      // A record that was deleted or replaced while it was out of the queue is dropped
		      // here without being put back. The continue skips the try, so the finally put does
		      // not run for it.
		      if(pkToApplianceInfo.get(info.getAppliancePK()) != info)
		    	  continue;
		      try {
		    	  // A check that throws counts as unavailable for the applet. The record itself is
		    	  // not marked here.
		    	  info.check(System.currentTimeMillis());
			  } catch (Exception ex) {
		            try {
			            sendApplianceUnavailableToApplet(info.getAppliancePK());
			        } catch (Exception e) {
			            log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
			        }		    		  
			  } finally {
				  queue.put(info);
			  }
	      } // synchronized
	  }
  }

  public void processInternalEvent(MonitoringEvent event) {
	  // Only appliance monitoring events with an RDM key are handled; other event codes fall
	  // through the switch and are ignored.
	  if(!(event instanceof ApplianceMonitoringEvent))
		  return;
	  
	  ApplianceMonitoringEvent amEvent = (ApplianceMonitoringEvent)event;
	  AppliancePK pk = amEvent.getAppliancePK();
	  if(!isRDMAppliancePK(pk))
		  return;
	  
	  long timestamp = amEvent.getTimestamp();

	  try {
		  switch(amEvent.getEventCode()) {
		    case ApplianceMonitoringEvent.APPLIANCE_AVAILABLE: applianceAvailable(pk, timestamp); break;
		    case ApplianceMonitoringEvent.APPLIANCE_UNAVAILABLE: applianceUnavailable(pk, timestamp); break;
		    // Discovery success only notifies the applet; the record's state and check schedule
		    // are not changed.
		    case ApplianceMonitoringEvent.APPLIANCE_CSC_DISCOVERY_SUCCESS:
				// notify event to receivers
				try {
					sendApplianceAvailableToApplet(pk);
				} catch (Exception e) {
					log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, e);
				}

			    break;
		  }
	  }
	  catch(ApplianceMonitorException ex) {
		  // Handler failures are only logged at debug level, so the dispatcher never sees them.
		  log.debug(ex);
	  }  
  }

  /**
   * Maps application-level appliance events onto the handlers above; events that are not appliance
   * events, or other appliance event types, are ignored.
   */
  public void processCCEvent(CCEvent event) {
	  if(!(event instanceof ApplianceEvent)) 
		  return;
	  
	  AppliancePK  pk = ((ApplianceEvent)event).getAppliancePK();
	  long        timestamp = event.getTimestamp();

	  try {
		  if(event instanceof AddApplianceEvent) {
			  applianceAdded(pk, timestamp, ((AddApplianceEvent)event).getInitialStatus());
		  } else if(event instanceof UpdateApplianceEvent) {
			  applianceUpdated(pk, timestamp);
		  } else if(event instanceof DeleteApplianceEvent) {
			  applianceDeleted(pk, timestamp);
		  } else if(event instanceof PauseApplianceManagementEvent) {
			  applianceManagementPaused(true, pk, timestamp);
		  } else if(event instanceof ResumeApplianceManagementEvent) {
			  applianceManagementPaused(false, pk, timestamp);
			  // A resume without a device restart is treated as a packet, so an unavailable
			  // appliance becomes available and is synced. After a restart, the worker's checks
			  // decide the state.
			  boolean deviceRestarted = ((ResumeApplianceManagementEvent) event).isDeviceRestarted();
			  if(!deviceRestarted) {
				  applianceAvailable(pk, timestamp);				  
			  }
		  }
		  else if(event instanceof BrutalUpgradeEvent) {
			  BrutalUpgradeEvent bue = (BrutalUpgradeEvent)event;
			  applianceDeleted(bue.getDeleted(), timestamp);
			  
			  // The replacement key starts available only if the device did not restart. If
			  // restarted is true, status is false and the appliance is added as unavailable. If
			  // restarted is null, status stays null, which applianceAdded also treats as
			  // unavailable.
			  Boolean status = (bue.getRestarted() == null ? null : Boolean.valueOf(!bue.getRestarted().booleanValue()));
			  applianceAdded(bue.getAdded(), timestamp, status);
		  }
	  } 
	  catch(ApplianceMonitorException ex) {
		  log.debug(ex);
	  }
  }
}
