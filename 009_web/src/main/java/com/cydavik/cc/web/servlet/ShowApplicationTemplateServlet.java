/*
 * Serves an application's stored template, rendered through Velocity, for the numeric application
 * id in the request path. init builds one VelocityEngine before any request is handled. doGet
 * forwards to doPost, which parses the id, resolves a connection from the required ConnectionId
 * parameter and loads the template through the application manager. It then fills a Velocity
 * context and writes the output of buildTemplate as text/html. A missing or non-numeric id, or an
 * unknown application, yields status 404; other failures surface as ServletException.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationNotFoundException;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.web.util.CommandCenterWebMessages;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;

/**
 * Delivers parsed(Velocity) application template according to the application id passed as a path info
 *
 * In path info we have the application id
 * Additionally parameters are <code>ConnectionId</code> - a connection id of the node where we are deploying the template
 * 		'vmUrl' - optional URL to a VmViewer if this application is connected to a VM console
 *
 * The following velocity context parameters are available:
 * Velocity Context Param	, 	Class/Interface
 * 	request					,	javax.servlet.http.HttpServletRequest
 * 	response				,	javax.servlet.http.HttpServletResponse
 * 	connection				,	com.cydavik.cc.bl.connection.objects.CCConnection
 * 	appInterface			,	String (optional - interface name, present if the connection has an interface)
 * 	ConnectionID			,	String
 * 	proxyConnection			,	Boolean
 * 	applicationId			,	Integer
 * 	vmUrl					,	String (optional)
 * 	cydavikContext			,	CydavikContext
 * 	archive					,	String (only for application id 11, URL-decoded 'archive' parameter)
 *
 * Example (node request):  http://localhost:8080/cc/showApplicationTemplate/113?ConnectionId=ILP2:test-node1.example:1#Node1&vmUrl=http%3A%2F%2Fvm.viewer.example
 */
@SuppressWarnings("serial")
public class ShowApplicationTemplateServlet extends HttpServlet {
	/**
	 * Used by buildTemplate for error logging; doPost obtains its own logger instead.
	 */
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	/**
	 * Created once in init and shared by every request; buildTemplate needs it initialised.
	 */
	private VelocityEngine velocityEngine;
    /**
     * The application id whose template also receives the URL-decoded archive parameter.
     */
    private final static int ERIC_APPLICATION_ID=11;
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		// super.init must run first because getServletName, which buildTemplate passes to
		// Velocity, reads from the stored config.
		super.init(config);
		try {
			// Any Velocity setup failure becomes a ServletException, so the servlet fails to
			// initialise rather than serving with no engine.
			this.initVelocity();
		} catch (Exception exc) {
			throw new ServletException(exc);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET and POST share one handler, so parameters may come from the query string or a form
		// body.
		this.doPost(request, response);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Logger logger = LoggerFactory.getLogger(this.getClass());
		
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.ShowApplicationTemplateServlet.LOG_BEGIN"));
		}
		
		try {
			// Path info holds the id with a leading slash, e.g. /113 for a request to
			// .../showApplicationTemplate/113.
			String strApplicationId = request.getPathInfo();
			
			// A request with no id has nothing to serve, so it gets 404 rather than an exception.
			if (strApplicationId == null || strApplicationId.trim().length() == 0) {
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.ShowApplicationTemplateServlet.LOG_PATH_INFO_IS_EMPTY"));
				}
				return;
			}
			
			int applicationId;
			try {
				//Remove the leading / symbol from the path info
				if (strApplicationId.startsWith("/")) strApplicationId=strApplicationId.substring(1, strApplicationId.length());
                                // E.g. "/113" becomes "113" and parses to 113, while "/abc" or
                                // "/1/2" throw NumberFormatException and end as 404.
                                applicationId = Integer.parseInt(strApplicationId);
			} catch (NumberFormatException exc) {
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.ShowApplicationTemplateServlet.LOG_PATH_INFO_IS_EMPTY_NOT_INTEGER"));
				}
				return;
			}
			
			// Id 300 is remapped by the os and browser parameters: Windows with Firefox gives 302,
			// Linux with Firefox gives 303, and any other combination keeps 300. The remapped id
			// is used both for the template lookup and for the applicationId context value.
			if(applicationId == 300) {
				String os = request.getParameter("os");	
				String browser = request.getParameter("browser");
				if("Windows".equals(os) && "Firefox".equals(browser)) {
					applicationId = 302;
				}
				else if("Linux".equals(os) && "Firefox".equals(browser)) {
					applicationId = 303;
				}
			}
			
			String strConnectionId = request.getParameter("ConnectionId");
			String vmRemoteConsoleUrl = request.getParameter("vmUrl");
			// Unlike a bad id, a missing ConnectionId is an error; the outer catch rethrows this
			// ServletException unchanged.
			if (strConnectionId == null || strConnectionId.trim().length() <= 0) {
				throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.ShowApplicationTemplateServlet.EXCEPTION_MISSING_REQUIRED_PARAMETER_CONNECTION_ID"));
			}
				
			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			CCConnection connection = connectionManager.getConnection( CCUserConnectionID.buildConnectionIDFromString(strConnectionId) );

			ApplicationPK appPK = new ApplicationPK(new Integer(applicationId));

			try {
				ApplicationManager applicationManager = BeanHelper.getApplicationManager();
				
				// An ApplicationNotFoundException from this call is the only case the inner catch
				// maps to 404.
				String applicationTemplate = applicationManager.getApplicationTemplate(appPK);

				// Set before anything is written, so it applies to both the rendered template and
				// the no-template message.
				response.setContentType("text/html");
				Writer writer = response.getWriter();

				// A null or blank template is not rendered; the client gets a fixed message with
				// the default status instead.
				if (applicationTemplate != null && applicationTemplate.trim().length() != 0) {
					// The keys put here are the variable names a template can reference.
					Context contextVars = new VelocityContext();
					contextVars.put("request", request);
					contextVars.put("response", response);
					contextVars.put("connection", connection);
					contextVars.put("cydavikContext", new CydavikContext() );
					contextVars.put("ConnectionID", strConnectionId);
					contextVars.put("proxyConnection", connection.isProxied());
					// appInterface is left out entirely, not set to null, when the connection has
					// no interface, so templates must test for it.
					if (connection.getInterface() != null) {
						contextVars.put("appInterface", connection.getInterface().getInterfaceName());
					}
					contextVars.put("applicationId", new Integer(applicationId));
					contextVars.put("vmUrl", vmRemoteConsoleUrl);
                    //Handle here the ERIC application template special case
                    if (applicationId == ERIC_APPLICATION_ID) contextVars.put("archive", URLDecoder.decode(request.getParameter("archive")));

					try {
						// On a Velocity error, buildTemplate returns the unrendered template, so
						// the client still receives a body.
						String applicationTemplateGenerated = this.buildTemplate(applicationTemplate, contextVars);
						
						writer.write(applicationTemplateGenerated);
					} catch (Exception exc) {
						throw new ServletException(exc);
					}
				} else {
					writer.write(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.ShowApplicationTemplateServlet.EXCEPTION_NO_TEMPLATE_DEFINED"));
				}
			} catch (ApplicationNotFoundException exc) {
				// The application id is unknown: 404 with an empty body, since nothing was written
				// before the lookup failed.
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.ShowApplicationTemplateServlet.LOG_EXCEPTION_UNABLE_TO_DELIVER_APPLICATION_TEMPLATE"), exc);
				}
			}
		} catch (Exception exc) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.ShowApplicationTemplateServlet.LOG_EXCEPTION_UNABLE_TO_DELIVER_APPLICATION_TEMPLATE"), exc);
			}
			
			// A ServletException, such as the missing-ConnectionId one, is rethrown as it is
			// rather than being wrapped again.
			if (exc instanceof ServletException) throw (ServletException) exc;
			throw new ServletException(exc);
		}
	}
	
	/**
	 * Initialize the velocity engine
	 */
	private void initVelocity() throws Exception {
		this.velocityEngine = new VelocityEngine();
		// Velocity's own logging is switched off through a log system that discards its output.
		this.velocityEngine.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
		this.velocityEngine.setProperty("ISO-8859-1", "UTF-8");
		this.velocityEngine.setProperty("output.encoding", "UTF-8");
		// No resource loaders are named; templates in this servlet only arrive as strings passed
		// to evaluate.
		this.velocityEngine.setProperty("resource.loader", "");
		this.velocityEngine.init();
	}
	
	/**
	 * Renders templateData against context and returns the result. If evaluate returns false or
	 * throws, the unrendered templateData is returned, and only the thrown case is logged at ERROR
	 * level.
	 */
	private String buildTemplate(final String templateData, final Context context)
	{
		try
		{
			// 1024 characters is only an initial capacity; the writer grows as needed.
			final StringWriter stringWriter = new StringWriter(1024);
			// The servlet name is passed as the log tag Velocity attaches to errors in this
			// template.
			if (!this.velocityEngine.evaluate(context, stringWriter, getServletName(), templateData))
			{
				return templateData;
			}
			return stringWriter.toString();
		}
		catch (Exception exc)
		{
			if (this.logger.isEnabledFor(Level.ERROR)) {
				this.logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.web.servlet.ShowApplicationTemplateServlet.LOG_BUILD_TEMPLATE_EXCEPTION", new String[] { exc.getMessage() }), exc);
			}
		}
		return templateData;
	}
	
	/**
	 * Helper methods that templates reach through the util property of cydavikContext.
	 */
	private class CydavikContextUtil {
		public CydavikContextUtil() {
		}
		
		@SuppressWarnings("unchecked")
		public ArrayList createStringTokensAsArray(String strString, String strSeparator) {
			StringTokenizer tokens = new StringTokenizer(strString, strSeparator);
			ArrayList lst = new ArrayList();
			while (tokens.hasMoreTokens()) lst.add(tokens.nextToken());
			
			return lst;
		}

		@SuppressWarnings("unchecked")
		public ArrayList createArrayFromEnum(Enumeration enumItems) {
			ArrayList lst = new ArrayList();
			if (enumItems != null && enumItems.hasMoreElements()) {
				while (enumItems.hasMoreElements()) lst.add(enumItems.nextElement());
			}
			
			return lst;
		}

		@SuppressWarnings("unchecked")
		public int getArrayLength(Object array[]) {
			if (array == null) return 0;
			
			return array.length;
		}
	}
	
	/**
	 * Placed in the context as cydavikContext; a new one, with its own util, is created for each
	 * rendered request.
	 */
	private class CydavikContext {
		private CydavikContextUtil util;
		public CydavikContext() {
			this.util = new CydavikContextUtil();
		}
		
		public CydavikContextUtil getUtil() {
			return this.util;
		}
	}
}
