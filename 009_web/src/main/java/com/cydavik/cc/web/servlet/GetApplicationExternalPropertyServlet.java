/*
 * Answers a POST with the value of one named external application property, as plain text. The
 * property belongs to the user, interface and application behind an open connection. The
 * ConnectionId parameter selects the connection, which supplies the login's user name, the port
 * and possibly an interface. The port gives either its in-band or its regular application key
 * depending on the connection, and the property is looked up under that user, interface,
 * application and name. GET is refused outright.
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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetApplicationExternalPropertyServlet
	extends HttpServlet {
    
	private static final String CONNECTION_ID_PARAM = "ConnectionId";
	private static final String PROPERTY_PARAM = "property";

	public GetApplicationExternalPropertyServlet() {
	    
        super();
	}
	
	public void init() throws ServletException {
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	    
	     // Only POST is served, so every GET fails with an exception.
	     throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationExternalPropertyServlet.EXCEPTION_GET_METHOD_NOT_SUPPORTED"));
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	    
	     try {
		    // Get connection ID
    	    String connectionId = request.getParameter(CONNECTION_ID_PARAM);
    	    // Blank or whitespace-only ids fail with a message, whereas the property parameter
    	    // only has to be present.
    	    if (connectionId == null || connectionId.trim().length() <= 0) {
        		throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationExternalPropertyServlet.EXCEPTION_MISSING_REQUIRED_PARAMETER_CONNECTION_ID"));
    	    }
    	    
            ConnectionManager connectionManager = BeanHelper.getConnectionManager();
            ApplicationManager applicationManager = BeanHelper.getApplicationManager();
            
            
            // Find connection for the given connection ID
            CCConnection connection = connectionManager.getConnection(CCUserConnectionID
    				.buildConnectionIDFromString(connectionId));
            
            // A parsed id with no matching connection is reported with the id in the message.
            if (connection == null) {
                throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationExternalPropertyServlet.EXCEPTION_CONNECTION_NOT_FOUND",
                        new String[]{connectionId}));
            }
            
            String propertyName = request.getParameter(PROPERTY_PARAM);
            
            if (propertyName == null) {
                throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationExternalPropertyServlet.EXCEPTION_MISSING_REQUIRED_PARAMETER_PROPERTY"));
            }
            // The name is URL-decoded as UTF-8 on top of the container's own parameter handling,
            // so a name that arrives as a%20b is looked up as a b, and a plus sign becomes a
            // space.
            propertyName = URLDecoder.decode(propertyName, "UTF-8");

            // Get user ID for this connection
            CCLoginID loginID = connection.getLoginID();
            
            // Get application ID and interface ID for this connection
            Port port = connection.getPort();
            Interface iface = connection.getInterface();
            
    		ApplicationPK applicationPK = null;
    		// In-band connections use the port's in-band application key, and all others use its
    		// regular key.
    		if (connection.getIsInBand()) {
    			applicationPK = port.getInBandApplicationPK();
    		} else {
    			applicationPK = port.getApplicationPK();
    		}

    		// Lookup the data
    		UserPK userPK = new UserPK(loginID.getUsername());
    		PortPK portPK = (PortPK) port.getPrimaryKey();
    		// a port's connection made without an interface: the properties are kept under the port's interface
    		InterfacePK interfacePK = iface != null ? (InterfacePK) iface.getPrimaryKey()
    				: (InterfacePK) BeanHelper.getNodeManager().getPortPkToOobInterfacePkMap().get(portPK);
    		
    		ApplicationExternalProperty property = 
    			applicationManager.getApplicationExternalPropertyByUserInterfaceApplicationAndName(userPK, interfacePK, applicationPK, propertyName);
    		
    		// Send response
    		response.setContentType("text/plain");
    		
    		// println writes the value followed by a line separator.
    		response.getWriter().println(property.getPropertyValue());
    		response.getWriter().flush();
    		
	    }
	    catch (Exception exc) {
    		// A ServletException raised above passes through unchanged so its message is kept,
    		// while anything else, including lookup failures, is wrapped.
    		if (exc instanceof ServletException) {
    		    throw (ServletException)exc;
    		}
    		throw new ServletException(exc);
	    }
	}
}
