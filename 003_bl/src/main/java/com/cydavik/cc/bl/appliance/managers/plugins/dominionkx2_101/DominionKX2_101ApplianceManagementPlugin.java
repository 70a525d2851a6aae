/*
 * Supplies the KX2-101 variants of the RDM plugin's factory hooks, so the generic plugin builds
 * appliances, keys, ports and actions of this model. It refuses blade server and virtual blade
 * chassis ports with UnsupportedPortException. The admin connection URL comes from a newly opened
 * RDM session that is also registered with the ConnectionManager, while per-port URLs are
 * delegated to Kx2_101ApplicationController. Add finish, delete and upgrade run the superclass
 * work first and then clear the DefaultApplicationsCache entry for the appliance. Power strip add
 * and update set the handler's enable-outlets flag before delegating to the superclass.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2_101;

import com.cydavik.cc.bl.appliance.application.DefaultApplicationsCache;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101SerialPortPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Set;

public class DominionKX2_101ApplianceManagementPlugin extends RDMApplianceManagementPlugin {
	
	/**
	 * Actions created through this hook are DominionKX2_101Action instances, so RDM calls made
	 * with them use its device renaming, port-name payload and longer send timeout.
	 */
	public RDMAction createAction(final Appliance appliance, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		return new DominionKX2_101Action(appliance, useGeneratedUserNameAndPassword);
	}
	
	protected KVMPort createKVMPort() throws UnsupportedPortException {
		return new DominionKX2_101KVMPort();
	}
	
	protected SerialPort createSerialPort() throws UnsupportedPortException {
		return new DominionKX2_101SerialPort();
	}
	
	public OutletPort createOutletPort() throws UnsupportedPortException {
		return new DominionKX2_101OutletPort();
	}
	
	protected KVMPortPK createKVMPortPK(final Integer localPortNumber) throws UnsupportedPortException {
		return new DominionKX2_101KVMPortPK(localPortNumber);
	}
	
	protected SerialPortPK createSerialPortPK(final Integer localPortNumber) throws UnsupportedPortException {
		return new DominionKX2_101SerialPortPK(localPortNumber);
	}
	
	public OutletPortPK createOutletPortPK(final Integer localPortNumber) throws UnsupportedPortException {
		return new DominionKX2_101OutletPortPK(localPortNumber);
	}
	
	/**
	 * Serial power ports reuse the ordinary KX2-101 serial port class and key, so nothing tells
	 * them apart at the object level.
	 */
	protected SerialPort createSerialPowerPort() throws UnsupportedPortException {
        return new DominionKX2_101SerialPort();
    }
    
    protected SerialPortPK createSerialPowerPortPK(final Integer localPortNumber) throws UnsupportedPortException {
        return new DominionKX2_101SerialPortPK(localPortNumber);
    }
    
	/**
	 * Blade server ports and their keys are refused, so any caller building them for this model
	 * gets UnsupportedPortException instead of an object.
	 */
	public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}
	
	public BladeServerPortPK createBladeServerPortPK(final Integer localPortNumber) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	/**
	 * Virtual blade chassis ports and their keys are refused in the same way.
	 */
	protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
	}
	
	protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(final Integer localPortNumber) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
	}
	
	protected AppliancePK createAppliancePK(final Integer applianceId) {
		return new DominionKX2_101PK(applianceId);
	}
	
	protected Appliance createAppliance() {
		return new DominionKX2_101();
	}

	/**
	 * The firmware version is ignored, so every backup asks for the single configuration set named
	 * All.
	 */
	protected String[] getBackupConfigFileNames(String firmwareVersion) {
		return new String[] {"All"};
	}
	
	/**
	 * Opens an RDM session with generated credentials, registers it as a connection and passes the
	 * session to the admin page through the query string. The connection is registered on
	 * getIpAddress and the TCP port, but the URL uses getRealIpAddress. An
	 * UnsupportedEncodingException from URLEncoder is an IOException, so it is wrapped like the
	 * others. The finally block destroys the action on every path, including after the URL string
	 * is built.
	 */
	@Override
	public String getApplianceConnectionURL(Appliance appliance) throws ApplianceManagerException {
		RDMAction action = null;
		try {			
			action = createAction(appliance, true);
			final RDMSessionOpenResponse session = action.createSession(null,  null);
	         
	        ConnectionManager connectionManager = BeanHelper.getConnectionManager();
	        CCConnectionID id = connectionManager.createConnection(this.getCommandExecutorContext().getSession(),appliance,null,null,null,null, 
	        													   ((RDMAppliance)appliance).getIpAddress(), ((RDMAppliance)appliance).getTcpPortNumber().intValue(), null, 0);
	        // The connection that is looked up is discarded; the attributes below are attached
	        // through the id.
	        connectionManager.getConnection(id);
	        
	        if (session != null) {
	            if (session.getSessionID() != null) {
	                // The trimmed ID is stored, the same value that goes into the URL below.
	                connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID().trim());
	            }
	            if (session.getSessionKey() != null) {
	            	// The key bytes are turned into Base64 text, the same form the URL carries, so
	            	// the attribute and the query agree; three key bytes, for example, become four
	            	// characters.
	            	String sessionKey = new String(Base64.encode(session.getSessionKey()));
	                connectionManager.addConnectionAttribute(id, "SessionKey", sessionKey);
	            }	        
	        }
			// Both values are URL-encoded because Base64 output can contain '+', '/' and '='. A
			// missing session, ID or key gives an empty value.
			return "https://" + ((RDMAppliance) appliance).getRealIpAddress() + 
			"/admin.html?" + 
			"SessionID=" + URLEncoder.encode(session != null && session.getSessionID() != null ? session.getSessionID().trim() : "", "UTF-8") + "&" +
			"SessionKey="  + URLEncoder.encode(session != null && session.getSessionKey() != null ? new String(Base64.encode(session.getSessionKey())) : "", "UTF-8"); 
		}
		catch (final IOException ex) {
			throw new ApplianceManagerException(ex);			
		}
		catch (final ApplicationException ex) {
			throw new ApplianceManagerException(ex);			
		}	
		finally {
			if (action != null) {
				action.destroy();
			}
		}
	}
	
	/**
	 * The appliance lookup and action creation sit outside the try, so a failure there leaves no
	 * action to destroy. Once created, the action is destroyed whether getPowerSupplies returns or
	 * throws.
	 */
	public Collection getPowerSupplyStatuses(AppliancePK appliancePk) throws Exception {
		RDMAction action = null;
		final Appliance appliance = getAppliance(appliancePk);
		action = createAction(appliance, true);
		try {
			return action.getPowerSupplies();
		}
		finally {
			action.destroy();
		}
	}
	
	/**
	 * When the TCP port is set it is also used as the UDP default, so a TCP port of 443 yields
	 * 443; only a null TCP port falls back to the superclass default.
	 */
	protected Integer getDefaultApplianceUDPPortNumber(Appliance appliance) {
		Integer tcpPort = ((RDMAppliance) appliance).getTcpPortNumber();
		if (tcpPort != null) {
			return tcpPort;
		}
		return super.getDefaultApplianceUDPPortNumber(appliance);
	}	

	/**
	 * Auto-detection ignores the port, OS and browser and always returns the JAC application id.
	 */
	@Override
	public ApplicationPK getAutoDetectApplicationPK(Port port, String osName, String browserName) throws ApplianceManagerException {
		return new ApplicationPK(new Integer(JAC_APPLICATION_ID));
	}
	
	/**
	 * Only the appliance, application, port, interface, CC host address and proxy mode reach the
	 * controller; the access point, OS, browser and observer arguments are not used. The cast
	 * requires a KX2-101 appliance object. Each of the four checked exceptions the controller can
	 * raise is wrapped as ApplianceManagerException.
	 */
	@Override
	public String getPortConnectionURL(Appliance appliance, Port port,
			Interface iface, String ccHostAddress,
			ApplianceAccessPoint applianceAccessPoint,
			Application application, String osName, String browserName, boolean proxyMode,
			boolean observer) throws ApplianceManagerException {
	
		try {
			final Kx2_101ApplicationController appController = new Kx2_101ApplicationController( this, (DominionKX2_101)appliance, application, port, iface, ccHostAddress, proxyMode);
			return appController.getConnectionUrl();
		} catch (PermissionOnNodeDeniedException e) {
			throw new ApplianceManagerException(e);
		} catch (NodeNotFoundException e) {
			throw new ApplianceManagerException(e);
		} catch (ApplicationException e) {
			throw new ApplianceManagerException(e);
		} catch (IOException e) {
			throw new ApplianceManagerException(e);
		}
	}
	
	/**
	 * The cache is cleared only after the superclass delete returns; if the delete throws, the
	 * cached applications for this key remain.
	 */
	public void deleteAppliance(AppliancePK appliancePk) throws ApplianceManagerException {
		super.deleteAppliance(appliancePk);
		
		DefaultApplicationsCache.clearApplicationsCache(appliancePk);
	}
	
	/**
	 * The cache entry for this key is cleared only once the superclass add has finished without
	 * throwing, and the superclass result is returned unchanged.
	 */
	public Object addApplianceFinish(AppliancePK appliancePk) throws ApplianceManagerException {
		Object ret = super.addApplianceFinish(appliancePk);
		
		DefaultApplicationsCache.clearApplicationsCache(appliancePk);
		
		return ret;
	}	
	
	/**
	 * The cache entry for the appliance's primary key is cleared only after the superclass upgrade
	 * returns; a failed upgrade throws before the clear.
	 */
	public void upgradeAppliance(Appliance appliance, Firmware firmware, ProgressListener progressListener) throws ApplianceManagerException {
		super.upgradeAppliance(appliance, firmware, progressListener);
		
		DefaultApplicationsCache.clearApplicationsCache((AppliancePK)appliance.getPrimaryKey());
	}

	/**
	 * The flag is set before delegating, so the handler already has it while the superclass adds
	 * the new strips. Nothing here resets it, so the handler keeps the flag afterwards.
	 */
	protected void addPowerstripsFromRDM(Set responsesOfNewStrips, RDMAction action, PowerStripApplianceManagementPlugin handler, Appliance parent) throws ApplianceManagerException {
		handler.setShouldEnableOutletsOnAdd(Boolean.TRUE);
		super.addPowerstripsFromRDM(responsesOfNewStrips, action, handler, parent);
	}

	/**
	 * The update path sets the same flag, so any strips it adds get the same outlet handling as in
	 * addPowerstripsFromRDM.
	 */
	protected void updatePowerstripsFromRDM(Set rdmFoundStripIds, RDMAction action, PowerStripApplianceManagementPlugin handler) throws ApplianceManagerException {
		handler.setShouldEnableOutletsOnAdd(Boolean.TRUE);
		super.updatePowerstripsFromRDM(rdmFoundStripIds, action, handler);
	}

}
