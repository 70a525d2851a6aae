package com.cydavik.cc.bl.event.objects;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An object to model a system event.
 * 
 */
public class CCSysEvent extends CCEvent {
	private static final long serialVersionUID = 3976741363134051126L;
	private String action;
	private String result;
	private String userName;
	private Time timestamp;
	private String host;
	private String description;
	private String threshold;
	private String error;

	/**
	 * The action that triggered the system event.
	 * 
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Description of the event for log purpose.
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Description of error (if any) that resulted from the corresponding
	 * operation or action.
	 * 
	 * @param error
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * The address of the host submitting the operation request
	 * 
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Result of the operation attempt.
	 * 
	 * @param result
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * The threshold parameter, if applicable for the corresponding operation or
	 * action
	 * 
	 * @param threshold
	 */
	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}

	/**
	 * The timestamp of the event
	 * 
	 * @param timestamp
	 */
	public void setTimestamp(Time timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The user submitting the operation request
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Builds an XML-like string for logging. Field values are appended as they are, with no
	 * escaping, and a null field prints as "null".
	 */
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<CCSystemEvent><Action>").append(action).append("</Action>");
		buffer.append("<Result>").append(result).append("</Result>");
		buffer.append("<Username>").append(userName).append("</Username>");
		// The date shown is the moment toString runs, not the stored timestamp field, so two calls
		// on the same event can print different dates.
		buffer.append("<DateTimestamp>").append(
				(new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss")).format(new Date()))
				.append("</DateTimestamp>");
		buffer.append("<HostAddress>").append(host).append("</HostAddress>");
		buffer.append("<Description>").append(description).append("</Description>");
		buffer.append("<Threshold>").append(threshold).append("</Threshold>");
		buffer.append("<Error>").append(error).append("</Error>");
		buffer.append("</CCSystemEvent>");

		return buffer.toString();
	}
}
