/*
 * Gives the text and map messages plain getters and setters for the five values a sender needs
 * besides the payload, so subclasses add only their payload. No setter checks its value: a
 * delivery mode or priority outside the JMS ranges is kept as given.
 */
package com.cydavik.cc.bl.jms.messages;

import javax.jms.DeliveryMode;
import javax.jms.Message;

/**
 * Topic, correlation id and delivery settings shared by all messages; the defaults are those of
 * JMS (non persistent, default priority, no expiry).
 */
public abstract class CCAbstractMessage implements CCMessage {

	private static final long serialVersionUID = -5838640419957325405L;

	private String topic;
	private String correlationID;
	private int deliveryMode = DeliveryMode.NON_PERSISTENT;
	/**
	 * Message.DEFAULT_PRIORITY is 4 on the JMS scale of 0 to 9.
	 */
	private int priority = Message.DEFAULT_PRIORITY;
	/**
	 * Message.DEFAULT_TIME_TO_LIVE is 0, which JMS reads as no expiry.
	 */
	private long timeToLive = Message.DEFAULT_TIME_TO_LIVE;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getCorrelationID() {
		return correlationID;
	}

	public void setCorrelationID(String correlationID) {
		this.correlationID = correlationID;
	}

	public int getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}
}
