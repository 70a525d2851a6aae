package com.cydavik.cc.bl.event.objects.connection;

import com.cydavik.cc.bl.connection.objects.CCConnection;

/**
 * Raised when a connection to a port or interface was opened.
 */
public class CCConnectionOpenedEvent extends CCConnectionEvent {
	private static final long serialVersionUID = -6025798561226884307L;

	/**
	 * Takes the same arguments as the closed event, so both describe one connection alike.
	 */
	public CCConnectionOpenedEvent(CCConnection connection, String sessionId, int sessionType) {
		super(connection, sessionId, sessionType);
	}
}
