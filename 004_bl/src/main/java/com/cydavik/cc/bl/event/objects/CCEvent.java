/*
 * Base event carrying an ID, sender, recipients, a serializable message and a creation timestamp.
 * Every instance uses the same source object and starts with two destination topic names. The
 * destination list is transient, so a deserialized event has no destinations and getDestinations
 * returns null.
 */
package com.cydavik.cc.bl.event.objects;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class CCEvent extends EventObject implements Serializable {
	/**
	 * A single shared object passed as the EventObject source for every event.
	 */
	protected static final Object CCSG_SOURCE = new String("CC-SG");
	protected String id;
	protected String sender;
	protected String[] recipients;
	protected Serializable message;
	protected long timestamp;
	/**
	 * Not serialized; it is null after deserialization, unlike the other fields.
	 */
	protected transient List destinations;
	private static final long serialVersionUID = -5646406439013150564L;

    public CCEvent() {
        super(CCSG_SOURCE);
        this.timestamp = System.currentTimeMillis();
        id = getNextId();
        // Each new event is routed to the servlet and notification topics by default; subclasses
        // can change this protected list.
        destinations = new ArrayList(4);
        destinations.add("ServletTopic");
        destinations.add("NotificationTopic");
    }

    public String getId() {
        return id;
    }

    public Serializable getMessage() {
        return message;
    }

    public String[] getRecipients() {
        return recipients;
    }

    public String getSender() {
        return sender;
    }

    public void setMessage(Serializable message) {
        this.message = message;
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Callers get a read-only view, so the list can only be changed from inside the class
     * hierarchy.
     */
    public List getDestinations() {
		if(destinations==null) {
			return null;
		}
		return Collections.unmodifiableList(destinations);
	}

    /**
     * The ID is the local host's string form, a colon, then the current milliseconds. If the host
     * cannot be resolved, the loopback address is used instead.
     */
    protected static synchronized String getNextId() {
	    String id;
        try {
            id = InetAddress.getLocalHost().toString() + ":" + String.valueOf(System.currentTimeMillis());
        }
        catch (UnknownHostException ex) {
            id = "127.0.0.1:" + String.valueOf(System.currentTimeMillis());
        }
		return id;
	}
}
