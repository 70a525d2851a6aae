/*
 * Logs a user out after a bookmark is closed, once none of the user's connections remain open.
 * handle takes the login ID and login info from the task's security context and uses them to look
 * up the user's connections and session. If there is no session, nothing happens. With a session
 * and either no connections or none reporting isOpened, it sends a LogoutEvent through the event
 * processor and then invalidates the stored HTTP session, if one was given.
 */
package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.ssch.Task;
import com.cydavik.cc.bl.ssch.TaskHandler;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Iterator;

/**
 * bookmark user cleaner handler
 * 
 *
 */
public class BookmarkUserCleanerTaskHandler extends AbstractCommandExecutingTaskHandler implements TaskHandler {

	
	@Override
	public void init(Object obj) throws Exception {
	}

	@Override
	public void handle(Task task) throws Exception {
		// A task of any other type returns without effect.
		if (!(task instanceof BookmarkUserCleanerTask )) {
			return;
		} 
		BookmarkUserCleanerTaskData data = (BookmarkUserCleanerTaskData) task.getData();
		CCSecurityContext securityContext = data.getSecurityContext();
		
		CCLoginID loginID = securityContext.getLoginID();
		CCLoginInfo loginInfo = securityContext.getLoginInfo();
		
		EventProcessor eventProcessor = BeanHelper.getEventProcessor();
		ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		Collection connections = connectionManager.getConnections(loginID, loginInfo);
		
		SessionManager sessionManager = BeanHelper.getSessionManager();
		
		// Stays null when the session manager throws, and a null session skips all the cleanup
		// below.
		CCSession session = null;
		try {
			session = sessionManager.getSession(loginID, loginInfo);
		} catch (SessionManagerException sessionEx) {
			//user is not logged in, nothing to clean up
		}
		
		if (session != null) {
			if (connections.isEmpty()) {
				// user has no connections when the bookmark was closed
				LogoutEvent logoutEvent = new LogoutEvent(loginID, loginInfo);
				eventProcessor.processEvent(logoutEvent);
				
				// invalidate http session
				if (data.getSession() != null) {
					data.getSession().invalidate();
				}
			} else {
				// if all connections closed, then log out user
				boolean connectionIsOpened = false;
				
				// The loop keeps scanning after a match, but one opened connection is enough to
				// keep the user logged in; for example, three connections with only the second
				// opened leave connectionIsOpened true, so no logout happens.
				for (Iterator i = connections.iterator(); i.hasNext();) {
					CCConnection con = (CCConnection) i.next();
					
					if (con.isOpened()) {
						connectionIsOpened = true;
					}
				}
				
				if (!connectionIsOpened) {
					LogoutEvent logoutEvent = new LogoutEvent(loginID, loginInfo);
					eventProcessor.processEvent(logoutEvent);
					
					// invalidate http session
					if (data.getSession() != null) {
						data.getSession().invalidate();
					}
				}
				
			}
		}
	}
	
}
