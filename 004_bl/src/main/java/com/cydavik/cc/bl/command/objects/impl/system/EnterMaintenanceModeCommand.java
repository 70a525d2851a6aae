/*
 * Holds the message, broadcast message and two intervals for entering maintenance mode. The values
 * are only stored and read back, with no check on their range or sign.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;

public class EnterMaintenanceModeCommand extends AbstractCommand
	implements ChangeCCModeCommand {

	private static final long serialVersionUID = -4916801450920867489L;

	protected String message;

	protected long interval;

	protected long initialInterval;

	protected String broadcastMessage;


	/**
	 * Leaves both messages null and both intervals at 0.
	 */
	public EnterMaintenanceModeCommand(){

	}

	/**
	 * The argument order is interval, message, broadcastMessage, initialInterval. interval and
	 * message have no setters, so they are fixed here.
	 */
	public EnterMaintenanceModeCommand(long interval, String message, String broadcastMessage, long initialInterval){
		this.interval = interval;
		this.message = message;
		this.broadcastMessage = broadcastMessage;
		this.initialInterval = initialInterval;
	}

	/**
	 * The message is also the broadcast message, and the interval also the initial interval.
	 */
	public EnterMaintenanceModeCommand(long interval, String message){
		this(interval, message, message, interval);
	}

	public long getInterval() {
		return interval;
	}

	public String getMessage() {
		return message;
	}

	public String getBroadcastMessage() {
		return broadcastMessage;
	}

	public void setBroadcastMessage(String broadcastMessage) {
		this.broadcastMessage = broadcastMessage;
	}

	public long getInitialInterval() {
		return initialInterval;
	}

	public void setInitialInterval(long initialInterval) {
		this.initialInterval = initialInterval;
	}

}
