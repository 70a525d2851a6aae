/*
 * Keeps one node's in-memory table of user connections, together with per-connection attribute
 * maps, pairings of associated connections and a list of lifecycle listeners. When an HA partition
 * is set, each public operation calls the same-named ...OnClusterNode method across the cluster
 * with an encrypted token appended. The receiving overload checks the token and then runs its
 * local overload. Any exception during the cluster call makes the caller run the local overload
 * instead. Create, open, close and terminate notify listeners before and after the change, write
 * an audit record, and may post a connection event.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSecurityLogoutIdleUsersResponse;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.exceptions.ConnectionNotFoundException;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionClosedEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionOpenedEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionTerminatedEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.ConnectionLogger;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.reports.messagecodes.ConnectionMessageCode;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jboss.ha.framework.interfaces.HAPartition;

public class CCConnectionRepository implements ConnectionRepository
{
    /**
     * Digest used to hash the random bytes of each new connection id. The constructor copies it
     * into algorithm, and getDigest falls back to it when the configured name cannot be loaded.
     */
    protected static final String DEFAULT_ALGORITHM = "MD5";
    /**
     * Number of random bytes fed into the digest for each id. The id's final length comes from the
     * digest output, not from this count, so MD5's 16-byte result renders as 32 hexadecimal
     * characters.
     */
    protected static final int SESSION_ID_BYTES = 16;

    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    private ConnectionLogger connectionLogger = LoggerFactory.getConnectionLogger();

    /**
     * Live connections of this node, keyed by CCConnectionID, with CCUserConnection (or subclass)
     * values. Entries are added by createConnection and removed by the close and terminate paths
     * only after close or terminate has run on them.
     */
    private Hashtable connections = new Hashtable();
    /**
     * Pairings of connection id strings. The key is a primary connection id and the value is the
     * id linked to it by createGroupConnection. closeConnectionOnClusterNode checks both sides to
     * decide which connections close together and which stay open.
     */
    private Hashtable groupconnections = new Hashtable();
    /**
     * Per-connection attribute tables keyed by CCConnectionID, each mapping an attribute name to a
     * Serializable value. An inner table is created on the first add, and dropped when its last
     * attribute is removed or when the connection is closed or terminated.
     */
    private Hashtable connectionAttributes = new Hashtable();
    /**
     * Registered CCConnectionListener instances, notified in registration order by the fire
     * methods. addConnectionListener keeps the list free of equal duplicates.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Cluster partition. While it is null, every public operation works only on this node's
     * tables.
     */
    private HAPartition partition;
    /**
     * Name under which this repository is reached on the cluster. It is passed to every
     * callMethodOnCluster call and also forms part of the token plaintext, so cluster members must
     * agree on it for tokens to verify.
     */
    private String serviceHAName;

    protected String entropy;
    /**
     * Created lazily by getRandom as a SecureRandom, then reused for every generated id.
     */
    protected Random random;
    protected String algorithm;
    /**
     * Created lazily by getDigest and reused; MessageDigest.digest resets it after each call, so
     * successive ids do not share hash state.
     */
    protected MessageDigest digest;

    /**
     * Key handed to EncryptDecryptUtil by both generateCryptData and verifyCryptData. A token
     * built on one node verifies only on a node holding the same key and the same service name.
     */
    private String cryptKey = "CHANGE_ME_CLUSTER_CRYPT_KEY";

    /**
     * Sets only the digest name. The partition and service name arrive through their setters, and
     * the random source and digest are built on first use.
     */
    public CCConnectionRepository()
    {
        this.algorithm = DEFAULT_ALGORITHM;
    }

    /**
     * Associates the second connection with the first one.
     */
    public synchronized void createGroupConnection(String connectionID1, String connectionID2)
    {
    	// A second call with the same first id replaces the earlier partner, because Hashtable.put
    	// overwrites the value; Hashtable rejects a null key or value with NullPointerException.
    	groupconnections.put(connectionID1, connectionID2);
    }
    
    public synchronized void removeGroupConnectionByKey(String id)
    {
    	// The emptiness test only skips the lookup; Hashtable.remove on an absent key is a no-op
    	// anyway.
    	if(groupconnections.isEmpty()) {
    		//Do nothing.
    	}
    	else  {
    		//Found something. Lets clean up ...
    		groupconnections.remove(id);
    	}
    }
    
    /**
     * True only when id is the primary side of a pairing; an empty table answers false without a
     * lookup.
     */
    public synchronized boolean isGroupConnectionKeyExists(String id)
    {
    	if(groupconnections.isEmpty()) {
    		return false;
    	}
    	else  {
    		if(groupconnections.get(id) != null) {
    			return true;
    		}
    		else {
    			return false;
    		}
    	}
    }
    
    /**
     * Returns the partner id stored for a primary id, or null when the table holds no pairings at
     * all. closeConnectionOnClusterNode calls isGroupConnectionKeyExists before this.
     */
    public synchronized String findGroupConnectionKeyValue(String id)
    {
    	if(groupconnections.isEmpty()) {
    		return null;
    	}
    	else  {
    		return groupconnections.get(id).toString();
    	}
    }
    
	/**
	 * Scans a String array snapshot of all partner ids for an exact match, so the cost grows with
	 * the number of pairings. Example: after createGroupConnection("A", "B"), the id "B" answers
	 * true and the id "A" answers false.
	 */
	public synchronized boolean isGroupConnectionValueExists(String id)
    {
		if(groupconnections.isEmpty()) 
		{
    		return false;
    	}
    	else  
    	{
    		Collection c = groupconnections.values();
    		// The String[] cast holds because createGroupConnection stores only String values.
    		String[] arr = (String[])c.toArray(new String[0]);
    		for (int loop = 0; loop < arr.length; loop++)
    	    {
	           String tmps = arr[loop];
	           if (id.equals(tmps.toString())) {
	        	   return true;
	           }
    	    }
    		
    		return false;
    	}
    }
        
    /**
     * Adds the listener once. A listener already present by equals is skipped, so it is never
     * notified twice for one event.
     */
    public synchronized void addConnectionListener(CCConnectionListener listener) throws ConnectionManagerException 
    {
        if(!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry; an unknown listener leaves the list unchanged.
     */
    public synchronized void removeConnectionListener(CCConnectionListener listener) throws ConnectionManagerException 
    {
        listeners.remove(listener);
    }

    /**
     * Delegates with isLog set to true, so the allowed record goes to the connection audit logger
     * rather than only to the console.
     */
    public synchronized CCConnectionID createConnection(CCSession session, Appliance appliance, Port port, Node node, Interface nodeInterface, 
            ApplianceAccessPoint applianceAccessPoint, String callerIPAddress, int callerIPPort, String serverIPAddress, int serverIPPort)
            throws ConnectionManagerException
    {
    	return createConnection(session, appliance, port, node, nodeInterface, 
                 applianceAccessPoint, callerIPAddress, callerIPPort, serverIPAddress, serverIPPort, true);
    }

    /**
     * Builds and registers a connection under a fresh random id and returns that id. The
     * connection is stored before the proxy flag, idle-logout settings and audit message are
     * applied, so any exception after that point leaves it in the table.
     */
    public synchronized CCConnectionID createConnection(CCSession session, Appliance appliance, Port port, Node node, Interface nodeInterface, 
                                            ApplianceAccessPoint applianceAccessPoint, String callerIPAddress, int callerIPPort, String serverIPAddress, int serverIPPort, boolean isLog)
    throws ConnectionManagerException
{
    if(logger.isEnabledFor(Level.DEBUG)) 
    {
        logger.debug("createConnection:BEGIN");
    }

    try                 
    {                                                              
        CCUserConnection newConnection = null;
        // The id text comes from generateConnectionId (32 uppercase hex characters with MD5) and
        // is parsed into a CCUserConnectionID.
        CCUserConnectionID newConnectionID = CCUserConnectionID.buildConnectionIDFromString(generateConnectionId());

        // The interface type picks the concrete class. DRAC and RSA interfaces get subclasses
        // whose logout runs on close. A VM interface gets a plain connection with a null
        // appliance. Any other interface gets a plain connection with the given appliance.
        if (nodeInterface instanceof DRACKVMInterface)
        {
            newConnection = new CCDracConnection(newConnectionID, session, appliance, port, node, nodeInterface, applianceAccessPoint, callerIPAddress, callerIPPort, serverIPAddress, serverIPPort);
        }
        else if (nodeInterface instanceof RSAKVMInterface)
        {
            newConnection = new CCRSAConnection(newConnectionID, session, appliance, port, node, nodeInterface, applianceAccessPoint, callerIPAddress, callerIPPort, serverIPAddress, serverIPPort);
        }
        else if (nodeInterface instanceof VMKVMInterface)
        {
            newConnection = new CCUserConnection(newConnectionID, session, null, port, node, nodeInterface, applianceAccessPoint, callerIPAddress, callerIPPort, serverIPAddress, serverIPPort);
        }
        else
        {
            newConnection = new CCUserConnection(newConnectionID, session, appliance, port, node, nodeInterface, applianceAccessPoint, callerIPAddress, callerIPPort, serverIPAddress, serverIPPort);
        }
        // Before-create listeners run before the connection is stored, so an exception from one of
        // them aborts creation with nothing registered.
        fireBeforeConnectionCreate(newConnection);                                              

        connections.put(newConnectionID, newConnection);

        // After-create listeners run with the connection already in the table, so a lookup by the
        // new id on the same thread finds it.
        fireAfterConnectionCreate(newConnection);                                               

        try
        {
        	// Proxy detection uses the caller's remote address from the session's request context.
        	// The resulting flag later steers the logging branch taken by logConnection.
        	ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        	boolean isProxeID = applianceManager.isPortConnectionProxyed(session.getRequestContext().getRemoteAddr());
            if(appliance != null)
            {
                // The idle-logout policy is read only when the appliance's management plugin is
                // the RDM one, through a new action created for that appliance.
                ApplianceManagementPlugin plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
                if (plugin instanceof RDMApplianceManagementPlugin)
                {
                    // Any failure while reading the RDM settings is swallowed, so the connection
                    // keeps whatever idle time and logout flag it had, and creation continues.
                    try {
                        RDMApplianceManagementPlugin rdmPlugin = (RDMApplianceManagementPlugin) plugin;
                        RDMDeviceSecurityLogoutIdleUsersResponse logoutIdleUsersResponse = rdmPlugin.createAction(appliance, true).getRDMAppliance().getRdmDeviceSettings().getRdmSecurity().getLogoutIdleUsersResponse();
                        // A null response skips both settings. Multiplying by a long constant
                        // keeps the result in long arithmetic; for example a 15-minute timeout
                        // becomes 15 × 60 × 1000 = 900000 ms.
                        if (logoutIdleUsersResponse != null)
                        {
                            // Convert minutes to milliseconds
                            newConnection.setMaxIdleTime(logoutIdleUsersResponse.getLogoutTimeOut() * (60L * 1000L));
                            newConnection.setLogoutIdleUsersEnabled(logoutIdleUsersResponse.isEnableLogout());
                        }
                    }catch (Exception ex2){}
                }
            }
            newConnection.setProxied(isProxeID);
        }catch ( Exception ex)
        {
            // Failures outside the RDM block, such as obtaining the appliance manager, surface as
            // ConnectionManagerException after the connection is already stored and the
            // after-create listeners have run.
            throw new ConnectionManagerException(ex);
        }
        
        // An "auditing" session attribute is moved onto this connection and then removed from the
        // session, so only the next connection created in that session carries it. Without it, the
        // audit message is set to null.
        if(session.getAttribute("auditing") != null)
        {
            newConnection.setAuditMessage(session.getAttribute("auditing") + "");
            
            //The audit message is used by this connection only.
            session.removeAttribute("auditing");                                                   
        }
        else
        {
            newConnection.setAuditMessage(null);
        }
        // The allowed record is written last, after the proxy flag is set, because logConnection
        // chooses its output from that flag.
        logConnection(newConnection, ConnectionMessageCode.CONNECTION_ALLOWED, isLog);
        return newConnectionID;                                         
    }
    finally
    {
        if(logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug("createConnection:END");
        }
    }
}

    /**
     * Returns the first CCConnection among the cluster replies. When no reply is one, the
     * not-found exception thrown inside the try is caught by the catch below, so the lookup falls
     * back to this node's table. That local lookup throws ConnectionNotFoundException for an
     * unknown id.
     */
    public synchronized CCConnection getConnection(CCConnectionID id) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                // The method name string and the argument array must keep matching the public
                // overload that ends in a cryptData string on each node; here that is
                // (CCConnectionID, String).
                ArrayList response = getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "getConnectionOnClusterNode",     
                        new Object[] { id, generateCryptData() },
                        true);

                Iterator i = response.iterator();
                while(i.hasNext()) 
                {
                    Object nodeResponse = i.next();
                    if (nodeResponse instanceof CCConnection) 
                    {
                        return (CCConnection)nodeResponse;
                    }
                }

                throw new ConnectionNotFoundException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.connection.objects.CCConnectionRepository.UNABLE_TO_FIND_CONNECTION", new String[]{id.toString()}));
            }
            catch(Exception e) 
            {
                return getConnectionOnClusterNode(id);    
            }
        }
        else 
        {
            return getConnectionOnClusterNode(id);
        }
    }

    /**
     * Merges every Collection reply from the cluster into one new list, skipping null and
     * non-Collection replies. A null or empty reply list yields an empty result rather than the
     * local list; only an exception triggers the local search.
     */
    public synchronized Collection getConnections(CCLoginID id) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                // Two arguments, the login id and the token, select the (CCLoginID, String) remote
                // overload, which filters by login id.
                ArrayList response = getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "getConnectionsOnClusterNode",     
                        new Object[] { id, generateCryptData()},
                        true);

                //collapse the responses
                ArrayList result = new ArrayList();
                if (response != null && !response.isEmpty()) 
                {
                    Iterator i = response.iterator();
                    while(i.hasNext()) 
                    {
                        Object nodeResponse = i.next();
                        if (nodeResponse != null && nodeResponse instanceof Collection) 
                        {
                            result.addAll((Collection)nodeResponse);
                        }
                    }
                }

                return result;
            }
            catch(Exception e) 
            {
                return getConnectionsOnClusterNode(id);
            }

        }
        else 
        {
            return getConnectionsOnClusterNode(id);
        }
    }

    
    /**
     * Same merge as the other list methods, with only the token as argument. Note that the local
     * fallback returns a read-only live view of this node's table, not a copy.
     */
    public synchronized Collection getConnections() throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "getConnectionsOnClusterNode",     
                        new Object[] { generateCryptData() },
                        true);

                //collapse the responses
                ArrayList result = new ArrayList();
                if (response != null && !response.isEmpty()) 
                {
                    Iterator i = response.iterator();
                    while(i.hasNext()) 
                    {
                        Object nodeResponse = i.next();
                        if (nodeResponse != null && nodeResponse instanceof Collection) 
                        {
                            result.addAll((Collection)nodeResponse);
                        }
                    }
                }

                return result;
            }
            catch(Exception e) 
            {
                return getConnectionsOnClusterNode();
            }

        }
        else 
        {
            return getConnectionsOnClusterNode();
        }
    }
    
    /**
     * Gathers opened connections from each replying node. The single token argument maps to
     * getOpenedConnectionsOnClusterNode(String).
     */
    public synchronized Collection getOpenedConnections() throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "getOpenedConnectionsOnClusterNode",     
                        new Object[] { generateCryptData() },
                        true);

                //collapse the responses
                ArrayList result = new ArrayList();
                if (response != null && !response.isEmpty()) 
                {
                    Iterator i = response.iterator();
                    while(i.hasNext()) 
                    {
                        Object nodeResponse = i.next();
                        if (nodeResponse != null && nodeResponse instanceof Collection) 
                        {
                            result.addAll((Collection)nodeResponse);
                        }
                    }
                }

                return result;
            }
            catch(Exception e) 
            {
                return getOpenedConnectionsOnClusterNode();
            }

        }
        else 
        {
            return getOpenedConnectionsOnClusterNode();
        }
    }

    /**
     * The login info narrows matches to connections whose login info equals it as well as their
     * login id. The three-element argument array targets the (CCLoginID, CCLoginInfo, String)
     * remote overload.
     */
    public synchronized Collection getConnections(CCLoginID id, CCLoginInfo info) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "getConnectionsOnClusterNode",     
                        new Object[] { id, info, generateCryptData() },
                        true);

                //collapse the responses
                ArrayList result = new ArrayList();
                if (response != null && !response.isEmpty()) 
                {
                    Iterator i = response.iterator();
                    while(i.hasNext()) 
                    {
                        Object nodeResponse = i.next();
                        if (nodeResponse != null && nodeResponse instanceof Collection) 
                        {
                            result.addAll((Collection)nodeResponse);
                        }
                    }
                }

                return result;
            }
            catch(Exception e) 
            {
                return getConnectionsOnClusterNode(id, info);
            }

        }
        else 
        {
            return getConnectionsOnClusterNode(id, info);
        }
    }

    /**
     * The function will get the connection associated information from the specified port
     */
    public Collection getConnections(CCLoginID id, PortPK pk) throws ConnectionManagerException 
    {
        // Replies are merged as in the other list methods. Any exception from the cluster call
        // leads to the local search by login id and port key.
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "getConnectionsOnClusterNode",     
                        new Object[] { id, pk, generateCryptData() },
                        true);

                //collapse the responses
                ArrayList result = new ArrayList();
                if (response != null && !response.isEmpty()) 
                {
                    Iterator i = response.iterator();
                    while(i.hasNext()) 
                    {
                        Object nodeResponse = i.next();
                        if (nodeResponse != null && nodeResponse instanceof Collection) 
                        {
                            result.addAll((Collection)nodeResponse);
                        }
                    }
                }

                return result;
            }
            catch(Exception e) 
            {
                return getConnectionsOnClusterNode(id, pk);
            }

        }
        else 
        {
            return getConnectionsOnClusterNode(id, pk);
        }
    }
    
    /**
     * Collects connections on one port regardless of user. Its local search skips connections that
     * have no port.
     */
    public Collection getConnectionsForPort(PortPK pk) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "getConnectionsForPortOnClusterNode",     
                        new Object[] { pk, generateCryptData() },
                        true);

                //collapse the responses
                ArrayList result = new ArrayList();
                if (response != null && !response.isEmpty()) 
                {
                    Iterator i = response.iterator();
                    while(i.hasNext()) 
                    {
                        Object nodeResponse = i.next();
                        if (nodeResponse != null && nodeResponse instanceof Collection) 
                        {
                            result.addAll((Collection)nodeResponse);
                        }
                    }
                }

                return result;
            }
            catch(Exception e) 
            {
                return getConnectionsForPortOnClusterNode(pk);
            }

        }
        else 
        {
            return getConnectionsForPortOnClusterNode(pk);
        }
    }


    /**
     * Broadcasts the open to the cluster. The int ports are boxed to Integer because cluster
     * arguments travel in an Object array. The replies are not inspected; only an exception makes
     * this node open the connection locally.
     */
    public synchronized void openConnection(CCConnectionID id, String clientIPAddress, int clientPortNumber,
            String serverIPAddress, int serverPortNumber) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "openConnectionOnClusterNode",     
                        new Object[] { id, clientIPAddress, new Integer(clientPortNumber),
                        serverIPAddress, new Integer(serverPortNumber), generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                openConnectionOnClusterNode(id, clientIPAddress, clientPortNumber, serverIPAddress, serverPortNumber);
            }
        }
        else 
        {
            openConnectionOnClusterNode(id, clientIPAddress, clientPortNumber, serverIPAddress, serverPortNumber);
        }
    }

    /**
     * Closes every connection of the login on the cluster members; the local close runs only when
     * the cluster call throws.
     */
    public synchronized void closeConnections(CCLoginID id) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "closeConnectionsOnClusterNode",
                        new Object[] { id, generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                closeConnectionsOnClusterNode(id);
            }
        }
        else 
        {
            closeConnectionsOnClusterNode(id);
        }
    }

    /**
     * Same as the login-only close, but limited to connections whose login info also matches.
     */
    public synchronized void closeConnections(CCLoginID id, CCLoginInfo info) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "closeConnectionsOnClusterNode",
                        new Object[] { id, info, generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                closeConnectionsOnClusterNode(id, info);
            }
        }
        else 
        {
            closeConnectionsOnClusterNode(id, info);
        }
    }

    /**
     * Closes every connection whose port key equals portPK, with the same cluster-or-local rule.
     */
    public synchronized void closeConnectionsForPort(PortPK portPK) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "closeConnectionsForPortOnClusterNode",
                        new Object[] { portPK, generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                closeConnectionsForPortOnClusterNode(portPK);
            }
        }
        else 
        {
            closeConnectionsForPortOnClusterNode(portPK);
        }
    }

    /**
     * Closes every connection bound to the given node interface key.
     */
    public synchronized void closeConnectionsForInterface(InterfacePK interfacePK) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "closeConnectionsForInterfaceOnClusterNode",
                        new Object[] { interfacePK, generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                closeConnectionsForInterfaceOnClusterNode(interfacePK);
            }
        }
        else 
        {
            closeConnectionsForInterfaceOnClusterNode(interfacePK);
        }
    }

    /**
     * Closes every connection whose appliance key equals appliancePK.
     */
    public synchronized void closeConnectionsForAppliance(AppliancePK appliancePK) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "closeConnectionsForApplianceOnClusterNode",
                        new Object[] { appliancePK, generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                closeConnectionsForApplianceOnClusterNode(appliancePK);
            }
        }
        else 
        {
            closeConnectionsForApplianceOnClusterNode(appliancePK);
        }
    }

    /**
     * Cluster form of closeConnectionOnClusterNode, which also closes a paired partner connection.
     */
    public synchronized void closeConnection(CCConnectionID id) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "closeConnectionOnClusterNode",
                        new Object[] { id, generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                closeConnectionOnClusterNode(id);
            }
        }
        else 
        {
            closeConnectionOnClusterNode(id);
        }
    }

    /**
     * The terminator's session id travels with the call so the terminating node can look up that
     * user's name for the terminated event.
     */
    public void terminateConnection(CCConnectionID id, CCSessionID terminatorSessionId) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "terminateConnectionOnClusterNode",
                        new Object[] { id, terminatorSessionId, generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                terminateConnectionOnClusterNode(id, terminatorSessionId);
            }
        }
        else 
        {
            terminateConnectionOnClusterNode(id, terminatorSessionId);
        }
    }

    /**
     * Returns the first node reply, which is the value previously stored under the name on that
     * node. It returns null when nothing was stored or no node replied.
     */
    public synchronized Serializable addConnectionAttribute(CCConnectionID id, String attributeName, Serializable attributeValue) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                   getServiceHAName(),
                   "addConnectionAttributeOnClusterNode",     
                   new Object[] { id, attributeName, attributeValue, generateCryptData() },
                   true);

                if (response == null || response.isEmpty())
                {
                    return null;
                } 
                else
                {
                    return (Serializable)response.get(0);
                }
            }
            catch(Exception e) 
            {
                return addConnectionAttributeOnClusterNode(id, attributeName, attributeValue);
            }
        }
        else 
        {
            return addConnectionAttributeOnClusterNode(id, attributeName, attributeValue);
        }
    }

    /**
     * Returns the first node reply, which is the removed value, or null.
     */
    public synchronized Serializable removeConnectionAttribute(CCConnectionID id, String attributeName) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                   getServiceHAName(),
                   "removeConnectionAttributeOnClusterNode",     
                   new Object[] { id, attributeName, generateCryptData() },
                   true);

                if (response == null || response.isEmpty())
                {
                    return null;
                } 
                else
                {
                    return (Serializable)response.get(0);
                }
            }
            catch(Exception e) 
            {
                return removeConnectionAttributeOnClusterNode(id, attributeName);
            }
        }
        else 
        {
            return removeConnectionAttributeOnClusterNode(id, attributeName);
        }
    }

    /**
     * Returns the first node reply, or null when none arrived or the attribute is absent.
     */
    public synchronized Serializable getConnectionAttribute(CCConnectionID id, String attributeName) throws ConnectionManagerException
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                   getServiceHAName(),
                   "getConnectionAttributeOnClusterNode",     
                   new Object[] { id, attributeName, generateCryptData() },
                   true);

                if (response == null || response.isEmpty())
                {
                    return null;
                } 
                else
                {
                    return (Serializable)response.get(0);
                }
            }
            catch(Exception e) 
            {
                return getConnectionAttributeOnClusterNode(id, attributeName);
            }
        }
        else 
        {
            return getConnectionAttributeOnClusterNode(id, attributeName);
        }
    }

    /**
     * A missing, empty or null first reply becomes an empty Hashtable, so callers always get a
     * map. Only the first node's map is used; later replies are ignored.
     */
    public synchronized Map getConnectionAttributes(CCConnectionID id) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                   getServiceHAName(),
                   "getConnectionAttributesOnClusterNode",     
                   new Object[] { id, generateCryptData() },
                   true);

                if (response == null || response.isEmpty() || response.get(0) == null)
                {
                    return new Hashtable();
                } 
                else
                {
                    return (Map)response.get(0);
                }
            }
            catch(Exception e) 
            {
                return getConnectionAttributesOnClusterNode(id);
            }
        }
        else 
        {
            return getConnectionAttributesOnClusterNode(id);
        }
    }

    /**
     * When the first reply is null the result is an empty list, even if later replies hold
     * connections. Otherwise every Collection reply is appended to the result.
     */
    public synchronized Collection getConnections(CCConnectionSelector selector) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                ArrayList response = getHAPartition().callMethodOnCluster(
                   getServiceHAName(),
                   "getConnectionsOnClusterNode",     
                   new Object[] { selector, generateCryptData() },
                   true);

                if (response == null || response.isEmpty() || response.get(0) == null)
                {
                    return new ArrayList();
                } 
                else
                {
                    ArrayList result = new ArrayList();
                    Iterator i = response.iterator();
                    while(i.hasNext()) 
                    {
                        Object nodeResponse = i.next();
                        if (nodeResponse instanceof Collection) 
                        {
                            result.addAll((Collection)nodeResponse);
                        }
                    }
                    return result;
                }
            }
            catch(Exception e) 
            {
                return getConnectionsOnClusterNode(selector);
            }
        }
        else 
        {
            return getConnectionsOnClusterNode(selector);
        }
    }

    /**
     * Drops every attribute of the connection on the cluster members, or locally when the call
     * fails.
     */
    public synchronized void removeConnectionAttributes(CCConnectionID id) throws ConnectionManagerException 
    {
        if (getHAPartition() != null) 
        {
            try 
            {
                getHAPartition().callMethodOnCluster(
                        getServiceHAName(),
                        "removeConnectionAttributesOnClusterNode",
                        new Object[] { id, generateCryptData() },
                        true);
            }
            catch(Exception e) 
            {
                removeConnectionAttributesOnClusterNode(id);
            }
        }
        else 
        {
            removeConnectionAttributesOnClusterNode(id);
        }
    }

    //methods accessible only by the cluster
    public synchronized Serializable addConnectionAttributeOnClusterNode(CCConnectionID id, String attributeName, Serializable attributeValue, String cryptData) throws ConnectionManagerException 
    {
        // Each overload ending in a cryptData string is a cluster entry point. It runs its local
        // twin only when verifyCryptData accepts the token, and otherwise throws
        // ConnectionManagerException, so a node with a different key or service name refuses the
        // call.
        if (verifyCryptData(cryptData)) 
        {
            return addConnectionAttributeOnClusterNode(id, attributeName, attributeValue);
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized Serializable removeConnectionAttributeOnClusterNode(CCConnectionID id, String attributeName, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            return removeConnectionAttributeOnClusterNode(id, attributeName);
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized Serializable getConnectionAttributeOnClusterNode(CCConnectionID id, String attributeName, String cryptData) throws ConnectionManagerException
    {
        if (verifyCryptData(cryptData)) 
        {
            return getConnectionAttributeOnClusterNode(id, attributeName);
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized Map getConnectionAttributesOnClusterNode(CCConnectionID id, String cryptData) throws ConnectionManagerException
    {
        if (verifyCryptData(cryptData)) 
        {
            return getConnectionAttributesOnClusterNode(id);
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized Collection getConnectionsOnClusterNode(CCConnectionSelector selector, String cryptData) throws ConnectionManagerException
    {
        if (verifyCryptData(cryptData)) 
        {
            return getConnectionsOnClusterNode(selector);
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void removeConnectionAttributesOnClusterNode(CCConnectionID id, String cryptData) throws ConnectionManagerException
    {
        if (verifyCryptData(cryptData)) 
        {
            removeConnectionAttributesOnClusterNode(id);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    /**
     * Creates the connection's inner table on first use. Hashtable.put returns the value
     * previously under the name, and that becomes the result; a null name or value raises
     * NullPointerException. The id is not checked against the connection table, so attributes can
     * be stored before or without a connection.
     */
    public synchronized Serializable addConnectionAttributeOnClusterNode(CCConnectionID id, String attributeName, Serializable attributeValue) throws ConnectionManagerException 
    {
        Hashtable attributes = (Hashtable)connectionAttributes.get(id);
        if (attributes == null) 
        {
            attributes = new Hashtable();
            connectionAttributes.put(id, attributes);
        }
        return (Serializable)attributes.put(attributeName, attributeValue);
    }

    /**
     * Drops the inner table once its last attribute is gone, so connectionAttributes never holds
     * an empty table. Example: with only "x" stored, removing "x" returns its value and deletes
     * the connection's whole entry.
     */
    public synchronized Serializable removeConnectionAttributeOnClusterNode(CCConnectionID id, String attributeName) throws ConnectionManagerException 
    {
        Hashtable attributes = (Hashtable)connectionAttributes.get(id);
        if (attributes != null) 
        {
            Serializable result = (Serializable)attributes.remove(attributeName);
            if (attributes.isEmpty()) 
            {
                connectionAttributes.remove(id);
            }
            return result;
        }
        else 
        {
            return null;
        }
    }

    /**
     * Discards all attributes of the connection at once, without notifying any listener.
     */
    public synchronized void removeConnectionAttributesOnClusterNode(CCConnectionID id) throws ConnectionManagerException 
    {
        connectionAttributes.remove(id);
    }
    
    /**
     * Returns null both for an unknown connection and for a missing attribute name, so callers
     * cannot tell the two apart.
     */
    public synchronized Serializable getConnectionAttributeOnClusterNode(CCConnectionID id, String attributeName) 
    throws ConnectionManagerException 
	{
	    Hashtable attributes = (Hashtable)connectionAttributes.get(id);
	    if (attributes != null) 
	    {
	        return (Serializable)attributes.get(attributeName);
	    }
	    else 
	    {
	        return null;
	    }
	}

	/**
	 * Returns a fresh copy, so callers and selectors can change it without touching stored
	 * attributes. An unknown id gives an empty map rather than null.
	 */
	public synchronized Map getConnectionAttributesOnClusterNode(CCConnectionID id) throws ConnectionManagerException
    {
        Hashtable attributes = (Hashtable)connectionAttributes.get(id);
        Hashtable result = new Hashtable();
        if (attributes != null)
        {
            result.putAll(attributes);
        }
        return result;
    } 

    /**
     * Tests every stored connection against the selector, handing it a new attribute copy each
     * time. The contains check keeps a connection from appearing twice in the result.
     */
    public synchronized Collection getConnectionsOnClusterNode(CCConnectionSelector selector) throws ConnectionManagerException
    {
        ArrayList result = new ArrayList();

        Collection collection = connections.values();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) 
        {
            CCConnection connection = (CCConnection)iterator.next();

            boolean match = selector.match(connection, getConnectionAttributesOnClusterNode(connection.getConnectionID()));
            if (match) 
            {
                if (!result.contains(connection)) 
                {
                    result.add(connection);
                }
            }
        }

        return result;
    } 

    public synchronized CCConnection getConnectionOnClusterNode(CCConnectionID id, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            return getConnectionOnClusterNode(id);
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized Collection getConnectionsOnClusterNode(CCLoginID id, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            return getConnectionsOnClusterNode(id);
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized Collection getConnectionsOnClusterNode(String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            return getConnectionsOnClusterNode();
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized Collection getOpenedConnectionsOnClusterNode(String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            return getOpenedConnectionsOnClusterNode();
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized Collection getConnectionsOnClusterNode(CCLoginID id, CCLoginInfo info, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            return getConnectionsOnClusterNode(id, info);
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void openConnectionOnClusterNode(CCConnectionID id, String clientIPAddress, int clientPortNumber,
            String serverIPAddress, int serverPortNumber, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            openConnectionOnClusterNode(id, clientIPAddress, clientPortNumber, serverIPAddress, serverPortNumber);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void closeConnectionsOnClusterNode(CCLoginID id, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            closeConnectionsOnClusterNode(id);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void closeConnectionsOnClusterNode(CCLoginID id, CCLoginInfo info, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            closeConnectionsOnClusterNode(id, info);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void closeConnectionsForPortOnClusterNode(PortPK portPK, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            closeConnectionsForPortOnClusterNode(portPK);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void closeConnectionsForInterfaceOnClusterNode(InterfacePK interfacePK, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            closeConnectionsForInterfaceOnClusterNode(interfacePK);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void closeConnectionsForApplianceOnClusterNode(AppliancePK appliancePK, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            closeConnectionsForApplianceOnClusterNode(appliancePK);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void closeConnectionOnClusterNode(CCConnectionID id, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            // Unlike the other entry points, this one first looks the connection up through
            // getConnection, so an unknown id raises the not-found exception before any close is
            // attempted.
            PortPK pk = (PortPK)getConnection(id).getPort().getPrimaryKey();
            closeConnectionOnClusterNode(id);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    public synchronized void terminateConnectionOnClusterNode(CCConnectionID id, CCSessionID terminatorSessionId, String cryptData) throws ConnectionManagerException 
    {
        if (verifyCryptData(cryptData)) 
        {
            terminateConnectionOnClusterNode(id, terminatorSessionId);
            return;
        }

        throw new ConnectionManagerException("Unable to verify crypt data");
    }

    /**
     * A null or unknown id raises ConnectionNotFoundException whose message carries the id;
     * String.valueOf renders a null id as "null". The stored value is returned cast to
     * CCUserConnection.
     */
    public synchronized CCConnection getConnectionOnClusterNode(CCConnectionID id) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("getConnection:BEGIN");
        }
        try
        {
            if(id == null || !connections.containsKey(id)) 
            {
                throw new ConnectionNotFoundException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.connection.objects.CCConnectionRepository.UNABLE_TO_FIND_CONNECTION", new String[]{String.valueOf(id)}));
            }

            return (CCUserConnection)connections.get(id);
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("getConnection:END");
            }
        }
    }

    /**
     * A null login id raises ConnectionNotFoundException. Otherwise the table is scanned, and a
     * connection matches when its login id equals the argument. The result is a new list,
     * unaffected by later table changes.
     */
    public synchronized Collection getConnectionsOnClusterNode(CCLoginID id) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("getConnections for CCLoginID:BEGIN");
        }
        try
        {
            if(id == null) 
            {
                throw new ConnectionNotFoundException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.connection.objects.CCConnectionRepository.UNABLE_TO_FIND_USER_CONNECTIONS", new String[]{String.valueOf(id)}));
            }

            ArrayList result = new ArrayList();
            Iterator i = connections.values().iterator();
            while(i.hasNext()) 
            {
                // Every stored value is a CCUserConnection or one of its subclasses, because
                // createConnection stores only those types, so the cast holds.
                CCUserConnection userConnection = (CCUserConnection)i.next();
                if(id.equals(userConnection.getLoginID())) 
                {
                    result.add(userConnection);
                }
            }
            return result;
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("getConnections for CCLoginID:END");
            }
        }
    }

    /**
     * Returns a read-only view over the live table, not a copy. It reflects later additions and
     * removals, and loops iterating it must not remove from connections while they iterate.
     */
    public synchronized Collection getConnectionsOnClusterNode() throws ConnectionManagerException
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("getConnections:BEGIN");
        }
        try
        {
            return Collections.unmodifiableCollection(connections.values());
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("getConnections:END");
            }
        }
    }
    
    /**
     * Copies the connections that report isOpened into a new list; a connection that is created
     * but not yet opened is left out.
     */
    public synchronized Collection getOpenedConnectionsOnClusterNode() throws ConnectionManagerException
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("getOpenedConnections:BEGIN");
        }
        try
        {                       
            ArrayList result = new ArrayList();
            Iterator i = connections.values().iterator();
            while(i.hasNext()) 
            {
                CCUserConnection userConnection = (CCUserConnection)i.next();
                if(userConnection.isOpened()) 
                {
                    result.add(userConnection);
                }
            }
            return result;
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("getOpenedConnections:END");
            }
        }
    }

    /**
     * A null id or a null info raises ConnectionManagerException. A connection matches only when
     * both its login id and its login info equal the arguments.
     */
    public synchronized Collection getConnectionsOnClusterNode(CCLoginID id, CCLoginInfo info) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("getConnections for CCLoginID and CCLoginInfo:BEGIN");
        }
        try
        {
            if(id == null || info == null) 
            {
                throw new ConnectionManagerException("com.cydavik.cc.bl.connection.objects.CCConnectionRepository.UNABLE_TO_FIND_CONNECTION");
            }

            ArrayList result = new ArrayList();
            Iterator i = connections.values().iterator();
            while(i.hasNext()) 
            {
                CCUserConnection userConnection = (CCUserConnection)i.next();
                if(id.equals(userConnection.getLoginID()) && info.equals(userConnection.getLoginInfo())) 
                {
                    result.add(userConnection);
                }
            }
            return result;
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("getConnections for CCLoginID and CCLoginInfo:END");
            }
        }
    }

    /**
     * 
     * @see com.cydavik.cc.bl.connection.objects.ConnectionRepository#getConnections(com.cydavik.cc.bl.user.objects.CCLoginID, com.cydavik.cc.bl.objects.persistable.port.PortPK)
     */
    public synchronized Collection getConnectionsOnClusterNode(CCLoginID id, PortPK pk) throws ConnectionManagerException 
    {
        // A null id or port key raises ConnectionManagerException whose message lists the port key
        // and, when the id is present, its username. A connection matches when its login id and
        // its port's primary key both equal the arguments.
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("getConnections for CCLoginID and PortPK:BEGIN");
        }
        try
        {
            if(id == null || pk == null) 
            {
                throw new ConnectionManagerException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.connection.objects.CCConnectionRepository.UNABLE_TO_FIND_PORT_CONNECTIONS_FOR_USER", 
                                                                                   new String[]{String.valueOf(pk), id == null ? null : id.getUsername()}));
            }

            ArrayList result = new ArrayList();
            Iterator i = connections.values().iterator();
            while(i.hasNext()) 
            {
                CCUserConnection userConnection = (CCUserConnection)i.next();
                if(id.equals(userConnection.getLoginID()) && pk.equals((userConnection.getPort().getPrimaryKey()))) 
                {
                    result.add(userConnection);
                }
            }
            return result;
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("getConnections for CCLoginID and PortPK:END");
            }
        }
    }
    
    /**
     * 
     * @see com.cydavik.cc.bl.connection.objects.ConnectionRepository#getConnectionsForPort(com.cydavik.cc.bl.objects.persistable.port.PortPK)
     */
    public synchronized Collection getConnectionsForPortOnClusterNode(PortPK pk) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("getConnections for PortPK:BEGIN");
        }
        try
        {
            // A null key raises ConnectionManagerException. Connections with no port are skipped
            // before the key comparison.
            if(pk == null) 
            {
                throw new ConnectionManagerException("com.cydavik.cc.bl.connection.objects.CCConnectionRepository.UNABLE_TO_FIND_CONNECTION");
            }

            ArrayList result = new ArrayList();
            Iterator i = connections.values().iterator();
            while(i.hasNext()) 
            {
                CCUserConnection userConnection = (CCUserConnection)i.next();
                if( userConnection.getPort() != null &&
                    pk.equals((userConnection.getPort().getPrimaryKey()))) 
                {
                    result.add(userConnection);
                }
            }
            return result;
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("getConnections for PortPK:END");
            }
        }
    }

    /**
     * Opens only a connection that exists and is neither opened nor closed, so repeated or late
     * calls do nothing. Null addresses and ports of zero or less keep the values from creation;
     * for example clientPortNumber 0 keeps the caller port, while 5900 replaces it. Before-open
     * listeners see the unchanged connection and after-open listeners see the updated one.
     */
    public synchronized void openConnectionOnClusterNode(CCConnectionID id, String clientIPAddress, int clientPortNumber,
            String serverIPAddress, int serverPortNumber) throws ConnectionManagerException 
    {
        CCUserConnection connection = (CCUserConnection)connections.get(id);
        Map attributes = (Map)connectionAttributes.get(id);

        if(connection != null && !connection.isOpened() && !connection.isClosed()) 
        {
            fireBeforeConnectionOpen(connection, attributes);

            connection.setOpenedStartTime(System.currentTimeMillis());
            if (clientIPAddress != null)
            {
                connection.setCallerIPAddress(clientIPAddress);
            }
            if (clientPortNumber > 0)
            {
                connection.setCallerIPPort(clientPortNumber);
            }
            if (serverIPAddress != null)
            {
                connection.setServerIPAddress(serverIPAddress);
            }
            if (serverPortNumber > 0)
            {
                connection.setServerIPPort(serverPortNumber);
            }

            fireAfterConnectionOpen(connection, attributes);

            //For audit
            logConnection(connection, ConnectionMessageCode.CONNECTION_OPENED);

            // The event carries the connection id text and the port kind from getSessionType.
            // Bookmark logins are audited as opened but get no opened event.
            String sessionId = ((CCUserConnectionID)id).getId();
            int sessionType = this.getSessionType(connection);
            if (!CCLoginType.BOOKMARK.equals(connection.getLoginInfo().getLoginType()))
            {
                sendEvent
                (
                    new CCConnectionOpenedEvent(connection, sessionId, sessionType)
                );
            }
        }
    }
    
    /**
     * Suffix naming the connection mode, chosen from the connection's proxy flag.
     */
    private String getConnectionModeMessage(CCConnection connection) {
    	if (connection.isProxied()){
    		return ". Connection via proxy.";
    	}
    	else {
    		return ". Direct connection.";
    	}
    }
    
    /**
     * Writes a console-only line for a connection event, with one wording per known code and a
     * catch-all line for any other code.
     */
    private void logConnectionToConsole(String connid, ConnectionMessageCode code)
    {            
       if (code == ConnectionMessageCode.CONNECTION_ALLOWED)
    	   System.out.println("associated connection with id allowed " + connid);
       else if (code == ConnectionMessageCode.CONNECTION_OPENED)
    	   System.out.println("associated connection with id opened " + connid);
       else if (code == ConnectionMessageCode.CONNECTION_CLOSED)
    	   System.out.println("associated connection with id closed " + connid);
       else if (code == ConnectionMessageCode.CONNECTION_TERMINATED)
    	   System.out.println("associated connection with id terminated " + connid);
       else
    	   System.out.println("associated connection with id - don't know what type ! " + connid);
    }
    
    
    /**
     * Common audit function to log built-in proxy connections and full proxy connections.
     * @param conn
     * @param code
     */
    private void logConnection (CCUserConnection conn, ConnectionMessageCode code, boolean logEnable) {

        // Chooses between the audit logger and the console. A proxied connection whose
        // "isAssociatedProxyConnection" parameter equals "yes" goes to the console only. Every
        // other connection goes to the audit logger when logEnable is true. Whenever logEnable is
        // false, a console line is also written at the end, so a proxied "yes" connection with
        // logging off prints twice. Every audit record carries the allowed start time, whatever
        // the code.
        CCUserConnectionID connectionID = (CCUserConnectionID)conn.getConnectionID();
        if (conn.isProxied()){
        	
        	if (conn.getParameter("isAssociatedProxyConnection") != null) {
        		String associatedConnection = conn.getParameter("isAssociatedProxyConnection").toString();
        		if(associatedConnection.equals("yes"))
        		{
        		   logConnectionToConsole(connectionID.toString(), code);
        		}
        		else
        		{
                	if(logEnable)
                	{
        		        connectionLogger.info(code, conn, conn.getAllowedStartTime());
                	}
        		}
        	}
        	else {
            	if(logEnable)
            	{
        		    connectionLogger.info(code, conn, conn.getAllowedStartTime());
            	}
        	}
        }
        else {
        	if(logEnable)
        	{
                connectionLogger.info(code, conn, conn.getAllowedStartTime());
        	}
        }
        
     	if (logEnable == false) {
    		logConnectionToConsole(connectionID.toString(), code);
    	}
    }
    
    /**
     * Audit-enabled form used by the open, close and terminate paths.
     */
    private void logConnection (CCUserConnection conn, ConnectionMessageCode code) {
        logConnection(conn, code, true);
    }

    /**
     * Closes each connection of the login and collects its id, removing the ids from the table in
     * the finally block. If a later close throws, the connections already closed are still
     * removed, so no closed connection stays registered.
     */
    public synchronized void closeConnectionsOnClusterNode(CCLoginID id) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("closeConnections for CCLoginID:BEGIN");
        }
        try
        {
            ArrayList removed = new ArrayList();
            try 
            {
                Iterator i = getConnectionsOnClusterNode(id).iterator();
                while(i.hasNext()) 
                {
                    CCUserConnection connection = (CCUserConnection)i.next();
                    CCUserConnectionID connectionID = (CCUserConnectionID)connection.getConnectionID();
                    close(connectionID);
                    removed.add(connectionID);
                }
            }
            finally 
            {
                Iterator i = removed.iterator();
                while(i.hasNext()) 
                {
                    CCUserConnectionID connectionID = (CCUserConnectionID)i.next();
                    connections.remove(connectionID);
                }
            }
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("closeConnections for CCLoginID:END");
            }
        }
    }

    /**
     * Same close-then-remove pattern, limited to connections whose login id and login info both
     * match.
     */
    public synchronized void closeConnectionsOnClusterNode(CCLoginID id, CCLoginInfo info) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("closeConnections for CCLoginID and CCLoginInfo:BEGIN");
        }
        try
        {
            ArrayList removed = new ArrayList();
            try 
            {
                Iterator i = getConnectionsOnClusterNode(id, info).iterator();
                while(i.hasNext()) 
                {
                    CCUserConnection connection = (CCUserConnection)i.next();
                    CCUserConnectionID connectionID = (CCUserConnectionID)connection.getConnectionID();
                    close(connectionID);
                    removed.add(connectionID);
                }
            }
            finally 
            {
                Iterator i = removed.iterator();
                while(i.hasNext()) 
                {
                    CCUserConnectionID connectionID = (CCUserConnectionID)i.next();
                    connections.remove(connectionID);
                }
            }
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("closeConnections for CCLoginID and CCLoginInfo:END");
            }
        }
    }

    /**
     * Iterates the live read-only view from getConnectionsOnClusterNode(), so matching ids are
     * only collected during the loop and removed afterwards; removing inside the loop would
     * invalidate the Hashtable iterator. Connections with no port or no port key are skipped.
     */
    public synchronized void closeConnectionsForPortOnClusterNode(PortPK portPK) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("closeConnections for Port:BEGIN");
        }
        try
        {
            ArrayList removed = new ArrayList();
            try 
            {
                Iterator i = getConnectionsOnClusterNode().iterator();
                while(i.hasNext()) 
                {
                    CCUserConnection connection = (CCUserConnection)i.next();
                    if(connection.getPort() != null && connection.getPort().getPrimaryKey() != null && 
                        connection.getPort().getPrimaryKey().equals(portPK)) 
                    {
                        CCUserConnectionID connectionID = (CCUserConnectionID)connection.getConnectionID();
                        close(connectionID);
                        removed.add(connectionID);
                    }
                }
            }
            finally 
            {
                Iterator i = removed.iterator();
                while(i.hasNext()) 
                {
                    CCUserConnectionID connectionID = (CCUserConnectionID)i.next();
                    connections.remove(connectionID);
                }
            }
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("closeConnections for Port:END");
            }
        }
    }

    /**
     * Same deferred-removal loop over the live view, matching on the interface's primary key;
     * connections without an interface or key are skipped.
     */
    public synchronized void closeConnectionsForInterfaceOnClusterNode(InterfacePK interfacePK) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("closeConnections for Interface:BEGIN");
        }
        try
        {
            ArrayList removed = new ArrayList();
            try 
            {
                Iterator i = getConnectionsOnClusterNode().iterator();
                while(i.hasNext()) 
                {
                    CCUserConnection connection = (CCUserConnection)i.next();
                    if(connection.getInterface() != null && connection.getInterface().getPrimaryKey() != null && 
                        connection.getInterface().getPrimaryKey().equals(interfacePK)) 
                    {
                        CCUserConnectionID connectionID = (CCUserConnectionID)connection.getConnectionID();
                        close(connectionID);
                        removed.add(connectionID);
                    }
                }
            }
            finally 
            {
                Iterator i = removed.iterator();
                while(i.hasNext()) 
                {
                    CCUserConnectionID connectionID = (CCUserConnectionID)i.next();
                    connections.remove(connectionID);
                }
            }
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("closeConnections for Interface:END");
            }
        }
    }

    /**
     * Same deferred-removal loop, matching on the appliance's primary key; connections without an
     * appliance or key, such as VM connections, are skipped.
     */
    public synchronized void closeConnectionsForApplianceOnClusterNode(AppliancePK appliancePK) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("closeConnections for Appliance:BEGIN");
        }
        try
        {
            ArrayList removed = new ArrayList();
            try 
            {
                Iterator i = getConnectionsOnClusterNode().iterator();
                while(i.hasNext()) 
                {
                    CCUserConnection connection = (CCUserConnection)i.next();
                    if(connection.getAppliance() != null && connection.getAppliance().getPrimaryKey() != null && 
                        connection.getAppliance().getPrimaryKey().equals(appliancePK)) 
                    {
                        CCUserConnectionID connectionID = (CCUserConnectionID)connection.getConnectionID();
                        close(connectionID);
                        removed.add(connectionID);
                    }
                }
            }
            finally 
            {
                Iterator i = removed.iterator();
                while(i.hasNext()) 
                {
                    CCUserConnectionID connectionID = (CCUserConnectionID)i.next();
                    connections.remove(connectionID);
                }
            }
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("closeConnections for Appliance:END");
            }
        }
    }

    
    
    /**
     * Closes one connection together with its paired partner. A connection that is some pairing's
     * partner stays open. A connection that is a pairing's primary first has its partner closed
     * and removed. Example: after createGroupConnection("A", "B"), closing B leaves B open, while
     * closing A closes B and then A. An unknown id is ignored through the
     * ConnectionNotFoundException catch.
     */
    public synchronized void closeConnectionOnClusterNode(CCConnectionID id) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("closeConnection:BEGIN");
        }
        
        try
        {
        	CCConnectionID connectionId = null;
        	CCConnection connection = null;
        	boolean shouldClose = true;
        	
            // find the appropriate connection
            connection = getConnectionOnClusterNode(id);
            connectionId = connection.getConnectionID();
            
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("Attempting to close connection with id = " + ((CCUserConnectionID)connectionId).getId());
            }
            
            // Both pairing checks use the id string, matching how createGroupConnection stores
            // ids.
            if(isGroupConnectionValueExists(((CCUserConnectionID)connectionId).getId()))
            {
            	// The connection is associated with another connection - do not close ...
            	
                if(logger.isEnabledFor(Level.DEBUG)) 
                {
                    logger.debug("This connection is currently associated - not closing ...  " + ((CCUserConnectionID)connectionId).getId());
                }
                
                shouldClose = false;
            }
            
        	if(isGroupConnectionKeyExists(((CCUserConnectionID)connectionId).getId()))
        	{
                if(logger.isEnabledFor(Level.DEBUG)) 
                {
                    logger.debug("Handling connection with id " + ((CCUserConnectionID)connectionId).getId());
                }
        		
        	    // The connection has an associated connection - find it and close that too.
        		
        	    String sid = findGroupConnectionKeyValue(((CCUserConnectionID)connectionId).getId());
        	    System.out.println ("Cleaning up the associated connection with id (if any) = " + sid);
        	    if(sid == null) {
        	    	// No connections currently associated ...
        	    }
        	    else {
        	    	// The partner text is parsed back into a CCUserConnectionID for the table
        	    	// lookup. A partner already gone from the table is only logged.
        	    	CCConnection connection2 = (CCConnection)connections.get(CCUserConnectionID.buildConnectionIDFromString(sid));
        	    	if(connection2 != null) {
        	    		CCUserConnectionID connectionId2 = (CCUserConnectionID)connection2.getConnectionID();
        	    		if(logger.isEnabledFor(Level.DEBUG)) 
        	    		{
        	                logger.debug("Closed associated connection with id = " + connectionId2.getId());
        	    		}
        	    		
        	            //to close the connection.
        	    		close(connectionId2);
        	            connections.remove(connectionId2);
        	            
        	            //clean up ...
        	            groupconnections.remove(connectionId2);
        	    	}
        	    	else if(logger.isEnabledFor(Level.DEBUG)) 
        	    	{
    			        logger.debug("Could not find any associated connections for id =\n" + sid);
    	    		}
        	    }
        	}
 
        	// False only when the id was found as some pairing's partner; the partner handling
        	// above runs either way.
        	if(shouldClose) 
        	{
	            //to close the connection.
                close(connectionId);
                connections.remove(connectionId);
	            
	            if(logger.isEnabledFor(Level.DEBUG)) 
	            {
	                logger.debug("Connection closed with id = " + ((CCUserConnectionID)connectionId).getId());
	            }
        	}
        }
        catch(ConnectionNotFoundException ignored)
        {
            // Closing a null id, or one not in this node's table, ends quietly here.
            return;
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("closeConnection:END");
            }
        }
    }

    /**
     * Terminates one connection without the pairing logic that closeConnectionOnClusterNode
     * applies, and ignores an unknown id. The id leaves the table only after terminate returns, so
     * an exception from terminate leaves the entry in place.
     */
    public synchronized void terminateConnectionOnClusterNode(CCConnectionID id, CCSessionID terminatorSessionId) throws ConnectionManagerException 
    {
        if(logger.isEnabledFor(Level.DEBUG)) 
        {
            logger.debug("terminateConnection:BEGIN");
        }
        try
        {
            CCConnection connection = getConnectionOnClusterNode(id);
            CCConnectionID connectionId = connection.getConnectionID();
    
            terminate(connectionId, terminatorSessionId);
            connections.remove(connectionId);
        }
        catch(ConnectionNotFoundException ignored)
        {
            return;
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("terminateConnection:END");
            }
        }
    }

    /**
     * Builds one "username@remoteAddr" string per connection whose node key equals nodePK, so a
     * user with two connections to the node appears twice.
     */
    public Collection getAllUsersConnectedToNode(NodePK nodePK) throws ConnectionManagerException
    {
        Collection result = new ArrayList();
        Collection activeConnections = connections.values();
        Iterator iter = activeConnections.iterator();
        while (iter.hasNext())
        {
            CCUserConnection con = (CCUserConnection) iter.next();
            if (con.getNode().getPrimaryKey().equals(nodePK))
            {
                String chatter = con.getLoginID().getUsername() + "@" + con.getLoginInfo().getRemoteAddr();
                result.add(chatter);
            }
        }

        return result;
    }

    /**
     * Shared close step; the caller removes the connection from the table afterwards. DRAC and RSA
     * connections are logged out first, and failures are only written at debug level so they never
     * stop the close. The opened flag is read before the closed time is set. Attributes are
     * removed only after the after-close listeners, which still receive them.
     */
    protected synchronized void close(CCConnectionID id) throws ConnectionManagerException  
    {
        CCUserConnection connection = (CCUserConnection)connections.get(id);
        Map attributes = (Map)connectionAttributes.get(id);

        fireBeforeConnectionClose(connection, attributes);  
        
        if (connection instanceof CCDracConnection) 
        {
            try
            {
                ((CCDracConnection)connection).logout();
            }
            catch(Exception e)
            {
                logger.debug(e);
            }
        }
        else if (connection instanceof CCRSAConnection) 
        {
            try
            {
                ((CCRSAConnection)connection).logout();
            }
            catch(Exception e)
            {
                logger.debug(e);
            }
        }

        boolean isOpened = connection.isOpened();

        connection.setClosedTime(System.currentTimeMillis());   
        
        fireAfterConnectionClose(connection, attributes);               
        connectionAttributes.remove(id);

        //For audit
        logConnection(connection, ConnectionMessageCode.CONNECTION_CLOSED);

        String sessionId = ((CCUserConnectionID)id).getId();
        int sessionType = this.getSessionType(connection);
        // Only a connection that had been opened gets a closed event, sent through
        // sendEventImmediately. A connection created but never opened is audited as closed with no
        // event.
        if (isOpened) 
        {
            sendEventImmediatly(new CCConnectionClosedEvent(connection, sessionId, sessionType));
        }
    }

    /**
     * Listeners run in list order. An exception from one propagates to the caller and skips the
     * listeners after it; the other fire methods share this rule.
     */
    protected synchronized void fireBeforeConnectionCreate(CCConnection connection) throws ConnectionManagerException 
    {
        Iterator i = listeners.iterator();
        while(i.hasNext()) 
        {
            CCConnectionListener listener = (CCConnectionListener)i.next();
            listener.beforeConnectionCreate(connection);
        }
    }

    protected synchronized void fireAfterConnectionCreate(CCConnection connection) throws ConnectionManagerException 
    {
        Iterator i = listeners.iterator();
        while(i.hasNext()) 
        {
            CCConnectionListener listener = (CCConnectionListener)i.next();
            listener.afterConnectionCreate(connection);
        }
    }

    /**
     * Receives the attribute map as it was before closing; it may be null when the connection
     * never had attributes.
     */
    protected synchronized void fireBeforeConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException 
    {
        Iterator i = listeners.iterator();
        while(i.hasNext()) 
        {
            CCConnectionListener listener = (CCConnectionListener)i.next();
            listener.beforeConnectionClose(connection, connectionAttributes);
        }
    }

    protected synchronized void fireAfterConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException 
    {
        Iterator i = listeners.iterator();
        while(i.hasNext()) 
        {
            CCConnectionListener listener = (CCConnectionListener)i.next();
            listener.afterConnectionClose(connection, connectionAttributes);
        }
    }

    protected synchronized void fireBeforeConnectionOpen(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException 
    {
        Iterator i = listeners.iterator();
        while(i.hasNext()) 
        {
            CCConnectionListener listener = (CCConnectionListener)i.next();
            listener.beforeConnectionOpen(connection, connectionAttributes);
        }
    }

    protected synchronized void fireAfterConnectionOpen(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException 
    {
        Iterator i = listeners.iterator();
        while(i.hasNext()) 
        {
            CCConnectionListener listener = (CCConnectionListener)i.next();
            listener.afterConnectionOpen(connection, connectionAttributes);
        }
    }

    /**
     * Generates a session identifier.
     *
     * @return the generated session identifier
     */
    private synchronized String generateConnectionId()
    {
        /*
         * Generate a byte array containing a session identifier
         */ 
        getRandom();
        byte result[] = new byte[SESSION_ID_BYTES];

        // The bare getRandom() call just before this only forces creation; these bytes come from
        // this second call. The hashed output, not SESSION_ID_BYTES, sets the id's length.
        getRandom().nextBytes(result);
        
        result = getDigest().digest(result);

        /*
         * Render the result as a String of hexadecimal digits
         */
        StringBuffer resultBuffer = new StringBuffer();
        // Each byte becomes two uppercase hex digits, high nibble first. Masking with 0xf0 before
        // the shift keeps negative bytes from sign-extending. Example: 0x3C gives b1 = 3, so '3',
        // and b2 = 12, so 'A' + 2 = 'C', for "3C"; 0xF0 gives "F0".
        for(int i = 0; i < result.length; i++)
        {
            byte b1 = (byte)((result[i] & 0xf0) >> 4); 
            byte b2 = (byte)(result[i] & 0x0f); 
            if(b1 < 10)
            {
                resultBuffer.append((char)('0' + b1));
            }
            else
            {
                resultBuffer.append((char)('A' + (b1 - 10)));
            }
            if(b2 < 10)
            {
                resultBuffer.append((char)('0' + b2));
            }
            else
            {
                resultBuffer.append((char)('A' + (b2 - 10)));
            }
        }

        return resultBuffer.toString();

    }

    /**
     * Gets the random number generator for this engine.
     *
     */
    private synchronized Random getRandom()
    {
        // Creates the SecureRandom on the first call and returns the same instance afterwards.
        if(random == null)
        {
            synchronized(this)
            {
                if(random == null)
                {
                    random = new SecureRandom();
                }
            }
        }
        return random;
    }

    /**
     * Gets a MessageDigest for computing digest using the specified algorithm.
     * If the algorithm could not be found, use MD5 by default for computing digest.
     */
    private synchronized MessageDigest getDigest()
    {
        // Tries the configured algorithm first, then MD5. If neither can be loaded, digest stays
        // null, and the lookup is attempted again on the next call.
        if(digest == null)
        {
            try
            {
                if (this.algorithm != null) digest = MessageDigest.getInstance(this.algorithm);
                else digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);
            }
            catch(NoSuchAlgorithmException e)
            {
                try 
                {
                    digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);
                }
                catch (NoSuchAlgorithmException f)
                {
                    digest = null;
                }
            } 
        }

        return digest;
    }

    /**
     * Hands the event to processEvent. An EventProcessorException is logged as a warning and
     * swallowed, so a failed event never undoes the open or terminate that raised it; other
     * runtime exceptions are not caught.
     */
    protected synchronized void sendEvent(CCEvent event) 
    {
        try
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("sendEvent:BEGIN");
            }
            EventProcessor eventProcessor = BeanHelper.getEventProcessor();
            eventProcessor.processEvent(event);
        }
        catch (EventProcessorException ignored)
        {
            if(logger.isEnabledFor(Level.WARN)) 
            {
                logger.warn("sendEvent:EXCEPTION", ignored);
            }
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("sendEvent:END");
            }
        }
    }

    /**
     * Same handling as sendEvent, but through sendEventImmediately; the per-connection close path
     * uses it for closed events.
     */
    protected synchronized void sendEventImmediatly(CCEvent event) 
    {
        try
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("sendEventImmediatly:BEGIN");
            }
            EventProcessor eventProcessor = BeanHelper.getEventProcessor();
            eventProcessor.sendEventImmediately(event);
        }
        catch (EventProcessorException ignored)
        {
            if(logger.isEnabledFor(Level.WARN)) 
            {
                logger.warn("sendEventImmediatly:EXCEPTION", ignored);
            }
        }
        finally
        {
            if(logger.isEnabledFor(Level.DEBUG)) 
            {
                logger.debug("sendEventImmediatly:END");
            }
        }
    }

    /**
     * Encrypts the service name followed by the key, using that same key. Any failure yields null,
     * which verifyCryptData on the receiving node rejects, so that node throws instead of running
     * the operation.
     */
    private String generateCryptData() 
    {
        try {
            EncryptDecryptUtil util = new EncryptDecryptUtil(cryptKey);

            return util.encrypt(getServiceHAName() + cryptKey);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts a token only when it decrypts to exactly the service name followed by the key. A
     * null token, a decryption error or a mismatch all give false. A null service name on both
     * sides still matches, since string concatenation renders it as "null".
     */
    private boolean verifyCryptData(String cryptData) 
    {
        if (cryptData == null) 
        {
            return false;
        }

        try {
            EncryptDecryptUtil util = new EncryptDecryptUtil(cryptKey);
            String result = util.decrypt(cryptData);
            if (result == null || !result.equals(getServiceHAName() + cryptKey)) {
                return false;
            }
        }
        catch (Exception e) 
        {
            return false;
        }                                                                     
        return true;
    }

    public HAPartition getHAPartition() {
        return partition;
    }

    /**
     * Setting a non-null partition moves every public operation onto the cluster path. The service
     * name should be set too, because it names the remote target and is part of the token.
     */
    public void setHAPartition(HAPartition partition) {
        this.partition = partition;
    }

    public String getServiceHAName() {
        return serviceHAName;
    }

    public void setServiceHAName(String serviceHAName) {
        this.serviceHAName = serviceHAName;
    }

    /**
     * Shuts the repository down. Each connection gets the close listeners, a closed time, an audit
     * record and, if it had been opened, a closed event, but no DRAC or RSA logout.
     * ConnectionManagerException from one connection and any event failure are ignored, so the
     * rest still close. The tables and listener list are cleared after the loop; groupconnections
     * is left as it is.
     */
    public synchronized void close() 
    {
        
        Collection collection = connections.values();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) 
        {
            try 
            {
                CCUserConnection connection = (CCUserConnection)iterator.next();
                
                Map attributes = (Map)connectionAttributes.get(connection.getConnectionID());
                fireBeforeConnectionClose(connection, attributes);

                boolean isOpened = connection.isOpened();
                connection.setClosedTime(System.currentTimeMillis());

                fireAfterConnectionClose(connection, attributes);

                //For audit
                logConnection(connection, ConnectionMessageCode.CONNECTION_CLOSED);

                if (isOpened) {
                    try {
                        EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                        String sessionId = ((CCUserConnectionID)connection.getConnectionID()).getId();
                        int sessionType = this.getSessionType(connection);

                        // Uses processEvent, whereas the per-connection close sends its event
                        // through sendEventImmediately.
                        eventProcessor.processEvent(new CCConnectionClosedEvent(connection, sessionId, sessionType));
                    } catch (Exception ignore) {
                    }
                }
            } catch (ConnectionManagerException ignored) {
            }
        }

        connections.clear();
        connectionAttributes.clear();
        listeners.clear();
    }

    /**
     * Like close(id), but with the TERMINATED audit code and no DRAC or RSA logout. For an opened
     * connection, the terminator's username is resolved through the session manager and placed on
     * the terminated event. A SessionManagerException is rethrown wrapped, after the connection is
     * already marked closed and its attributes removed.
     */
    protected synchronized void terminate(CCConnectionID id, CCSessionID terminatorSessionId) throws ConnectionManagerException  
    {
        CCUserConnection connection = (CCUserConnection)connections.get(id);
        Map	attributes = (Map)connectionAttributes.get(id);

        fireBeforeConnectionClose(connection, attributes);              
        
        boolean isOpened = connection.isOpened();
        connection.setClosedTime(System.currentTimeMillis());			

        fireAfterConnectionClose(connection, attributes);
        connectionAttributes.remove(id);

        //For audit
        logConnection(connection, ConnectionMessageCode.CONNECTION_TERMINATED);

        if (isOpened) 
        {
            String sessionId = ((CCUserConnectionID)id).getId();
            int sessionType = this.getSessionType(connection);
            String terminatorUsername = null;
            try 
            {
                SessionManager sessionManager = BeanHelper.getSessionManager();
                CCSession session = sessionManager.getSession(terminatorSessionId);
                terminatorUsername = session.getSecurityContext().getLoginID().getUsername();
            }
            catch (SessionManagerException e) 
            {
                throw new ConnectionManagerException(e);
            }
              
            sendEvent(new CCConnectionTerminatedEvent(connection, sessionId, sessionType, terminatorSessionId, terminatorUsername));            
        }
    }


    /**
     * A null port fails every instanceof test and yields 4, the same code as any unlisted port
     * type.
     */
    private int getSessionType(CCConnection connection) {
        // 1 = serial, 2 = KVM, 3 = power outlet, 4 = any other port

        Port port = connection.getPort();
        if (port instanceof SerialPort) {
            return 1;
        }
        else if (port instanceof  KVMPort) {
            return 2;
        }
        else if (port instanceof OutletPort) {
            return 3;
        }
        else {
            return 4;
        }
    }
}
