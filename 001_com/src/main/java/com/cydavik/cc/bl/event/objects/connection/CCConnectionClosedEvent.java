package com.cydavik.cc.bl.event.objects.connection;

import com.cydavik.cc.bl.connection.objects.CCConnection;

/**
 * Raised when a connection to a port or interface was closed.
 */
public class CCConnectionClosedEvent extends CCConnectionEvent {
	private static final long serialVersionUID = -4613244507112227987L;

	/**
	 * sessionType is a plain int; its valid values are not checked here.
	 */
	public CCConnectionClosedEvent(CCConnection connection, String sessionId, int sessionType) {
		super(connection, sessionId, sessionType);
	}
}
