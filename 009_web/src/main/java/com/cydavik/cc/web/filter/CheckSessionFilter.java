/*
 * Lets a request through only when its session ID parameter matches a session held by the session
 * manager, and otherwise answers 401. The name of that parameter comes from the SESSION_ID init
 * parameter, so doFilter relies on init having run first.
 */
package com.cydavik.cc.web.filter;

import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCUserSession;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.web.util.CommandCenterWebMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckSessionFilter implements Filter {

	private static final String SESSION_ID = "SESSION_ID";

	private String paramSessionID;



	public CheckSessionFilter() {
	}

	/**
	 *  @inheritDoc
	 */
	public void init(FilterConfig config) throws ServletException {
		this.paramSessionID = config.getInitParameter(SESSION_ID);

	}

	/**
	 *  @inheritDoc
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest)request;
		HttpServletResponse res = (HttpServletResponse)response;

		String sessionID = req.getParameter(this.paramSessionID);
		// A missing or all-whitespace value is refused before the session manager is asked. A
		// value with surrounding spaces passes this check but is compared untrimmed below.
		if ( sessionID == null || sessionID.trim().equals("") ) {
			res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}

		SessionManager sessionManager = BeanHelper.getSessionManager();
		try {
		    // Linear scan that stops at the first exact match. Every session ID must be a
		    // CCUserSessionID, or the cast throws.
		    Collection sessions = sessionManager.getSessions();
		    boolean isValidSession = false;
		    Iterator it = sessions.iterator();
		    while ( it.hasNext() ) {
		        CCUserSession session = (CCUserSession)it.next();
		        CCUserSessionID ccSessionID = (CCUserSessionID)session.getSessionID();
		        if ( ccSessionID.getId().equals(sessionID) ) {
		            isValidSession = true;
		            break;
		        }
		    }

		    if ( isValidSession == false ) {
		        res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		        return;
		    }

		    chain.doFilter(req,res);
		    return;
		}
		catch (SessionManagerException sme) {
		    // A failure to list the sessions gives 500 with a message rather than 401.
		    res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, CommandCenterWebMessages.getString("com.cydavik.cc.web.filter.CheckSessionFilter.EXCEPTION_PROBLEMS_VALIDATING_SESSION"));
		}
	}


	public void destroy() {
	}

}
