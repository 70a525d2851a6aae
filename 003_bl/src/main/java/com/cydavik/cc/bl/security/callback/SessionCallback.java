package com.cydavik.cc.bl.security.callback;

import com.cydavik.cc.bl.session.objects.CCSession;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * This callback transfers the Session to the login modules
 *
 */
public class SessionCallback implements Callback, Serializable {
	/**
	 * Null until a handler supplies a session.
	 */
	private CCSession session;
	/**
	 * Fixed so the serialized form stays stable.
	 */
	private static final long serialVersionUID = -7904860570242484299L;

	/**
	 * @return the session
	 */
	public CCSession getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession( CCSession session ) {
		this.session = session;
	}
}
