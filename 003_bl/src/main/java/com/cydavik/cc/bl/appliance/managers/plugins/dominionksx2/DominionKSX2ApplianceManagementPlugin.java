/*
 * Specializes the RDM appliance plugin for Dominion KSX2 devices. Its factory overrides supply
 * KSX2 appliance, port and key objects and reject blade ports. It builds admin and port connection
 * URLs, either from an RDM session or through a KSX2 application controller. It clears the default
 * applications cache after add, delete and upgrade, and copies serial settings from RDM device
 * responses onto stored serial ports. Appliance port numbers are 1-based, taken from the stored
 * 0-based index or from the 0-based number after the last underscore of the port id, and power
 * strips found through RDM are added or updated with outlets enabled.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx2;

import com.cydavik.cc.bl.appliance.application.DefaultApplicationsCache;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionksx2.actions.DominionKSX2Action;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2SerialPowerPortPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * This plugin encapsulates the logic to manage/update Dominion KSX2 appliances.
 */
public class DominionKSX2ApplianceManagementPlugin 
	extends RDMApplianceManagementPlugin 
{

	/**
	 * Each call builds a fresh action. The callers in this class destroy it in a finally block
	 * once done, so a new action is needed per operation.
	 */
	@Override
	public RDMAction createAction(Appliance appliance, boolean useGeneratedUserNameAndPassword)
			throws IOException, ApplicationException
	{
		return new DominionKSX2Action(appliance, useGeneratedUserNameAndPassword);
	}

	/**
	 * The port factories return KSX2 subclasses, so every KVM, serial and outlet port the parent
	 * creates through these hooks is KSX2-specific. The matching key factories wrap the given id
	 * unchanged.
	 */
	@Override
	protected KVMPort createKVMPort() throws UnsupportedPortException {
		return new DominionKSX2KVMPort ();
	}

	@Override
	protected SerialPort createSerialPort() throws UnsupportedPortException {
		return new DominionKSX2SerialPort ();
	}
	
	@Override
	public OutletPort createOutletPort() throws UnsupportedPortException {
		return new DominionKSX2OutletPort ();
	}

	@Override
	protected KVMPortPK createKVMPortPK(Integer id)
			throws UnsupportedPortException {
		return new DominionKSX2KVMPortPK (id);
	}

	@Override
	protected SerialPortPK createSerialPortPK(Integer id)
			throws UnsupportedPortException {
		return new DominionKSX2SerialPortPK (id);
	}

	@Override
	public OutletPortPK createOutletPortPK(Integer id) throws UnsupportedPortException {
		return new DominionKSX2OutletPortPK(id);
	}

	/**
	 * A serial power port is created as a KSX2 serial power port but typed as a plain serial port,
	 * and its key is a serial port key.
	 */
	@Override
	protected SerialPort createSerialPowerPort()
			throws UnsupportedPortException {
		return new DominionKSX2SerialPowerPort();
	}

	@Override
	protected SerialPortPK createSerialPowerPortPK(Integer id)
			throws UnsupportedPortException {
		return new DominionKSX2SerialPowerPortPK(id);
	}

	/**
	 * Blade server ports are not supported here; both the port factory and its key factory always
	 * throw.
	 */
	@Override
	public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
		throw new UnsupportedPortException (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	@Override
	public BladeServerPortPK createBladeServerPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	/**
	 * Virtual blade chassis ports are rejected in the same way, with their own message key.
	 */
	@Override
	protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
	}

	@Override
	protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
	}
	
	/**
	 * The appliance and its primary key are created as KSX2 types so the parent plugin persists
	 * them as such.
	 */
	@Override
	protected AppliancePK createAppliancePK(Integer id) {
		return new DominionKSX2PK(id);
	}

	@Override
	protected Appliance createAppliance() {
		return new DominionKSX2();
	}
	
	
	/**
	 * Backup always requests one configuration set named "All", whatever the firmware version
	 * passed in.
	 */
	@Override
	protected String[] getBackupConfigFileNames(String firmwareVersion) {
		return new String[]{"All"};
	}
	
	/**
	 * Opens an RDM session with generated credentials and registers a connection that carries the
	 * session id and key as attributes. It returns the admin page URL on the real IP address.
	 * IOException and ApplicationException are wrapped in ApplianceManagerException, and the
	 * action is destroyed on success or failure.
	 */
	@Override
	public String getApplianceConnectionURL(Appliance appliance) throws ApplianceManagerException {
		RDMAction action = null;
		try {
			action = createAction(appliance, true);
			RDMSessionOpenResponse session = action.createSession(null, null);
			
			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			// The connection is registered against the appliance's IP address and TCP port, while
			// the returned URL below uses its real IP address.
			CCConnectionID connectionId = connectionManager.createConnection(this.getCommandExecutorContext().getSession(), appliance,
					null, null, null, null, ((RDMAppliance)appliance).getIpAddress(), 
					((RDMAppliance)appliance).getTcpPortNumber().intValue(), null, 0);

			if (session != null) {
				if (session.getSessionID() != null) {
					// The id is trimmed so surrounding whitespace never reaches the attribute; the
					// URL below uses the same trimmed value.
					connectionManager.addConnectionAttribute(connectionId, "SessionID", session.getSessionID().trim());
				}
				
				if (session.getSessionKey() != null) {
					// The key is stored in Base64 form, the same form that goes into the URL.
					String encodedKey = new String(Base64.encode(session.getSessionKey()));
					connectionManager.addConnectionAttribute(connectionId, "SessionKey", encodedKey);
				}
			}

			String sid = session.getSessionID().trim();
			String skey = new String(Base64.encode(session.getSessionKey()));
			// URLEncoder makes the Base64 key safe as a query value; for example, a key text
			// "ab+c=" becomes "ab%2Bc%3D".
			String encodedUrl = "https://" + ((RDMAppliance)appliance).getRealIpAddress() + "/admin.html?SessionID=" + URLEncoder.encode(sid, "UTF-8") + "&SessionKey=" +
			URLEncoder.encode(skey, "UTF-8");
			return encodedUrl;
		} catch (IOException ex) {
			throw new ApplianceManagerException(ex);
		} catch (ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		} finally {
			if (action != null)
				action.destroy();
		}
	}

	/**
	 * Loads the appliance and queries its power supplies through a new action. Errors from loading
	 * or creating the action propagate before the try, and once the query starts, the action is
	 * destroyed even if it throws.
	 */
	@Override
	public Collection getPowerSupplyStatuses(AppliancePK appliancePk) throws Exception {
		RDMAction action = null;
		Appliance appliance = this.getAppliance(appliancePk);
		action = createAction(appliance, true);
		try{    		
			return action.getPowerSupplies();
		} finally{
			action.destroy();
		}
	}
	
	/**
	 * A configured TCP port number doubles as the UDP port number; for example, TCP port 5000
	 * yields 5000. Only when it is null does the parent default apply.
	 */
	@Override
	protected Integer getDefaultApplianceUDPPortNumber(Appliance appliance) {
		final Integer port = ((RDMAppliance)appliance).getTcpPortNumber();
		if (port != null) {
			return port; 
		}
		else {
			return super.getDefaultApplianceUDPPortNumber( appliance );
		}
	}

	
	@Override
	/**
	 * Returns the fixed application for KSX2 KVM and serial ports;
	 *  all other ports are resolved by the parent plugin.
	 */
	public ApplicationPK getAutoDetectApplicationPK(Port port, String operatingSystem, String browser) 
			throws ApplianceManagerException
	{
		// A KVM port is checked before a serial port. A null port matches neither test and goes to
		// the parent.
		if( port instanceof DominionKSX2KVMPort )
			return new ApplicationPK(new Integer(JAC_APPLICATION_ID));
		if( port instanceof DominionKSX2SerialPort )
			return new ApplicationPK(new Integer(RSC_APPLICATION_ID));
		
		return super.getAutoDetectApplicationPK(port, operatingSystem, browser);
	}


	@Override
	public String getPortConnectionURL (
			Appliance appliance, Port port, Interface iface, String ccHostAddress, ApplianceAccessPoint apPoint, 
			Application application, String operatingSystem, String browser, boolean proxyMode, boolean observer)
					throws ApplianceManagerException 
	{
		// Every port other than a KSX2 KVM or serial port is handled by the parent unchanged.
		if( !(port instanceof DominionKSX2KVMPort) && !(port instanceof DominionKSX2SerialPort))
			return super.getPortConnectionURL(appliance, port, iface, ccHostAddress, apPoint, application, operatingSystem, browser, proxyMode, observer);

		try
		{
			// For KSX2 ports the controller builds the URL from the appliance, application, port,
			// interface, host address and proxy mode. The access point, operating system, browser
			// and observer flag are not passed on. Each checked failure is wrapped in
			// ApplianceManagerException.
			Ksx2ApplicationController appCtrl = new Ksx2ApplicationController(this, (DominionKSX2)appliance, application,
					port, iface, ccHostAddress, proxyMode);			
			return appCtrl.getConnectionUrl();
		}
		catch (PermissionOnNodeDeniedException e) {
			throw new ApplianceManagerException(e);
		}
		catch (NodeNotFoundException e) {
			throw new ApplianceManagerException(e);
		}
		catch (ApplicationException e) {
			throw new ApplianceManagerException(e);
		}
		catch (IOException e) {
			throw new ApplianceManagerException(e);
		}
	}
	
	@Override
	public void deleteAppliance(AppliancePK appliancePk) throws ApplianceManagerException {
		// The cache is cleared only after the parent delete returns; if the delete throws, the
		// cached applications stay.
		super.deleteAppliance(appliancePk);
		DefaultApplicationsCache.clearApplicationsCache(appliancePk);
	}

	@Override
	public Object addApplianceFinish(AppliancePK appliancePk) throws ApplianceManagerException {
		// The parent result is returned unchanged, and the cache is cleared only when the parent
		// finish succeeds.
		Object ret = super.addApplianceFinish(appliancePk);
		DefaultApplicationsCache.clearApplicationsCache(appliancePk);
		return ret;
	}
	
	@Override
	public void upgradeAppliance (Appliance appliance, Firmware firmware,
			ProgressListener listener) throws ApplianceManagerException
	{
		// The cache for the appliance's key is cleared only once the parent upgrade completes
		// without throwing.
		super.upgradeAppliance (appliance, firmware, listener);
		DefaultApplicationsCache.clearApplicationsCache((AppliancePK)appliance.getPrimaryKey());
	}
	
	@Override
	protected boolean setSerialPortConfig(final RDMDeviceResponse devResp, RDMSerialPort sPort) {
		// Returns whether the port was changed. A serial port that is not a KSX2 serial port is
		// left alone and reports false.
		boolean isDirty = false;
		DominionKSX2SerialPort port = null;
		
		if (!(sPort instanceof DominionKSX2SerialPort))
			return isDirty;
		
		port = (DominionKSX2SerialPort)sPort;
		// infer the port number from the port index or cydavikPortId
		if (port.getPortNumber() == null) {
			try {
					// A missing port number is filled once from getPortNumber. If no number can be
					// derived, it stays null and no error escapes.
					sPort.setPortNumber(new Integer(getPortNumber(port)));
					isDirty = true;
			} catch (ApplianceManagerException e) {
				// no port number can be determined; leave it unset
			}
		}
		
		RDMPortResponse portResponse = this.getPortResponse(devResp, port);
		// setPortParameters is the left operand so it always runs; with the operands swapped, an
		// already dirty port would short-circuit and skip the copy.
		isDirty = setPortParameters(portResponse, port) || isDirty;
		
		return isDirty;
	}
	
	/*
	 * Copies the data rate, flow control and parity from the port response to the port.
	 */
	private boolean setPortParameters (final RDMPortResponse portResponse,
			final DominionKSX2SerialPort port)
	{	
		// A null response, from a missing device response or an unmatched port, changes nothing.
		if( portResponse == null )
			return false;

		boolean isDirty = false;
		
		String dataRateStr = portResponse.getDataRate();
		if( dataRateStr != null ) {
			try {
				// The data rate is parsed as a decimal integer. For example, "9600" against a
				// stored 115200 sets 9600 and marks the port dirty, while a non-numeric value
				// leaves the baud rate untouched.
				Integer dataRate = Integer.valueOf(dataRateStr);
				if( !dataRate.equals(port.getBaudRate())) {
					port.setBaudRate(dataRate);
					isDirty = true;
				}
			} catch( NumberFormatException ignored ) {
			}
		}
		
		portResponse.getDataBits();
		String parity = portResponse.getParity();
		String flowControl = portResponse.getFlowControl();
		// Null or empty flow control or parity never overwrites the stored value, and an equal
		// value does not mark the port dirty.
		if( flowControl != null && flowControl.length() != 0 &&
				!flowControl.equals(port.getFlowControl())) {
			port.setFlowControl(flowControl);
			isDirty = true;
		}
		
		if( parity != null && parity.length() != 0 &&
				!parity.equals(port.getParityDataBits())) {
			port.setParityDataBits(parity);
			isDirty = true;
		}
		
		return isDirty;
	}
	
	
	/*
	 * Return the port response node corresponding to the node.
	 */
	protected RDMPortResponse getPortResponse( final RDMDeviceResponse deviceResponse,
			RDMSerialPort port)
	{
		// Ports are matched by exact Cydavik port id; a port without one, or a null device
		// response, yields no match.
		String cydavikId = port.getCydavikPortId();
		if (deviceResponse != null && cydavikId != null) {
			Iterator iter = deviceResponse.getPorts().iterator();
			while (iter.hasNext()) {
				RDMPortResponse portResponse = (RDMPortResponse)iter.next();
				// The ports are scanned in the response's order and the first one with an equal id
				// wins, so a later duplicate id is ignored.
				if (cydavikId.equals(portResponse.getId())) {
					return portResponse;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the 1-based port number on the appliance, preferring the stored 0-based index over
	 * the Cydavik port id.
	 */
	public int getPortNumber(Port port) throws ApplianceManagerException {
		int applPortNumber;
		if (port.getIndex() == null) {
			String cydavikID = port.getCydavikPortId();
			if (cydavikID == null) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT", new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
			} else {
				// With no underscore, lastIndexOf gives -1 and the whole id is parsed. For
				// example, "Port_3" gives "3" and the result 4, while "7" gives 8.
				int lastUnderscoreIndex = cydavikID.lastIndexOf('_');
				String number = cydavikID.substring(lastUnderscoreIndex + 1);
				if (number == null) {
					throw new ApplianceManagerException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT", new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
				} else {
					try {
						// the port numbers taken from the cydavikId are 0-based and need to be incremented by 1
						applPortNumber = Integer.parseInt(number)+1;
					} catch (NumberFormatException ex) {
						// A non-numeric tail, such as the empty text after a trailing underscore
						// in "Port_", raises this exception, which carries the port's key id like
						// the other failures here.
						throw new ApplianceManagerException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT", new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
					}
				}
			}
		} else {
			try {
				// A stored index takes precedence over the id, so an index of 0 returns 1 even
				// when the id ends in a different number.
				applPortNumber = port.getIndex().intValue()+1;
			} catch (NumberFormatException ex) {
				throw new ApplianceManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT", new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
			}
		}
		
		return applPortNumber;
	}
	
	/*
	 * Add the newly discovered strips, with their outlets enabled on add.
	 * 
	 * @param responsesOfNewStrips strip ids of newly discovered strips
	 * @param action rdm action helper
	 */
	@Override
	protected void addPowerstripsFromRDM(Set responsesOfNewStrips, RDMAction action, PowerStripApplianceManagementPlugin stripPlugin, Appliance parentAppliance)
			throws ApplianceManagerException {
		// enable new outlets
		stripPlugin.setShouldEnableOutletsOnAdd(Boolean.TRUE);
		// The flag is set before delegating, so it is in effect while the parent adds the new
		// strips.
		super.addPowerstripsFromRDM(responsesOfNewStrips, action, stripPlugin, parentAppliance);
	}
	
	/**
	 * Update power strips that are managed by the KSX2.
	 * 
	 * @param rdmFoundStripIds the strip ids found attached to this KSX2
	 * @param action RDM command helper
	 * @param stripHandler power strip appliance plugin
	 * @throws ApplianceManagerException
	 */
	@Override
	protected void updatePowerstripsFromRDM(Set rdmFoundStripIds, RDMAction action, PowerStripApplianceManagementPlugin stripHandler) throws ApplianceManagerException {
		// enable new outlets
		stripHandler.setShouldEnableOutletsOnAdd(Boolean.TRUE);
		// The flag is set before the parent update runs, so outlets added during the update are
		// enabled.
		super.updatePowerstripsFromRDM(rdmFoundStripIds, action, stripHandler);
	}
	
	
	   /**
     * Return the parent port number given the parentPort response.
     * The 0-based index at the end of the port id is converted to a 1-based port number.
     * 
     * @param parentStripPort the response for the power port
     * @return the finally created port index to be associated with the power port
     */
    @Override
    protected int getPowerPortNumber(RDMPortResponse parentStripPort) {
    	// Unlike getPortNumber, nothing here catches errors: a null id raises NullPointerException
    	// and a non-numeric tail raises NumberFormatException. For example, "outlet_0" returns 1,
    	// and an id with no underscore is parsed whole.
    	String pportId = parentStripPort.getId();
		String pportIndex = pportId.substring(pportId.lastIndexOf('_')+1);
		int portId = Integer.parseInt(pportIndex);
		return portId+1;
    }
}
