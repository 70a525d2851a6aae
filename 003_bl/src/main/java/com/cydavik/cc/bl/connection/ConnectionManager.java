/*
 * Declares the connection management contract: creating, opening, looking up, closing and
 * terminating connections that tie a session or login to an appliance, port, access point, node
 * and interface. The CCConnectionID returned by createConnection is the handle that the
 * per-connection methods take afterwards, such as openConnection, closeConnection,
 * terminateConnection and the attribute methods. Lookups and bulk closes can also be keyed by
 * login, port, node or appliance, or by a CCConnectionSelector. Alongside these sit a registry of
 * group connection name/id pairs, named Serializable attributes per connection, and connection
 * listener registration. Every method except stopTomcat reports failure only as
 * ConnectionManagerException.
 */
package com.cydavik.cc.bl.connection;

import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCConnectionListener;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelector;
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

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Implementations are reached through CCConnectionID values, so callers must keep the id returned
 * at creation to act on that connection later.
 */
public interface ConnectionManager {

    /**
     * Eleven-argument form: the only overload that takes the isKVMnode flag; otherwise it has the
     * same inputs as the ten-argument form below.
     */
    public CCConnectionID createConnection(CCSession session,
                                           Appliance appliance,
                                           Port port,
                                           ApplianceAccessPoint subApp,
                                           Node node,
                                           Interface nic,
                                           String connectionIp,
                                           int connectionPort,
                                           String connectionString,
                                           int initialConnectionTimeout,
                                           boolean isKVMnode)
      throws ConnectionManagerException;

    /**
     * Ten-argument form with the same endpoint, connection string and timeout inputs but no KVM
     * flag.
     */
    public CCConnectionID createConnection(CCSession session,
      	                                   Appliance appliance,
      	                                   Port port,
      	                                   ApplianceAccessPoint subApp,
      	                                   Node node,
      	                                   Interface nic,
      	                                   String connectionIp,
      	                                   int connectionPort,
      	                                   String connectionString,
      	                                   int initialConnectionTimeout)
      	  throws ConnectionManagerException;


    /**
     * Single-connection lookup by the id returned from createConnection.
     */
    public CCConnection getConnection( CCConnectionID connectionID )
      throws ConnectionManagerException;

    /**
     * Narrowest login-based query: connections of one login on one port.
     */
    public Collection getConnections( CCLoginID sessionID, PortPK portID )
      throws ConnectionManagerException;

    /**
     * All connections of one login, across every port.
     */
    public Collection getConnections( CCLoginID sessionID )
      throws ConnectionManagerException;

    // retrieves all CC connections
    public Collection getConnections( )
      throws ConnectionManagerException;

    /**
     * Gets a Collection of CCConnection beans for a given login Id and login info.
     *
     * @param loginID The CCLoginID object corresponding to the login Id
     * @param loginInfo The CCLoginInfo object of the login
     * @return Collection of CCConnection beans for the given login
     * @exception ConnectionManagerException
     */
    public Collection getConnections( CCLoginID loginID, CCLoginInfo loginInfo )
    		throws ConnectionManagerException;

    /**
     * Port-only query with no login filter, so it can span several users.
     */
    public Collection getConnectionsForPort( PortPK portPK )
      throws ConnectionManagerException;

    /**
     * Takes a connection string, timeout, host and port again at open time, next to the id of a
     * connection that createConnection already built.
     */
    public void openConnection( CCConnectionID connectionID,
                                String connectionString,
                                int initialConnectionTimeout, String host,
                                int connectionPort )
      throws ConnectionManagerException;

    /**
     * Bulk close for one login; the overload below also takes that login's CCLoginInfo.
     */
    public void closeConnections( CCLoginID loginID )
      throws ConnectionManagerException;

    /**
     * Closes the connections for a given login Id and login info.
     *
     * @param loginID The CCLoginID object corresponding to the login Id
     * @param loginInfo The CCLoginInfo object of the login
     * @exception ConnectionManagerException
     */
    public void closeConnections( CCLoginID loginID, CCLoginInfo loginInfo )
    		throws ConnectionManagerException;

    /**
     * Closes exactly one connection by id.
     */
    public void closeConnection( CCConnectionID connectionID )
      throws ConnectionManagerException;
    
    /**
     * Stores a group name with a group id; removeGroupConnectionByKey takes the group name, so the
     * name acts as the key and the id as the value.
     */
    public void createGroupConnection(String groupName, String groupId) 
      throws ConnectionManagerException;
    
    /**
     * Removes a group pair by its name key.
     */
    public void removeGroupConnectionByKey(String groupName)
      throws ConnectionManagerException;
    
    /**
     * Checks for a group name key.
     */
    public boolean isGroupConnectionKeyExists(String groupKey)
      throws ConnectionManagerException;
    
    /**
     * Checks for a group id value, the reverse direction of the key check above.
     */
    public boolean isGroupConnectionValueExists(String groupValue)
      throws ConnectionManagerException;
    
    /**
     * Reverse lookup: returns the group name key stored for a given id value.
     */
    public String findGroupConnectionKeyValue(String groupValue)
      throws ConnectionManagerException;

    /**
     * Unlike closeConnection, this needs the session id as well as the connection id.
     */
    public void terminateConnection( CCConnectionID connectionID, CCSessionID sessionID )
      throws ConnectionManagerException;

    // ---------------------------------------------------------------------
    // get all of the connections that are open
    // ---------------------------------------------------------------------
    public Collection getOpenedConnections() throws ConnectionManagerException;

    // ---------------------------------------------------------------------
    // close the connections for a given port or appliance
    // ---------------------------------------------------------------------
    public void closeConnectionsForPort( PortPK portPK )
      throws ConnectionManagerException;

    /**
     * Appliance-wide counterpart of closeConnectionsForPort, keyed by AppliancePK.
     */
    public void closeConnectionsForAppliance( AppliancePK appPK )
      throws ConnectionManagerException;

    // ---------------------------------------------------------------------
    // manage connection listeners
    // ---------------------------------------------------------------------
    public void addConnectionListener( CCConnectionListener listener )
      throws ConnectionManagerException;

    /**
     * Pairs with addConnectionListener; pass the same listener instance that was added.
     */
    public void removeConnectionListener( CCConnectionListener listener )
      throws ConnectionManagerException;

    // ---------------------------------------------------------------------
    // these methods deal with manipulating attributes
    // ---------------------------------------------------------------------
    public Serializable addConnectionAttribute( CCConnectionID connectionID,
                                                String name, Serializable attribute )
      throws ConnectionManagerException;

    /**
     * Removes one named attribute and, like addConnectionAttribute, returns a Serializable.
     */
    public Serializable removeConnectionAttribute( CCConnectionID connectionID,
                                                   String name )
      throws ConnectionManagerException;

    /**
     * Drops every attribute of the connection in one call, rather than one name at a time.
     */
    public void removeConnectionAttributes( CCConnectionID connectionID )
      throws ConnectionManagerException;

    /**
     * Reads one attribute; the second argument matches the name given to addConnectionAttribute.
     */
    public Serializable getConnectionAttribute( CCConnectionID connectionID, String attributeType )
      throws ConnectionManagerException;

    /**
     * Returns all attributes of the connection as one Map, keyed by attribute name.
     */
    public Map getConnectionAttributes( CCConnectionID connectionID )
      throws ConnectionManagerException;

    // ---------------------------------------------------------------------
    // general select method
    // ---------------------------------------------------------------------
    public Collection getConnections( CCConnectionSelector criteria )
      throws ConnectionManagerException;

    // ---------------------------------------------------------------------
    // get all of the connections for a given port
    // ---------------------------------------------------------------------
    public Collection getAllUsersConnectedToPort( PortPK portPK )
      throws ConnectionManagerException;

    // ---------------------------------------------------------------------
    // get all of the connections for a given node
    // ---------------------------------------------------------------------
    public Collection getAllUsersConnectedToNode( NodePK nodePK )
      throws ConnectionManagerException;
    
    /**
     * stops TOMCAT 
     */
    public void stopTomcat() throws Exception;

}
