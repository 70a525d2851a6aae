package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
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
 * Represents a set of connections. A typical use of the repository is to keep
 * track of all registered connections.
 */
public interface ConnectionRepository {

    /**
     * Crates a new connection object and adds this connection object to a
     * Repository.
     */
    public CCConnectionID createConnection(CCSession appSession,
            Appliance appliance,
            Port port,
            Node node,
            Interface intface,
            ApplianceAccessPoint accessPoint,
            String targetIPAddress, int targetIPPort,
            String serverIPAddress, int serverIPPort) throws ConnectionManagerException;
    /**
     * Crates a new connection object and adds this connection object to a
     * Repository.
     */
    public CCConnectionID createConnection(CCSession appSession,
            Appliance appliance,
            Port port,
            Node node,
            Interface intface,
            ApplianceAccessPoint accessPoint,
            String targetIPAddress, int targetIPPort,
            String serverIPAddress, int serverIPPort, boolean logEnable) throws ConnectionManagerException;

    /**
     * Retrieves connection object.
     */
    public CCConnection getConnection(CCConnectionID connectionID)
        throws ConnectionManagerException;

    /**
     * Retrieves the connections of a caller to a port.
     */
    public Collection getConnections(CCLoginID appLoginKey, PortPK applPortKey)
        throws ConnectionManagerException;


    /**
     * Register CCConnectionListener.
     * 
     * @param listener ConnectionListener
     */
    public void addConnectionListener(CCConnectionListener listener)
        throws ConnectionManagerException;

    /**
     * Unregister CCConnectionListener.
     * 
     * @param listener ConnectionListener
     */
    public void removeConnectionListener(CCConnectionListener listener)
        throws ConnectionManagerException;

    /**
     * Retrieves collection of all connetions from the same caller.
     */
    public Collection getConnections(CCLoginID appLoginKey)
        throws ConnectionManagerException;

    /**
     * Retrieves collection of all connetions.
     */
    public Collection getConnections()
        throws ConnectionManagerException;
    
    /**
     * Retrieves collection of all opened connections.
     */
    public Collection getOpenedConnections()
        throws ConnectionManagerException;


    /**
     * Retrieves collection of all connetions from the same caller.
     */
    public Collection getConnections(CCLoginID appLoginID, CCLoginInfo loginInfo)
        throws ConnectionManagerException;


    /**
     * Retrieves collection of all connetions associated with portPK.
     */
    public Collection getConnectionsForPort(PortPK portPK)
        throws ConnectionManagerException;

    /**
     * Marks connection as opened.
     */
    public void openConnection(CCConnectionID connectionID, String clientIPAddress, 
    	int clientPortNumber, String serverIPAddress, int serverPortNumber) throws ConnectionManagerException;

    /**
     * Closes all connections for a particular login ID.
     */
    public void closeConnections(CCLoginID appLoginKey)
        throws ConnectionManagerException;

    /**
     * Closes all connections for a particular login ID and LoginInfo
     */
    public void closeConnections(CCLoginID appLoginKey, CCLoginInfo loginInfo)
        throws ConnectionManagerException;
    
    
    /**
     * The first argument is the key and the second its value, as the Key, Value and KeyValue
     * lookups below suggest. ConnectionManagerBean passes its arguments, named mainModeID and
     * forceID, in this order.
     */
    public void createGroupConnection(String mainModeKey, String forceKey) throws ConnectionManagerException;
    public void removeGroupConnectionByKey(String mainModeKey) throws ConnectionManagerException;
    /**
     * Reports whether the given string is present as a key in the group connections.
     */
    public boolean isGroupConnectionKeyExists(String connectionID) throws ConnectionManagerException;
    /**
     * Reports whether the given string is present as a value in the group connections.
     */
    public boolean isGroupConnectionValueExists(String connectionID) throws ConnectionManagerException;
    public String findGroupConnectionKeyValue(String connectionID) throws ConnectionManagerException;

    public void closeConnection(CCConnectionID connectionID)
        throws ConnectionManagerException;

    /**
     * marks connection as terminated
     * @throws ConnectionManagerException
     */
    public void terminateConnection(CCConnectionID appConnectionKey, 
                                    CCSessionID terinatorSessionID)
        throws ConnectionManagerException;

    /**
     * closes connections associated with the port
     * @param portPK
     * @throws ConnectionManagerException
     */
    public void closeConnectionsForPort(PortPK portPK )
        throws ConnectionManagerException;

    /**
     * Closes all connections for a applianceID.
     */
    public void closeConnectionsForAppliance(AppliancePK applicanceID) throws ConnectionManagerException;

    /**
     * Not exposed through ConnectionManagerBean. It is used by code that holds the repository
     * directly.
     */
    public void closeConnectionsForInterface(InterfacePK intfacePk) throws ConnectionManagerException;

    /**
     * Returns a Serializable, presumably the value previously stored under the name, as with
     * Map.put.
     */
    public Serializable addConnectionAttribute(CCConnectionID appConnectionKey,
        String name, Serializable value) throws ConnectionManagerException;

    public Serializable removeConnectionAttribute(CCConnectionID appConnectionKey, String name)
        throws ConnectionManagerException;

    public void removeConnectionAttributes(CCConnectionID appConnectionKey)
        throws ConnectionManagerException;

    public Serializable getConnectionAttribute(CCConnectionID appConnectionKey, String name)
        throws ConnectionManagerException;

    public Map getConnectionAttributes(CCConnectionID appConnectionKey)
        throws ConnectionManagerException;

    /**
     * Returns the connections the selector matches; match receives each connection together with
     * its attribute map.
     */
    public Collection getConnections(CCConnectionSelector selector)
        throws ConnectionManagerException;

    /**
     * Retrieves the users connected to the node.
     */
    public Collection  getAllUsersConnectedToNode(NodePK nodePK)
           throws ConnectionManagerException;



}
