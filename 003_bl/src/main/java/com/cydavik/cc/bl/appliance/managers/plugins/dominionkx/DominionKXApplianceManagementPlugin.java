/*
 * Supplies the KX-specific pieces that the RDM appliance plugin relies on: the action that talks
 * to the appliance, the appliance, port and primary-key objects it creates, and the config files
 * to back up. KVM, serial and outlet ports map to KX classes, while serial power, blade server and
 * virtual blade chassis ports are rejected with UnsupportedPortException. Each operation that
 * contacts the appliance creates an action with generated credentials, uses it, and destroys it in
 * a finally block. A connection URL comes from a fresh appliance session whose id and key are
 * stored on a managed connection and also placed in the returned URL.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.actions.DominionKXAction;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXSerialPortPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Set;

public class DominionKXApplianceManagementPlugin extends
        RDMApplianceManagementPlugin {

    @Override
    public RDMAction createAction(Appliance appliance, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
        // Each call returns a new action, and the callers in this class destroy it when they are
        // done.
        return new DominionKXAction(appliance, useGeneratedUserNameAndPassword);
    }

    @Override
    protected KVMPort createKVMPort() throws UnsupportedPortException {
        return new DominionKXKVMPort();
    }

    @Override
    protected SerialPort createSerialPort() throws UnsupportedPortException {
        return new DominionKXSerialPort();
    }

    @Override
    public OutletPort createOutletPort() throws UnsupportedPortException {
        return new DominionKXOutletPort();
    }

    @Override
    protected KVMPortPK createKVMPortPK(Integer portNumber)
            throws UnsupportedPortException {
        // Each port key wraps the port number as given in the KX class that matches the port type.
        return new DominionKXKVMPortPK(portNumber);
    }

    @Override
    protected SerialPortPK createSerialPortPK(Integer portNumber)
            throws UnsupportedPortException {
        return new DominionKXSerialPortPK(portNumber);
    }

    @Override
    public OutletPortPK createOutletPortPK(Integer portNumber)
            throws UnsupportedPortException {
        return new DominionKXOutletPortPK(portNumber);
    }

    @Override
    protected SerialPort createSerialPowerPort()
            throws UnsupportedPortException {
        // Serial power ports are refused, and so are their primary keys below, so callers must
        // handle UnsupportedPortException for this type.
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }
    
    @Override
    protected SerialPortPK createSerialPowerPortPK(Integer portNumber) throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    /**
     * Blade server ports are not supported; always throws an UnsupportedPortException.
     */
    @Override
    public BladeServerPort createBladeServerPort() throws UnsupportedPortException{
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    /**
     * Blade server port primary keys are not supported; always throws an UnsupportedPortException.
     */
    @Override
    public BladeServerPortPK createBladeServerPortPK(Integer portNumber) throws UnsupportedPortException{
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    /**
     * Virtual blade chassis ports are not supported; always throws an UnsupportedPortException.
     */
    @Override
    protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
    }

    /**
     * Virtual blade chassis port primary keys are not supported; always throws an UnsupportedPortException.
     */    
    @Override
    protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(Integer virtualBladeChassisPortNumber) throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));            
    }
    
    /**
     * Returns the primary key of the appliance.
     */
    @Override
    protected AppliancePK createAppliancePK(Integer applianceId) {
        // Wraps the given id in the KX key type that pairs with the appliance built by
        // createAppliance.
        return new DominionKXPK(applianceId);
    }

    @Override
    protected Appliance createAppliance() {
        return new DominionKX();
    }

    @Override
    protected String[] getBackupConfigFileNames(String firmwareVersion) {
        // The firmware version is ignored, so every version backs up the same three files.
        return new String[] { 
                "DeviceConfigFile",
                "MP432PortConfigFile", 
                "UserConfigFile" };
    }
    
    @Override
    public String getApplianceConnectionURL(Appliance appliance)
            throws ApplianceManagerException {
        RDMAction action = null;
        try {
            // Passes true so that the action uses generated credentials; createSession then
            // receives null for both of its arguments.
            action = createAction(appliance, true);

            // create a session
            RDMSessionOpenResponse session = action.createSession(null, null);
            
            ConnectionManager connectionManager = BeanHelper.getConnectionManager();  
            // Registers a connection for the current command session, addressed by the appliance's
            // IP address and TCP port, with every other option null or 0.
            CCConnectionID id = connectionManager.createConnection(
            		this.getCommandExecutorContext().getSession(), appliance, null, 
            		null, null, null, ((RDMAppliance)appliance).getIpAddress(), 
            		((RDMAppliance)appliance).getTcpPortNumber(), null, 0);
            connectionManager.getConnection(id);
            // A null session still leaves a registered connection, but no attributes are stored
            // and the URL carries empty session values.
            if (session != null) {
                if (session.getSessionID()!=null)
                    connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID().trim());
                if (session.getSessionKey()!=null) {
                    // The raw session key is Base64-encoded so it can be stored as text; the URL
                    // below encodes it the same way again.
                    String sessionKey = new String(Base64.encode(session.getSessionKey()));
                    connectionManager.addConnectionAttribute(id, "SessionKey", sessionKey);
                }
            }
 
            // construct the connection url 
            return "http://" +
                ((RDMAppliance) appliance).getRealIpAddress() +
                "/admin2.html?SessionID=" +
                URLEncoder.encode(session != null && session.getSessionID() != null ? session.getSessionID().trim() : "", "UTF-8") + 
                "&SessionKey=" + 
                URLEncoder.encode(session != null && session.getSessionKey() != null ? new String(Base64.encode(session.getSessionKey())) : "", "UTF-8") +
                "&PortNumber=" + ((RDMAppliance)appliance).getTcpPortNumber() +
                "&IPAddress=" + 
                URLEncoder.encode(((RDMAppliance)appliance).getRealIpAddress(), "UTF-8");

        } catch (IOException e) {
            // URLEncoder's UnsupportedEncodingException is a subclass of IOException, so it is
            // wrapped here as well.
            throw new ApplianceManagerException(e);
        } catch (ApplicationException e) {
            throw new ApplianceManagerException(e);
        } finally {
            // The action is destroyed whether the URL was built or an exception was thrown.
            if (action != null) {
                action.destroy();
            }
        }
    }
   
    @Override
    public Collection getPowerSupplyStatuses(AppliancePK appliancePk) throws Exception
    {
    	RDMAction action = null;

		// The lookup runs before the try, so if it fails there is no action to destroy.
		Appliance appliance =  getAppliance (appliancePk);
		try {
			action = createAction(appliance, true);
	
			// Errors propagate unwrapped here, unlike in getApplianceConnectionURL, and the action
			// is still destroyed.
			return action.getPowerSupplies();
		} finally {
			if (action != null) {
				action.destroy();
			}
		}
    }
    
    /**
     * Gets the port number that will be used for access the appliance
     * @param appliance the appliance in question
     * @return the appliance's access port number
     */
    @Override
    protected Integer getDefaultApplianceUDPPortNumber (Appliance appliance) {
    	// Casts to RDMAppliance, so any other appliance type causes a ClassCastException.
    	final Integer tcpPort = ((RDMAppliance) appliance).getTcpPortNumber();
    	
    	// A configured TCP port takes priority: a port of 5000 returns 5000, and only a null port
    	// falls back to the parent's default.
    	if (tcpPort != null) {
    		return tcpPort;
    	}
    	
    	return super.getDefaultApplianceUDPPortNumber(appliance);
    }
    
    @Override
    protected void addPowerstripsFromRDM(Set responsesOfNewStrips, RDMAction action, PowerStripApplianceManagementPlugin handler, Appliance parent) throws ApplianceManagerException {
    	// The flag is set on the shared handler before delegating and is never reset, so later
    	// additions through the same handler also enable outlets.
    	handler.setShouldEnableOutletsOnAdd(Boolean.TRUE);
    	super.addPowerstripsFromRDM(responsesOfNewStrips, action, handler, parent);   	
    }
    
    @Override
    protected void updatePowerstripsFromRDM(Set rdmFoundStripIds, RDMAction action, PowerStripApplianceManagementPlugin handler) throws ApplianceManagerException {
    	// As with adding, outlets are enabled for the strips handled during the update, and the
    	// flag stays set on the handler afterwards.
    	handler.setShouldEnableOutletsOnAdd(Boolean.TRUE);
    	super.updatePowerstripsFromRDM(rdmFoundStripIds, action, handler); 
    	
    }
}
