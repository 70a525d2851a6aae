/*
 * Produces the connection URL for an interface reached through an appliance port. It hands the
 * work to the appliance manager after making sure the port's management is running. The command
 * center host name is turned into an IP address first, when it resolves.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * A abstract out of band interface to devices.
 */
public abstract class OutOfBandInterfaceHandler extends AbstractApplicationInterfaceHandler {
	
	public OutOfBandInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public OutOfBandInterfaceHandler(ApplicationInterfacePK appInterfaceId) {
		super(appInterfaceId);
	}
	
	@Override
	public String getConnectionURL(String ccHostAddress, Map startupParams, String osName, String browserName,
									boolean proxyMode, boolean observer) throws NodeManagerException {
	    // Guarded so the localized message is looked up only when debug logging is on.
	    if(logger.isEnabledFor(Level.DEBUG)){
	           logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_BEGIN"));
	    }

	    try {
	        String hostAddress = null;
	        try {
	            // Resolves a host name to its IP literal; on any failure the original string is
	            // kept, so an unresolvable name still reaches the appliance manager.
	            hostAddress = InetAddress.getByName(ccHostAddress).getHostAddress();
	        } catch (Exception ex) {
	            hostAddress = ccHostAddress;
	        }
	        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
	        // The cast assumes the handled interface is an OutOfBandInterface.
	        PortPK portPK = ((OutOfBandInterface)appInterface).getPortPK();
        	// assure the port management is started
	        applianceManager.assurePortManagementIsStarted(((OutOfBandInterface)appInterface).getPortPK());
			return applianceManager.getPortConnectionURL(this.ctx, portPK, appInterface, hostAddress, osName, browserName, null);
	    } catch (ApplianceManagerException ex) {
	        // Appliance failures are rewrapped, so callers only ever see NodeManagerException.
	        throw new NodeManagerException(ex);
	    } finally {
	        // Sits in finally, so the end message is logged on success and on failure alike.
	        if(logger.isEnabledFor(Level.DEBUG)){
	            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_END"));
	        }
	    }
        
	}


}
