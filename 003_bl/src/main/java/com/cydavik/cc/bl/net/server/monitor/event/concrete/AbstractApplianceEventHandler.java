package com.cydavik.cc.bl.net.server.monitor.event.concrete;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventPacketTracer;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.MonitorContext;
import com.cydavik.cc.bl.net.server.monitor.event.UDPPacketMismatchException;
import com.cydavik.cc.bl.net.server.monitor.sync.ApplianceSynchronizer;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * This is the base class for the event handling logic for each type of event.
 */
public abstract class AbstractApplianceEventHandler implements ApplianceEventHandler {

	protected static final String PNAME_SYNC_DELAY = "sync-delay";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used by handlers
     * formatting on different threads at once.
     */
    protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

	protected LogUtil log = MonitorLog.getInstance (getClass ());
	
	private EventData eventData;
	private long processingTime;
	private long eventId;
	private Map handlerParams;                           /* handler-specific parameters */
	private ApplianceEventPacketTracer tracer;           /* this object is able to reset device's event serial# */
	private ApplianceSynchronizer syncher;               /* this object is able to re-synchronize the appliance later */
	
	/**
	 * method to get the eventId to handled
	 * @return
	 */
	public long getEventId() {
		return eventId;
	}
	
	/**
	 * set the eventId for this handler to process
	 * @param eventId
	 */
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
    
	/**
	 * return a map for handler parameters
	 * @return
	 */
    public Map getHandlerParams () {
        return handlerParams;
    }
    
    /**
     * set handler parameters
     * @param params
     */
    public void setHandlerParams (Map params) {
        this.handlerParams = params;
    }


    /**
	 * return the event data object
	 */
	public EventData getEventData () {
		return eventData;
	}
	
	/**
	 * set the event data
	 */
	public void setEventData (EventData data) {
		eventData = data;
	}
	
	/**
	 * set the event packet tracer
	 */
	public void setApplianceEventPacketTracer (ApplianceEventPacketTracer tracer) {
	    this.tracer = tracer;
	}
	
	/**
	 * set the ApplianceSynchronizer object to the handler 
	 */
	public void setApplianceSynchronizer (ApplianceSynchronizer syncher) {
	    this.syncher = syncher;
	}
	
	protected void resetEventSerialNumberForDevice (AppliancePK appliancePk) {
	    this.tracer.resetSerial (appliancePk);
	}
	
	protected int getLastEventSerialNumberForDevice (AppliancePK appliancePk) {
	    return this.tracer.getEventSerial (appliancePk);
	}

	protected abstract boolean processEvent ();
	
	/**
	 * Returns true without calling processEvent when the context refuses to start this handler, so
	 * a skipped event looks handled to the caller.
	 */
	public boolean process () {
		MonitorContext context = eventData.getServer ();
		// skip processing if the context does not allow this handler to start
		if (context != null && !context.startEventProcessing (this)) {
			return true;
		}
		// endEventProcessing runs only if processEvent returns normally; an exception here leaves
		// the start call unmatched.
		boolean result = processEvent ();
		if (context != null) {
			context.endEventProcessing (this);
		}
		return result;
		
	}

	public void setProcessingTime (long processingTime) {
		this.processingTime = processingTime;
	}

	public long getProcessingTime () {
		return processingTime;
	}

	public AppliancePK getAppliancePk () {
		return eventData.getAppliancePk ();
	}

	public String getEventSerialNo () {
		Object response = this.eventData.getResponse ();
		if (response instanceof RDMEventResponse)
			return ((RDMEventResponse) response).getSerialNumber ();
		else
			return null;
	}
	
	protected ApplianceManager getApplianceManager () {
		return BeanHelper.getApplianceManager ();
	}
	
	/**
	 * Returns null when the appliance is unknown or the lookup fails; for an unknown appliance the
	 * stored event serial is also reset.
	 */
	protected Appliance getAppliance () {		
		AppliancePK appliancePK = eventData.getAppliancePk ();
		ApplianceManager applianceManager = getApplianceManager ();
		Appliance appliance = null;
		try {
			appliance = applianceManager.getAppliance (null, appliancePK);
		}
		catch (ApplianceNotFoundException e) {
			// The sender's address is taken from the received packet, so event data without a
			// packet would fail here.
			log.debug (MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE, 
					new Object [] { eventData.getPacket ().getAddress ().getHostAddress () });
			resetEventSerialNumberForDevice (appliancePK);
		}
		catch (ApplianceManagerException e) {
			log.debug (e);
		}
		return appliance;
	}

	/**
	 * Strips the package, e.g. "a.b.Appliance" gives "Appliance"; a name with no dot is returned
	 * whole.
	 */
	private String getClassName (Class clazz) {
		String name = clazz.getName ();
		return name.substring (name.lastIndexOf ('.') + 1);
	}
	
	/**
	 * Falls back to the simple class name when the type key is null, the type is not found or the
	 * lookup fails.
	 */
	protected String getApplianceTypeName (Appliance appliance) {
		ApplianceTypePK typePK = appliance.getApplianceTypeKey ();
		if (typePK == null)
			return getClassName (appliance.getClass ());
		
		ApplianceManager applianceManager = getApplianceManager ();
		ApplianceType type = null;
		try {
			type = applianceManager.getApplianceType (typePK);
			return (type != null) ? type.getName () : getClassName (appliance.getClass ());
		} catch (ApplianceNotFoundException e) {
			log.debug (MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE, 
					new Object [] { eventData.getPacket ().getAddress ().getHostAddress () });
		} catch (ApplianceManagerException e) {
			log.debug (e);
		}		
		
		return getClassName (appliance.getClass ());
	}
	
	protected ConnectionManager getConnectionManager () {
		return BeanHelper.getConnectionManager ();
	}
	
	protected EventProcessor getEventProcessor () {
		return BeanHelper.getEventProcessor ();
	}
	
	/**
	 * Two handlers are equal only with the same concrete class, the same appliance key and the
	 * same non-null serial ignoring surrounding spaces; a handler with a null serial is never
	 * equal to another handler, not even to itself unless it is the same object.
	 */
	public boolean equals (Object object) {
		if (!(object instanceof AbstractApplianceEventHandler))
			return false;
		if (this == object)
			return true;
		AbstractApplianceEventHandler otherHandler = (AbstractApplianceEventHandler) object;
		if (!this.getClass ().getName ().equals (otherHandler.getClass ().getName ()))
			return false;
		
		// Assumes both handlers have event data with a non-null appliance key.
		if (!this.eventData.getAppliancePk ().equals (otherHandler.eventData.getAppliancePk ()))
			return false;

		String thisEventNo = getEventSerialNo ();
		String otherEventNo = otherHandler.getEventSerialNo ();
		if (thisEventNo == null || otherEventNo == null || !thisEventNo.trim ().equals (otherEventNo.trim ()))
			return false;
		
		return true;
	}
	
	/**
	 * Equal handlers share serial and key, so summing their hashes keeps equal objects on equal
	 * hash codes.
	 */
	public int hashCode () {
		// normal hashCode does not hold up equals() ...
		// hence we override it with the following behavior:
		
		String eventNo = getEventSerialNo ();
		AppliancePK pk = eventData.getAppliancePk ();
		
		// The untrimmed serial is hashed while equals trims, so two serials differing only in
		// surrounding spaces are equal but may hash differently.
		int hash = (eventNo == null) ? 0 : eventNo.hashCode ();
		hash += (pk == null) ? 0 : pk.hashCode ();

		return hash;		
	}

    /**
     * If a handler determines that an appliance should be synchronized, it will
     * call this method to schedule a synchronization of the appliance.
     * 
     * @param appliancePk
     * @param scheduleTime - fire time
     * @param skipIfOtherSyncPending - to skip scheduling if there is a pending sync no matter when it will happen
     * in case of frequent notification received for the same appliance.
     */
    protected void scheduleDeviceSynchronization (AppliancePK appliancePk, 
                                                    long scheduleTime,
                                                    boolean skipIfOtherSyncPending) {
        // Requires setApplianceSynchronizer to have been called first.
        this.syncher.addApplianceForSynchronizing (appliancePk, scheduleTime, skipIfOtherSyncPending);
    }

    
    protected void deletePendingSynchronizationsForDevice (AppliancePK appliancePk) {
        this.syncher.deletePendingTasks (appliancePk);
    }

    /**
     * Hook for subclasses to reject a packet before its serial is checked; does nothing by
     * default.
     */
    public void aboutToCheckSerial () throws UDPPacketMismatchException {}


}
