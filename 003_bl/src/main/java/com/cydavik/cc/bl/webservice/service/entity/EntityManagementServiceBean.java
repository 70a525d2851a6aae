/*
 * Serves the web-service calls for managed entities: listing a node's access methods by name or
 * entity ID, and taking in an entity reported by a CC-NOC. setSessionContext caches the allowed
 * port and the cluster state. processDiscoveredEntity checks both, as the echo service does, then
 * passes the entity and the caller's IP to the NOC manager. It refreshes the node security cache
 * and turns nested failures into coded exceptions. The two lookup methods resolve a node and share
 * getAccessMethodsForNode, which builds one AccessMethod per in-band or out-of-band interface. A
 * single permission result is applied to all of them.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.EmptyPortsCollectionException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.EmptyServicesCollectionException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.InvalidIpAddressException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.UnsupportedServicesException;
import com.cydavik.cc.bl.webservice.common.noc.Entity;
import com.cydavik.cc.bl.webservice.common.util.IPUtils;
import com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException;
import com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.util.ApplicationNameConstants;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EntityManagementServiceBean implements SessionBean, EntityManagementService {
	private static final long serialVersionUID = 0l;

    protected Logger logger;

    private SessionContext sessionCtx;
    /**
     * Used only by processDiscoveredEntity; the two lookup methods accept calls on any port.
     */
    private Integer wsPort;
    private ClusterState clusterState;
	
	public EntityManagementServiceBean () {
	}

	public void setSessionContext(SessionContext sessionContext) {
	    this.logger = LoggerFactory.getLogger(EntityManagementServiceBean.class);
		this.sessionCtx = sessionContext;
		// Called outside the try, so only a ConfigManagerException from reading WS_PORT is wrapped
		// into an EJBException here.
		this.clusterState = BeanHelper.getClusterState();
        try {
            final ConfigManager configManager = BeanHelper.getConfigManager();
            wsPort = new Integer(configManager.getProperty("WS_PORT"));
        } catch (ConfigManagerException cme) {
            throw new EJBException(cme);
        }				
	}

	public void ejbCreate() throws CreateException {
	}

	public void ejbRemove() {
		;
	}

	public void ejbActivate() {
		;
	}

	public void ejbPassivate() {
		;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.bl.webservice.service.entity.EntityManagementService#getAllAccessMethodsForAnEntityByName(java.lang.String,
	 *      java.lang.String)
	 */
	public AccessMethod[] getAllAccessMethodsForAnEntityByName(String entityName, String username)
			throws RemoteException, EntityManagementException {
		
		// TODO Need to validate the username to ensure that entity retrieval should be allowed. 

		try
		{
			// Get the access methods for the entity by searching for it using the name
			final NodeManager nodeMgr = BeanHelper.getNodeManager();
			final NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
			Node node = nodeMgr.getNodeByName(entityName);
			// An unknown name is not an error: the client gets an empty array, the same as for a
			// node without interfaces.
			if (node == null)
				return new AccessMethod[0];
			NodePK nodePK = (NodePK) node.getPrimaryKey();

			return getAccessMethodsForNode(nodePK, username, nodeMgr, 
					nodeSecurityManager);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
	        // Every failure, including a permission lookup error, reaches the client under this
	        // one code with only the original message.
	        throw new EntityManagementException("UNABLE_TO_GET_METHODS",
					ex.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.bl.webservice.service.entity.EntityManagementService#getAllAccessMethodsForAnEntityByID(java.lang.String,
	 *      java.lang.String)
	 */
	public AccessMethod[] getAllAccessMethodsForAnEntityByID(String entityID, String username)
			throws RemoteException, EntityManagementException {
		
		// TODO Need to validate the username to ensure that entity retrieval should be allowed. 
		
		try
		{
			// Get the access methods for the entity by searching for it using the ID
			final NodeManager nodeMgr = BeanHelper.getNodeManager();
			final NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
			Node node = nodeMgr.getNodeByEntityID(entityID);
			// As in the by-name lookup, an unknown entity ID gives an empty array rather than an
			// exception.
			if (node == null)
				return new AccessMethod[0];
			NodePK nodePK = (NodePK) node.getPrimaryKey();

			return getAccessMethodsForNode(nodePK, username, nodeMgr, 
					nodeSecurityManager);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
	        throw new EntityManagementException("UNABLE_TO_GET_METHODS",
					ex.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.bl.webservice.service.entity.EntityManagementService#processDiscoveredEntity(com.cydavik.cc.bl.webservice.common.noc.Entity)
	 */
	public boolean processDiscoveredEntity(Entity entity) throws RemoteException, EntityManagementException {
		// Holds the NOC manager's answer; the method returns false only when the manager itself
		// reports false.
		boolean succ = false;
        // only accept requests arriving on the web service port
        final MessageContext messageCtx = this.sessionCtx.getMessageContext();
        HttpServletRequest httpRequest;

        // Without a message context the port and cluster checks are skipped, as in the echo
        // service.
        if (messageCtx != null) {
            httpRequest = (HttpServletRequest)
                messageCtx.getProperty("transport.http.servletRequest");
            if (this.logger.isEnabledFor(Level.DEBUG))
            	this.logger.debug("(1/2) EntityManagementServiceBean::processDiscoveredEntity: " +
            			"Port requested: " + httpRequest.getLocalPort());
            if (this.logger.isEnabledFor(Level.DEBUG))
            	this.logger.debug("(2/2) EntityManagementServiceBean::processDiscoveredEntity: " +
            			"Port allowed: " + this.wsPort);
            // Rejects requests that reached a local port other than the configured WS_PORT, before
            // any entity data is touched.
            if (httpRequest.getLocalPort() != wsPort)
            {
            	if (this.logger.isEnabledFor(Level.DEBUG))
            		this.logger.debug("(1/1) EntityManagementServiceBean::processDiscoveredEntity:" +
            				"ERROR: Access " +
            				"denied. Port requested does not match port allowed.");
		    	throw new RemoteException();
            }

            // Reality check: If the cluster is in a different state than
            // CLUSTER_MODE_STANDALONE or CLUSTER_MODE_PRIMARY, then throw an exception
            // that will be passed to the client indicating the status of the cluster,
            // the user can try again later.
            if (!this.clusterState.getMode().equals("CLUSTER_MODE_STANDALONE") &&
            		!this.clusterState.getMode().equals("CLUSTER_MODE_PRIMARY"))
            {
            	if (this.logger.isEnabledFor(Level.DEBUG))
            		this.logger.debug("(1/1) EntityManagementServiceBean::processDiscoveredEntity:ERROR: The " +
            				"cluster is in " +
            				this.clusterState.getMode() + " state and " +
            				"can not be used at the moment.");
            	
    	    	throw new EntityManagementException("CLUSTER_IN_WRONG_STATE", 
    	    			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice" +
    	    					".service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }
        
		// The CC-NOC's IP is used as a unique identifier for an CC-NOC in CC-SG.
		String nocIP = IPUtils.getRemoteIP(this.sessionCtx);
		try {        	
			// The caller's remote address, not any address inside the entity, identifies which
			// CC-NOC the entity belongs to.
			succ = BeanHelper.getNOCManager().processDiscoveredEntity(entity, nocIP);
			try {
			    // refresh the node security cache so that newly added nodes
			    // are taken into account
			    final NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
			    // Runs only after a successful process call, so nodes just created become visible
			    // to the permission checks in getAccessMethodsForNode.
			    securityManager.fireSecurityCacheUpdate();
			} catch (NodeSecurityException nsme) {
			    // A failed cache refresh is logged but does not undo or fail the processing that
			    // already succeeded.
			    if (this.logger.isEnabledFor(Level.ERROR))
			        this.logger.error("Failed to refresh node or interface" 
			                + " while synchronizing entity with CC-NOC");
			}
			return succ;
		} catch (Exception e) {
            // The logged reason prefers the wrapped cause's message, because an EJBException's own
            // message tends to hide the manager's validation error.
            if( this.logger.isEnabledFor(Level.ERROR))
                this.logger.error(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean." +
                                "EXCEPTION_NOC_CONFIG_SYNCHRONIZATION_FAILED", 
                                new Object[] {entity.getIpAddress(), nocIP, 
                                        e instanceof EJBException && 
                                                ((EJBException)e).getCausedByException() != null ? 
                                                        ((EJBException)e).getCausedByException().getMessage() : 
                                                        e.getMessage()}
                        ));
		    // A failure that is not an EJBException is reported under the general code with its
		    // own message.
		    if (!(e instanceof EJBException)) {
		    	throw new EntityManagementException("UNABLE_TO_PROCESS_ENTITY",
		                e.getMessage());
		    }
		    else {
		    	EJBException eje = (EJBException)e;
		    	Throwable innerException = eje.getCausedByException(); 
		    	// An EJBException without a cause cannot be sorted, so it falls back to the
		    	// general code.
		    	if (innerException == null) {
			    	throw new EntityManagementException("UNABLE_TO_PROCESS_ENTITY",
			                e.getMessage());		    		
		    	}
		    	else if (innerException instanceof InvalidIpAddressException) {
		            // Each known validation cause from the NOC manager gets its own code, so the
		            // CC-NOC can tell a bad address, missing services, unsupported services or
		            // missing ports apart.
		            throw new EntityManagementException("INVALID_IP_ADDRESS",
		                    innerException.getMessage());		    		
		    	}
		    	else if (innerException instanceof EmptyServicesCollectionException) {
		            throw new EntityManagementException("EMPTY_SERVICES_COLLECTION",
		                    innerException.getMessage());		    		
		    	}
		    	else if (innerException instanceof UnsupportedServicesException) {
		            throw new EntityManagementException("UNSUPPORTED_SERVICES",
		                    innerException.getMessage());		    		
		    	}
		    	else if (innerException instanceof EmptyPortsCollectionException) {
		            throw new EntityManagementException("EMPTY_PORTS_COLLECTION",
		                    innerException.getMessage());		    		
		    	}
		    	else {
			    	throw new EntityManagementException("UNABLE_TO_PROCESS_ENTITY",
			                innerException.getMessage());		    		
		    	}
		    }
		}		
	}

	/**
	 * Returns null on any failure, after printing the stack trace. The caller then reports
	 * application ID "0" instead of failing the whole lookup.
	 */
	private ApplicationPK getAutodetectedApplication(PortPK portPK) {
		final ApplianceManager applianceManager = BeanHelper.getApplianceManager();		
		ApplicationPK applicationPK = null;
	    try {
			// Both calls pass null for the arguments this lookup does not supply. The answer
			// depends only on the port.
			Port port = applianceManager.getPort(null, portPK);
			applicationPK = applianceManager.getAutoDetectApplicationPK(port, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return applicationPK;
    }

	/**
	 * Returns an empty array for a node without interfaces. Otherwise it returns one AccessMethod
	 * per in-band, in-band KVM or out-of-band interface, in the collection's order. Other
	 * interface types are left out.
	 */
	private AccessMethod[] getAccessMethodsForNode(NodePK nodePK, String username,
			NodeManager nodeManager, NodeSecurityManager nodeSecurityManager) throws Exception
	{
		// Find the NodeInterface based on the Node primary key
		Collection interfacesForNode = nodeManager.getInterfacesForNode(nodePK);
		// The permission result belongs to the node, not to an interface, so it is worked out once
		// and reused for every interface.
		boolean securityChecked = false;
        boolean isUserAuthorizedForAccess = true;

		// An empty result returns before any permission call, so no security lookup happens for a
		// node without interfaces.
		if (interfacesForNode == null || interfacesForNode.isEmpty())
			return new AccessMethod[0];
		else
		{
			Collection accessMethods = new ArrayList();
			for (Iterator it = interfacesForNode.iterator(); it.hasNext();) 
			{
				Interface nodeInterface = (Interface) it.next();

				// Perform security enforcement on the entity, once per entity
				if (!securityChecked) {
					boolean viewPermission = nodeSecurityManager.isUserHavingViewPermissionOnNode(
							username, nodePK);
					boolean controlPermission = nodeSecurityManager.isUserHavingControlPermissionOnNode(
							username, nodePK);
					// The user counts as authorized with either view or control permission. An
					// unauthorized user still gets the list, with every entry flagged false.
					if (!viewPermission && !controlPermission) {
						isUserAuthorizedForAccess = false;
					}
					securityChecked = true;
				}
			
				// Both in-band kinds are handled through the ApplicationInterface view. Only the
				// host address needs the concrete type, which is checked below.
				if (nodeInterface instanceof InBandInterface || nodeInterface instanceof InBandKVMInterface) 
				{
					ApplicationInterface inBandInterface = (ApplicationInterface) nodeInterface;
					InterfacePK interfacePK = (InterfacePK) inBandInterface.getPrimaryKey();
					String interfaceName = inBandInterface.getInterfaceName();
					
					String applicationID = null;
					ApplicationPK applicationPk = inBandInterface.getApplicationPK();
					if(applicationPk != null) {
						applicationID = inBandInterface.getApplicationPK().getId().toString();
					}
					else {
						// "0" stands for no application, whether none is stored here or none can
						// be autodetected for out-of-band interfaces; the same ID goes to the name
						// lookup.
						applicationID = "0";
					}
					// Example: an interface without an ApplicationPK gets applicationID "0", and
					// its method name is whatever ApplicationNameConstants returns for "0".
					String applicationName = ApplicationNameConstants.getApplicationName(applicationID);

					AccessMethod accessMethod = new AccessMethod();
					accessMethod.setMethodName(applicationName);
					accessMethod.setMethodType("inband");
					if (inBandInterface instanceof InBandInterface) 
					{
					    accessMethod.setIpAddress(((InBandInterface)inBandInterface).getHostAddress());
					} else if (inBandInterface instanceof InBandKVMInterface ) {
					    accessMethod.setIpAddress(((InBandKVMInterface)inBandInterface).getHostAddress());
					} else {
					    accessMethod.setIpAddress("");
					}
					accessMethod.setInterfaceId(interfacePK.getId().toString());
					accessMethod.setInterfaceName(interfaceName);
					accessMethod.setApplicationId(applicationID);
					accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
					
					accessMethods.add(accessMethod);
				} 
				else if (nodeInterface instanceof OutOfBandInterface)
				{
					OutOfBandInterface outOfBandInterface = (OutOfBandInterface) nodeInterface;
					InterfacePK interfacePK = (InterfacePK) outOfBandInterface.getPrimaryKey();
					String interfaceName = outOfBandInterface.getInterfaceName();
					ApplicationPK applicationPK = outOfBandInterface.getApplicationPK();
					// Only out-of-band interfaces fall back to autodetection from their port.
					// In-band interfaces without an application go straight to "0".
					if (applicationPK == null)
						applicationPK = getAutodetectedApplication(outOfBandInterface.getPortPK());
					String applicationID = (applicationPK != null) ? applicationPK.getId().toString() : "0";
					String applicationName = ApplicationNameConstants.getApplicationName(applicationID);
					
					AccessMethod accessMethod = new AccessMethod();
					accessMethod.setMethodName(applicationName);
					accessMethod.setMethodType("outband");
					// Out-of-band access goes through a port, not a network address, so the IP is
					// left empty.
					accessMethod.setIpAddress("");
					accessMethod.setInterfaceId(interfacePK.getId().toString());
					accessMethod.setInterfaceName(interfaceName);
					accessMethod.setApplicationId(applicationID);
					accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);					
					accessMethods.add(accessMethod);
				}
			}
			
			// Create an access method array based on the collection of access methods.
			AccessMethod[] accessMethodFinal = new AccessMethod[accessMethods.size()];
			// Copies the list into an array of the same size. Example: an in-band interface with
			// no application and an out-of-band one with application 5, for a user with view
			// permission, give two entries with IDs "0" and "5", both authorized.
			int counter = 0;
			Iterator accessIterator = accessMethods.iterator();
			while(accessIterator.hasNext())
			{
				accessMethodFinal[counter] = (AccessMethod) accessIterator.next();
				counter++;
			}
			return accessMethodFinal;
		}
	}
}
