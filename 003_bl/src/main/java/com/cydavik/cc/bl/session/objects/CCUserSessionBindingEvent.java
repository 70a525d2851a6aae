/*
 * An event that carries a session and a name to CCUserSessionBindingListener callbacks.
 */
package com.cydavik.cc.bl.session.objects;

import java.util.EventObject;

/**
 * session binding event
 * 
 *
 */
public class CCUserSessionBindingEvent extends EventObject {
	private String name;
	private CCUserSession session;
	private static final long serialVersionUID = -6996419579035448110L;
	
	public CCUserSessionBindingEvent(String name, CCUserSession session) {
		// The session is also the EventObject source, so getSource returns the same object as
		// getSession; a null session makes this constructor throw IllegalArgumentException.
		super(session);
		this.name = name;
		this.session = session;
	}
	
	public CCUserSession getSession() {
		return session;
	}

	public String getName() {
		return name;
	}

}
