/*
 * Closes a connection named by the ConnectionID request parameter and replies with the text done,
 * handling GET the same way as POST. The parameter string is parsed into a connection id, the
 * connection is looked up and then closed through the connection manager bean. A manager failure
 * becomes a ServletException, so the reply is written only after the close call returns normally.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CloseConnectionServlet extends HttpServlet {

    private static final long serialVersionUID = 4887605576055152753L;

    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException {
        doPost(request, response);
    }
   
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException {
        // A missing parameter is rejected up front, while an empty string is passed on to the id
        // parser.
        String connectionID = request.getParameter("ConnectionID");
        if (connectionID == null) {
            throw new ServletException("No ConnectionID parameter!");
        }
        ConnectionManager connectionManager = BeanHelper.getConnectionManager();
        
        try {
            CCConnectionID connectionId
            = CCUserConnectionID.buildConnectionIDFromString(connectionID);
            connectionManager.getConnection(connectionId);
            connectionManager.closeConnection(connectionId);
        } catch (ConnectionManagerException e) {
            throw new ServletException(e); 
        }
        
        response.getWriter().write("done");
	}
}
