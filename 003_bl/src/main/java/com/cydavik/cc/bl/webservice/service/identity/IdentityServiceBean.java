/*
 * Session bean that answers identity requests with the cluster type and the configured product
 * version. The container calls setSessionContext first, which caches the logger, the shared
 * cluster state and the allowed web service port; getIdentity then relies on all three. When a
 * message context is present, a call is rejected unless it arrived on the allowed port and the
 * cluster mode is standalone or primary. After those checks, or when there is no message context,
 * the identity is built from the cluster data factory and the CC_VERSION setting.
 */
package com.cydavik.cc.bl.webservice.service.identity;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.common.noc.ClusterType;
import com.cydavik.cc.bl.webservice.common.util.ClusterDataFactory;
import com.cydavik.cc.bl.webservice.common.util.ClusterDataFactoryException;
import com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException;
import com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class IdentityServiceBean implements SessionBean, IdentityService
{
    /**
     * Configuration key whose value must parse as an integer port number.
     */
    private static final String WS_PORT = "WS_PORT";
    /**
     * Port that getIdentity requires web service requests to arrive on; it stays null until
     * setSessionContext completes.
     */
    private Integer wsPort;
    private SessionContext sessionCtx;
    private ClusterState clusterState;
    protected Logger logger;
    
    
    public void setSessionContext (SessionContext sessionCtx)
    {
    	try
    	{
    		this.sessionCtx = sessionCtx;
    	
    		logger = LoggerFactory.getLogger(IdentityServiceBean.class);
    		clusterState = BeanHelper.getClusterState();
    		
    		ConfigManager configManager = BeanHelper.getConfigManager();
    		
    		// A value such as "8443" becomes 8443. A value that does not parse throws, and the
    		// catch below rethrows it as an EJBException.
    		wsPort = new Integer(configManager.getProperty(WS_PORT));
    		
    	}
    	catch (Exception e)
        {
            throw new EJBException (e);
        }
    }
    
    public void ejbCreate() throws CreateException
    {
    }
    
    public void ejbRemove ()
    {
    }
    
    public void ejbActivate (){
    }
    
    public void ejbPassivate (){
    }
    
    
    public IdentityObject getIdentity () throws RemoteException, IdentityException
    {	
    	
    	// Present when the call came in as a web service request; when it is null, both the port
    	// check and the cluster mode check are skipped.
    	MessageContext messageCtx = 
    			this.sessionCtx.getMessageContext();
         
    	
    	if (null != messageCtx)
    	{
    		HttpServletRequest httpRequest = (HttpServletRequest)messageCtx.
    						getProperty("transport.http.servletRequest");
    	
    	 
    	
    	
    		if (logger.isEnabledFor(Level.DEBUG) )
            {
                logger.debug("(1/2) IdentityServiceBean::getIdentity: Port requested: " 
                				+ httpRequest.getLocalPort());
            }
            if (logger.isEnabledFor(Level.DEBUG) )
            {
                logger.debug("(2/2) IdentityServiceBean::getIdentity: Port allowed: " + wsPort);
            }
    	
    	
    	
            // Example: with WS_PORT set to 8443, a request received on local port 8080 fails here
            // with a RemoteException that carries no message.
            if (httpRequest.getLocalPort() != wsPort.intValue() )
            {
                if (logger.isEnabledFor(Level.DEBUG) )
                {
                    logger.debug("(1/1) IdentityServiceBean::getIdentity:ERROR: " +
                    		"Access denied. Port requested does not match port allowed.");
                }
                throw new RemoteException();
            }
            
                    
    	
    		// The cluster can only be used while it is in standalone or primary mode.
    		
            if ((!clusterState.getMode().equals(
    				"CLUSTER_MODE_STANDALONE")) &&
    			(!clusterState.getMode().equals(
    				"CLUSTER_MODE_PRIMARY")))
            {
            	if (logger.isEnabledFor(Level.DEBUG))
                {
            		logger.debug("(1/1) IdentityServiceBean::getIdentity:ERROR: The cluster is in "
            				+ clusterState.getMode() + " state and can not be used at the moment.");
                }
            	// Callers get the fixed code CLUSTER_IN_WRONG_STATE together with a localized
            	// message looked up from the core message bundle.
            	throw new IdentityException("CLUSTER_IN_WRONG_STATE",
            			CommandCenterCoreMessages.getString(
                						"com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }    
    	}
    	
        try
        {
        	// Cluster data is obtained from the factory on every call, so the result reflects the
        	// cluster at the time of the request.
        	ClusterType clusterType = ClusterDataFactory.getInstance().createClusterType();
        	
        	if (logger.isEnabledFor(Level.DEBUG) )
            {
                logger.debug("(1/2) IdentityServiceBean::getIdentity: Getting cluster version");
            }
        
        	ConfigManager configManager = BeanHelper.getConfigManager();
    		
    		// CC_VERSION comes from the same configuration source as the port and is handed to
    		// IdentityObject as returned.
    		String version = configManager.getProperty("CC_VERSION");
    		
    		IdentityObject identity = new IdentityObject(clusterType, version);
    		
    		if (logger.isEnabledFor(Level.DEBUG) )
            {
                logger.debug("(2/2) IdentityServiceBean::getIdentity: Returning cluster version: " +
                		version );
            }
            
            return identity;
            
        }
        catch(ClusterDataFactoryException cdfe){
            // Factory failures and configuration failures map to distinct codes; only the
            // underlying message is kept.
            throw new IdentityException("UNABLE_TO_GET_CLUSTER_INFO", cdfe.getMessage());
        }
        catch (ConfigManagerException cme)
        {
        	throw new IdentityException("UNABLE_TO_GET_VERSION", cme.getMessage());
        }
    }

}
