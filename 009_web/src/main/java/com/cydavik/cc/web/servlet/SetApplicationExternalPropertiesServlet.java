/*
 * Stores application properties posted for an open connection. doPost requires a ConnectionId
 * parameter, loads the connection, and turns every other request parameter into a property keyed
 * by the connection's user, its interface and the port's application, updating an existing
 * property with the same key and name or adding a new one. GET is rejected, and every failure
 * reaches the container as a ServletException.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationExternalProperty;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.web.util.CommandCenterWebMessages;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetApplicationExternalPropertiesServlet extends HttpServlet {
	
	private static final String CONNECTION_ID_PARAM = "ConnectionId";
	
	public void init() throws ServletException {
	}

	protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
		throws ServletException, IOException {
		// GET is not supported; the request fails with a ServletException carrying a localized
		// message.
		throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.SetApplicationExternalPropertiesServlet.EXCEPTION_GET_METHOD_NOT_SUPPORTED"));
	}

	protected void doPost(final HttpServletRequest request, final HttpServletResponse response)
		throws ServletException, IOException {
		try {
			final String connectionId = request.getParameter(CONNECTION_ID_PARAM);
			// Blank or whitespace-only IDs are rejected before any manager is looked up.
			if (connectionId == null || connectionId.trim().length() <= 0) {
				throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.SetApplicationExternalPropertiesServlet.EXCEPTION_MISSING_REQUIRED_PARAMETER_CONNECTION_ID"));
			}
			
			final ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			final ApplicationManager applicationManager = BeanHelper.getApplicationManager();
			
			// The ID string is parsed by CCUserConnectionID; a null result means no such
			// connection, and the error message includes the ID as given.
			final CCConnection connection =
				connectionManager.getConnection(CCUserConnectionID.buildConnectionIDFromString(connectionId));
			if (connection == null) {
				throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.SetApplicationExternalPropertiesServlet.EXCEPTION_CONNECTION_NOT_FOUND",
					new String[] {connectionId}));
			}
			
			
			/* Get information about connection */
			final CCLoginID loginID = connection.getLoginID();
			
			// Read once before the loop; every property from this request shares the same user,
			// port and interface.
			final Port port = connection.getPort();
			final Interface iface = connection.getInterface();
			
			final Enumeration parameterNames = request.getParameterNames();
			while (parameterNames.hasMoreElements()) {
				final String parameterName = (String)parameterNames.nextElement();
				// ConnectionId itself is not stored; each other parameter name becomes one
				// property.
				if (!CONNECTION_ID_PARAM.equals(parameterName)) {
					// Values are URL-decoded again after the container's own decoding, as UTF-8,
					// so a posted "%2541" is stored as "A" and a literal "+" becomes a space.
					final String parameterValue =
						URLDecoder.decode(request.getParameter(parameterName), "UTF-8");
					
					final ApplicationExternalProperty property = new ApplicationExternalProperty();
					final UserPK userPK = new UserPK(loginID.getUsername());
					final PortPK portPK = (PortPK)port.getPrimaryKey();
					// a port's connection made without an interface: the properties are kept under the port's interface
					final InterfacePK interfacePK = (iface != null) ? (InterfacePK)iface.getPrimaryKey()
							: (InterfacePK)BeanHelper.getNodeManager().getPortPkToOobInterfacePkMap().get(portPK);
					property.setUserPK(userPK);
					property.setInterfacePK(interfacePK);
					ApplicationPK applicationPK = null;
					if( connection.getIsInBand() ){
						//in-band connections use the port's in-band application
						applicationPK = port.getInBandApplicationPK();
					}
					else{
						applicationPK = port.getApplicationPK();	
					}
					property.setApplicationPK(applicationPK);
					property.setPropertyName(parameterName);
					property.setPropertyValue(parameterValue);
					final ApplicationExternalProperty existingProperty =
						applicationManager.getApplicationExternalPropertyByUserInterfaceApplicationAndName(userPK, interfacePK, applicationPK, parameterName);
					//a property may already exist for this user, interface, application and name
					if (existingProperty != null) {
						/* Update existing property */
						property.setPrimaryKey(existingProperty.getPrimaryKey());
						// The new object takes the existing primary key, so the update replaces
						// that record instead of adding a second one with the same name.
						applicationManager.updateApplicationExternalProperty(property);
					} else {
						/* Add new property */
						applicationManager.addApplicationExternalProperty(property);
					}
				}
			}
		} catch (Exception exc) {
			// ServletExceptions from the checks above pass through unchanged; any other exception,
			// such as a decoding or manager failure, is wrapped.
			if (exc instanceof ServletException) throw (ServletException)exc;
			throw new ServletException(exc);
		}
	}
}
