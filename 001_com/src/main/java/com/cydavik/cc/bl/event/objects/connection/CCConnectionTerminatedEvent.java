/*
 * Reports a connection that another session ended. Because it extends the closed-connection event,
 * an instanceof check for CCConnectionClosedEvent also matches it. The connection, session id and
 * session type go to that base class, and this class adds the terminating session and user name.
 */
package com.cydavik.cc.bl.event.objects.connection;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.session.objects.CCSessionID;

/**
 * Raised when a connection was closed by another session, named here.
 */
public class CCConnectionTerminatedEvent extends CCConnectionClosedEvent {
	private static final long serialVersionUID = 4458799666341506859L;

	/**
	 * Both terminator fields are set once after the base constructor runs and have no setters.
	 */
	private CCSessionID terminatorSessionId;
	private String terminatorUsername;

	public CCConnectionTerminatedEvent(CCConnection connection, String sessionId, int sessionType, CCSessionID terminatorSessionId, String terminatorUsername) {
		super(connection, sessionId, sessionType);
		this.terminatorSessionId = terminatorSessionId;
		this.terminatorUsername = terminatorUsername;
	}

	public CCSessionID getTerminatorSessionId() {
		return terminatorSessionId;
	}

	public String getTerminatorUsername() {
		return terminatorUsername;
	}
}
