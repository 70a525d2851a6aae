/*
 * Event tied to one connection and session, built on the base event's defaults. It widens the
 * recipient list so the connection's login user is always included along with any recipients set
 * explicitly.
 */
package com.cydavik.cc.bl.event.objects.connection;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.event.objects.CCEvent;

import java.util.Collection;
import java.util.HashSet;

public class CCConnectionEvent extends CCEvent {

	protected CCConnection connection;

	protected int sessionType;

	protected String sessionId;

	private static final long serialVersionUID = -2182833360919580142L;

	public CCConnectionEvent(CCConnection connection, String sessionId, int sessionType ) {
		super();
		this.connection = connection;
		this.sessionType = sessionType;

		this.sessionId = sessionId;
	}

	public CCConnection getConnection() {
		return connection;
	}

	public String[] getRecipients() {
		String[] parentResult = super.getRecipients();
		// A HashSet drops duplicates, so a login user who is already listed appears only once; the
		// array order does not follow the order in which recipients were set.
		Collection result = new HashSet();

		if( parentResult != null ) {
			for( int i = 0; i < parentResult.length; ++i ) {
				result.add( parentResult[ i ] );
			}
		}
		// Requires a non-null connection whose login id is set, or this call fails.
		result.add( connection.getLoginID().getUsername() );

		return (String[])result.toArray( new String[0] );
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getSessionType() {
		return sessionType;
	}
}
