/*
 * Base for scheduled-task handlers that need a business-layer session. buildSession creates a
 * fresh session through the session manager, attaches the task data's request and security
 * contexts when they are present, and returns that session. The two lookup helpers fetch the
 * session manager and the command processor from BeanHelper and rethrow lookup failures as
 * ScheduledTaskException, so subclasses deal with one checked exception type.
 */
package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.scheduler.exceptions.ScheduledTaskException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.util.BeanHelper;

import javax.ejb.EJBException;

public abstract class AbstractCommandExecutingTaskHandler {
	
	protected CCSession buildSession(AbstractCommandExecutingTaskData data) throws ScheduledTaskException,
			SessionManagerException {
		
		CCRequestContext requestContext = data.getRequestContext();
		CCSecurityContext securityContext = data.getSecurityContext();
		
		SessionManager sessionManager = getSessionManager();
		
		// The session has to exist before either context can be associated with its ID; a null
		// context is left unset rather than passed on.
		CCSessionID sessionID = sessionManager.createSession();
		
		// build request context
		if (requestContext != null) {
			sessionManager.assosiateRequestContext(sessionID, requestContext);
		}
		
		// build security context
		if (securityContext != null) {
			sessionManager.assosiateSecurityContext(sessionID, securityContext);
		}
		
		// The session is read back from the manager after both associations, so it carries
		// whichever contexts were attached.
		return sessionManager.getSession(sessionID);
	}
	
	protected SessionManager getSessionManager() throws ScheduledTaskException {
		SessionManager sessionManager;
		try {
			sessionManager = BeanHelper.getSessionManager();
		} catch (EJBException e) {
			throw new ScheduledTaskException(e);
		}
		return sessionManager;
	}
	
	protected CommandProcessor getCommandProcessor() throws ScheduledTaskException {
		CommandProcessor rc = null;
		try {
			rc = BeanHelper.getCommandProcessor();
		} catch (Exception e) {
			throw new ScheduledTaskException(e);
		}
		return rc;
	}
}
