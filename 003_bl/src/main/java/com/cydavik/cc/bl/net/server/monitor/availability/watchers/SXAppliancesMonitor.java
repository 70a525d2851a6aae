/*
 * Tracks whether SX appliances answer HTTP requests and reports changes through
 * sendApplianceAvailableToApplet and sendApplianceUnavailableToApplet. init loads every SX key it
 * can read, with its address, into a shared map and puts each of those keys on the available list.
 * start then runs two repeating timers, one per list, and each tick probes the next key on its
 * list in round-robin order with a background HTTPGetThread. The probe calls back receiveContent
 * or receiveException, which flip the stored flag, send an event on a change and move the key
 * between the two lists. Appliance add, update, delete and upgrade events arrive through
 * processCCEvent and edit the same map and lists, which timer, probe and event threads all share
 * under lock.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocal;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.HeartbeatDefaults;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.BrutalUpgradeEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.availability.Service;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ServiceException;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.http.HTTPGetListener;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.http.HTTPGetThread;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CCTimeable;
import com.cydavik.cc.bl.util.CCTimerThread;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Monitors the availability of SX appliances by polling them over HTTP
 * and sends availability changes to the applet.
 */
public class SXAppliancesMonitor extends ApplianceMonitor implements Service, CCTimeable, HTTPGetListener {
    /**
     * Timer ID for the available-list timer; onTime compares the ID it receives against this and
     * the next constant to pick which list to advance.
     */
    private final static String CHECK_TIMER_ID_AV = "id_chka";
    private final static String CHECK_TIMER_ID_NA = "id_chkna";
    /**
     * Passed to every HTTPGetThread through setTimeout to limit how long one probe may wait.
     */
    private final static int HTTP_GET_TIMEOUT = 10000;
    /**
     * A full pass over the available list takes this many heartbeats, against one heartbeat for
     * the unavailable list, so reachable devices are polled three times less often.
     */
    private final static int AVAILABLE_LIST_CHECK_MULTIPLIER = 3;

    // private data
    // keys are AppliancePK objects
    // values are ApplianceAvailabilityInfo objects
    private Map pkToApplianceInfo;
    /**
     * Keys believed reachable, in probe order; nextAvDevice indexes into it.
     */
    private ArrayList availableAppliancesCheckOrder;
    /**
     * Keys that last failed a probe, in probe order; nextNADevice indexes into it.
     */
    private ArrayList unavailableAppliancesCheckOrder;
    /**
     * Timer that probes the available list; null while that list is empty or the monitor is
     * stopped, and replaced rather than reused on every restart.
     */
    private CCTimerThread checkAvThread;
    private CCTimerThread checkNAThread;
    /**
     * Cursor of the next available key to probe, kept in the range 0 to size minus 1 by the wrap
     * in checkNextAvDevice and the adjustment in safeRemoveAvailableAppliance.
     */
    private int nextAvDevice;
    private int nextNADevice;
    /**
     * Guards the map, both lists and both cursors against the timer, probe-callback and event
     * threads that change them.
     */
    private final Object lock = new Object();

    private final LogUtil log = MonitorLog.getInstance(SXAppliancesMonitor.class);

    /**
     * A null key fails the instanceof test, so events that carry no appliance key are ignored by
     * its callers.
     */
    private boolean isSXAppliance(final AppliancePK appliancePK) {
        if (appliancePK instanceof DominionSXPK) {
            return true;
        }

        return false;
    }

    /**
     * Adds or refreshes one SX appliance: creates its record if needed, reloads its address,
     * queues it on the available list, restarts that timer and probes it at once.
     */
    private void applianceUpdated(final AppliancePK appliancePK,
                                  final long timestamp) {

        // only SX devices
        if (!isSXAppliance(appliancePK)) {
            return;
        }

        synchronized (lock) {
            // A key already being tracked keeps its existing record, including its availability
            // flag and any running probe.
            ApplianceAvailabilityInfo info = (ApplianceAvailabilityInfo) pkToApplianceInfo.get(appliancePK);
            if (info == null) {
                info = new ApplianceAvailabilityInfo();
                pkToApplianceInfo.put(appliancePK, info);
            }

            // update ip address
            ApplianceManagerLocal applManager = null;
            try {
                // If the manager lookup fails, the exceptions are swallowed and the record keeps
                // whatever address it already had.
                applManager = getApplianceManager();
                NetworkManageable appliance = (NetworkManageable) applManager.getAppliance(null, appliancePK);
                if (appliance != null) {
                    info.ipAddress = appliance.getRealIpAddress();
                }
            } catch (NamingException e) {

            } catch ( ApplianceManagerException e) {

            } catch (CreateException e) {

            }

            // add to available list if not already there
            if (!availableAppliancesCheckOrder.contains(appliancePK)) {
                availableAppliancesCheckOrder.add(appliancePK);
            }
        }

        // restart timer and check it right away
        restartAvCheckThread(false);
        // Runs outside the lock, so if a delete removes the record first, checkAppliance finds no
        // record and does nothing.
        checkAppliance(appliancePK);
    }

    /**
     * Drops an SX appliance from both lists and the map, then restarts both timers so their
     * intervals match the shorter lists; a timer for a list that became empty is not started
     * again.
     */
    private void applianceDeleted(final AppliancePK appliancePK,
                                  final long timestamp) {
        // only SX devices
        if (!isSXAppliance(appliancePK)) {
            return;
        }

        synchronized (lock) {
            // Removing the key from the lists before the map keeps the cursors adjusted, and a
            // probe still running for this key later finds no record and exits.
            safeRemoveAvailableAppliance(appliancePK);
            safeRemoveUnavailableAppliance(appliancePK);
            pkToApplianceInfo.remove(appliancePK); 
        }

        restartAvCheckThread(false);
        restartNACheckThread(false);
    }

    /**
     * Starts one background HTTP GET to the stored address; its outcome comes back through
     * receiveContent or receiveException.
     */
    private void checkAppliance(final AppliancePK appliancePK) {
        final ApplianceAvailabilityInfo info = (ApplianceAvailabilityInfo) pkToApplianceInfo.get(appliancePK);

        if (info != null) {
            // start a search thread
            // pass appliancePK as param
            if (info.searchThread != null) { // skip if it is already working
                return;
            }

            info.searchThread = new HTTPGetThread(info.ipAddress, this);
            info.searchThread.setPriority(Thread.MIN_PRIORITY);        // Daemon thread
            info.searchThread.setDaemon(true);
            info.searchThread.setTimeout(HTTP_GET_TIMEOUT);
            // The key travels with the thread so the callbacks can find which appliance answered.
            info.searchThread.setParam(appliancePK);

            info.searchThread.start();

            if (LogUtil.LU_SLOG_DEBUG)
                LogUtil.slog(this, 
                        new StringBuffer().append("Starting search for appliance ")
                                .append(info.ipAddress)
                                .toString());
        }
    }

    private ApplianceManagerLocal getApplianceManager() throws NamingException, CreateException {
        return BeanHelper.getApplianceManagerHome().create();
    }

    /**
     * Replaces the unavailable-list timer with one whose interval spreads a full pass over one
     * heartbeat; with a reset the pass starts again from the first key.
     */
    private void restartNACheckThread (final boolean reset) {
        if (checkNAThread != null) {
            checkNAThread.stopTimer();
            checkNAThread = null;
        }

        // nothing to check
        final int size = unavailableAppliancesCheckOrder.size();
        // Returning here leaves checkNAThread null, and receiveException relies on that null to
        // know it must start a new timer.
        if (size == 0) {
            return;
        }

        if (reset) {
            nextNADevice = 0;
        }

        // interval is heartbeat divided by list size
        long tickInterval = HeartbeatDefaults.getCCHeartbeat() / size;

        // start a timer thread
        checkNAThread = new CCTimerThread(CHECK_TIMER_ID_NA, this, tickInterval, -1);
        checkNAThread.setPriority(Thread.MIN_PRIORITY);        // Daemon thread
        checkNAThread.setDaemon(true);
        checkNAThread.start();
        if (LogUtil.LU_SLOG_DEBUG)
            LogUtil.slog(this, 
                    new StringBuffer().append("Started SX check NA thread with timeout ")
                            .append(tickInterval)
                            .toString());
    }

    /**
     * Same as restartNACheckThread for the available list, except that the interval is multiplied
     * by AVAILABLE_LIST_CHECK_MULTIPLIER.
     */
    private void restartAvCheckThread (final boolean reset) {
        if (checkAvThread != null) {
            checkAvThread.stopTimer();
            checkAvThread = null;
        }

        // nothing to check
        final int size = availableAppliancesCheckOrder.size();
        if (size == 0) {
            return;
        }

        if (reset) {
            nextAvDevice = 0;
        }

        // interval is heartbeat divided by list size, times multiplier
        long tickInterval = HeartbeatDefaults.getCCHeartbeat() / size;
        // available devices are checked less often than unavailable ones
        tickInterval *= AVAILABLE_LIST_CHECK_MULTIPLIER;

        // start a timer thread
        checkAvThread = new CCTimerThread(CHECK_TIMER_ID_AV, this, tickInterval, -1);
        checkAvThread.setPriority(Thread.MIN_PRIORITY);        // Daemon thread
        checkAvThread.setDaemon(true);
        checkAvThread.start();
        if (LogUtil.LU_SLOG_DEBUG)
            LogUtil.slog(this, 
                    new StringBuffer().append("Started SX check AV thread with timeout ")
                            .append(tickInterval)
                            .toString());
    }

    /**
     * Probes the key under the cursor and advances it, wrapping to 0 past the end of the list.
     */
    private void checkNextAvDevice () {
        if (LogUtil.LU_SLOG_DEBUG)
            LogUtil.slog(this, 
                    new StringBuffer().append("Checking next available device : ")
                            .append(nextAvDevice)
                            .append(" from ")
                            .append(availableAppliancesCheckOrder.size())
                            .toString());

        synchronized (lock) {
            // The caller checks that the list is non-empty, and the removal methods keep the
            // cursor below the size, so this get stays in range.
            checkAppliance((AppliancePK) availableAppliancesCheckOrder.get(nextAvDevice));
            nextAvDevice++;
            if (nextAvDevice >= availableAppliancesCheckOrder.size()) {
                nextAvDevice = 0;
            }
        }
    }

    private void checkNextNADevice () {
        if (LogUtil.LU_SLOG_DEBUG)
            LogUtil.slog(this, 
                    new StringBuffer().append("Checking next NA device : ")
                            .append(nextNADevice)
                            .append(" from ")
                            .append(unavailableAppliancesCheckOrder.size())
                            .toString());

        synchronized (lock) {
            checkAppliance((AppliancePK) unavailableAppliancesCheckOrder.get(nextNADevice));
            nextNADevice++;
            if (nextNADevice >= unavailableAppliancesCheckOrder.size()) {
                nextNADevice = 0;
            }
        }
    }

    /**
     * Removes the key if present and keeps the cursor on the same next key; if the list becomes
     * empty the timer is stopped instead.
     */
    private void safeRemoveAvailableAppliance(final AppliancePK appliancePK) {
        final int size = availableAppliancesCheckOrder.size();
        for (int i = 0; i < size; i++) {
            final AppliancePK current = (AppliancePK) availableAppliancesCheckOrder.get(i);

            if (appliancePK.equals(current)) {
                // remove it
                availableAppliancesCheckOrder.remove(i);

                if (LogUtil.LU_SLOG_DEBUG)
                    LogUtil.slog(this, 
                            new StringBuffer().append("Removed available device ")
                                    .append(appliancePK)
                                    .toString());

                // if list is empty, stop check thread
                final int newSize = availableAppliancesCheckOrder.size();
                if (newSize == 0 && checkAvThread != null) {
                    checkAvThread.stopTimer();
                    checkAvThread = null;
                } else {
                    // adjust next device
                    if (nextAvDevice > i) {
                        nextAvDevice--;
                    }
                    // if it is out of range
                    if (nextAvDevice >= newSize) {
                        nextAvDevice = 0;
                    }
                }
                // Only the first match is removed; the callers' contains checks keep each key on a
                // list at most once.
                break;
            }
        }
    }

    /**
     * Mirror of safeRemoveAvailableAppliance for the unavailable list, its cursor and its timer.
     */
    private void safeRemoveUnavailableAppliance(final AppliancePK appliancePK) {
        final int size = unavailableAppliancesCheckOrder.size();
        for (int i = 0; i < size; i++) {
            final AppliancePK current = (AppliancePK) unavailableAppliancesCheckOrder.get(i);

            if (appliancePK.equals(current)) {
                // remove it
                unavailableAppliancesCheckOrder.remove(i);

                if (LogUtil.LU_SLOG_DEBUG)
                    LogUtil.slog(this, 
                            new StringBuffer().append("Removed unavailable device ")
                                    .append(appliancePK)
                                    .toString());

                // if list is empty, stop check thread
                final int newSize = unavailableAppliancesCheckOrder.size();
                // When the list becomes empty, checkNAThread is set to null here, which lets a
                // later failure start a fresh timer through receiveException.
                if (newSize == 0 && checkNAThread != null) {
                    checkNAThread.stopTimer();
                    checkNAThread = null;
                } else {
                    // adjust next device
                    if (nextNADevice > i) {
                        nextNADevice--;
                    }
                    // if it is out of range
                    if (nextNADevice >= newSize) {
                        nextNADevice = 0;
                    }
                }
                break;
            }
        }
    }

    //
    // interface ApplianceMonitor
    //

    public void init() throws com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException {
        // init objects
        pkToApplianceInfo = new Hashtable();
        availableAppliancesCheckOrder = new ArrayList();
        unavailableAppliancesCheckOrder = new ArrayList();
        nextAvDevice = 0;
        nextNADevice = 0;

        // read all appliance keys
        ApplianceManagerLocal applManager = null;
        Collection primaryKeys = null;

        // The three checked exceptions are collected into one variable so that a single wrapping
        // exception is thrown for any of them.
        Exception ex = null;
        try {
            applManager = getApplianceManager();
            primaryKeys = applManager.findAllAppliancePK();
        } catch (NamingException e) {
            ex = e;
        } catch (ApplianceManagerException e) {
            ex = e;
        } catch (CreateException e) {
            ex = e;
        }

        if (ex != null) {
        	throw new com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException(ex);
    	}

        // store ip addresses
        ArrayList warnings = null;
        synchronized (lock) {
            // Reached only when the lookup succeeded, so primaryKeys is set here.
            Iterator it = primaryKeys.iterator();
            while (it.hasNext()) {
                final AppliancePK appliancePK = (AppliancePK) it.next();

                // only sx devices
                if (!isSXAppliance(appliancePK)) {
                    continue;
                }

                // read ip address
                try {
                    final Appliance appliance = applManager.getAppliance(null, appliancePK);
                    // A new record starts with available set to true, so every appliance loaded
                    // here begins on the available list, and only a failed probe produces an
                    // event.
                    final ApplianceAvailabilityInfo info = new ApplianceAvailabilityInfo();
                    info.ipAddress = ((NetworkManageable) appliance).getIpAddress();
                    pkToApplianceInfo.put(appliancePK, info);
                    if (LogUtil.LU_SLOG_DEBUG)
                        LogUtil.slog(this, 
                                new StringBuffer().append("Added SX appliance with ip ")
                                        .append(info.ipAddress)
                                        .toString());

                    // add to list
                    if (!availableAppliancesCheckOrder.contains(appliancePK)) {
                        availableAppliancesCheckOrder.add(appliancePK);
                    }
                } catch (Exception ex2) {
                    if (warnings == null) {
                        warnings = new ArrayList();
                    }

                    warnings.add(ex2);
                }
            }
        }

        // The appliances that loaded stay tracked even though this exception is thrown; reload
        // relies on that by logging the exception and starting anyway.
        if (warnings != null) {
        	com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException ex2 = new com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException();
            ex2.setWarnings(warnings);
            throw ex2;
        }
    }

    /**
     * init leaves the unavailable list empty, so on a first start only the available timer
     * actually runs.
     */
    public void start() throws ServiceException {
        if (LogUtil.LU_SLOG_DEBUG)
            LogUtil.slog(this, "Starting SX monitor");

        restartAvCheckThread(true);
        restartNACheckThread(true);
    }

    public void stop() throws ServiceException {
        if (checkAvThread != null) {
            checkAvThread.stopTimer();
            checkAvThread = null;
        }

        if (checkNAThread != null) {
            checkNAThread.stopTimer();
            checkNAThread = null;
        }
    }

    /**
     * stop has to come first so the old timers cannot tick against the fresh lists that init
     * creates.
     */
    public void reload() throws ServiceException {
        stop();
        
        try {
			init();
		} catch (ApplianceMonitorException e) {
			log.warn(e);
		}
        
        start();
    }

    //
    // interface CCTimeable
    //

    public synchronized void onTime(final String timerID, final long timeElapsed) {
        // check next available device
        if (timerID.equals(CHECK_TIMER_ID_AV) && availableAppliancesCheckOrder.size() != 0) {
            checkNextAvDevice();
        }

        // check next unavailable device
        if (timerID.equals(CHECK_TIMER_ID_NA) && unavailableAppliancesCheckOrder.size() != 0) {
            checkNextNADevice();
        }
    }

    //
    // interface HTTPGetListener
    //

    public synchronized void receiveContent(final String content, final Thread thread) {
        if (LogUtil.LU_SLOG_DEBUG)
            LogUtil.slog(this, 
                    new StringBuffer().append("Received content from ")
                            .append(((HTTPGetThread) thread).getHost())
                            .toString());

        // Until the record lookup succeeds, nothing is changed, so a reply for a deleted appliance
        // is dropped here.
        if (thread == null) {
            return;
        }
        final AppliancePK appliancePK = (AppliancePK) ((HTTPGetThread) thread).getParam();
        if (appliancePK == null) {
            return;
        }
        final ApplianceAvailabilityInfo info = (ApplianceAvailabilityInfo) pkToApplianceInfo.get(appliancePK);
        if (info == null) {
            return;
        }
        // Cleared before anything else so that the next tick may probe this appliance again.
        info.searchThread = null;

        // if we moved from unavailable to available
        if (info.available == false) {
            if (LogUtil.LU_SLOG_DEBUG)
                LogUtil.slog(this, 
                        new StringBuffer().append("Appliance available ")
                                .append(((HTTPGetThread) thread).getHost())
                                .toString());

            // send event
            try {
                sendApplianceAvailableToApplet(appliancePK);
            } catch (Exception ex) {
                log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, ex);
            }

            // update lists
            synchronized (lock) {
                if (!availableAppliancesCheckOrder.contains(appliancePK)) {
                    availableAppliancesCheckOrder.add(appliancePK);

                    // A new timer is started only when none is running; a running timer keeps the
                    // interval computed for the earlier list size.
                    if (checkAvThread == null) {
                        restartAvCheckThread(true);
                    }
                }

                // Removing the key from the unavailable list shifts that cursor and stops the
                // timer if the list is now empty.
                safeRemoveUnavailableAppliance(appliancePK);
            }
        }

        info.available = true;
    }

    /**
     * Failure callback from a probe thread: the mirror of receiveContent, sending the unavailable
     * event and moving the key to the unavailable list on a change from available.
     */
    public synchronized void receiveException(final Exception ex, final Thread thread) {
        if (LogUtil.LU_SLOG_DEBUG)
            LogUtil.slog(this, 
                    new StringBuffer().append("Received exception from ")
                            .append(((HTTPGetThread) thread).getHost())
                            .toString());

        if (thread == null) {
            return;
        }
        final AppliancePK appliancePK = (AppliancePK) ((HTTPGetThread) thread).getParam();
        if (appliancePK == null) {
            return;
        }

        final ApplianceAvailabilityInfo info = (ApplianceAvailabilityInfo) pkToApplianceInfo.get(appliancePK);
        if (info == null) {
            return;
        }
        // Cleared on failure too, otherwise checkAppliance would skip this appliance forever.
        info.searchThread = null;

        // if we moved from available to unavailable
        if (info.available == true) {
            if (LogUtil.LU_SLOG_DEBUG)
                LogUtil.slog(this, 
                        new StringBuffer().append("Appliance unavailable ")
                                .append(((HTTPGetThread) thread).getHost())
                                .toString());

            // send event
            try {
                sendApplianceUnavailableToApplet(appliancePK);
            } catch (Exception ex2) {
                log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_APPLET, ex2);
            }

            // update lists
            synchronized (lock) {
                if (!unavailableAppliancesCheckOrder.contains(appliancePK)) {
                    unavailableAppliancesCheckOrder.add(appliancePK);

                    // checkNAThread is null while the unavailable list is empty, so the first
                    // failure after that starts the timer with its cursor reset to 0.
                    if (checkNAThread == null) {
                        restartNACheckThread(true);
                    }
                }

                // Taking the key off the available list means only the faster unavailable timer
                // probes it until it answers again.
                safeRemoveAvailableAppliance(appliancePK);
            }
        }

        info.available = false;
    }

    //
    // public API
    //

    /**
     * Gets a collection of unavailable appliances (SXPK objects)
     *
     * @return a copy of the unavailable appliance keys
     */
    public Collection getUnavailableAppliances() {
        // The copy is filled under the lock, so callers can iterate over it without holding the
        // lock while probes move keys between the lists.
        final ArrayList unavailable = new ArrayList();

        synchronized (lock) {
            final Iterator it = unavailableAppliancesCheckOrder.iterator();
            while (it.hasNext()) {
                unavailable.add(it.next());
            }
        }

        return unavailable;
    }

    /**
     * Gets a collection of monitored appliances (SXPK objects)
     *
     * @return a copy of the monitored appliance keys
     */
    public Collection getMonitoredAppliances() {
        final ArrayList all = new ArrayList();

        synchronized (lock) {
            // Lists every key that has a record in the map, whether it is currently available or
            // not.
            final Iterator it = pkToApplianceInfo.keySet().iterator();
            while (it.hasNext()) {
                all.add(it.next());
            }
        }

        return all;
    }

    //
    // protected
    //

    /**
     * Process appliance specific CCEvents
     * @param event
     */
    protected void processCCEvent(final CCEvent event) {
        // appliancePK stays null for events that are not ApplianceEvent; isSXAppliance then
        // rejects it in both handlers.
        AppliancePK appliancePK = null;

        if (event instanceof ApplianceEvent) {
            appliancePK = ((ApplianceEvent) event).getAppliancePK();
        }

        final long timestamp = event.getTimestamp();

        if ((event instanceof AddApplianceEvent) ||
                (event instanceof UpdateApplianceEvent)) {
            applianceUpdated(appliancePK, timestamp);
        } else if (event instanceof DeleteApplianceEvent) {
            applianceDeleted(appliancePK, timestamp);
        } else if (event instanceof BrutalUpgradeEvent) {
            final AppliancePK added = ((BrutalUpgradeEvent) event).getAdded();
            final AppliancePK deleted = ((BrutalUpgradeEvent) event).getDeleted();

            applianceDeleted(deleted, timestamp);
            applianceUpdated(added, timestamp);
        }
    }

    //
    // inner classes
    //

    private class ApplianceAvailabilityInfo {
        /**
         * Non-null only between checkAppliance starting a probe and a callback clearing it.
         */
        public HTTPGetThread searchThread;
        public String ipAddress;
        public boolean available;

        public ApplianceAvailabilityInfo() {
            // Starting as available means a new appliance produces no event when it first answers;
            // the first failed probe sends the unavailable event and moves it to the unavailable
            // list.
            available = true;
        }
    }
}
