/*
 * Specializes the generic RDM appliance plugin for one rack device type. It fills defaults when an
 * appliance is added, builds this device's appliance, port and key objects, and refuses KVM, blade
 * server and virtual blade chassis ports. Power strip status, outlet power, session opening,
 * connection parameters, application choice and status changes go through a version-aware helper
 * that BeanHelper returns. The helper is one of three inner classes for firmware families 2.5, 3.0
 * and 3.1. Power calls on one appliance are serialized through the shared
 * ApplianceOperationsRegister by registering, waiting when refused, running and then completing in
 * finally. Around firmware 3.1, external power strips on this appliance's ports are either
 * re-associated as power ports or converted into internal strips whose outlets are rewritten as
 * this device's outlet type.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.delegates;

import amp.mp.admin.clientapi.common.exception.CInvalidUserException;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.lock.OperationNotAllowedException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetPowerStripStatusAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm.DominionSXRDMAction;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.HeartbeatDefaults;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMManagementResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.event.objects.appliance.InternalApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.appliance.PowerstripConvertedToInternalEvent;
import com.cydavik.cc.bl.event.objects.appliance.PowerstripMismatchedNumberOfOutletsEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PortConnectionParams;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.port.RdmPortType;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXRDMSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.PowerStripOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.comparator.HierComparator;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

public class DominionSXRDMApplianceManagementPlugin extends RDMApplianceManagementPlugin {

	public static final int LOGIN_SERIAL_PORT = 0;
	/**
	 * Prefix of the device's cydavik port ids. Removing it leaves the port number text, so
	 * "SXSerial5" becomes "5". replaceAll removes every occurrence, not only a leading one, and
	 * the prefix has no regex special characters.
	 */
	public static final String PORT_ID_PREFIX = "SXSerial";
    /**
     * Port number text of the management port. isPortConfigurable compares the stripped id against
     * it, so the port with id "SXSerial0" is never offered for configuration.
     */
    public static final String MANAGEMENT_PORT_NO = "0";
	/**
	 * Fixed application id returned by DominionSxRdm2_5Helper.getAutoDetectApplicationPK, whatever
	 * the OS or browser.
	 */
	private static final int RC_APPLICATION_ID = 2;
	/**
	 * Fixed application id returned by DominionSxRdm3_0Helper.getAutoDetectApplicationPK.
	 * DominionSxRdm3_1Helper inherits that method, so it returns the same id.
	 */
	private static final int RSC_APPLICATION_ID = 13;
    /**
     * Config files backed up when the firmware version is null or compares below "3.1". See
     * getBackupConfigFileNames.
     */
    private static final String[] CONFIG_FILE_NAMES = {
                    "MainConfigFile",
                    "SecurityConfigFile",
                    "DeviceConfigFile",
                    "UserConfigFile",
                    "SXConfigFile",
                    "PortConfigFile"
                    };
    
    /**
     * The same six names plus the power config file. Used when the firmware version compares at or
     * above "3.1".
     */
    private static final String[] CONFIG_FILE_NAMES_VER_3_1 = {
                "MainConfigFile",
                "SecurityConfigFile",
                "DeviceConfigFile",
                "UserConfigFile",
                "SXConfigFile",
                "PortConfigFile",
                "PowerConfigFile"
                };

	/**
	 * Validate the fields on DominionSXRDM appliance before they are sent to Appliance Manager
	 * Check for default values for required fields and send defaults to caller class
	 */
	public AppliancePK addApplianceStart(Appliance appliance) throws ApplianceManagerException {
		// The cast throws ClassCastException for any other appliance class. Each default below is
		// applied only when its field is null, so values the caller already set are kept.
		DominionSXRDM dominion = (DominionSXRDM) appliance;
		if(dominion.getAccess() == null){
			dominion.setAccess("-");
		}
		if(dominion.getHeartbeatInterval() == null){
			// The heartbeat default is looked up with a new DominionSXRDMPK that has no id, so
			// nothing about this particular appliance is passed to the lookup. The int result is
			// boxed into a Long.
			dominion.setHeartbeatInterval( new Long(HeartbeatDefaults.getDefaultApplianceHeartbeat(new DominionSXRDMPK())) ); //Default value of heartbeat
		}
		if(dominion.getTcpPortNumber() == null){
			// The same inherited default is also used in getApplianceVersion, so a version query
			// and an add agree on the port when none is stored.
			dominion.setTcpPortNumber(getDefaultApplianceTCPPortNumber(dominion));
		}

		// The base class continues the add with the defaulted object. The caller's appliance is
		// changed in place, because it is the same instance.
		return super.addApplianceStart(dominion);
	}
	/**
	 * Override method for the base class
	 */
	@Override
	public RDMAction createAction(final Appliance appliance, final boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		// Every action this plugin builds for connection URLs, closing connections and status sync
		// comes from here. The boolean is passed to DominionSXRDMAction unchanged.
		return new DominionSXRDMAction(appliance, useGeneratedUserNameAndPassword);
	}
	/**
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin#createAppliancePK(java.lang.Integer)
	 */
	@Override
	protected AppliancePK createAppliancePK(final Integer id) {
		final DominionSXRDMPK appliancePK;
		appliancePK = new DominionSXRDMPK(id);
		return appliancePK;
	}	
	
	/**
	 * Creates the concrete appliance object for this plugin
	 */
	@Override
	protected Appliance createAppliance() 
	{
		//DominionSXRDM is the concrete class
	    return new DominionSXRDM();
	}
	
	
	/**
	 * KVM ports are not supported
	 * @throws UnsupportedPortException
	 */
	@Override
	protected KVMPort createKVMPort() throws UnsupportedPortException
	{
		throw new UnsupportedPortException((CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsxrdm.DominionSXRDMApplianceManagementPlugin.EXCEPTION_KVM_PORT_UNSUPPORTED")));
	}
	
	/**
	 * Creates device type specific serial ports
	 * @throws UnsupportedPortException
	 */
	@Override
	protected SerialPort createSerialPort() throws UnsupportedPortException
	{
	    // Serial ports and serial power ports both get DominionSXRDMSerialPort, so code that
	    // checks the class cannot tell them apart. setSerialPortConfig only accepts this class.
	    return new DominionSXRDMSerialPort();
	}

	/**
	 * Creates device type specific serial power ports
	 * @throws UnsupportedPortException
	 */ 
	@Override
	protected SerialPort createSerialPowerPort() throws UnsupportedPortException
	{
	   // The same concrete class as createSerialPort. Only the calling path in the base plugin
	   // tells the two kinds apart.
	   return new DominionSXRDMSerialPort();
	}
	
	/**
	 * KVM ports are not supported
	 * @throws UnsupportedPortException
	 */         
	@Override
	protected KVMPortPK createKVMPortPK( Integer id ) throws UnsupportedPortException
	{
			throw new UnsupportedPortException((CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsxrdm.DominionSXRDMApplianceManagementPlugin.EXCEPTION_KVM_PORT_UNSUPPORTED")));
	}

	/**
	 * Creates device type specific serial PKs
	 * @throws UnsupportedPortException
	 */
	@Override
	protected SerialPortPK createSerialPortPK( Integer id ) throws UnsupportedPortException
	{
		return new DominionSXRDMSerialPortPK(id);
	}
	
	/**
     * This method creates OutletPort
     * @return  new OutletPort returned
     */
    @Override
	public OutletPort createOutletPort() throws UnsupportedPortException {
        // addPowerstripsFromRDM converts power strip outlets into this same DominionSXOutletPort
        // class.
        return new DominionSXOutletPort();
    }
    
    /**
	 * Creates device type specific outlet PKs
	 * @throws UnsupportedPortException
	 */
	@Override
	public OutletPortPK createOutletPortPK( final Integer id ) throws UnsupportedPortException {
		// The key class matches createOutletPort. The converted outlets in addPowerstripsFromRDM
		// are keyed this way, with the id of the outlet they replace.
		return new DominionSXOutletPortPK(id);
	}

	/**
	 * Creates device type specific serial power PKs
	 * @throws UnsupportedPortException
	 */ 
	@Override
	protected SerialPortPK createSerialPowerPortPK( Integer id ) throws UnsupportedPortException
	{
		return new DominionSXRDMSerialPortPK(id);
	}
	
	/**
	 * Blade server ports are refused with UnsupportedPortException, so the base plugin cannot
	 * create them for this device.
	 */
	@Override
	public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	/**
	 * The key factory refuses in the same way as createBladeServerPort.
	 */
	@Override
	public BladeServerPortPK createBladeServerPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}
	
	/**
	 * Virtual blade chassis ports are not supported
	 * @throws UnsupportedPortException
	 */
	@Override
	protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException
	{
	    throw new UnsupportedPortException((CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED")));		
	}

	/**
	 * Virtual blade chassis ports are not supported
	 * @throws UnsupportedPortException
	 */
	@Override
	protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK( Integer id ) throws UnsupportedPortException
	{
        throw new UnsupportedPortException((CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED")));		
	}
	
	
	/**
	 * Returns the status of the given powerstrip attached to the dominion sx device
	 * @param appliance dominion sx device
	 * @return status of the powerstrip outlets
	 */
	@Override
	public PowerStripStatus getPowerStripStatus(final PowerStrip powerStrip, final Appliance appliance, final Port port) throws ApplianceManagerException {
	    // The register is a process-wide singleton shared with setPower and other plugins.
	    // Registering marks a power-control operation as running for this appliance's key.
	    ApplianceOperationsRegister register = ApplianceOperationsRegister.getInstance();
	    try{
    	    boolean isRegistered = false;
    	    // Registration is retried until it succeeds. When the register refuses, the thread
    	    // blocks in waitForCompletePowerOperation until the running power operation ends, then
    	    // tries again. Status reads and power changes that lock the same key therefore run one
    	    // at a time.
    	    do{
    	        try{
    	            register.registerApplianceOperation((AppliancePK)appliance.getPrimaryKey(), ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
    	            isRegistered = true;
    	        }
    	        catch(OperationNotAllowedException e){
                    register.waitForCompletePowerOperation((AppliancePK)appliance.getPrimaryKey(), ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
    	        }
    	    }
    	    while(!isRegistered);
            // BeanHelper picks the helper from the appliance alone. The cast requires a
            // DominionSXRDM.
            DominionSxRdmVersionAwareHelper versionAwareHelper = BeanHelper.getDominionSxRdmVersionAwareHelper((DominionSXRDM)appliance, this);
            return versionAwareHelper.getPowerStripStatus(powerStrip, port);
	    }
	    finally{
            // Runs on every exit, including an exception thrown by the helper, so the lock on this
            // appliance key is released.
            register.completeApplianceOperation((AppliancePK)appliance.getPrimaryKey(), ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
	    }
	}
	
	/**
	 * Resolves the number of a port on the device. A stored port number wins. Otherwise the number
	 * is parsed from the cydavik id. Each failure becomes an ApplianceManagerException with the
	 * missing-port-number message and the port key's id. setPortParameters and
	 * DominionSxRdm2_5Helper rely on this.
	 */
	public int getPortNumber(final Port port) throws ApplianceManagerException{
		int applPortNumber;
		if (port.getPortNumber() == null) {
			final String cydavikID = port.getCydavikPortId();
			// With neither a stored number nor a cydavik id, no number can be found.
			if (cydavikID == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT",new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
			}
			// A cydavik id such as "SXSerial12" gives port number 12. Any leftover text that is
			// not an integer is reported as a missing port number.
			final String number = cydavikID.replaceAll(PORT_ID_PREFIX, "");
			if(number == null){
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT",new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
			}
			try {
				applPortNumber = Integer.parseInt(number);
			}
			catch(final NumberFormatException e){
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT",new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
			}
		}
		else {
			try {
				// Unboxing the stored Integer, which is already known to be non-null.
				applPortNumber = port.getPortNumber();
			}
			catch(final NumberFormatException e){
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT",new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
			}
		}
		return applPortNumber;
	}

    @Override
    protected int getPowerPortNumber(RDMPortResponse parentStripPort) {
        // The same stripping as getPortNumber, but errors are not translated. "SXSerial7" gives 7,
        // an id with other non-numeric text throws NumberFormatException, and a null id throws
        // NullPointerException.
        final String number = parentStripPort.getId().replaceAll(PORT_ID_PREFIX, "");
        return Integer.parseInt(number);
    }

	/**
	 * This method turns power on/off/cycle of the specified power strip outlet
	 * @param powerStrip powerstrip object with all the outlets
	 * @param appliancePort dominion port associated with the powerstrip
	 * @param port outlet to control
	 * @param operation operation type, e.g. power on/off/cycle 
	 */
	@Override
	public void setPower(final PowerStrip powerStrip, final Appliance appliance, final Port appliancePort, final OutletPort port, final PowerControlOperation operation) throws ApplianceManagerException {
	    // Unlike getPowerStripStatus, the register key here is the power strip's key, not the
	    // parent appliance's key.
	    AppliancePK appPk = (AppliancePK) powerStrip.getPrimaryKey();
	    ApplianceOperationsRegister register = ApplianceOperationsRegister.getInstance();
	    try{
            boolean isRegistered = false;
            // The same register-or-wait loop as getPowerStripStatus. It ends only after this
            // thread holds the power-control registration for the strip key.
            do{
                try{
                    register.registerApplianceOperation(appPk, ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
                    isRegistered = true;
                }
                catch(OperationNotAllowedException e){
                    register.waitForCompletePowerOperation(appPk, ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
                }
            }
            while(!isRegistered);
            DominionSxRdmVersionAwareHelper helper = BeanHelper.getDominionSxRdmVersionAwareHelper((DominionSXRDM)appliance, this);
            // Counts the failed attempts. The helper call is made at most three times: failures
            // one and two raise i to 1 and then 2, and the third failure meets i >= 2 and
            // rethrows.
            int i=0;
            while(true){
                try{
                    helper.setPower(powerStrip, appliancePort, port, operation);
                    break;
                }
                catch(ApplianceManagerException e){
                    //do not retry if transaction marked rollbackonly. 
                    if(getSessionCtx().getRollbackOnly()){
                        throw e;
                    }
                    //retry twice if exception
                    if(i >= 2){
                        throw e;
                    }
                    i++;
                    if(i > 2) return;
                }
            }
	    }
	    finally{
	        // Releases the strip key on success, on rethrow and on any other exception, so waiting
	        // threads in the loop above can proceed.
	        register.completeApplianceOperation(appPk, ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
	    }
	}

	@Override
	protected boolean fixAppliancePorts(final RDMAppliance rdmAppliance, final RDMManagementResponse managementResp)
	{
		// The base result is kept so it can be returned when the legacy port needs no change.
		final boolean changed = super.fixAppliancePorts(rdmAppliance, managementResp);

		final DominionSXRDM dominion = (DominionSXRDM) rdmAppliance;
		final Integer port = managementResp.getSxpPort();
		final Integer oldPort = dominion.getLegacyPort();
		// First sync with no stored legacy port: the device's SXP port is stored, or 51000 when
		// the device reports none. The method then returns true even if the base made no change.
		if (oldPort == null){
			dominion.setLegacyPort( port != null ? port : new Integer(51000) );
			return true;
		}
		else if (oldPort.equals(port) == false && port != null){
			dominion.setLegacyPort(port);
			return true;
		}
		else {
			return changed;
		}
	}

	@Override
	public ApplicationPK getAutoDetectApplicationPK(final Port port, final String osName, final String browserName) throws ApplianceManagerException
	{
		// The appliance is loaded through the manager by the port's appliance key, so the helper
		// is chosen from the stored appliance. The 2.5 helper returns RC_APPLICATION_ID and the
		// 3.0 and 3.1 helpers return RSC_APPLICATION_ID. OS and browser names are not used.
		final com.cydavik.cc.bl.objects.persistable.appliance.Appliance appliance = getManager().getAppliance(null, port.getAppliancePK(), false);
		DominionSxRdmVersionAwareHelper versionAwareHelper = BeanHelper.getDominionSxRdmVersionAwareHelper((DominionSXRDM)appliance, this);
		return versionAwareHelper.getAutoDetectApplicationPK(port, osName, browserName);
	}


	/**
	 * Get the url to access a given appliance port.
	 * @return the url that will be used to connect to the port.
	 */
	@Override
	public String getPortConnectionURL(final Appliance appliance, final Port port, Interface iface, String ccHostAddress,
	        ApplianceAccessPoint point, Application application, final String osName, final String browserName,
	        boolean proxyMode, boolean observer)
			throws ApplianceManagerException {
	    RDMAction action = null;

		// Power supply ports are refused before any action is created or the device is contacted.
		if ( port instanceof PowerSupplyPort ) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
		}
		
		try {
	        final DominionSXRDM dominion = (DominionSXRDM) appliance;
		    
		    // The action is created first because the firmware version is read from the device.
		    // The finally block destroys it on every path once it exists.
		    action = createAction(appliance, true);
		    String fwVersion = action.getFirmwareVersionFromDevice();

		    // Unlike the other helper lookups in this class, this overload also receives the live
		    // firmware version read from the device.
		    DominionSxRdmVersionAwareHelper versionAwareHelper = BeanHelper.getDominionSxRdmVersionAwareHelper((DominionSXRDM)appliance, fwVersion, this);
		    // The 3.0 and 3.1 helpers open a session with no port id. The 2.5 helper passes the
		    // port's cydavik id.
		    RDMSessionOpenResponse session = versionAwareHelper.createSession(port, action);
		    ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		    // The 3.0 and 3.1 helpers return the stored TCP port number. The 2.5 helper returns
		    // the legacy port kept up to date by fixAppliancePorts.
		    int connectionPort = versionAwareHelper.getConnectionPort();
                    final NodeManager nodeManager = BeanHelper.getNodeManager();
                    // A node is looked up only when an interface is given. Otherwise the
                    // connection is created with a null node.
                    final Node node = (iface == null ? null : nodeManager.getNode(ctx, iface.getNodePK()));
                    // The connection is registered with the connection manager for the appliance's
                    // real IP address and the helper's port. The returned id names it in the
                    // attributes, the parameters and the final URL.
                    final CCConnectionID id = connectionManager.createConnection(getCommandExecutorContext().getSession(), appliance, port, point, node,
                                    iface, dominion.getRealIpAddress(), connectionPort, null, 0);
	   	    if (logger.isEnabledFor(Level.DEBUG)){
	   	        logger.debug(" Create connection for device : " + dominion.getRealIpAddress() + " on TCP port : " + connectionPort);
	   	       }
		    final CCConnection connection = connectionManager.getConnection(id);
		    
            String sessionId = null;
            String sessionKey = null;
            // A null session leaves both sessionId and sessionKey null. Otherwise the trimmed id
            // and the Base64 text of the key are stored as connection attributes and also passed
            // to the helper below.
            if (session != null) {
                if (session.getSessionID() != null){
                    sessionId = session.getSessionID().trim();
                    connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID().trim());
                }
                if (session.getSessionKey() != null){
                    sessionKey = new String(Base64.encode(session.getSessionKey()));
                    connectionManager.addConnectionAttribute(id, "SessionKey", sessionKey);
                }
            }
	        
		    PortConnectionParams params = versionAwareHelper.getAppliancePortConnectionParams(port, session, sessionId, sessionKey, proxyMode, id, ccHostAddress);	    
		    Map applicationParams = params.getApplicationParams();
		    // Only Serializable values are copied onto the connection. Null values fail
		    // instanceof, so a null SessionID, for example when no session was opened, is not
		    // added as a parameter.
		    for ( Iterator i = applicationParams.entrySet().iterator(); i.hasNext(); ) {
		        final Map.Entry entry = (Map.Entry) i.next();
		        if ( entry.getValue() instanceof Serializable ) {
		            connection.addParameter( entry.getKey().toString(), entry.getValue() );
		        }
		    }
		    // For example, application key id 7 and connection id "abc" give
		    // "/CommandCenterWeb/application/7?ConnectionId=abc". The id is URL-encoded in UTF-8.
		    return "/CommandCenterWeb/application/" +
		                ((ApplicationPK) application.getPrimaryKey()).getId() +
		                "?ConnectionId=" + URLEncoder.encode(id.toString(), "UTF-8");
		}
		catch(final IOException ex) {
			// Checked failures from the device or the connection layer are wrapped in
			// ApplianceManagerException, which the method declares.
			throw new ApplianceManagerException(ex);
		}
		catch(ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		}
		finally {
			// Releases the device action on success and on failure once it has been created.
			if ( action != null )
				action.destroy();
		}
	}

	/**
	 * Copies device settings onto one stored serial port. Only this device's serial port class
	 * with a non-empty cydavik id is handled. The first device port response with the same id is
	 * applied. Returns true only when a stored field changed.
	 */
	protected boolean setSerialPortConfig(final RDMDeviceResponse deviceResponse, final RDMSerialPort port){
		if (port instanceof DominionSXRDMSerialPort == false || deviceResponse == null) return false;

		final String portID = port.getCydavikPortId();
		if (portID == null || portID.length() == 0) return false;
		final List ports = deviceResponse.getPorts();
		if (ports == null) return false;

		RDMPortResponse portResponse = null;
		for (final Iterator it = ports.iterator(); it.hasNext();) {
			portResponse = (RDMPortResponse) it.next();
			if (portID.equals(portResponse.getId())){
				return setPortParameters(portResponse, (DominionSXRDMSerialPort)port);
			}
		}
		return false;
	}

	/**
	 * Merges one device port response into the stored port and reports whether anything changed. A
	 * null or empty value from the device leaves the stored field untouched rather than clearing
	 * it.
	 */
	private boolean setPortParameters(final RDMPortResponse portResponse, final DominionSXRDMSerialPort port){
		boolean updated = false;
		String temp = portResponse.getDataRate();
		// A numeric rate replaces a different stored baud rate, so "9600" against a stored 19200
		// updates it. Non-numeric text clears the stored rate, and counts as a change only when
		// one was set.
		if (temp != null && temp.length() != 0){
			try {
				final Integer rate = Integer.valueOf(temp);
				if (rate.equals(port.getBaudRate()) == false){
					port.setBaudRate(rate);
					updated = true;
				}
			}
			catch(final NumberFormatException e){
			    if (port.getBaudRate() != null){
                    port.setBaudRate(null);
                    updated = true;
			    }
			}
		}
		temp = portResponse.getFlowControl();
		// Flow control is copied only when it is non-empty and differs from the stored value.
		if (temp != null && temp.length() != 0 && temp.equals(port.getFlowControl()) == false){
			port.setFlowControl(temp);
			updated = true;
		}
		temp = portResponse.getParity();
		// The device's parity text is stored in the parityDataBits field under the same rule as
		// flow control.
		if (temp != null && temp.length() != 0 && temp.equals(port.getParityDataBits()) == false){
			port.setParityDataBits(temp);
			updated = true;
		}
		// A missing port number is filled from the cydavik id. If it cannot be parsed, the port
		// stays without a number and no error is raised.
		if(port.getPortNumber() == null){
			try {
				port.setPortNumber(new Integer(getPortNumber(port)));
				updated = true;
			}
			catch (ApplianceManagerException e) {
			}	
		}
		return updated;
	}
	
	/**
	 * Get a list of the config files to be backed up from the device
	 */
    @Override
    protected String[] getBackupConfigFileNames(String firmwareVersion) {
        // A null version gives the six-file list without calling the comparator. "3.1" itself
        // compares equal, giving 0, and so selects the seven-file list with the power config file.
        if (firmwareVersion != null && HierComparator.getInstance().compare(firmwareVersion, "3.1") >= 0){
            return CONFIG_FILE_NAMES_VER_3_1;
        }
        else{
            return CONFIG_FILE_NAMES;
        }
    }
    
    @Override
    protected boolean isPortConfigurable(RDMPortResponse rdmPort) {
        // The base checks come first. This override can only narrow the set of configurable ports,
        // never widen it.
        if (!super.isPortConfigurable(rdmPort)){
            return false;
        }
        String portID = rdmPort.getId();
        if (portID == null){
            return false;
        }
        // "SXSerial0" strips to "0", the management port, and is excluded. "SXSerial3" strips to
        // "3" and stays configurable.
        final String number = portID.replaceAll(PORT_ID_PREFIX, "");
        if (MANAGEMENT_PORT_NO.equals(number)){
            return false;
        }
        return true;
    }
	
    @Override
    public boolean isVersionSupported(Appliance appliance, boolean active) throws Exception {
        return super.isVersionSupported(appliance, active);
    }

    @Override
    public boolean supportsUpgrade(Appliance appliance, String toVersion) throws Exception {
        return super.supportsUpgrade(appliance, toVersion);
    }
    
    @Override
    public int[] getApplianceVersion(Appliance appliance) throws Exception {
        // A plain DominionSX is wrapped into a new DominionSXRDM through its copy constructor, so
        // the base version query always gets this plugin's class. Any other appliance class fails
        // the cast.
        DominionSXRDM dominion;
                
        if (appliance instanceof DominionSXRDM)
            dominion = (DominionSXRDM)appliance;
        else
            dominion = new DominionSXRDM((DominionSX)appliance);
        
        // When a DominionSXRDM is passed in, the default port is written into the caller's own
        // object. When a DominionSX is passed, only the wrapper gets it.
        if (dominion.getTcpPortNumber() == null) {
            dominion.setTcpPortNumber(getDefaultApplianceTCPPortNumber(dominion));
        }

        return super.getApplianceVersion(dominion);
    }

	@Override
	protected String getDevicePresentedCcUsername(RDMAppliance appliance)
	{
	    // Returns the generated access username as the name this CC presents to the device.
	    // DominionSxRdm3_0Helper.createSession uses the same value.
	    return appliance.getAccessGeneratedUsername();
	}	


    @Override
    public void closeConnectionsToAppliance(Appliance appliance) throws ApplianceManagerException {
        RDMAction action = null;
        // A fresh action is created for the close and destroyed in finally. Checked failures are
        // wrapped like those in getPortConnectionURL.
        try {
            action = createAction(appliance, true);
            action.closeConnections();
        }
        catch (IOException ie) {
            throw new ApplianceManagerException(ie);
        } catch (ApplicationException ae) {
            throw new ApplianceManagerException(ae);
        } finally {
            if (action != null) {
                action.destroy();
            }
        }
    }
    
    /**
     * Updates the TLS version of the appliance and closes its connections when it changed
     */
    @Override
    public void updateApplianceSecurityProfile(AppliancePK appliancePK, boolean requiresTLS) throws ApplianceManagerException {
        DominionSXRDM appliance = (DominionSXRDM)getAppliance(appliancePK);
        // requiresTLS true stores "1.0" and false stores "0". Nothing happens when the stored
        // value already matches.
        String tlsVersion = "1.0";
        if(requiresTLS == false) {
        	tlsVersion = "0";
        }
        // On a change the new value is persisted first. Then every open connection to the
        // appliance is closed through closeConnectionsToAppliance.
        if(tlsVersion.equals(appliance.getTlsVersion()) == false) {
	        appliance.setTlsVersion(tlsVersion);
	        updateAppliance(appliance, false);
	        closeConnectionsToAppliance(appliance);
        }
    }
    
    /**
     * Configuration of outlet associations is not supported for this chassis type
     */
	@Override
	public void configureOutletAssociations(RDMAction rdmAction, Port port, OutletPort outlet) throws ApplicationException, IOException
	{		
	}
	
	@Override
	protected void convertAttachedPowerstripsAfterUpgrade(AppliancePK appliancePK, String oldFirmwareVersion, String newFirmwareVersion) throws ApplianceManagerException
	{
	    // Runs only when an upgrade crosses 3.1 upward, for example from "3.0" to "3.1". Upgrades
	    // that stay below 3.1, or start at or above it, do nothing.
	    if (HierComparator.getInstance().compare(oldFirmwareVersion, "3.1") < 0 && HierComparator.getInstance().compare(newFirmwareVersion, "3.1") >= 0){
	        try {
    	        ApplianceType psType = getManager().getApplianceTypeByAppliance(new PowerStrip());
    	        AppliancePK psPK = null;
    	        Appliance psAppliance = null;
    	        PowerStrip ps = null;
    	        Port connectedToPort = null;
    	        // Every stored appliance of the power strip type is scanned. A strip is handled
    	        // only if it is external, has a connected port, and that port belongs to the
    	        // upgraded appliance.
    	        Collection powerStripPKs = getManager().findAllAppliancePKByApplianceType(psType.getName());
    	        for (Iterator psIt = powerStripPKs.iterator(); psIt.hasNext();) {
                    psPK = (AppliancePK) psIt.next();
                    psAppliance = getManager().getAppliance(ctx, psPK);
                    if (psAppliance instanceof PowerStrip){
                        ps = (PowerStrip)psAppliance;
                        if (ps.isExternal() && ps.getConnectedTo() != null){
                            connectedToPort = getManager().getPort(ctx, ps.getConnectedTo());
                            if (appliancePK.equals(connectedToPort.getAppliancePK())){
                                try {
                                    // When the strip reports 0 outlets, the count of its stored
                                    // ports is used instead. With 8 stored ports the power port
                                    // type becomes "PCR8". If that also fails or finds none,
                                    // "PCR0" is sent.
                                    int outletsNumber = ps.getNumberOfOutlets();
                                    if (outletsNumber == 0){
                                        try {
                                            Collection outlets = getManager().getAppliancePorts(psPK);
                                            if (outlets != null && outlets.size() > 0){
                                                outletsNumber = outlets.size();
                                            }
                                        } catch (ApplianceManagerException ame){
                                            logger.warn("Error getting powerstrip ports. Reason: " + ame.getMessage());
                                        }
                                    }
                                    // Registers the connected port on the device as a power port
                                    // named after the stored port and cydavik id.
                                    setPowerPort(appliancePK, connectedToPort.getPortName(), connectedToPort.getCydavikPortId(), "PCR" + outletsNumber);
                                } catch (ApplianceManagerException ame){
                                    logger.warn("SetPowerPort failed. Reason: " + ame.getMessage() + ". Powerstrip on port " + connectedToPort.getPortName() + " is going to be de-associated.");
                                    // When setPowerPort fails, the strip is detached from the port
                                    // instead. A failure of the detach itself is not caught here
                                    // and ends the whole conversion.
                                    getManager().detachAssociatedAppliance(ctx, ps, ps.getConnectedTo(), true);
                                }
                            }
                        }
                    }
    	        }
	        } catch (ApplianceManagerException ame){
	            // ApplianceManagerException passes through unchanged. Any other exception is
	            // wrapped, so callers see one exception type.
	            throw ame;
            } catch (Exception e){
	            throw new ApplianceManagerException(e);
	        }
	    }
	}
	
	/**
	 * For each newly reported strip, looks for an existing external strip on the same parent port.
	 * A match is converted in place into an internal strip. Strips with no match are collected and
	 * handed to the base class in one call. A failure while converting one strip is logged, and
	 * that strip is neither converted nor passed to the base.
	 */
	protected void addPowerstripsFromRDM(final Set responsesOfNewStrips, final RDMAction action, PowerStripApplianceManagementPlugin handler, Appliance parent) throws ApplianceManagerException {
        RDMDeviceResponse deviceResponse = null;
        PowerStrip correspondingExternalPS = null;
        Set responsesToAdd = new HashSet();
        for (final Iterator it = responsesOfNewStrips.iterator(); it.hasNext();) {
            deviceResponse = (RDMDeviceResponse) it.next();
            try {
                // A failed lookup is treated as "no match", so the strip is added as a new one by
                // the base class.
                correspondingExternalPS = findExternalPowerstripAttachedToPort(action, parent, deviceResponse);
            } catch (Exception ex){
                logger.warn("Could not find external powerstrip associated to port. Reason: " + ex.getMessage());
                correspondingExternalPS = null;
            }
            if (correspondingExternalPS != null){
                try {
                    // The stored strip takes the device id and the parent key, is persisted, and
                    // an update event is sent before outlets are touched.
                    correspondingExternalPS.setDeviceID(deviceResponse.getId());
                    correspondingExternalPS.setParentAppliancePk((AppliancePK) parent.getPrimaryKey());
                    getDatabaseOperations().updateAppliance( (AppliancePK) correspondingExternalPS.getPrimaryKey(), 
                            correspondingExternalPS);
                    getManager().sendEvent( new UpdateApplianceEvent( (AppliancePK) correspondingExternalPS.getPrimaryKey() ));
                    // The stored name wins: when it differs, the device is renamed to it. A failed
                    // rename is only logged.
                    if (!correspondingExternalPS.getName().equals(deviceResponse.getName())){
                        try {
                            action.setDeviceName(deviceResponse.getId(), correspondingExternalPS.getName());
                        } catch (Exception e1){
                            logger.warn("Could not rename powerstrip to  " + correspondingExternalPS.getName() + ". Reason: " + e1.getMessage());
                        }
                    }
                    
                    RDMPortResponse rdmPortResponse = null;
                    Integer index = null;
                    Map indexToPortMap = new HashMap();
                    Collection deviceOutlets = deviceResponse.getPorts();
                    // Builds a map from device outlet index to response. A non-numeric index is
                    // logged and that outlet is left out of the map.
                    for(Iterator devOutletsIt = deviceOutlets.iterator(); devOutletsIt.hasNext();) {
                        rdmPortResponse = (RDMPortResponse)devOutletsIt.next();
                        index = null;
                        
                        try {
                            index = Integer.valueOf(rdmPortResponse.getIndex());
                        } catch (NumberFormatException e){
                            logger.warn("Could not get port index. Reason: " + e.getMessage());
                            index = null;
                        }
                        if (index != null) indexToPortMap.put(index, rdmPortResponse);
                    }
                    
                    Map portStatuses = new HashMap();
                    Object nextOutlet = null;
                    PowerStripOutletPort oport = null;
                    OutletPortPK oportPK = null;
                    DominionSXOutletPort sxOutlet = null;
                    OutletPortPK sxOutletPK = null;
                    RDMPortResponse portResponse = null;    
                    PortType portType = null;
                    PortStatus portStatus = null;
                    Set newOutletPKs = new HashSet();
                    Set portsToDelete = new HashSet();
                    Set portNamesToDelete = new HashSet();
                    Set portsToAdd = new HashSet();
                    Collection psOutlets = getManager().getAppliancePorts((AppliancePK) correspondingExternalPS.getPrimaryKey());
                    for (Iterator outletIt = psOutlets.iterator(); outletIt.hasNext();) {
                        nextOutlet = outletIt.next();
                        if (nextOutlet instanceof PowerStripOutletPort){
                            oport = (PowerStripOutletPort)nextOutlet;
                            oportPK = (OutletPortPK)oport.getPrimaryKey();
                            
                            // The replacement outlet copies the old outlet's values and keeps its
                            // key id under the new key class. Its port type is recomputed for the
                            // new class.
                            sxOutlet = new DominionSXOutletPort();
                            sxOutlet.copyValuesFrom(oport, true);
                            sxOutletPK = new DominionSXOutletPortPK(oportPK.getId());
                            sxOutlet.setPrimaryKey(new DominionSXOutletPortPK(oportPK.getId()));
                            portType = getManager().getPortTypeByPort(sxOutlet);
                            sxOutlet.setPortTypePK((PortTypePK)portType.getPrimaryKey());
                            newOutletPKs.add(sxOutletPK);
                            // Stored outlet numbers start at 1 and device indexes at 0, so outlet
                            // 3 is matched with the response of index 2. An unmatched outlet keeps
                            // its copied values and gets no status entry.
                            portResponse = (RDMPortResponse)indexToPortMap.get(new Integer(oport.getPortNumber() - 1));
                            if (portResponse != null){
                                sxOutlet.setCydavikPortId(portResponse.getId());
                                sxOutlet.setRdmPortType(RdmPortType.fromTypeAttribute(portResponse.getType()));
                                try { 
                                    sxOutlet.setIndex(new Integer(portResponse.getIndex()));
                                } catch (Exception e){
                                    logger.warn("Could not set port index. Reason: " + e.getMessage());
                                }
                                    
                                portStatus = new PortStatus(portResponse.getStatus(), portResponse.getStatAvailable());
                                portStatuses.put(sxOutlet, portStatus);
                            }
                            // When the device's outlet name differs from the stored one, the
                            // device outlet is renamed to the stored name. A failure is only
                            // logged.
                            if (portResponse != null && !sxOutlet.getPortName().equals(portResponse.getName())){
                                try {
                                    action.setPortName(sxOutlet);
                                } catch (Exception e){
                                    logger.warn("Could not rename outlet to  " + sxOutlet.getPortName() + ". Reason: " + e.getMessage());
                                }
                            }
                            // Order matters: power control interfaces are moved from the old key
                            // to the new one, the old key is evicted from the appliance cache, and
                            // then the port row is written under the new key.
                            getManager().updatePowerControlInterfacesForOutlet(ctx, oportPK, sxOutletPK);
                            BeanHelper.getApplianceCacheMBean().deletePort(oportPK);
                            getDatabaseOperations().updatePort(sxOutletPK, sxOutlet);
                            // Only enabled outlets are announced in the delete and add events.
                            // Disabled ones are converted silently.
                            if (sxOutlet.getIsEnabled()){
                                portsToDelete.add(oportPK);
                                portNamesToDelete.add(oport.getPortName());
                                portsToAdd.add(sxOutlet);
                            }
                        }
                    }
                    getManager().sendEvent( new DeletePortsEvent(portsToDelete,portNamesToDelete, false));
                    getManager().sendEvent(new AddPortsEvent(portsToAdd));
                    // The device status "1" marks the strip available and any other integer marks
                    // it unavailable. Non-numeric status sends no availability event. The
                    // conversion event carrying the collected outlet statuses is sent in every
                    // case.
                    try {
                        int intStatus = Integer.parseInt(deviceResponse.getStatus().trim());
                        InternalApplianceAvailabilityChangedEvent event = new InternalApplianceAvailabilityChangedEvent((AppliancePK) correspondingExternalPS.getPrimaryKey(), intStatus == 1);
                        getManager().sendEvent(event);
                    } catch (NumberFormatException e){
                        
                    }
                    getManager().sendEvent( new PowerstripConvertedToInternalEvent((AppliancePK) correspondingExternalPS.getPrimaryKey(), portStatuses));
                    logger.info("Powerstrip " + correspondingExternalPS.getName() + " converted successfully.");
                    
                } catch (Exception e){
                    logger.warn("Error while converting powerstrip to internal. Reason: " + e.getMessage());
                }
            } else {
                responsesToAdd.add(deviceResponse);
            }
        }
        if (!responsesToAdd.isEmpty()){
            // The base adds only the responses that had no matching external strip.
            super.addPowerstripsFromRDM(responsesToAdd, action, handler, parent);
        }
    }
	

    /**
     * Returns the stored external strip attached to the parent port that the device reports for
     * this strip, or null. The lookup is done only for parent firmware at or above 3.1, and any
     * lower version gives null.
     */
    private PowerStrip findExternalPowerstripAttachedToPort(final RDMAction action, Appliance parent, RDMDeviceResponse deviceResponse) throws ApplianceManagerException {
        if (HierComparator.getInstance().compare(parent.getFirmwareVersion(), "3.1") >= 0){
            RDMPortResponse stripPort = null;
            try {
                stripPort = action.getPortByConnectionId(deviceResponse.getId());
            } catch (Exception e) {
                // Device failures are normalized to ApplianceManagerException.
                // addPowerstripsFromRDM catches them and treats them as no match.
                throw e instanceof ApplianceManagerException ? (ApplianceManagerException) e : new ApplianceManagerException(e);
            }
        
            if (stripPort != null && stripPort.getId() != null){
                Collection sxPorts = getManager().getAppliancePorts((AppliancePK)parent.getPrimaryKey());
                if (sxPorts != null){
                    for (Iterator sxPortsIt = sxPorts.iterator(); sxPortsIt.hasNext();) {
                        Port currentSxPort = (Port) sxPortsIt.next();
                        // The first stored parent port with the reported cydavik id ends the
                        // search. Then all power strips are scanned for an external one connected
                        // to that port's key, and null is returned when none is.
                        if (stripPort.getId().equals(currentSxPort.getCydavikPortId())){
                            ApplianceType psType = getManager().getApplianceTypeByAppliance(new PowerStrip());
                            Collection powerStripPKs = getManager().findAllAppliancePKByApplianceType(psType.getName());
                            AppliancePK psPK = null;
                            Appliance psAppliance = null;
                            PowerStrip ps = null;
                            for (Iterator psIt = powerStripPKs.iterator(); psIt.hasNext();) {
                                psPK = (AppliancePK) psIt.next();
                                psAppliance = getManager().getAppliance(ctx, psPK);
                                if (psAppliance instanceof PowerStrip){
                                    ps = (PowerStrip)psAppliance;
                                    if (ps.isExternal() && ps.getConnectedTo() != null && ((PortPK)currentSxPort.getPrimaryKey()).equals(ps.getConnectedTo())){
                                        return ps;
                                    }
                                }
                            }
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void applianceStatusChanged(Appliance appliance, String cydavikDeviceID, String status)
    throws ApplianceManagerException{
        // Status changes are routed to the helper. The 2.5 and 3.0 helpers defer to the base
        // plugin and the 3.1 helper does its own sync.
        DominionSxRdmVersionAwareHelper versionAwareHelper = BeanHelper.getDominionSxRdmVersionAwareHelper((DominionSXRDM)appliance, this);
        versionAwareHelper.applianceStatusChanged(appliance, cydavikDeviceID, status);
    }

    /**
     * Helper for 3.0 firmware. It reads strip status and sets power with RDM-based actions, opens
     * sessions that are not tied to a port, and connects on the stored TCP port.
     */
    public class DominionSxRdm3_0Helper implements DominionSxRdmVersionAwareHelper {
        /**
         * Protected so DominionSxRdm3_1Helper, which passes it to the base plugin's power methods,
         * can read it.
         */
        protected DominionSXRDM appliance;
        
        public DominionSxRdm3_0Helper(DominionSXRDM appliance){
            this.appliance = appliance;
        }

        public PowerStripStatus getPowerStripStatus(final PowerStrip powerStrip, final Port port) throws ApplianceManagerException {
            try {
                // A status action is created per call and destroyed in the inner finally before
                // the stored outlets are queried.
                GetPowerStripStatusAction action = new GetPowerStripStatusAction(appliance, true);
                PowerStripStatus powerStripStatus;
                try {
                    powerStripStatus = action.getPowerStripStatus(powerStrip, port);
                } finally { 
                    action.destroy(); 
                }
                
                Collection outletPorts = getManager().getAppliancePortsByStatus
                (
                        getCommandExecutorContext(),
                        (PowerStripPK) powerStrip.getPrimaryKey(),
                        Boolean.FALSE,
                        Boolean.TRUE
                );
                Hashtable table = new Hashtable();
                // With no context, userPK stays null and the permission checks below are skipped.
                UserPK userPK = ( ctx == null ) ? null : new UserPK(ctx.getLoggedUserName());
                Date currentDate = new Date();
                for ( Iterator i = outletPorts.iterator(); i.hasNext(); ) {
                    final OutletPort outletPort = (OutletPort) i.next();
                    // An outlet is offered only when it has a number, is enabled, and either no
                    // context exists or the user holds VIEW or CONTROL permission on it at this
                    // moment.
                    if ( outletPort.getPortNumber() != null && 
                        (outletPort.getIsEnabled() != null && outletPort.getIsEnabled()) && 
                            (ctx == null ||
                             getManager().hasUserHavePermissionOnPort( getCommandExecutorContext(), userPK, (PortPK) outletPort.getPrimaryKey(), PolicyPriority.VIEW, currentDate ) ||
                             getManager().hasUserHavePermissionOnPort( getCommandExecutorContext(), userPK, (PortPK) outletPort.getPrimaryKey(), PolicyPriority.CONTROL, currentDate )) )
                    {
                        table.put( outletPort.getPortNumber(), outletPort.getPrimaryKey() );
                    }
                }
                List statuses = new ArrayList();
                Collection collection = powerStripStatus.getColOutletStatus();
                // Device entries are keyed by outlet number. An entry whose number is not in the
                // table is dropped. If the device reports outlets 1 to 8 and the user may see only
                // 2 and 5, the result holds two OutletStatus objects.
                for ( Iterator i = collection.iterator(); i.hasNext(); ) {
                    final Map.Entry entry = (Map.Entry) i.next();
                    final OutletPortPK outletPortPK = (OutletPortPK) table.get( entry.getKey() );
                    if ( outletPortPK != null ) {
                        final OutletStatus outletStatus = new OutletStatus( outletPortPK, (Boolean) entry.getValue() );
                        statuses.add(outletStatus);
                    }
                }
                // The device's entry collection is replaced by the filtered OutletStatus list.
                powerStripStatus.setColOutletStatus( statuses );
                return powerStripStatus;
            }
            catch (ApplicationException e){
                // The transaction is marked rollback-only before the failure is wrapped. Once it
                // is marked, the plugin-level setPower loop stops retrying.
                getSessionCtx().setRollbackOnly();
                throw new ApplianceManagerException(e.getMessage(), e);
            }
            catch(final IOException e){
                getSessionCtx().setRollbackOnly();
                throw new ApplianceManagerException(e.getMessage(), e);
            }
        }

        public void setPower(final PowerStrip powerStrip, final Port appliancePort, final OutletPort port, final PowerControlOperation operation) throws ApplianceManagerException {
            if ( logger.isEnabledFor(Priority.DEBUG) ) {
                logger.debug( CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.DominionKSXApplianceManagementPlugin.LOG_SET_POWER_BEGIN") );
            }
            try {
                // The missing-number exception is caught by the catch below and wrapped a second
                // time, like any other failure.
                if ( port.getPortNumber() == null ) {
                    throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.DominionKSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_OUTLET_PORT",
                            new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
                }

                SetPowerAction powerAction = new SetPowerAction(appliance, true);
                try {
                    // The power action gets the strip's appliance port and the outlet number. It
                    // is destroyed in the inner finally whether or not setPower succeeds.
                    powerAction.setPower(appliancePort, port.getPortNumber().intValue(), operation);
                } finally { powerAction.destroy(); }
            }
            catch (final Exception ex) {
                if (logger.isEnabledFor(Priority.WARN)) {
                    logger.warn(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.DominionKSXApplianceManagementPlugin.LOG_SET_POWER_EXCEPTION"),ex);
                }
                throw new ApplianceManagerException(ex);
            }
            finally{
                if ( logger.isEnabledFor(Priority.DEBUG) ) {
                    logger.debug(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.DominionKSXApplianceManagementPlugin.LOG_SET_POWER_END") );
                }
            }
        }

        public ApplicationPK getAutoDetectApplicationPK(final Port port, final String osName, final String browserName) throws ApplianceManagerException {
            return new ApplicationPK(new Integer(RSC_APPLICATION_ID));
        }

        public RDMSessionOpenResponse createSession(final Port port, final RDMAction action)
                throws ApplianceManagerException, IOException {
            // No port id is passed, only the generated access username. The 2.5 helper passes the
            // port's cydavik id.
            return action.createSession(null, appliance.getAccessGeneratedUsername());
        }

        public Integer getConnectionPort() {
            return appliance.getTcpPortNumber();
        }

        public PortConnectionParams getAppliancePortConnectionParams(Port port,
                RDMSessionOpenResponse session, String sessionId, String sessionKey, boolean proxyMode, CCConnectionID id, String ccHostAddress)
                throws ApplianceManagerException {
            PortConnectionParams params;
            Map applicationParams;           
            // Both maps start empty, and only the application map is filled here.
            params = new PortConnectionParams(new HashMap(), new HashMap());
            applicationParams = params.getApplicationParams();
        
            // When proxy mode has at least one proxy server port, the first port is used as both
            // PortAddress and TCPPort, as text, with ccHostAddress as the host. If no proxy port
            // is configured, the direct values are used and no ConnectionId is added.
            if(proxyMode) {
                /*
                 * In case the proxy is active the physical address of the appliance will be the CC where the proxy is listening
                 */
                CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
                if ( proxy.getServerPort() != null && proxy.getServerPort().length > 0) {
                    final int serverPort = proxy.getServerPort()[0];
                    applicationParams.put("PortAddress", Integer.toString(serverPort));
                    applicationParams.put("TCPPort", Integer.toString(serverPort));
                    applicationParams.put("ConnectionId", id.toString());
                    applicationParams.put("CCProxyMode", "true");
                    applicationParams.put("host", ccHostAddress);
                }
                else {
                    applicationParams.put("host", appliance.getRealIpAddress());
                    applicationParams.put("TCPPort", appliance.getTcpPortNumber());
                }
            } else {
                // Direct mode sends the real IP address, the Integer TCP port and the connection
                // id.
                applicationParams.put("ConnectionId", id.toString());
                applicationParams.put("host", appliance.getRealIpAddress());
                applicationParams.put("TCPPort", appliance.getTcpPortNumber());
            }
        
            // target is the port's stored number and may be null. SessionID and SessionKey are the
            // values prepared in getPortConnectionURL. PowerControl defaults to "0", which the 3.1
            // helper replaces.
            applicationParams.put("target", port.getPortNumber());
            applicationParams.put("SessionID", sessionId);
            applicationParams.put("SessionKey", sessionKey);  
            applicationParams.put("PowerControl", "0");
        
            return params;
        }

        @Override
        public void applianceStatusChanged(Appliance appliance, String cydavikDeviceID, String status)
        throws ApplianceManagerException{
            // The 3.0 firmware uses the base RDM plugin's status handling, not this plugin's
            // override, which would route back to a helper.
            DominionSXRDMApplianceManagementPlugin.super.applianceStatusChanged(appliance, cydavikDeviceID, status);
        }
    }
    
    /**
     * Helper for 3.1 firmware. It reuses the 3.0 session and connection setup but uses the base
     * plugin's power methods, runs its own status sync, and sets the PowerControl flag from the
     * user's permission.
     */
    public class DominionSxRdm3_1Helper extends DominionSxRdm3_0Helper implements DominionSxRdmVersionAwareHelper {

        public DominionSxRdm3_1Helper(DominionSXRDM appliance) {
            super(appliance);
        }
        
        public PowerStripStatus getPowerStripStatus(final PowerStrip powerStrip, final Port port) throws ApplianceManagerException {
            // Calls the base plugin's method directly, not this class's override, so the register
            // loop in the override is not entered a second time.
            return DominionSXRDMApplianceManagementPlugin.super.getPowerStripStatus(powerStrip, appliance, port);
        }

        public void setPower(final PowerStrip powerStrip, final Port appliancePort, final OutletPort port, final PowerControlOperation operation) throws ApplianceManagerException {
            // The plugin-level setPower has already registered the strip and will retry this call
            // on failure.
            DominionSXRDMApplianceManagementPlugin.super.setPower(powerStrip, appliance, appliancePort, port, operation);
        }
        
        @Override
        public void applianceStatusChanged(Appliance appliance, String cydavikDeviceID, String status)
        throws ApplianceManagerException{
            // While the monitor reports the appliance in no-disturb mode, the sync is skipped. A
            // null or FALSE value lets it run.
            Boolean inNoDisturbMode = (Boolean)BeanHelper.getCCMonitorExportObject().getApplianceStatus((AppliancePK)appliance.getPrimaryKey(),ApplianceStatus.IN_NO_DISTURB_MODE);
            if ( Boolean.TRUE.equals(inNoDisturbMode) ) {
                logger.debug("Appliance Synchronization skipped. Device is between events 43 and 44");
                return;
            }
            RDMAction action = null;
            try {
                action = createAction(appliance, true);
                RDMDeviceResponse device = null;
                // With a device id only that sub-device is fetched. Otherwise the whole appliance
                // is fetched.
                if (cydavikDeviceID != null){
                    device = action.getRDMAppliance(cydavikDeviceID);
                } else {
                    device = action.getRDMAppliance();
                }
                if(device == null) {
                    throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",
                            new String[]{((RDMAppliance)appliance).getIpAddress()}));
                }
                
                Appliance subappliance = null;
                try{
                    // Handled only for a power strip sub-device. The first stored appliance whose
                    // deviceID property matches is used. A non-numeric status stays -1 and sends
                    // no availability event. A mismatch in outlet count forces 0, so the mismatch
                    // event is followed by an unavailable event.
                    if (cydavikDeviceID != null && "PowerStrip".equals(device.getType())){
                        Collection applianceIDs = manager.getApplianceIDsByApplianceProperty("deviceID" , cydavikDeviceID);
                        if (applianceIDs != null && !applianceIDs.isEmpty()){
                            AppliancePK subappliancePK = manager.getAppliancePK((Integer)applianceIDs.iterator().next());
                            subappliance = manager.getAppliance(null, subappliancePK);
                            if (subappliance != null && subappliance instanceof PowerStrip){
                                int intStatus = -1;
                                try {
                                    intStatus = Integer.parseInt(status.trim());
                                } catch(NumberFormatException e){
                                        
                                }
                                if (device.checkOutletsMismatched()){
                                    intStatus = 0; //mark as unavailable
                                    PowerstripMismatchedNumberOfOutletsEvent event = new PowerstripMismatchedNumberOfOutletsEvent(subappliancePK);
                                    manager.sendEvent(event);
                                }
                                if (intStatus != -1){
                                    InternalApplianceAvailabilityChangedEvent event = new InternalApplianceAvailabilityChangedEvent(subappliancePK, intStatus == 1);
                                    manager.sendEvent(event);
                                }
                            }
                        }
                    }
                } catch (ApplianceManagerException e){
                    if (logger.isEnabledFor(Level.WARN)){
                        logger.warn("Error while updating powerstrip status: " + e.getMessage());
                    }
                }
                
                List devicePorts = device.getPorts();
                Hashtable affectedPorts = new Hashtable();
                if (devicePorts != null) {
                    for(Iterator devicePortsIterator = devicePorts.iterator(); devicePortsIterator.hasNext();) {
                         RDMPortResponse portResponse = (RDMPortResponse)devicePortsIterator.next();
                         // Device port responses are indexed by id. Responses without an id are
                         // left out.
                         if(portResponse.getId() != null && !affectedPorts.contains(portResponse.getId())) {
                             affectedPorts.put(portResponse.getId(), portResponse);
                         }
                     }
                }

                // It can be either the dominion itself or the connected power strip
                Appliance realAppliance = subappliance == null ? appliance : subappliance;
                // Stored ports are read from the strip when one was found above, and from the
                // appliance otherwise.
                Collection ports = manager.getAppliancePorts((AppliancePK)realAppliance.getPrimaryKey());
                // Nothing is pushed when the device reported no ports with ids or nothing is
                // stored.
                if(!affectedPorts.isEmpty() && ports != null && !ports.isEmpty()) {
                    CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
                    // The monitor must be reachable with an address and at least one port.
                    // Otherwise the sync fails with an exception.
                    if(ccMonitor == null || ccMonitor.getServerInetAddress() == null || ccMonitor.getServerPort() == null || ccMonitor.getServerPort().length == 0) {
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND"));
                    }
                    for(Iterator portIterator = ports.iterator(); portIterator.hasNext();) {
                        Port port = (Port)portIterator.next();
                        // Stored ports are matched to device ports by their cydavik port id. Ports
                        // with no matching response keep their previous status.
                        RDMPortResponse portResponse = (RDMPortResponse) affectedPorts.get(port.getCydavikPortId());
                        if(portResponse != null) {
                            PortStatus portStatus = new PortStatus(portResponse.getStatus(), portResponse.getStatAvailable());
                            ccMonitor.setPortStatus(port, portStatus, true);
                        }
                    }
                }
            } catch (final IOException ex) {
                // Checked failures are wrapped. The action is destroyed on every path once it has
                // been created.
                throw new ApplianceManagerException(ex);
            } catch (ApplicationException ex) {
                throw new ApplianceManagerException(ex);
            } finally {
                if (action != null) {
                    action.destroy();
                }
            }    
        }
        
        @Override
        public PortConnectionParams getAppliancePortConnectionParams(Port port, RDMSessionOpenResponse session,
                String sessionId, String sessionKey, boolean proxyMode, CCConnectionID id, String ccHostAddress)
                throws ApplianceManagerException {
            // Starts from the 3.0 parameters. PowerControl becomes "1" only when the user has
            // power control permission on this port, and stays "0" otherwise.
            PortConnectionParams params = super.getAppliancePortConnectionParams(port, session, sessionId, sessionKey, proxyMode, id, ccHostAddress);
            Map applicationParams = params.getApplicationParams();
            boolean hasPermission = manager.getPowerControlPermissionForPort(ctx, (PortPK)port.getPrimaryKey());
            applicationParams.put("PowerControl", hasPermission ? "1" : "0");
            return params;
        }
        
    }
    
    /**
     * Helper for 2.5 firmware. Strip status and power go through applet actions built from HTML
     * box parameters fetched from the device. Sessions are opened for the port's cydavik id, and
     * connections use the legacy port.
     */
    public class DominionSxRdm2_5Helper implements DominionSxRdmVersionAwareHelper {
        
        private DominionSXRDM appliance;
        
        public DominionSxRdm2_5Helper(DominionSXRDM appliance) {
            this.appliance = appliance;
        }

        public PowerStripStatus getPowerStripStatus(final PowerStrip powerStrip, final Port port) throws ApplianceManagerException {
            if ( logger.isEnabledFor(Priority.DEBUG) ) {
                logger.debug( CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_BEGIN") );
            }
            try {
                // The number of the port the strip hangs on is resolved with getPortNumber, so a
                // missing or unparsable number fails here.
                int portNumber = getPortNumber(port);
                DominionSXRDM dominion = appliance;
                // The applet action needs the HTML box parameters from the device's real IP
                // address plus the generated credentials.
                String html = DominionSXAppletApplianceManagementPlugin.getHtmlBoxParameters(dominion.getRealIpAddress());
                com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.GetPowerStripStatusAction status =
                        new com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.GetPowerStripStatusAction (html, 
                                                                        dominion.getRealIpAddress(),
                                                                        portNumber,
                                                                        dominion.getAccessGeneratedUsername(),
                                                                        dominion.getAccessGeneratedPassword());
                PowerStripStatus powerStripStatus = status.getPowerStripStatus(portNumber);
                Collection outletPorts = getManager().getAppliancePortsByStatus
                (
                        getCommandExecutorContext(),
                        (PowerStripPK) powerStrip.getPrimaryKey(),
                        Boolean.FALSE,
                        Boolean.TRUE
                );
                Hashtable table = new Hashtable();
                UserPK userPK = ( ctx == null ) ? null : new UserPK(ctx.getLoggedUserName());
                Date currentDate = new Date();
                // The same outlet filter as the 3.0 helper: numbered, enabled, and visible or
                // controllable by the user when a context exists.
                for ( Iterator i = outletPorts.iterator(); i.hasNext(); ) {
                    final OutletPort outletPort = (OutletPort) i.next();
                    if ( outletPort.getPortNumber() != null && 
                        (outletPort.getIsEnabled() != null && outletPort.getIsEnabled()) && 
                            (ctx == null ||
                             getManager().hasUserHavePermissionOnPort( getCommandExecutorContext(), userPK, (PortPK) outletPort.getPrimaryKey(), PolicyPriority.VIEW, currentDate ) ||
                             getManager().hasUserHavePermissionOnPort( getCommandExecutorContext(), userPK, (PortPK) outletPort.getPrimaryKey(), PolicyPriority.CONTROL, currentDate )) )
                    {
                        table.put( outletPort.getPortNumber(), outletPort.getPrimaryKey() );
                    }
                }
                List statuses = new ArrayList();
                Collection collection = powerStripStatus.getColOutletStatus();
                for ( Iterator i = collection.iterator(); i.hasNext(); ) {
                    final Map.Entry entry = (Map.Entry) i.next();
                    final OutletPortPK outletPortPK = (OutletPortPK) table.get( entry.getKey() );
                    if ( outletPortPK != null ) {
                        final OutletStatus outletStatus = new OutletStatus( outletPortPK, (Boolean) entry.getValue() );
                        statuses.add(outletStatus);
                    }
                }
                powerStripStatus.setColOutletStatus( statuses );
                return powerStripStatus;
            }
            catch (final Exception e) {
                Object o = e;
                if (logger.isEnabledFor(Priority.WARN)) {
                    logger.warn(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_EXCEPTION"), e);
                }
                // Any exception is logged and wrapped. CInvalidUserException is replaced by a
                // paused-device message when the management-stopped flag is TRUE or null, because
                // only FALSE is excluded.
                if ((e instanceof CInvalidUserException) && !Boolean.FALSE.equals(appliance.getIsManagementStoped())) {
                    o = new CInvalidUserException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.CSC_BAD_LOGIN_EXCEPTION_ON_PAUSED_DEVICE", new String[] { appliance.getName() }));
                }
                throw new ApplianceManagerException((Throwable)o);
            }
            finally{
                if ( logger.isEnabledFor(Priority.DEBUG) ) {
                    logger.debug(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_END") );
                }
            }
        }

        public void setPower(final PowerStrip powerStrip, final Port appliancePort, final OutletPort port, final PowerControlOperation operation) throws ApplianceManagerException {
            if ( logger.isEnabledFor(Priority.DEBUG) ) {
                logger.debug( CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SET_POWER_BEGIN") );
            }
            try {
                // The strip's management port number comes from the appliance port. The outlet
                // number is unboxed from the outlet port, and a null number throws and is wrapped
                // below.
                final int applPortNumber = getPortNumber(appliancePort);
                final DominionSXRDM dominion = appliance;
                // The $appliancePort is the powerstrip managment port and port is the specific port we want to turn on/off
                final com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.SetPowerAction powerAction =
                        new com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.SetPowerAction(
                                                                    DominionSXAppletApplianceManagementPlugin
                                                                    .getHtmlBoxParameters(dominion.getRealIpAddress()),
                                                                    dominion.getRealIpAddress(),
                                                                    applPortNumber,
                                                                    dominion.getAccessGeneratedUsername(),
                                                                    dominion.getAccessGeneratedPassword());
                powerAction.setPower(applPortNumber, port.getPortNumber(), operation);
            }
            catch (final Exception ex) {
                if (logger.isEnabledFor(Priority.WARN)) {
                    logger.warn(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SET_POWER_EXCEPTION"),ex);
                }
                throw new ApplianceManagerException(ex);
            }
            finally{
                if ( logger.isEnabledFor(Priority.DEBUG) ) {
                    logger.debug(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SET_POWER_END") );
                }
            }
        }

        public ApplicationPK getAutoDetectApplicationPK(final Port port, final String osName, final String browserName) throws ApplianceManagerException {
            return new ApplicationPK(new Integer(RC_APPLICATION_ID));
        }

        public RDMSessionOpenResponse createSession(final Port port, final RDMAction action)
                throws ApplianceManagerException, IOException {
            // The session is tied to the port's cydavik id, unlike the 3.0 helper.
            return action.createSession(port.getCydavikPortId(), appliance.getAccessGeneratedUsername());
        }

        protected PortConnectionParams getAppliancePortConnectionParams(final Appliance appliance, final Port port,
                final RDMSessionOpenResponse session) throws ApplianceManagerException {
            if (logger.isEnabledFor(Level.DEBUG)){
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_PORT_CONNECTION_PARAMS_BEGIN"));
            }
            final DominionSXAppletApplianceManagementPlugin appletPlugin = new DominionSXAppletApplianceManagementPlugin();
            try {
                final DominionSXRDM dominion = (DominionSXRDM) appliance;
                final String s = session.getSessionID();
                final int sessionId = (s == null) ? 0 : Integer.parseInt(s);
                final String url = "https://" + dominion.getRealIpAddress() + "/app/ccrdm/indexApp.htm?" + sessionId;
                String htmlContent;
                htmlContent = DominionSXAppletApplianceManagementPlugin.getHtmlBoxParameters(dominion
                        .getRealIpAddress(), "/app/ccrdm/indexApp.htm?" + sessionId);
                return appletPlugin.buidAppletParamsFromHtml(url, htmlContent);
            }
            catch (final Exception e) {
                throw new ApplianceManagerException(e.getMessage(), e);
            }
            finally {
                if (logger.isEnabledFor(Level.DEBUG)){
                    logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_PORT_CONNECTION_PARAMS_END"));
                }
            }
        }

        public Integer getConnectionPort() {
            // The legacy port kept up to date by fixAppliancePorts, which falls back to 51000 when
            // the device reports none.
            return appliance.getLegacyPort();
        }

        public PortConnectionParams getAppliancePortConnectionParams(Port port, RDMSessionOpenResponse session,
                String sessionId, String sessionKey, boolean proxyMode, CCConnectionID id, String ccHostAddress)
                throws ApplianceManagerException {
            // The page-derived parameters are then overlaid with address keys under "IPAddress"
            // rather than "host". sessionId and sessionKey are not added here, because the session
            // only feeds the page URL.
            PortConnectionParams params = getAppliancePortConnectionParams(appliance, port, session);
            Map applicationParams = params.getApplicationParams();
                    
            if(proxyMode) {
                /*
                 * In case the proxy is active the physical address of the appliance will be the CC where the proxy is listening
                 */
                CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
                // Proxy handling matches the 3.0 helper: the first proxy port and ccHostAddress
                // when a proxy port exists, otherwise the direct values without a ConnectionId.
                if ( proxy.getServerPort() != null && proxy.getServerPort().length > 0) {
                    final int serverPort = proxy.getServerPort()[0];
                    applicationParams.put("PortAddress", Integer.toString(serverPort));
                    applicationParams.put("TCPPort", Integer.toString(serverPort));
                    applicationParams.put("ConnectionId", id.toString());
                    applicationParams.put("CCProxyMode", "true");
                    applicationParams.put("IPAddress", ccHostAddress);
                }
                else {
                    applicationParams.put("IPAddress", appliance.getRealIpAddress());
                    applicationParams.put("TCPPort", appliance.getTcpPortNumber());
                }
            } else {
                applicationParams.put("ConnectionId", id.toString());
                applicationParams.put("IPAddress", appliance.getRealIpAddress());
                applicationParams.put("TCPPort", appliance.getTcpPortNumber());
            }
            
            return params;
        }
        
        @Override
        public void applianceStatusChanged(Appliance appliance, String cydavikDeviceID, String status)
        throws ApplianceManagerException{
            // The 2.5 firmware uses the base RDM plugin's status handling directly.
            DominionSXRDMApplianceManagementPlugin.super.applianceStatusChanged(appliance, cydavikDeviceID, status);
        }
    }
}
