/*
 * Implements ConnectionManager as a session bean that keeps no connection data of its own: every
 * business method passes its arguments to a ConnectionRepository and returns that result
 * unchanged. The repository reference is looked up through BeanHelper in setSessionContext and
 * again in ejbActivate, and set to null in ejbPassivate, so business calls only work after the
 * container has called one of those two methods. getAllUsersConnectedToPort is the one method with
 * logic of its own: it gets the port's connections through the same delegation and turns each one
 * into a CCChatID. stopTomcat reaches the web server connectors through JMX instead of the
 * repository.
 */
package com.cydavik.cc.bl.connection;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCConnectionListener;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelector;
import com.cydavik.cc.bl.connection.objects.CCUserConnection;
import com.cydavik.cc.bl.connection.objects.ConnectionRepository;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 * ConnectionManagerBean serves as a proxy of an appropriate ConnectionRepository
 * version. ConnectionManagerBean delegates requests to an ConnectionRepository
 * version.
 */
public class ConnectionManagerBean
    implements SessionBean, ConnectionManager {

    private static final long serialVersionUID = 3258129176190858549L;

    /**
     * Stored by setSessionContext and handed back by getSessionContext; no other method here reads
     * it.
     */
    private SessionContext mySessionCtx = null;

    /**
     * Target of every delegated call. It is null before setSessionContext and between ejbPassivate
     * and ejbActivate, and a business call made in that window fails on the dereference.
     */
    private ConnectionRepository delegatorRepository;

    /**
     * constructor.
     */
    public ConnectionManagerBean() {

    }

    public void ejbCreate() throws CreateException {

    }

    /**
     * Four-argument-position variant that always asks the repository to enable logging.
     */
    public CCConnectionID createConnection(CCSession appSession, 
        Appliance appliance, 
        Port port, 
        ApplianceAccessPoint accessPoint, 
        Node node,
        Interface intface, 
        String targetIPAddress, int targetIPPort, 
        String serverIPAddress, int serverIPPort) throws ConnectionManagerException {
    	// The repository takes its arguments in a different order: accessPoint moves from before
    	// node to after intface, so the order here must not be copied as is.
    	return delegatorRepository.createConnection(appSession, appliance,
    		port, node, intface, accessPoint, targetIPAddress, targetIPPort, serverIPAddress, serverIPPort, true);
    }

    public CCConnectionID createConnection(CCSession appSession, 
            Appliance appliance, 
            Port port, 
            ApplianceAccessPoint accessPoint, 
            Node node,
            Interface intface, 
            String targetIPAddress, int targetIPPort, 
            String serverIPAddress, int serverIPPort,
            boolean logEnable) throws ConnectionManagerException {
        	// Same reordering of accessPoint as above, with the caller's logEnable passed through
        	// instead of the fixed true.
        	return delegatorRepository.createConnection(appSession, appliance,
        		port, node, intface, accessPoint, targetIPAddress, targetIPPort, serverIPAddress, serverIPPort, logEnable);
    }

    public void addConnectionListener(CCConnectionListener listener)
        throws ConnectionManagerException {
    	delegatorRepository.addConnectionListener(listener);
    }

    public void removeConnectionListener(CCConnectionListener listener)
        throws ConnectionManagerException {
    	delegatorRepository.removeConnectionListener(listener);
    }

    public CCConnection getConnection(CCConnectionID connectionID)
        throws ConnectionManagerException {
        return delegatorRepository.getConnection(connectionID);
    }

    /**
     * The getConnections overloads are chosen by argument types: login plus port, login alone,
     * none, login plus login info, or a selector. Each one maps to the repository method with the
     * same parameters.
     */
    public Collection getConnections(CCLoginID appLoginID, PortPK applPortKey)
        throws ConnectionManagerException {
        return delegatorRepository.getConnections(appLoginID, applPortKey);
    }

    public Collection getConnections(CCLoginID appLoginKey) 
        throws ConnectionManagerException {
        return delegatorRepository.getConnections(appLoginKey);
    }

    public Collection getConnectionsForPort(PortPK portPK) throws ConnectionManagerException {
        return delegatorRepository.getConnectionsForPort(portPK);
    }

    public  Collection getConnections() 
        throws ConnectionManagerException {
        return delegatorRepository.getConnections();
    }

    public  Collection getConnections(CCLoginID appLoginKey, CCLoginInfo loginInfo) 
        throws ConnectionManagerException {
        return delegatorRepository.getConnections(appLoginKey, loginInfo);
    }

    public void openConnection(CCConnectionID connectionID, String clientIPAddress, 
        int clientPortNumber, String serverIPAddress, int serverPortNumber) throws ConnectionManagerException {
    	delegatorRepository.openConnection(connectionID, clientIPAddress, clientPortNumber, serverIPAddress, serverPortNumber);
    }
    
    /**
     * Closes by login ID alone; the overload further down also takes a CCLoginInfo to narrow the
     * match.
     */
    public void closeConnections(CCLoginID loginID) throws ConnectionManagerException {
    	delegatorRepository.closeConnections(loginID);
    }

    /**
     * These five group-connection methods pass plain strings straight through. The key and value
     * relation they create, remove and query is kept by the repository.
     */
    public void createGroupConnection(String mainModeID, String forceID) throws ConnectionManagerException {
    	delegatorRepository.createGroupConnection(mainModeID, forceID);
    }

    public void removeGroupConnectionByKey(String mainModeKey) throws ConnectionManagerException {
    	delegatorRepository.removeGroupConnectionByKey(mainModeKey);
    }
    
    public boolean isGroupConnectionKeyExists(String connectionID) throws ConnectionManagerException {
    	return delegatorRepository.isGroupConnectionKeyExists(connectionID);
    }

    public boolean isGroupConnectionValueExists(String connectionID) throws ConnectionManagerException {
    	return delegatorRepository.isGroupConnectionValueExists(connectionID);
    }

    public String findGroupConnectionKeyValue(String connectionID) throws ConnectionManagerException {
    	return delegatorRepository.findGroupConnectionKeyValue(connectionID);
    }

    public void closeConnections(CCLoginID loginID, CCLoginInfo loginInfo)
        throws ConnectionManagerException {
        delegatorRepository.closeConnections(loginID, loginInfo);
    }

    public void closeConnection(CCConnectionID connectionID)
        throws ConnectionManagerException {
        delegatorRepository.closeConnection(connectionID);
    }

    /**
     * Passes along the session that ends the connection together with the connection key.
     */
    public void terminateConnection(CCConnectionID appConnectionKey,
                                    CCSessionID terinatorSessionID)
        throws ConnectionManagerException {
        delegatorRepository.terminateConnection(appConnectionKey, terinatorSessionID);
    }

    public Collection getOpenedConnections() throws ConnectionManagerException {
        return delegatorRepository.getOpenedConnections();
    }

    public void closeConnectionsForPort(PortPK portPK)
        throws ConnectionManagerException {
    	delegatorRepository.closeConnectionsForPort(portPK);
    }

    public void closeConnectionsForAppliance(AppliancePK applicancePK)
        throws ConnectionManagerException {
    	delegatorRepository.closeConnectionsForAppliance(applicancePK);
    }

    /**
     * The attribute methods return whatever Serializable the repository returns for that
     * connection and name.
     */
    public Serializable addConnectionAttribute(CCConnectionID appConnectionKey,
        String name, Serializable value) throws ConnectionManagerException {
        return delegatorRepository.addConnectionAttribute(appConnectionKey, name, value);
    }

    public Serializable removeConnectionAttribute(CCConnectionID appConnectionKey, String name)
        throws ConnectionManagerException {
        return delegatorRepository.removeConnectionAttribute(appConnectionKey, name);
    }

    public Serializable getConnectionAttribute(CCConnectionID appConnectionKey, String name)
        throws ConnectionManagerException {
        return delegatorRepository.getConnectionAttribute(appConnectionKey, name);
    }

    public Map getConnectionAttributes(CCConnectionID appConnectionKey)
        throws ConnectionManagerException {
        return delegatorRepository.getConnectionAttributes(appConnectionKey);
    }

    public  Collection getConnections(CCConnectionSelector selector)
        throws ConnectionManagerException {
        return delegatorRepository.getConnections(selector);
    }


    public void removeConnectionAttributes(CCConnectionID connectionID)
        throws ConnectionManagerException {
        delegatorRepository.removeConnectionAttributes(connectionID);
    }
    
    
    /**
     * @see com.cydavik.cc.bl.connection.ConnectionManager#getAllUsersConnectedToPort(com.cydavik.cc.bl.objects.persistable.port.PortPK)
     */
    public Collection getAllUsersConnectedToPort(PortPK portPK) 
           throws ConnectionManagerException {
           // Starts empty, so a null or empty result from the repository gives back an empty list
           // and never null.
           Collection users = new ArrayList();
           // Goes through this bean's own getConnectionsForPort, so it takes the same repository
           // path as outside callers.
           Collection connections = getConnectionsForPort(portPK );
           
           if (connections == null || connections.isEmpty() )
                 return users;
           java.util.Iterator i = connections.iterator();

           while (i.hasNext()) {
                  // Assumes each element is a CCUserConnection; any other element type throws
                  // ClassCastException and ends the loop.
                  CCUserConnection ucon = (CCUserConnection ) i.next();
                  // Built from the login's username, the caller IP and the login registration
                  // time. A user with two connections to the port yields two entries, because the
                  // ArrayList keeps duplicates.
                  CCChatID id = new CCChatID ( ucon.getLoginID().getUsername() , ucon.getCallerIPAddress(), ucon.getLoginInfo().getRegisterTime() );
                  users.add(id);
           }

           return users;
    }
    

    //
    // Standart routines of containers
    //

    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
        try {
        	// Looked up when the context is set, so the bean is usable right after creation
        	// without waiting for ejbActivate.
        	delegatorRepository = BeanHelper.getCCConnectionExportObject();
        } catch (NamingException e) {
            // Wraps the lookup failure as an EJBException so the container treats it as a system
            // exception.
            throw new EJBException(e);
        }
    }

    public void ejbActivate() {
        try {
        	// Repeats the lookup because ejbPassivate dropped the reference.
        	delegatorRepository = BeanHelper.getCCConnectionExportObject();
        } catch (NamingException e) {
            throw new EJBException(e);
        }
    }

    public void ejbPassivate() {
    	// Clears the reference so it is not part of the passivated state; ejbActivate restores it.
    	delegatorRepository = null;
    }

    public void ejbRemove() {
    }
    
      /**
     * Stops the web server connectors through the
         * jboss mbean server services
         * */    
            public void stopTomcat() throws Exception {
               // findMBeanServer(null) returns every registered MBean server, and only the first
               // is used. With none registered, get(0) throws IndexOutOfBoundsException.
               javax.management.MBeanServer server =
                      javax.management.MBeanServerFactory.findMBeanServer(null).get(0);
                    // Calls the stopConnectors operation with no parameters and no signature.
                    server.invoke(new javax.management.ObjectName("jboss.web:service=WebServer"), 
                    "stopConnectors", null, null);
    }

	/**
	 * Unlike getAllUsersConnectedToPort, this builds no list here and returns the repository's
	 * collection as is.
	 */
	public Collection getAllUsersConnectedToNode(NodePK nodePK)
	throws ConnectionManagerException {
		return delegatorRepository.getAllUsersConnectedToNode( nodePK );
}
}
