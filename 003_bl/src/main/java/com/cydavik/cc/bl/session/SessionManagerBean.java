/*
 * Implements the session manager as an EJB session bean that holds no session data itself and
 * forwards each SessionManager call unchanged to one SessionRepository. The repository comes from
 * BeanHelper.getCCSessionExportObject when the container calls setSessionContext, so every
 * business method depends on that call having run first. Until then the field is null and any
 * forwarded call throws a NullPointerException. validateUserSession is the only method with logic
 * of its own: it turns a raw session string into an ID and accepts it only if the repository
 * returns a session for it.
 */
package com.cydavik.cc.bl.session;

import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCCommandContext;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.session.objects.SessionRepository;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

public class SessionManagerBean implements SessionBean, SessionManager {

	private static final long serialVersionUID = 3978705095045100852L;

	private SessionContext mySessionCtx;
	/**
	 * The repository that every business method forwards to. setSessionContext is the only place
	 * that assigns it, and the bean never clears it.
	 */
	private SessionRepository delegatorRepository;

	public void ejbCreate() throws CreateException {
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#createSession()
	 */
	public CCSessionID createSession() throws SessionManagerException {
		return delegatorRepository.createSession();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#getSession(com.cydavik.cc.bl.session.objects.CCSessionID)
	 */
	public CCSession getSession(CCSessionID id) throws SessionManagerException {
		// The null result of this lookup has meaning: validateUserSession treats null as an
		// unknown session. Changes to how the repository reports a missing ID therefore change
		// that check.
		return delegatorRepository.getSession(id);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#assosiateRequestContext(com.cydavik.cc.bl.session.objects.CCSessionID, com.cydavik.cc.bl.session.objects.CCRequestContext)
	 */
	public void assosiateRequestContext(CCSessionID id, CCRequestContext request) throws SessionManagerException {
		delegatorRepository.assosiateRequestContext(id, request);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#assosiateSecurityContext(com.cydavik.cc.bl.session.objects.CCSessionID, com.cydavik.cc.bl.session.objects.CCSecurityContext)
	 */
	public void assosiateSecurityContext(CCSessionID id, CCSecurityContext ctx) throws SessionManagerException {
		delegatorRepository.assosiateSecurityContext(id, ctx);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#removeSecurityContext(com.cydavik.cc.bl.session.objects.CCSessionID)
	 */
	public void removeSecurityContext(CCSessionID id) throws SessionManagerException {
		delegatorRepository.removeSecurityContext(id);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#assosiateCommandContext(com.cydavik.cc.bl.session.objects.CCSessionID, com.cydavik.cc.bl.session.objects.CCCommandContext)
	 */
	public void assosiateCommandContext(CCSessionID id, CCCommandContext ctx) throws SessionManagerException {
		delegatorRepository.assosiateCommandContext(id, ctx);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#getSessions(com.cydavik.cc.bl.user.objects.CCLoginID)
	 */
	public Collection getSessions(CCLoginID id) throws SessionManagerException {
		return delegatorRepository.getSessions(id);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#getSessions()
	 */
	public Collection getSessions() throws SessionManagerException {
		return delegatorRepository.getSessions();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#getSession(com.cydavik.cc.bl.user.objects.CCLoginID, com.cydavik.cc.bl.user.objects.CCLoginInfo)
	 */
	public CCSession getSession(CCLoginID id, CCLoginInfo info) throws SessionManagerException {
		return delegatorRepository.getSession(id, info);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#expireSessions(com.cydavik.cc.bl.user.objects.CCLoginID)
	 */
	public void expireSessions(CCLoginID id) throws SessionManagerException {
		delegatorRepository.expireSessions(id);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#expireSession(com.cydavik.cc.bl.user.objects.CCLoginID, com.cydavik.cc.bl.user.objects.CCLoginInfo)
	 */
	public void expireSession(CCLoginID id, CCLoginInfo info) throws SessionManagerException {
		delegatorRepository.expireSession(id, info);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.SessionManager#expireSession(com.cydavik.cc.bl.session.objects.CCSessionID)
	 */
	public void expireSession(CCSessionID id) throws SessionManagerException {
		delegatorRepository.expireSession(id);
	}
	
	/**
	 * @see com.cydavik.cc.bl.session.SessionManager#validateUserSession(java.lang.String)
	 */
	public CCSessionID validateUserSession(String sessionID) throws SessionManagerException{
		// The string is parsed as a CCUserSessionID even though the return type is the more
		// general CCSessionID. The parsed object is then used both for the lookup and as the
		// return value.
		CCSessionID sessID = CCUserSessionID.buildSessionIDFromString(sessionID);
		// This calls the bean's own getSession, so the check uses the same repository as every
		// other method.
		CCSession sess = getSession(sessID);
		if(sess != null){
			return sessID;
		}else{
			// Any ID that finds no session lands here, and it always raises this same message. A
			// caller gets the parsed ID back only when a session exists.
			throw new SessionManagerException("Invalid session.");
		}
	}

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
		try {
			// The lookup runs once for each bean instance, when the container hands over its
			// context. A NamingException here is wrapped in an unchecked EJBException, which makes
			// this callback fail and leaves the instance without a repository.
			delegatorRepository = BeanHelper.getCCSessionExportObject();
		} catch(NamingException e) {
			throw new EJBException(e);
		}
	}

	/**
	 * These lifecycle callbacks do nothing, because the repository reference is acquired only in
	 * setSessionContext and nothing else needs releasing.
	 */
	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

}
