/*
 * Keeps an in-memory record of port statuses (unavailable, available, busy) and of which ports
 * belong to each appliance, and turns status changes into port events. Callers push statuses
 * through setPortStatus or setPortsStatus. Each recognized change is stored, closes the port's
 * connections when the port becomes unavailable, and, unless the manager is locked, is handed to a
 * Notifier. That Notifier either sends one event per port, batches events per status until
 * allDone, or sends nothing. Delete events from the appliance monitors topic drop ports from the
 * cache, and the public methods that touch the maps synchronize on the instance.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.connection.ConnectionManagerLocal;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorPortPK;
import com.cydavik.cc.bl.event.EventProcessorLocal;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.monitor.PortActiveEvent;
import com.cydavik.cc.bl.event.objects.monitor.PortBusyEvent;
import com.cydavik.cc.bl.event.objects.monitor.PortInactiveEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.PortsActiveEvent;
import com.cydavik.cc.bl.event.objects.port.PortsBusyEvent;
import com.cydavik.cc.bl.event.objects.port.PortsInactiveEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.net.server.monitor.InternalApplianceEventsDispatcher;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.naming.NamingException;

import org.apache.log4j.Level;

public class PortStatusManager implements MessageListener {
    /**
     * Statuses are strings; any value other than these three is ignored and never stored.
     */
    public static final String PORT_STATUS_UNAVAILABLE = "0";
    public static final String PORT_STATUS_AVAILABLE = "1";
    public static final String PORT_STATUS_BUSY = "2";
    
    private static PortStatusManager instance;
    
    /**
     * Lazily creates the singleton and subscribes it to the monitors topic once. A failed
     * subscription is only logged, which leaves the instance without delete notifications.
     */
    public static PortStatusManager getInstance() {
        if (instance == null) {
            instance = new PortStatusManager();
            try {
                InternalApplianceEventsDispatcher.getInstance().subscribeToApplianceMonitorsTopic(instance);
            } catch (Exception ex) {
                log.warn(ex);
            }
        }
        return instance;
    }
    
    /**
     * Wraps the single port in a one-entry map so the shared loop handles it; with sendEvent set,
     * the SinglePortNotifier sends an event for the change at once.
     */
    public synchronized void setPortStatus(Port port, String status, boolean sendEvent) {
        Map portToPortStatus = new HashMap(1);
        portToPortStatus.put(port, status);
        Notifier notifier = sendEvent ? (Notifier) new SinglePortNotifier() : (Notifier) new NullNotifier();
        setPortsStatus(portToPortStatus, notifier);
    }
    
    public synchronized void setPortsStatus(Map portToPortStatus, boolean sendEvent) {
        // A fresh batching notifier collects changed ports per status and sends at most one event
        // of each kind after the loop.
        Notifier notifier = sendEvent ? (Notifier) new MultiplePortsNotifier() : (Notifier) new NullNotifier();
        setPortsStatus(portToPortStatus, notifier);
    }

    /**
     * Callers must hold the instance lock because both maps are plain HashMaps. For each entry the
     * port is first indexed under its appliance, then the new status is compared with the cached
     * one. For example, a port cached as "1" and now set to "0" counts as changed, has its
     * connections closed and, if not locked, is reported as inactive. The first report for a port
     * always counts as a change, because the old status is null.
     */
    private void setPortsStatus(Map portToPortStatus, Notifier notifier) {
        for (Iterator it = portToPortStatus.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            
            Port port = (Port) entry.getKey();
            AppliancePK appliancePk = port.getAppliancePK();
            boolean portStatusChanged;
            
            // Ports without an appliance key still have their status tracked, but an appliance
            // delete event cannot remove them.
            if (appliancePk != null) {
                // update ports-appliances cache
                {
                    Set appliancePortPks = (Set) appliancePkToPortPks.get(appliancePk);
                    if (appliancePortPks == null) {
                        appliancePortPks = new HashSet();
                        appliancePkToPortPks.put(appliancePk, appliancePortPks);
                    }
                    appliancePortPks.add(port.getPrimaryKey());
                }
            }
            // update ports status cache
            {
                String oldStatus = (String) portPKtoPortStatus.get(port.getPrimaryKey());
                String status = (String) entry.getValue();
                portStatusChanged = !status.equals(oldStatus);
                
                // some statuses are recognized by port status manager
                if (PORT_STATUS_UNAVAILABLE.equals(status) || PORT_STATUS_AVAILABLE.equals(status)|| PORT_STATUS_BUSY.equals(status)) {
                    portPKtoPortStatus.put(port.getPrimaryKey(), status);
                    if (portStatusChanged) {
                        if (PORT_STATUS_UNAVAILABLE.equals(status)) {
                            // Connections are closed whatever the lock state; only notification is
                            // suppressed while locked.
                            closeConnections(port);
                        }
                        if (!locked) {
                            notifier.notify(port, status);
                        }
                    }
                } 
                // unrecognized statuses will not be saved -- will be ignored
            }
        }
        
        // allDone runs even when nothing changed; the batching notifier then sends nothing because
        // its lists are still null.
        notifier.allDone();
    }
    
    /**
     * Failing to get the manager or the connection list is logged and ends the method, while a
     * single failed close is logged and the loop moves on to the rest.
     */
    private void closeConnections(Port port) {
        ConnectionManagerLocal connectionManager = null; 
        
        try {
            connectionManager = BeanHelper.getConnectionManagerLocalHome().create();
        } catch (CreateException e) {
            log.warn(e);
            return;
        } catch (NamingException e) {
            log.warn(e);
            return;
        } 
        
        Collection c;
        
        try {
            c = connectionManager.getConnections(new CCConnectionSelectorPortPK((PortPK) port.getPrimaryKey()));
        } catch (ConnectionManagerException e) {
            log.warn(e);
            return;
        }
        
        for (Iterator it = c.iterator(); it.hasNext();) {
            CCConnection con = (CCConnection) it.next();
            try {
                connectionManager.closeConnection(con.getConnectionID());
            } catch (ConnectionManagerException e) {
                log.warn(e);
            }
        }
    }

    /**
     * Caller must hold the lock. Returns port primary keys rather than Port objects, in map
     * iteration order.
     */
    private Collection getPortsByStatus(String status) {
        LinkedList inactivePorts = new LinkedList();
        for (Iterator it = portPKtoPortStatus.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            
            if (status.equals(entry.getValue())) {
                inactivePorts.add(entry.getKey());
            }
        }
        return inactivePorts;
    }

    public synchronized Collection getInactivePorts() {
        return getPortsByStatus(PORT_STATUS_UNAVAILABLE);
    }

    public synchronized Collection getBusyPorts() {
        return getPortsByStatus(PORT_STATUS_BUSY);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Locking suppresses events only; statuses are still cached and connections still closed.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    /**
     * Only ObjectMessages are read; anything else is ignored, and a payload that cannot be
     * extracted is logged and skipped.
     */
    public void onMessage(Message message) {
        if (!(message instanceof ObjectMessage)) {
            return;
        }
        
        Object obj;

        try {
            obj = ((ObjectMessage) message).getObject();
        } catch (JMSException ex) {
            log.info(MonitorLog.ERR_CANNOT_RECOGNIZE_MESSAGE, ex);
            return;
        }
        
        // A port delete event matters only once the port is gone from the database; other port
        // delete events leave the status in place.
        if (obj instanceof DeletePortEvent && ((DeletePortEvent) obj).isDeletedFromDatabase()) {
            synchronized (this) {
                PortPK portPk = ((DeletePortEvent) obj).getPortPK();
                portPKtoPortStatus.remove(portPk);
                if (log.isEnabledFor(Level.DEBUG)) {
                    log.debug("Port removed, id: " + (portPk == null ? null : portPk.getId()));
                }
            }
        } else if (obj instanceof DeletePortsEvent && ((DeletePortsEvent) obj).isDeletedFromDatabase()) {
            synchronized (this) {
                Collection portPks = ((DeletePortsEvent) obj).getPorts();
                for (Iterator it = portPks.iterator(); it.hasNext();) {
                    PortPK portPk = (PortPK) it.next();
                    portPKtoPortStatus.remove(portPk);
                    if (log.isEnabledFor(Level.DEBUG)) {
                        log.debug("Port removed, id: " + (portPk == null ? null : portPk.getId()));
                    }
                }
            }
            if (log.isEnabledFor(Level.DEBUG)) {
                log.debug("Monitored ports: " + portPKtoPortStatus.size());
            }            
        } else if (obj instanceof DeleteApplianceEvent) {
            synchronized (this) {
                AppliancePK appliancePk = ((DeleteApplianceEvent) obj).getAppliancePK();
                Set portPks = (Set) appliancePkToPortPks.get(appliancePk);
                if (portPks != null) {
                    for (Iterator it = portPks.iterator(); it.hasNext();) {
                        PortPK portPk = (PortPK) it.next();
                        portPKtoPortStatus.remove(portPk);
                        if (log.isEnabledFor(Level.DEBUG)) {
                            log.debug("Port removed, id: " + (portPk == null ? null : portPk.getId()));
                        }
                    }
                    appliancePkToPortPks.remove(appliancePk);
                }
            }
        } 
    }

    /**
     * Port primary key to its last recognized status string.
     */
    private final Map portPKtoPortStatus = new HashMap();
    /**
     * Appliance key to the set of its port keys, filled in as statuses are set.
     */
    private final Map appliancePkToPortPks = new HashMap();
    /**
     * When true, status changes are still recorded but no notifier is called.
     */
    private boolean locked;
    
    /**
     * notify is called for each changed port, then allDone once per setPortsStatus call.
     */
    private interface Notifier {
        public void notify(Port port, String status);
        public void allDone();
    }

    /**
     * A new instance is made per batch call, so the lists start empty and are created only when a
     * port of that status arrives.
     */
    private static final class MultiplePortsNotifier implements Notifier {
        public void notify(Port port, String status) {
            // do not send any events related to disabled ports
            if (!Boolean.TRUE.equals(port.getIsEnabled())) {
                return;
            }
            if (PORT_STATUS_UNAVAILABLE.equals(status)) {
                if (newInactivePorts == null) {
                    newInactivePorts = new LinkedList();
                }
                newInactivePorts.add(port.getPrimaryKey());
            } else if (PORT_STATUS_AVAILABLE.equals(status)) {
                if (newActivePorts == null) {
                    newActivePorts = new LinkedList();
                }
                newActivePorts.add(port.getPrimaryKey());
            } else if (PORT_STATUS_BUSY.equals(status)) {
                if (newBusyPorts == null) {
                    newBusyPorts = new LinkedList();
                }
                newBusyPorts.add(port.getPrimaryKey());
            }
        }
        
        /**
         * Sends up to three events in the order inactive, active, busy. A failure is rethrown
         * unchecked out of setPortsStatus after the cache has already been updated and after any
         * earlier event in this sequence went out.
         */
        public void allDone() {
            try {
                EventProcessorLocal eventProcessor = BeanHelper.getEventProcessorHome().create();
                if (newInactivePorts != null) {
                    eventProcessor.processEvent(new PortsInactiveEvent(newInactivePorts));
                }
                if (newActivePorts != null) {
                    eventProcessor.processEvent(new PortsActiveEvent(newActivePorts));
                }
                if (newBusyPorts != null) {
                    eventProcessor.processEvent(new PortsBusyEvent(newBusyPorts));
                }
            } catch (Exception e) {
                throw BaseUncheckedException.wrapException(e);
            }
        }
        
        private List newInactivePorts;
        private List newActivePorts;
        private List newBusyPorts;
    }

    /**
     * Sends one event per changed port right away. Failing to get the event processor is rethrown
     * unchecked, while a failure processing the event is only logged.
     */
    private static final class SinglePortNotifier implements Notifier {

        public void notify(Port port, String status) {
            // do not send any events related to disabled ports
            if (!Boolean.TRUE.equals(port.getIsEnabled())) {
                return;
            }
            EventProcessorLocal eventProcessor;
            try {
                eventProcessor = BeanHelper.getEventProcessorHome().create();
            } catch (Exception e) {
                throw BaseUncheckedException.wrapException(e);
            }
            
            CCEvent event = null;
            if (PORT_STATUS_UNAVAILABLE.equals(status)) {
                event = new PortInactiveEvent((PortPK) port.getPrimaryKey());
            } else if (PORT_STATUS_AVAILABLE.equals(status)) {
                event = new PortActiveEvent((PortPK) port.getPrimaryKey());
            } else if (PORT_STATUS_BUSY.equals(status)) {
                event = new PortBusyEvent((PortPK) port.getPrimaryKey());
            }
            
            if (event != null) {
                try {
                    eventProcessor.processEvent(event);
                } catch (Exception ex) {
                    log.warn(ex);
                }
            }
        }

        /**
         * Every event was already sent in notify, so nothing is left to flush.
         */
        public void allDone() {}  /* do nothing */
        
    }

    /**
     * Used when callers pass sendEvent as false, so changes are cached but no event is sent.
     */
    private static final class NullNotifier implements Notifier {
        public void notify(Port port, String status) {}
        public void allDone() {}
    }
    
    private static final LogUtil log = MonitorLog.getInstance(PortStatusManager.class);
    
}
