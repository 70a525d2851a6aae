/*
 * Decides, when a web-service session's timeout fires, whether to extend the session or sign the
 * user off. handle rebuilds the session ID from the task's string and looks up the session. It
 * resets the timeout through the active users controller if the session's user still has
 * connections, or if the request context is a WSRequestContext with an active applet connection.
 * Otherwise it signs the session off under SYSTEM_USERNAME.
 */
package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.ssch.Task;
import com.cydavik.cc.bl.ssch.TaskHandler;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.service.core.command.WSRequestContext;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;

import java.util.Collection;

public class ExpireWSSessionTaskHandler implements TaskHandler {
	/**
	 * Passed as the acting user name to signOffUser when this handler ends a session.
	 */
	public static final String SYSTEM_USERNAME = "SYSTEM_USERNAME";
	
	@Override
	public void init(Object obj) throws Exception {
	}
	
	@Override
	public void handle(Task task) throws Exception {
		// The cast is unchecked, so the task must carry ExpireWSSessionTaskData.
		ExpireWSSessionTaskData data = (ExpireWSSessionTaskData) task.getData();
		String sessionID = data.getSessionID();
		ActiveUsersController auController = data.getActiveUsersController();
		
		SessionManager sessionManager = BeanHelper.getSessionManager();
		CCSessionID ccSessionID = CCUserSessionID.buildSessionIDFromString(sessionID);
		// A null session fails both checks below and goes straight to sign-off.
		CCSession session = sessionManager.getSession(ccSessionID);
		//Reset timeout if the user still has connections
		if (session != null && session.getSecurityContext() != null) {
			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			Collection connections = connectionManager.getConnections(session.getSecurityContext().getLoginID(), session.getSecurityContext().getLoginInfo());
			// Either early return keeps the session alive; sign-off is reached only when neither
			// check finds activity.
			if (connections != null && !connections.isEmpty()) {
				auController.getActiveSessionsTimeoutController().resetSessionTimeout(sessionID);
				return;
			}
		}
		//Reset timeout if there is an active applet connection
		if (session != null && session.getRequestContext() != null && (session.getRequestContext() instanceof WSRequestContext)) {
			WSRequestContext reqCtx = (WSRequestContext)session.getRequestContext();
			if (reqCtx.isActiveAppletConnection()) {
				auController.getActiveSessionsTimeoutController().resetSessionTimeout(sessionID);
				return;
			}
		}
		//If not, signoff the user
		auController.signOffUser(SYSTEM_USERNAME, sessionID);
	}
}
