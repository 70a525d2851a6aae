/*
 * Declares a store for live sessions. Sessions are created and looked up by CCSessionID, and
 * request, security and command contexts are attached per session ID. Sessions can also be listed
 * or expired by CCLoginID, optionally narrowed by CCLoginInfo. Every operation may throw
 * SessionManagerException.
 */
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.Collection;

/**
 * interface of a repository for all existing sessions
 * 
 *
 */
public interface SessionRepository {
	/**
	 * Returns only the new session's ID; use getSession to fetch the session itself.
	 */
	public CCSessionID createSession() throws SessionManagerException;
	public CCSession getSession(CCSessionID id) throws SessionManagerException;
	public void assosiateRequestContext(CCSessionID id, CCRequestContext request) throws SessionManagerException;
	public void assosiateSecurityContext(CCSessionID id, CCSecurityContext ctx) throws SessionManagerException;
	public void assosiateCommandContext(CCSessionID id, CCCommandContext ctx) throws SessionManagerException;
	/**
	 * Counterpart of assosiateSecurityContext; no matching remove methods exist for the request or
	 * command contexts.
	 */
	public void removeSecurityContext(CCSessionID id) throws SessionManagerException;
	/**
	 * The raw Collection return type leaves the element type unstated.
	 */
	public Collection getSessions(CCLoginID id) throws SessionManagerException;
	public Collection getSessions() throws SessionManagerException;
	public CCSession getSession(CCLoginID id, CCLoginInfo info) throws SessionManagerException;
	public void expireSessions(CCLoginID id) throws SessionManagerException;
	public void expireSession(CCLoginID id, CCLoginInfo info) throws SessionManagerException;
	public void expireSession(CCSessionID id) throws SessionManagerException;
}
