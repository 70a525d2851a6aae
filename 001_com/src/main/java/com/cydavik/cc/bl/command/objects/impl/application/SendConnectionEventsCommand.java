/*
 * Command that carries a connection id and an integer event type; the constructor stores both and
 * the getters return them.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;

/**
 * Reports a connection event: 0 opens the connection, any other value closes it.
 */
public class SendConnectionEventsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2765545841818286187L;

	protected CCConnectionID connectionID;
	/**
	 * A primitive int, so it is never null; no range check is made here, and any value is stored
	 * as given.
	 */
	protected int eventType;

	public SendConnectionEventsCommand(CCConnectionID connectionID, int eventType) {
		super();
		this.connectionID = connectionID;
		this.eventType = eventType;
	}

	public CCConnectionID getConnectionID() {
		return connectionID;
	}

	public int getEventType() {
		return eventType;
	}
}
