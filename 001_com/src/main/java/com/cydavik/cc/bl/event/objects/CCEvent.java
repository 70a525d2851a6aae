/*
 * Base application event. Every instance gets the same shared source object, an id built from the
 * local host and the creation time, a creation timestamp, and a default list of three topic names
 * that are read through getDestinations. Callers set sender, recipients, message and ccId after
 * construction. The destinations field is transient, so after deserialization it is null and
 * getDestinations returns null.
 */
package com.cydavik.cc.bl.event.objects;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class CCEvent extends EventObject implements Serializable{
	/**
	 * Uses new String to get a distinct instance, which is passed to EventObject as the source of
	 * every event.
	 */
	protected static final Object CCSG_SOURCE = new String("CC-SG");

	protected String id;

	protected String sender;

	protected String recipients[];

	protected Serializable message;
	
	protected long timestamp;

	protected int ccId = 0;

	protected transient List destinations;

	private static final long serialVersionUID = -5646406439013150564L;

	public CCEvent() {
		super(CCSG_SOURCE);
		this.id = getNextId();
		this.timestamp = System.currentTimeMillis();
		this.destinations = new ArrayList( 4 );
		destinations.add( "ServletTopic") ;
		destinations.add( "NotificationTopic") ;
		destinations.add( "WatchersTopic") ;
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

	public List getDestinations() {
		if( destinations == null ) {
			return null;
		}
		// Callers get a read-only view, so the topic list can only be changed from inside this
		// class or its subclasses.
		return Collections.unmodifiableList( destinations );
	}

	protected static synchronized String getNextId() {
		try {
			return new StringBuilder(String.valueOf(InetAddress.getLocalHost().toString())).append(":").append(String.valueOf(System.currentTimeMillis())).toString();
		} catch (UnknownHostException ex) {
			return new StringBuilder("127.0.0.1:").append(String.valueOf(System.currentTimeMillis())).toString();
		}
	}
	
	public int getCcId() {
		return ccId;
	}
	
	public void setCcId(int id) {
		ccId = id;
	}
}
