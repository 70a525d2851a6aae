/*
 * Answers SOAP echo calls, which either return the caller's string unchanged or use a marker
 * prefix to finish configuring the CC-NOC calling in. setSessionContext loads the allowed
 * web-service port and the cluster state once. echo checks both before doing any work, but only
 * when a message context is present. It then hands the CC-NOC's IP to the NOC manager. If that
 * step fails, the failure is mapped to a coded EchoException and the manager is told the
 * configuration expired. For unexpected failures, appliances recorded against that IP are also
 * deleted.
 */
package com.cydavik.cc.bl.webservice.service.echo;

import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;
import com.cydavik.cc.bl.webservice.common.util.IPUtils;
import com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EchoServiceBean implements SessionBean, EchoService {
	/**
	 * Serves twice: an incoming string starting with this prefix triggers configuration for the
	 * caller's own address, and the same text is sent back on success.
	 */
	private static final String CC_NOC_CONFIGURED_SUCCESSFULLY = "CC_NOC_CONFIGURED_SUCCESSFULLY";
    /**
     * The IP follows the last underscore of the echo string, so an address containing an
     * underscore cannot be given.
     */
    private static final String TEST_IP_ = "TEST_IP_";
	private static final String WS_PORT = "WS_PORT";
	private javax.ejb.SessionContext sessionCtx = null;
    /**
     * Filled only in setSessionContext; echo compares the request's local port with it by
     * unboxing.
     */
    private Integer wsPort;
    private ClusterState clusterState;

    protected Logger logger;

	public EchoServiceBean () {
		
	}
	
	public void ejbCreate() {
	}

	/**
	 * The container calls this before any business method, so the logger, cluster state and port
	 * are ready before echo runs. A missing configuration, or a port value that new Integer cannot
	 * parse, becomes an EJBException and stops the bean from being set up.
	 */
	public void setSessionContext(SessionContext sessionCtx) {
		this.sessionCtx = sessionCtx;
        this.logger = LoggerFactory.getLogger(EchoServiceBean.class);
        try {
            clusterState = 	BeanHelper.getClusterState();
            final ConfigManager configManager = BeanHelper.getConfigManager();
            wsPort = new Integer(configManager.getProperty(WS_PORT));
        } catch (Exception e) {
            throw new EJBException(e);
        }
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
	
	/**
	 * Web services: For testing connectivity. 
	 * Also completes the configuration of a connected CC-NOC.
	 */
    public java.lang.String echo(java.lang.String echoString)
            throws com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException, java.rmi.RemoteException {
		// Need to validate the user to ensure that a valid user has been provided. 
		// We need to consider using techniques such as ACL for accessing a service
		// under the J2EE platform.
        final MessageContext messageCtx = sessionCtx.getMessageContext();
        HttpServletRequest httpRequest;

        // Both the port check and the cluster-mode check sit inside this block, so a call without
        // a message context skips them and goes straight to the echo logic.
        if (messageCtx != null) {
            httpRequest = (HttpServletRequest)
                messageCtx.getProperty("transport.http.servletRequest");
            if (this.logger.isEnabledFor(Level.DEBUG))
            	this.logger.debug("(1/2) EchoServiceBean::echo: Port requested: " 
            			+ httpRequest.getLocalPort());
            if (this.logger.isEnabledFor(Level.DEBUG))
            	this.logger.debug("(2/2) EchoServiceBean::echo: Port allowed: " 
            			+ this.wsPort);
            // A request that reached another listener of the server (for example port 8080 when
            // WS_PORT is 9443) is refused here.
            if (httpRequest.getLocalPort() != this.wsPort)
            {
            	if (this.logger.isEnabledFor(Level.DEBUG))
            		this.logger.debug("(1/1) EchoServiceBean::echo:ERROR: Access " +
            				"denied. Port requested does not match port allowed.");
		    	// Carries no message, so the client learns only that the call failed, not why.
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
            		this.logger.debug("(1/1) EchoServiceBean::echo:ERROR: The " +
            				"cluster is in " +
            				this.clusterState.getMode() + " state and " +
            				"can not be used at the moment.");
            	
    	    	// Gives the client a code it can act on, unlike the bare RemoteException used for
    	    	// a port mismatch.
    	    	throw new EchoException("CLUSTER_IN_WRONG_STATE", 
    	    			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice"
    	    					+ ".service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }
        
        String nocIP = null;
        NOCManager  man = BeanHelper.getNOCManager( );
        
        try
        {
        	String echoStringEnd = "";
        	if(echoString != null && echoString.startsWith(TEST_IP_)) {
        		int ipIndex = echoString.lastIndexOf("_") + 1;
        		String requestedIP = echoString.substring(ipIndex, echoString.length());
        		// The CC-NOC's IP is used as a unique identifier for a CC-NOC in CC-SG,
        		// so only the CC-NOC connecting from that IP may complete its configuration.
        		String remoteIP = IPUtils.getRemoteIP(this.sessionCtx);
        		// A null remote address never matches, so the test path needs a resolvable caller.
        		if (remoteIP == null || !remoteIP.equals(requestedIP)) {
        			if (this.logger.isEnabledFor(Level.DEBUG))
        				this.logger.debug("(1/1) EchoService::echo::nocIP: " +
        						"Requested CC-NOC IP " + requestedIP +
        						" does not match remote IP " + remoteIP);
        			// This exception is thrown before nocIP is set, and none of the catch clauses
        			// below handle this type, so no expiry or cleanup runs for a mismatch.
        			throw new EchoException("CONFIGURATION_NOT_STARTED",
        					"Requested CC-NOC IP does not match the address of the request.");
        		}
        		nocIP = requestedIP;
        		System.out.println("================= echo :: nocIP :: " + nocIP);
                // nocIP is assigned before this call so that the catch handlers expire the right
                // configuration if it fails.
                man.finishNOCConfiguration(nocIP);            
            	
                echoStringEnd = CC_NOC_CONFIGURED_SUCCESSFULLY;
                
                // Returns the constant itself rather than the incoming string, just as the
                // CC_NOC_CONFIGURED_SUCCESSFULLY path does.
                return echoStringEnd;
        	}
        	
        	if (this.logger.isEnabledFor(Level.DEBUG))
        		this.logger.debug("(1/3) EchoService::echo::echoString: " +
        				"Echo string is: " + echoString);
        	
        	// Check whether we should complete the configuration of a connected CC-NOC
        	if (echoString != null && echoString.startsWith(CC_NOC_CONFIGURED_SUCCESSFULLY))
        	{
        		// The CC-NOC's IP is used as a unique identifier for a CC-NOC in CC-SG.
        		nocIP = IPUtils.getRemoteIP(this.sessionCtx);
        	
        		if (this.logger.isEnabledFor(Level.DEBUG))
        			this.logger.debug("(2/3) EchoService::echo::nocIP: " +
        					"CC-NOC IP is: " + nocIP);

        			/* Finish configuring the CC-NOC. */
    			man.finishNOCConfiguration(nocIP);

    			if (this.logger.isEnabledFor(Level.DEBUG))
    				this.logger.debug("(3/3) EchoService::echo::finishNOCConfiguration: " +
    						"Finished CC-NOC configuration");

                echoStringEnd = CC_NOC_CONFIGURED_SUCCESSFULLY;
        	} else {
        		// This is just a normal echo string transmission for testing connectivity.
        		// Just echo what the client is passing to the server.
        		echoStringEnd = echoString;
        	}
        	
        	// On the plain echo path a null input comes back as null, because no check changes it.
        	return echoStringEnd;
        } catch (IllegalArgumentException e) {
        	try
        	{
        		// The expiry's own NOCManagerException is swallowed so the mapped EchoException
        		// below still reaches the client.
        		man.expireNOCConfiguration(nocIP, "NOC_FAIL");
        	} catch (NOCManagerException ex) {}
        	throw new EchoException("CONFIGURATION_NOT_STARTED", e.getMessage());
        }   catch (IllegalStateException e)
        {	
        	try
        	{
        		man.expireNOCConfiguration(nocIP, "NOC_FAIL");
        	} catch (NOCManagerException ex) {}
        	throw new EchoException("WRONG_CONFIGURATION_STATE", e.getMessage());
        }  catch( EJBException ex) 
        {
            ex.printStackTrace();
            // The NOC manager's argument and state errors may arrive wrapped in an EJBException,
            // so the cause is checked to give the same codes as the direct catches above.
            Throwable innerException = ex.getCausedByException();
            if (innerException instanceof IllegalArgumentException)
            {
            	try
            	{
            		man.expireNOCConfiguration(nocIP, "NOC_FAIL");
            	} catch (NOCManagerException e) {}
                throw new EchoException("CONFIGURATION_NOT_STARTED", ex.getMessage());            	
            }
            else if (innerException instanceof IllegalStateException)
            {
            	try
            	{
            		man.expireNOCConfiguration(nocIP, "NOC_FAIL");
            	} catch (NOCManagerException e) {}
                throw new EchoException("WRONG_CONFIGURATION_STATE", ex.getMessage());            	
            } else {	             
	            // Only here, for a wrapped error that is neither an argument nor a state error,
	            // are discovered appliances removed before the configuration is expired.
	            deleteStaleDiscoveredTargets(nocIP);
	            
            	try
            	{
            		man.expireNOCConfiguration(nocIP, "NOC_FAIL");
            	} catch (NOCManagerException e) {}
	            
		        throw new EchoException("UNABLE_TO_FINISH_CONFIGURATION",
		                ex.getMessage());
		    	}
        } catch( NOCManagerException ex)
        {
        	// A manager failure is treated like an unexpected EJB failure: appliances for this IP
        	// are deleted and then the configuration is expired.
        	deleteStaleDiscoveredTargets(nocIP);

        	try
        	{
        		man.expireNOCConfiguration(nocIP, "NOC_FAIL");
        	} catch (NOCManagerException e) {}
        	
            throw new EchoException("UNABLE_TO_FINISH_CONFIGURATION",
                    ex.getMessage());
        }
    }

    

	/**
	 * Deletes all appliances from the database whose CC-NOC IP matches the given one.
	 */
    private void deleteStaleDiscoveredTargets(String nocIP)
    {
    	// nocIP is still null when the failure happened before an address was obtained; returning
    	// here avoids matching appliances that have no CC-NOC IP.
    	if (nocIP == null)
    	{
    		if (this.logger.isEnabledFor(Level.DEBUG))
    			this.logger.debug("(1/1) EchoService::deleteStaleDiscoveredTargets::nocIP: " +
    					"CC-NOC IP is NULL");
    		return;
    	}

    	ApplianceDatabaseHelper databaseManagement;
		try {
			databaseManagement = BeanHelper.getApplianceDatabaseHelper();
			List appliances = databaseManagement.getAllAppliances();
			// Every appliance is loaded and filtered in memory, so the cost grows with the total
			// number of appliances, not only those of this CC-NOC.
			for(Iterator it = appliances.iterator() ; it.hasNext() ; ) {
				Appliance appliance = (Appliance) it.next();
				try {
					// Reads the property by reflection, so appliance types that expose a getNocIP
					// accessor are checked and other types are handled below.
					String ip = (String) PropertyUtils.getSimpleProperty(appliance,"nocIP");
					if(nocIP.equals(ip))
					{
						databaseManagement.deleteAppliance(((AppliancePK)appliance.getPrimaryKey()));
					}
				} catch (NoSuchMethodException e)
				{
					// An appliance type without a nocIP property is skipped, and the loop goes on
					// with the next one.
					;
				}
			}
		} catch (Exception e) {
			// Any other failure ends the whole sweep and is only logged, so some matching
			// appliances may remain while the caller still throws its own EchoException.
			if (this.logger.isEnabledFor(Level.ERROR))
				this.logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice" +
						".service.echo.EchoServiceBean." +
						"EXCEPTION_DELETE_STALE_DISCOVERED_TARGETS_ERROR"), e);
		}
    	
    }
}
