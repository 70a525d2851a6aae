package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.handlers.concrete.actions.DRAC5Action;
import com.cydavik.cc.bl.node.handlers.concrete.actions.DRACAction;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.TrustySSLSocketFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * This is the DRAC Power interface Handler
 *
 */
public class DRACPowerControlInterfaceHandler extends AbstractPowerInterfaceHandler {
	
	/**
	 * Both actions are built up front so each call can pick one after probing the version.
	 */
	DRACAction drAction;
	DRAC5Action d5Action;
	public static final int DRAC5_VERSION = 5;
	public static final int DRAC4_VERSION = 4;
	
	/* HTTP Response code */
	private static final int HTTP_RESPONSE_STATUS_OK = 200;
	/* 60 seconds */
	private static final int HTTP_RESPONSE_TIMEOUT = 60000;

	/**
	 * Creates a new instance of DRACPowerControlInterfaceHandler for a given
	 * power control interface
	 * @param powerInterface
	 */
	public DRACPowerControlInterfaceHandler(final PowerControlInterface powerInterface) {
		super(powerInterface);
		// The cast requires the given interface to be a DRACPowerControlInterface; both actions
		// wrap that same interface.
		DRACPowerControlInterface dracPowerControlInterface = (DRACPowerControlInterface)this.powerInterface;
		drAction = new DRACAction(dracPowerControlInterface);
		d5Action = new DRAC5Action(dracPowerControlInterface);
	}
	
	/**
	 * Creates a new instance of DRACPowerControlInterfaceHandler for a given
	 * power control interface id. 
	 * @param powerInterfacePk
	 */
	public DRACPowerControlInterfaceHandler(final PowerControlInterfacePK powerInterfacePk) throws NodeManagerException {
		// This constructor leaves powerInterface unset; getDracVersion loads it later through
		// getPowerInterface.
		super(powerInterfacePk);
		
		NodeManager nodeManager = BeanHelper.getNodeManager ();
		try {
			//Retrieve the interface based on its PK
			Interface intface = nodeManager.getInterface(null, powerInterfacePk);
			DRACPowerControlInterface dracInterface = (DRACPowerControlInterface)intface;
			drAction = new DRACAction(dracInterface);
			d5Action = new DRAC5Action (dracInterface);
		} catch (InterfaceNotFoundException e) {
			// Only the message of the caught exception is carried into the localized text; the
			// exception itself is not chained as a cause.
			throw new NodeManagerException (
					CommandCenterCoreMessages.getString
					("com.cydavik.cc.bl.node.handlers.concrete.INTERFACE_NOT_FOUND_EXCEPTION",
							new String[] {e.getMessage()}));
		} catch (PermissionOnNodeDeniedException e) {
			// Permission denial is ignored here
		} catch (NodeNotFoundException e) {
			throw new NodeManagerException (
					CommandCenterCoreMessages.getString
					("com.cydavik.cc.bl.node.handlers.concrete.NODE_NOT_FOUND_EXCEPTION",
							new String[] {e.getMessage()}));		
		}
	}
	
	/**
	 * Retrieves the power status of the DRAC's server.
	 * If the power status cannot be retrieved it throws a
	 * NodeManagerException 
	 * @throws NodeManagerException
	 */
	@Override
	public boolean getPowerStatus () throws NodeManagerException {
		// Every power call first probes the device over HTTPS, costing one extra request and up to
		// the probe timeouts. An unreachable device is driven through the DRAC4 action.
		if (DRACPowerControlInterfaceHandler.DRAC4_VERSION == getDracVersion())
			return drAction.getServerPowerStatus ();
		else
			return d5Action.getServerPowerStatus ();	
	}
	
	/**
	 * Issues a shutdown command to the DRAC.
	 * @param graceful
	 * @throws NodeManagerException
	 */	
	@Override
	public void shutdown (final boolean graceful) throws NodeManagerException {
		if (DRACPowerControlInterfaceHandler.DRAC4_VERSION == getDracVersion())
			drAction.shutdown(graceful);
		else
			d5Action.shutdown(graceful);
	}
	
	
	/**
	 * Issues a start up (power on) command to the DRAC.
	 */
	@Override
	public void startup () throws NodeManagerException {
		if (DRACPowerControlInterfaceHandler.DRAC4_VERSION == getDracVersion())
			drAction.startup();
		else	
			d5Action.startup();
	}
	
	/**
	 * Issues a power cycle command to the DRAC.
	 */
	public void powerCycle () throws NodeManagerException {
		if (DRACPowerControlInterfaceHandler.DRAC4_VERSION == getDracVersion()) 
			drAction.powerCycle();
		else
			d5Action.powerCycle();
	}
	
	/**
	 * issue a reset command to the DRAC.
	 * @param graceful
	 */
	public void reset (final boolean graceful) throws NodeManagerException {
		if (DRACPowerControlInterfaceHandler.DRAC4_VERSION == getDracVersion()) 
			drAction.reset(graceful);
		else
			d5Action.reset(graceful);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.handlers.PowerInterfaceHandler#suspend()
	 */
	@Override
	public void suspend() throws NodeManagerException {
		// Not supported
		
	}
	
	/** 
	 * Determine the DRAC version 
	 * @return integer the DRAC version 
	 */
	public int getDracVersion() {
		// getPowerInterface loads and caches the interface on first use, and throws an unchecked
		// exception if loading fails.
		DRACPowerControlInterface dracInterface = (DRACPowerControlInterface)getPowerInterface();
		HttpClient client = new HttpClient();
		GetMethod getCmd = new GetMethod("/cgi/lang/en/login.xsl");
		
		int status = 0;
		
		// The probe targets HTTPS port 443 on the real host address.
		client.getHostConfiguration().setHost(dracInterface.getRealHostAddress(), 443, 
				new Protocol("https", new TrustySSLSocketFactory(), 443));

		// Sets a default timeout for the socket connections
		//
        client.setConnectionTimeout(HTTP_RESPONSE_TIMEOUT);
        client.setHttpConnectionFactoryTimeout(HTTP_RESPONSE_TIMEOUT);
        client.setTimeout(HTTP_RESPONSE_TIMEOUT);

        String responseBody = ""; // httpclient 3.1 reads the body with a checked IOException
        try {
            // Any exception leaves status at 0, which selects DRAC4.
            status = client.executeMethod(getCmd);
            responseBody = getCmd.getResponseBodyAsString();
        } catch (Exception e) {
            //DO nothing, this means that the DRAC is not accessible
        }

        // Basically Check the result of executing the GET method
        if (status == DRACPowerControlInterfaceHandler.HTTP_RESPONSE_STATUS_OK && 
        		responseBody != null && responseBody.contains("DRAC 5")) {
            // Only status 200 with "DRAC 5" in the body returns DRAC5.
            return DRACPowerControlInterfaceHandler.DRAC5_VERSION;
        }
        else {
        	return DRACPowerControlInterfaceHandler.DRAC4_VERSION;
        }
	}

}
