/*
 * Logs a browser user in from request parameters before the request goes on down the filter chain.
 * init reads the parameter names, the attribute name and the login page path from init parameters.
 * doFilter creates a session-manager session, attaches a request context that describes the
 * caller, and runs a LoginCommand through the command processor. Any failure forwards to the login
 * page through forwardToLoginPage. Only a LoginCommandResult with no failure reason and no failure
 * exception lets the request continue.
 */
package com.cydavik.cc.web.filter;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.ServletCCRequestContext;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginFilter implements Filter {

	private static final String USERNAME =  "USERNAME";
	private static final String PASSWORD = "PASSWORD";
	private static final String REAL_URI = "REAL_URI";
	private static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	private static final String LOGIN_PAGE = "LOGIN_PAGE";
	private static final String ENTER_USERNAME = "ENTER_USERNAME";

	private String paramUsername;
	private String paramPassword;
	private String paramRealURI;
	private String paramErrorMessage;
	private String paramLoginPage;
	private String paramEnterUsername;

	public LoginFilter() {
	}

	public void init(FilterConfig config) throws ServletException {
		this.paramUsername = config.getInitParameter(USERNAME);
		this.paramPassword = config.getInitParameter(PASSWORD);
		this.paramRealURI = config.getInitParameter(REAL_URI);
		this.paramErrorMessage = config.getInitParameter(ERROR_MESSAGE);
		this.paramLoginPage = config.getInitParameter(LOGIN_PAGE);
		this.paramEnterUsername = config.getInitParameter(ENTER_USERNAME);
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		try {
			HttpServletRequest request  = (HttpServletRequest)req;
			HttpServletResponse response = (HttpServletResponse)res;
			// Makes sure the container has an HTTP session for this request, and creates one if
			// there is none.
			request.getSession();

			String username			= request.getParameter(this.paramUsername);
			String password			= request.getParameter(this.paramPassword);
			String realURI			= (String)request.getAttribute(this.paramRealURI);


			// The original target is stored as URI plus query string, and only when no non-blank
			// value has been set already.
			if ( realURI == null || realURI.trim().equals("") ) {
				request.setAttribute(this.paramRealURI, request.getRequestURI() + "?" + request.getQueryString());
			}

			// A missing or blank username skips the login attempt. The configured ENTER_USERNAME
			// value is passed as the error message text.
			if ( username == null || username.trim().equals("") ) {
				forwardToLoginPage(request, response, username, this.paramEnterUsername);
				return;
			}
			LoginCommand cmd = new LoginCommand(username, password, null);

			SessionManager sessionManager =  BeanHelper.getSessionManager();
			// A new session is created for every attempt. The request context has to be associated
			// before the command runs, so the processor sees the caller's address, node and login
			// type.
			CCSessionID sessionId = sessionManager.createSession();
			sessionManager.getSession(sessionId);
			ServletCCRequestContext requestContext = new ServletCCRequestContext();
			requestContext.setAccessTime(System.currentTimeMillis());
			requestContext.setRemoteHost(req.getRemoteHost());
			requestContext.setRemoteAddr(req.getRemoteAddr());
			// The server node is this host's canonical name. A lookup failure ends up wrapped in a
			// ServletException below.
			String nodeName = InetAddress.getLocalHost().getCanonicalHostName();
			requestContext.setServerNodeName(nodeName);
			// a browser login (the active users need its type): its session times out as the HTML client's do
			requestContext.setLoginType(CCLoginType.HTML_CLIENT);
			sessionManager.assosiateRequestContext(sessionId, requestContext);
			CommandResult result = BeanHelper.getCommandProcessor().execute(sessionId,cmd);

			String errorMessage = null;
			// Any other result type counts as a failure. An ErrorCommandResult supplies its
			// message, and anything else its toString text.
			if ( !(result instanceof LoginCommandResult) ) {
				if ( result instanceof ErrorCommandResult ) {
					forwardToLoginPage(request, response, username, ((ErrorCommandResult)result).getMessage());
				} else {
					forwardToLoginPage(request, response, username, result.toString());
				}
				return;
			}



			// The failure reason is checked before the failure exception, so when both are set the
			// reason is what the user sees.
			if( ((LoginCommandResult)result).getFailedLoginReason() != null ) {
			              forwardToLoginPage(request, response, username, ((LoginCommandResult)result).getFailedLoginReason());
			              return;
			}
			if ( ((LoginCommandResult)result).getFailedLoginException() != null ) {
				forwardToLoginPage(request, response, username, ((LoginCommandResult)result).getFailedLoginException().getMessage());
				return;
			}

			if ( errorMessage != null ) {
				return;
			}

			chain.doFilter(request,response);
		} catch (Exception e) {
			// Checked and unchecked failures alike, including failures of the forward, leave as a
			// ServletException.
			throw new ServletException(e);
		}
	}


	public void destroy() {
	}

	/**
	 * Builds the login page query from up to two parameters, each URL-encoded as UTF-8, and adds &
	 * only after an earlier parameter. For example, username a b with error Bad login gives
	 * name=a+b&error=Bad+login under the configured parameter names. A blank error message is left
	 * out, and when neither parameter is present the URL ends in a bare question mark.
	 */
	private void forwardToLoginPage(HttpServletRequest req, HttpServletResponse resp, String username, String errorMessage) throws ServletException, IOException {
		StringBuffer queryStr = new StringBuffer();
		RequestDispatcher dispatcher;

		if ( username != null  ) {
			queryStr.append(queryStr.length() > 0 ? "&" : "");
			queryStr.append(this.paramUsername + "=" + URLEncoder.encode(username, "UTF-8"));
		}

		if ( errorMessage != null && !errorMessage.trim().equals("")) {
			queryStr.append(queryStr.length() > 0 ? "&" : "");
			queryStr.append(this.paramErrorMessage + "=" + URLEncoder.encode(errorMessage, "UTF-8"));
		}

		dispatcher = req.getRequestDispatcher(this.paramLoginPage + "?" + queryStr.toString());
		dispatcher.forward(req,resp);
	}


}
