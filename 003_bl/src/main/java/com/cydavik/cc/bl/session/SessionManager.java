package com.cydavik.cc.bl.session;

import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCCommandContext;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.Collection;

/**
* Controls access to sessions
*/
public interface SessionManager {
	/**
	 * Creates a session and returns its id; the operations below look sessions up by that id.
	 */
	public abstract CCSessionID createSession() throws SessionManagerException;

	public abstract CCSession getSession(CCSessionID id) throws SessionManagerException;

	/**
	 * The three associate calls attach a context to an existing session; the id must come from
	 * createSession or validateUserSession.
	 */
	public abstract void assosiateRequestContext(CCSessionID id, CCRequestContext ctx) throws SessionManagerException;

	/** Sets the security context resource for this context
	* @param id
	* @param ctx
	* @throws SessionManagerException
	*/
	public abstract void assosiateSecurityContext(CCSessionID id, CCSecurityContext ctx) throws SessionManagerException;

	/** Associates a command context for this session
	* @param id
	* @param ctx
	* @throws SessionManagerException
	*/
	public abstract void assosiateCommandContext(CCSessionID id, CCCommandContext ctx) throws SessionManagerException;

	/** Remove this security context for this resource
	* @param id
	* @throws SessionManagerException
	*/
	public abstract void removeSecurityContext(CCSessionID id) throws SessionManagerException;

	/** Get all sessions
	* @return collection of CCSession instances
	* @throws SessionManagerException
	*/
	public abstract Collection getSessions() throws SessionManagerException;

	/** Get all sessions for this login id
	* @param loginID
	* @return collection of CCSession instances
	* @throws SessionManagerException
	*/
	public abstract Collection getSessions(CCLoginID loginID) throws SessionManagerException;


	/** Get session for this resource
	* @param id
	* @param info
	* @return Session instance for this resource
	* @throws SessionManagerException
	*/
	public abstract CCSession getSession(CCLoginID id, CCLoginInfo info) throws SessionManagerException;

	/** Expires all sessions for this login id
	* @param id
	* @throws SessionManagerException
	*/
	public abstract void expireSessions(CCLoginID id) throws SessionManagerException;

	/** Expires the session for this resource
	* @param id
	* @param info
	* @throws SessionManagerException
	*/
	public abstract void expireSession(CCLoginID id, CCLoginInfo info) throws SessionManagerException;

	/**
	 * Ends one session by id, unlike the login-id variants that work on a user's sessions.
	 */
	public abstract void expireSession(CCSessionID id) throws SessionManagerException;
	
	/**
	 * Turns a client's session string into an id and fails with SessionManagerException when no
	 * session exists for it.
	 */
	public CCSessionID validateUserSession(String sessionID) throws SessionManagerException;
}
