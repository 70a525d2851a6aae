package com.cydavik.cc.bl.net.server.monitor.event;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.net.DatagramPacket;

/**
 * A helper class for transferring of event data coming in from a datagram packet
 *
 */
public class EventData {

    /**
     * All fields are set once in the constructor and have no setters.
     */
    private AppliancePK appliancePk;
    private Object response;
    private DatagramPacket packet;
    /**
     * Creation time in ms as given by the caller; not derived from the packet.
     */
    private long timestamp;
    /**
     * Context the handler uses to mark start and end of processing for its appliance.
     */
    private MonitorContext server;

    /**
     * Constructs an EventData object
     * 
     * @param appliancePk the appliance PK
     * @param response the event received from the appliance
     * @param packet the packet containing the event
     * @param timestamp creation timestamp
     * @param server the context object for the event handler
     */
    public EventData(
            AppliancePK appliancePk, Object response,
            DatagramPacket packet,  long timestamp, MonitorContext server) {
        this.appliancePk = appliancePk;
        this.response = response;
        this.packet = packet;
        this.timestamp = timestamp;
        this.server = server;
    }

    /**
     * Getter	
     * @return the appliance handling the event
     */
    public AppliancePK getAppliancePk() {
        return appliancePk;
    }

    /**
     * Getter
     * @return the packet received from the appliance
     */
    public DatagramPacket getPacket() {
        return packet;
    }

    /**
     * Getter
     * @return the response containing the event data
     */
    public Object getResponse() {
        return response;
    }

	/**
	 * Getter
     * @return the context object 
	 */
	public MonitorContext getServer() {
		return server;
	}

	/**
     * Getter
     * @return the creation timestamp in ms
     */
    public long getTimestamp() {
        return timestamp;
    }
}
