/*
 * Creates and keeps up to date the stored records for a blade chassis that is reached through a
 * parent RDM appliance, and for the blade server ports in it. The constructor loads the parent
 * appliance, its management plugin and an action object, reusing an action if one is passed in. It
 * then fetches the chassis device response once, and the data-building, sync and status methods
 * all read from that cached response. getBladeChassisDataFromParentAppliance and syncBladeChassis
 * build or compare the chassis fields. addBladeServers and syncBladeServers create, delete and
 * update port records, fire port events and push port statuses to the monitor.
 * setShouldEnableBladeServersOnAdd must be called before those two methods for it to affect the
 * ports they create.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.blade;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.NoSuchPowerStripException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMAssociatedNodeResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMUrlResponse;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RDMAppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance is bound to one chassis ID and to the device response fetched when it was built,
 * so seeing newer device data needs a new instance.
 */
public class RdmBladeChassisHelper {
	
	/**
	 * getRDMChassisStatus returns 0 as its fallback when the device status is not a number.
	 */
	public static final int RDM_BLADECHASSIS_STATUS_NOT_DETECTED = 0;
	public static final int RDM_BLADECHASSIS_STATUS_DETECTED = 1;

	private ApplianceManager applianceManager;
	private ApplianceDatabaseHelper databaseHelper;
	
    /**
     * The chassis device ID on the parent appliance; it is used to fetch the response and to find
     * the parent port the chassis connects through.
     */
    private String bChassisId;
    private RDMAppliancePK parentAppliancePk;
	private RDMAction parentAction;
	private RDMApplianceManagementPlugin parentHandler;
	/**
	 * Fetched once in the constructor and never refreshed, so every result reflects the device
	 * state at that moment.
	 */
	private RDMDeviceResponse bChassisResponse;
	/**
	 * Copied into isEnabled of every blade server port created here; when TRUE, syncBladeServers
	 * also fires an AddPortsEvent for its new ports.
	 */
	private Boolean shouldEnableBladeServersOnAdd = Boolean.FALSE;

	/**
	 * Casts assume the stored parent key and the loaded parent appliance are RDM types.
	 */
	public RdmBladeChassisHelper(BladeChassis bChassis, RDMAction argParentAction) throws Exception {
		applianceManager = BeanHelper.getApplianceManager();
		databaseHelper = BeanHelper.getApplianceDatabaseHelper();

		this.parentAppliancePk = (RDMAppliancePK)bChassis.getParentAppliancePk();
		this.bChassisId = bChassis.getDeviceID();
		
		final RDMAppliance parent = (RDMAppliance)applianceManager.getAppliance(null, parentAppliancePk);
		parentHandler = (RDMApplianceManagementPlugin)AppliancePluginFactory.getInstance().getApplianceManagementPlugin(parent);
		// A passed-in action is reused as is; otherwise the parent plugin creates one for the
		// parent appliance.
		this.parentAction = argParentAction != null ? argParentAction : parentHandler.createAction(parent, true);
		bChassisResponse = parentAction.getRDMAppliance(bChassisId);
		// A null response means the parent appliance does not report this chassis ID, so
		// construction fails with a message naming the ID and the parent.
		if (bChassisResponse == null) {
			throw new ApplianceManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.RdmBladeChassisHelper.CANNOT_GET_BLADE_CHASSIS_RESPONSE", //$NON-NLS-1$
							new Object[]{bChassisId, parent.getName()}));
		}
	}
	
	/**
	 * Returns a new BladeChassis filled from the cached response and the parent port lookup; it
	 * does not save it.
	 */
	public BladeChassis getBladeChassisDataFromParentAppliance() throws ApplianceManagerException {
		BladeChassis bChassis = new BladeChassis();
		bChassis.setParentAppliancePk(this.parentAppliancePk);
		bChassis.setDeviceID(bChassisId);

		// Only defensive, since the constructor already throws when the response is null.
		if (this.bChassisResponse == null) {
			throw new ApplianceNotFoundException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.blade.RdmBladeChassisHelper.CANNOT_GET_BLADE_CHASSIS_WITH_ID_RESPONSE", //$NON-NLS-1$
					new Object[]{bChassisId}));
		}
		
		bChassis.setName(this.bChassisResponse.getName());
		
		RDMPortResponse chassisPort = null;
		try {
			// Any other exception is wrapped so that callers only have to handle
			// ApplianceManagerException.
			chassisPort = parentAction.getPortByConnectionId(bChassisId);
		} catch (Exception e) {
			throw (e instanceof ApplianceManagerException) ? (ApplianceManagerException)e : new ApplianceManagerException(e);
		}
		String portId = null;
		// Several stored ports can carry the same cydavikPortId, so only one belonging to the
		// parent appliance counts and the first such match wins; with no match, connectedTo stays
		// unset.
		if (chassisPort != null && (portId = chassisPort.getId()) != null) {
			Collection<Integer> ids = applianceManager.getPortIDsByPortProperty("cydavikPortId", portId); //$NON-NLS-1$
			
			if (ids != null && !ids.isEmpty()) {
				Port port;
				PortPK portPk;
				for (Integer id : ids) {
					portPk = applianceManager.getPortPK(id);
					port = applianceManager.getPort(null, portPk);
					
					if (port.getAppliancePK().equals(this.parentAppliancePk)) {
						bChassis.setConnectedTo(portPk);
						break;
					}
				}
			}
		}
		
		// Only the first URL entry is read, and the admin credentials are copied only when it has
		// a non-empty hostname and is enabled.
		if (bChassisResponse.getUrls() != null && !bChassisResponse.getUrls().isEmpty()) {
			RDMUrlResponse urlResponse = (RDMUrlResponse)bChassisResponse.getUrls().get(0);
			if (urlResponse.getHostname() != null && urlResponse.getHostname().length() > 0 && urlResponse.isEnabled()) {
				bChassis.setAdminModuleHostname(urlResponse.getHostname());
				bChassis.setUsername(urlResponse.getUsername());
				bChassis.setPassword(urlResponse.getPassword());
				bChassis.setUsernameField(urlResponse.getUsernameField());
				bChassis.setPasswordField(urlResponse.getPasswordField());
			}
		}
		
		return bChassis;
	}

	/**
	 * The parentAction parameter shadows the field, so device calls in this method go through the
	 * action the caller passes.
	 */
	public void addBladeServers(BladeChassisPK chassisPk, RDMAction parentAction) throws ApplianceManagerException {
		List<RDMPortResponse> portResponses = new ArrayList<RDMPortResponse>();
		RDMAssociatedNodeResponse assocNodeResponse = null;
		
		Map<String, String> portIdsToSlotId = new HashMap<String, String>();
		
		// For a virtual chassis the ports come from its associated nodes, looked up by connection
		// ID, and each port ID is mapped to the node's slot ID; other chassis types use the port
		// list in the response and have no slot IDs.
		if ("VirtualBladeChassis".equals(this.bChassisResponse.getType())) { //$NON-NLS-1$
			try {
				List<RDMAssociatedNodeResponse> assocNodes = parentAction.getAssociatedNodesByDeviceId(
						bChassisResponse.getId());
				for (Iterator<RDMAssociatedNodeResponse> it = assocNodes.iterator(); it.hasNext();) {
					assocNodeResponse = it.next();
					
					RDMPortResponse portResponse = parentAction.getPort(
							assocNodeResponse.getConnID());
					
					portResponses.add(portResponse);
					portIdsToSlotId.put(portResponse.getId(), assocNodeResponse.getSlotID());
				}
			} catch (IOException e) {
				// ignore, keep the ports collected so far
			} catch (ApplicationException e) {
				// ignore, keep the ports collected so far
			}
		} else {
			portResponses = bChassisResponse.getPorts();
		}
		
		// Every port response is recorded here before filtering, so the status step below can also
		// match ports that are not KVM.
		Map<String, RDMPortResponse> devicePortIdsToPortResponses = new HashMap<String, RDMPortResponse>();
		for (Iterator<RDMPortResponse> it = portResponses.iterator(); it.hasNext();) {
			RDMPortResponse portResponse = it.next();
			devicePortIdsToPortResponses.put(portResponse.getId(), portResponse);
			// filter blade servers.
			if (!"KVM".equalsIgnoreCase(portResponse.getClazz() )){ //$NON-NLS-1$
				continue;
			}
			
			String portId = portResponse.getId();
			if (portId == null || portId.trim().length() == 0) {
				continue;
			}
			// Each qualifying response creates a new record; ports already stored for the chassis
			// are not consulted here.
			addBladeServer(chassisPk, portResponse, portIdsToSlotId.get(portId));
		}
		
		
		// all ports associated with appliance
		Collection<Port> ports = applianceManager.getAppliancePorts(chassisPk);
		// Only stored ports whose cydavikPortId appears in the device responses get a status
		// entry.
		Map<Port, PortStatus> portStatuses = new HashMap<Port, PortStatus>();
		
		for (Iterator<Port> it = ports.iterator(); it.hasNext();) {
			Port port = it.next();
			
			RDMPortResponse portResponse = devicePortIdsToPortResponses.get(
					port.getCydavikPortId());
			
			if (portResponse != null) {
				PortStatus portStatus = new PortStatus(portResponse.getStatus(), portResponse.getStatAvailable());
				portStatuses.put(port, portStatus);
			}
		}
		
		// The monitor is called only when at least one status was matched.
		if (portStatuses.size() != 0) {
			CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
			monitor.setPortsStatus(portStatuses, true);
		}
	}

	/**
	 * Changes the given chassis object in memory only and returns true if any field changed;
	 * saving it is left to the caller.
	 */
	public boolean syncBladeChassis(BladeChassis chassis) throws ApplianceManagerException {
		boolean chassisUpdated = false;
		
		String currentName = bChassisResponse.getName();
		// Blank names are turned into null so that an empty string and null do not count as a
		// change; for example, a stored name "A" with a device name "" ends with the name set to
		// null and the result true.
		currentName = (currentName == null || currentName.trim().length() == 0) ? null : currentName;
		String storedName = chassis.getName();
		storedName = (storedName == null || storedName.trim().length() == 0) ? null : storedName;
		
		if (storedName != null && !(storedName.equals(currentName))) {
			chassis.setName(currentName);
			chassisUpdated = true;
		} else if (storedName == null && currentName != null) {
			chassis.setName(currentName);
			chassisUpdated = true;
		}

		// These stay null unless an enabled URL with a hostname is present, so a chassis that
		// stops reporting one has its stored admin fields cleared.
		String newAdminUrl = null;
		String newAdminUsername = null;
		String newAdminPassword = null;
		String newAdminUsernameField = null;
		String newAdminPasswordField = null;
		
		if (bChassisResponse.getUrls() != null && !bChassisResponse.getUrls().isEmpty()) {
			RDMUrlResponse urlResponse = (RDMUrlResponse)bChassisResponse.getUrls().get(0);
			if (urlResponse.getHostname() != null && urlResponse.getHostname().length() != 0 && urlResponse.isEnabled()) {
				newAdminUrl = urlResponse.getHostname();
				newAdminUsername = urlResponse.getUsername();
				newAdminPassword = urlResponse.getPassword();
				newAdminUsernameField = urlResponse.getUsernameField();
				newAdminPasswordField = urlResponse.getPasswordField();
			}
		}
		
		// Each admin field is compared and updated separately, so a change in any one of them
		// makes the result true.
		if (!StringUtil.isSameString(newAdminUrl, chassis.getAdminModuleHostname())) {
			chassis.setAdminModuleHostname(newAdminUrl);
			chassisUpdated = true;
		}
		
		if (!StringUtil.isSameString(newAdminUsername, chassis.getUsername())) {
			chassis.setUsername(newAdminUsername);
			chassisUpdated = true;
		}
		
		if (!StringUtil.isSameString(newAdminPassword, chassis.getPassword())) {
			chassis.setPassword(newAdminPassword);
			chassisUpdated = true;
		}

		if (!StringUtil.isSameString(newAdminUsernameField, chassis.getUsernameField())) {
			chassis.setUsernameField(newAdminUsernameField);
			chassisUpdated = true;
		}
		
		if (!StringUtil.isSameString(newAdminPasswordField, chassis.getPasswordField())) {
			chassis.setPasswordField(newAdminPasswordField);
			chassisUpdated = true;
		}
		
		RDMPortResponse chassisPort = null;
		try {
			chassisPort = parentAction.getPortByConnectionId(bChassisId);
		} catch (Exception e) {
			throw (e instanceof ApplianceManagerException) ? (ApplianceManagerException)e : new ApplianceManagerException(e);
		}
		PortPK currentAssociation = null;
		String portId = null;
		// The same parent-port lookup as in getBladeChassisDataFromParentAppliance: the first port
		// with the matching ID on the parent appliance.
		if (chassisPort != null && (portId = chassisPort.getId()) != null) {
			Collection<Integer> ids = applianceManager.getPortIDsByPortProperty("cydavikPortId", portId); //$NON-NLS-1$
			
			if (ids != null && !ids.isEmpty()) {
				Port port;
				PortPK portPk;
				for (Integer id : ids) {
					portPk = applianceManager.getPortPK(id);
					port = applianceManager.getPort(null, portPk);
					
					if (port.getAppliancePK().equals(this.parentAppliancePk)) {
						currentAssociation = portPk;
						break;
					}
				}
			}
		}
		
		PortPK storedAssociation = chassis.getConnectedTo();
		// A stored connection that no longer matches any parent port raises
		// NoSuchPowerStripException instead of being cleared. Name and admin fields set above stay
		// changed on the object.
		if (storedAssociation != null && !(storedAssociation.equals(currentAssociation))) {
			if (currentAssociation == null) {
				throw new NoSuchPowerStripException();
			}
			chassis.setConnectedTo(currentAssociation);
			chassisUpdated = true;
		} else if (storedAssociation == null && currentAssociation != null) {
			chassis.setConnectedTo(currentAssociation);
			chassisUpdated = true;
		}
		
		return chassisUpdated;
	}
	
	/**
	 * Compares stored ports with device ports by cydavikPortId; for example, stored {a, b} and
	 * device {b, c} deletes a, updates b and adds c.
	 */
	public boolean syncBladeServers(BladeChassisPK chassisPk) throws ApplianceManagerException {
		boolean changeDetected = false;

		Collection<Port> knownPorts = databaseHelper.getAppliancePortsByType(chassisPk, null);

		// If two stored ports share a cydavikPortId, the later one replaces the earlier in this
		// map, so only one of them takes part in the sync.
		Map<String, Port> knownPortIdsToPorts = new HashMap<String, Port>(knownPorts.size());
		for (Iterator<Port> it = knownPorts.iterator(); it.hasNext();) {
			Port port = it.next();
			knownPortIdsToPorts.put(port.getCydavikPortId(), port);
		}

		Map<String, RDMPortResponse> devicePortIdsToPortResponses = new HashMap<String, RDMPortResponse>();
		List<RDMPortResponse> portResponses = new ArrayList<RDMPortResponse>();
		RDMAssociatedNodeResponse assocNodeResponse = null;
		Map<String, String> portIdsToSlotId = new HashMap<String, String>();
		
		// Unlike addBladeServers, a failure here aborts the sync: a partial port list would put
		// ports that still exist into the delete set.
		if ("VirtualBladeChassis".equals(this.bChassisResponse.getType())) { //$NON-NLS-1$
			try {
				List<RDMAssociatedNodeResponse> assocNodes = parentAction.getAssociatedNodesByDeviceId(
						bChassisResponse.getId());
				for (Iterator<RDMAssociatedNodeResponse> it = assocNodes.iterator(); it.hasNext();) {
					assocNodeResponse = it.next();
					
					RDMPortResponse portResponse = parentAction.getPort(
							assocNodeResponse.getConnID());
					
					portResponses.add(portResponse);
					portIdsToSlotId.put(portResponse.getId(), assocNodeResponse.getSlotID());
				}
			} catch (IOException e) {
				throw new ApplianceManagerException(e);
			} catch (ApplicationException e) {
				throw new ApplianceManagerException(e);
			}
		} else {
			portResponses = bChassisResponse.getPorts();
		}
		
		for (Iterator<RDMPortResponse> it = portResponses.iterator(); it.hasNext();) {
			RDMPortResponse portResponse = it.next();
			devicePortIdsToPortResponses.put(portResponse.getId(), portResponse);
		}
		
		// Stored only means delete, in both means update, and device only means add.
		Set<String> portsToDelete = new HashSet<String>(knownPortIdsToPorts.keySet());
		portsToDelete.removeAll(devicePortIdsToPortResponses.keySet());
		
		Set<String> portsToUpdate = new HashSet<String>(knownPortIdsToPorts.keySet());
		portsToUpdate.retainAll(devicePortIdsToPortResponses.keySet());
		
		Set<String> portsToAdd = new HashSet<String>(devicePortIdsToPortResponses.keySet());
		portsToAdd.removeAll(knownPortIdsToPorts.keySet());
		
		List<PortPK> addedPortPks = new ArrayList<PortPK>(portsToAdd.size());
		PortPK portPk;
		
		for (Iterator<String> it = portsToAdd.iterator(); it.hasNext();) {
			String portId = it.next();
			RDMPortResponse portResponse = devicePortIdsToPortResponses.get(portId);
			// New ports that are not KVM or have a blank ID are never stored, so they land in the
			// add set again on every sync.
			if (!"KVM".equalsIgnoreCase(portResponse.getClazz()) || portId == null || portId.trim().length() == 0) { //$NON-NLS-1$
				continue;
			}
			
			portPk = addBladeServer(chassisPk, portResponse, portIdsToSlotId.get(portId));
			
			// With the flag not TRUE, new ports are still stored and counted as a change, but no
			// AddPortsEvent is fired.
			if (Boolean.TRUE.equals(this.shouldEnableBladeServersOnAdd)) {
				addedPortPks.add(portPk);
			}
			
			changeDetected = true;
		}
		
		if (addedPortPks.size() != 0) {
			try {
				// The added ports are loaded again by key so that the event carries the stored
				// objects.
				List<Port> addedPorts = applianceManager.getPorts(addedPortPks, null);
				EventProcessor eventProcessor = BeanHelper.getEventProcessor();
				eventProcessor.processEvent(new AddPortsEvent(addedPorts));
			} catch (EventProcessorException e) {
				throw new ApplianceManagerException(e);
			}
		}
		
		List<PortPK> deletedPortPks = new ArrayList<PortPK>(portsToDelete.size());
		List<String> deletedPortNames = new ArrayList<String>(portsToDelete.size());
		NodeManager nodeManager = BeanHelper.getNodeManager();
		Interface oobInterface = null;
		// For each vanished port, its linked interface is deleted through NodeManager before the
		// port itself is deleted.
		for (Iterator<String> it = portsToDelete.iterator(); it.hasNext();) {
			Port port = knownPortIdsToPorts.get(it.next());
			if (port == null) {
				continue;
			}

			oobInterface = nodeManager.getInterfaceByPortPk((PortPK)port.getPrimaryKey());
			if (oobInterface != null) {
				try {
					nodeManager.deleteInterface(null, (InterfacePK)oobInterface.getPrimaryKey(), true, true);
				} catch (NodeManagerException e) {
					throw new ApplianceManagerException(e);
				}
			}
			
			databaseHelper.deletePort((PortPK)port.getPrimaryKey());
			// Disabled ports are deleted without an event, but they still count as a change.
			if (Boolean.TRUE.equals(port.getIsEnabled())) {
				deletedPortNames.add(port.getPortName());
				deletedPortPks.add((PortPK)port.getPrimaryKey());
			}

			changeDetected = true;
		}
		if (deletedPortPks.size() != 0) {
			try {
				EventProcessor eventProcessor = BeanHelper.getEventProcessor();
				eventProcessor.processEvent(new DeletePortsEvent(deletedPortPks, deletedPortNames, true));
			} catch (EventProcessorException e) {
				throw new ApplianceManagerException(e);
			}
		}
		
		RDMPortResponse portResponse;
		for (Iterator<String> it = portsToUpdate.iterator(); it.hasNext();) {
			String portId = it.next();
			Port port = knownPortIdsToPorts.get(portId);
			
			// Stored ports of other types are left untouched even when the device still reports
			// them.
			if (!(port instanceof BladeServerPort)) {
				continue;
			}
			
			portResponse = devicePortIdsToPortResponses.get(portId);
			// updateBladeServer saves changes for every port, but only an enabled port fires an
			// UpdatePortEvent and makes this method return true.
			if (updateBladeServer((BladeServerPort)port, portResponse, portIdsToSlotId.get(portId))) {
				if (Boolean.TRUE.equals(port.getIsEnabled())) {
					try {
						EventProcessor eventProcessor = BeanHelper.getEventProcessor();
						eventProcessor.processEvent(new UpdatePortEvent((PortPK)port.getPrimaryKey()));
						changeDetected = true;
					} catch (EventProcessorException e) {
						throw new ApplianceManagerException(e);
					}
				}
			}
		}		
		
		
		// all ports associated with appliance
		Collection<Port> ports = applianceManager.getAppliancePorts(chassisPk);
		Map<Port, PortStatus> portStatuses = new HashMap<Port, PortStatus>();
		
		for (Iterator<Port> it = ports.iterator(); it.hasNext();) {
			Port port = it.next();
			
			portResponse = devicePortIdsToPortResponses.get(
					port.getCydavikPortId());
			
			if (portResponse != null) {
				PortStatus portStatus = new PortStatus(portResponse.getStatus(), portResponse.getStatAvailable());
				portStatuses.put(port, portStatus);
			}
		}
		
		if (portStatuses.size() != 0) {
			CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
			monitor.setPortsStatus(portStatuses, true);
		}		
		
		return changeDetected;
	}
	
	/**
	 * Passing null makes new ports store a null isEnabled and, as with FALSE, fire no add events.
	 */
	public void setShouldEnableBladeServersOnAdd(Boolean shouldEnableBladeServersOnAdd) {
		this.shouldEnableBladeServersOnAdd = shouldEnableBladeServersOnAdd;
	}
	
	/**
	 * Returns the trimmed device status parsed as an int, which can be any integer; for example "
	 * 1 " gives 1 and "n/a" gives 0, NOT_DETECTED.
	 */
	public int getRDMChassisStatus() {
		int intStatus = RDM_BLADECHASSIS_STATUS_NOT_DETECTED;
		
		try{
			intStatus = Integer.parseInt(this.bChassisResponse.getStatus().trim());
		}
		catch(NumberFormatException e){
			// ignore this exception.
		}
		return intStatus;
	}
	// private section
	private PortPK addBladeServer(BladeChassisPK chassisPk, RDMPortResponse portResponse, String slotId) throws ApplianceManagerException {
		
		// The key comes from the next sequence number of the port table.
		BladeServerPort bServer = parentHandler.createBladeServerPort();
		bServer.setPrimaryKey(parentHandler.createBladeServerPortPK(new Integer(BeanHelper.getSequence().getNextSequenceNumber(DBUtil.getPortTable()))));

		// The port type is looked up from the new port object itself, so it must exist before its
		// type is set.
		PortType portType = applianceManager.getPortTypeByPort(bServer);
		bServer.setPortTypePK((PortTypePK)portType.getPrimaryKey());
		
		bServer.setIsEnabled(shouldEnableBladeServersOnAdd);
		bServer.setCydavikPortId(portResponse.getId());
		bServer.setAppliancePK(chassisPk);

		// The device index is 0-based and the port number is 1-based; for example, index "3" gives
		// port number 4 and index 3.
		String index = portResponse.getIndex();
		if (index != null && index.trim().length() != 0) {
			try {
				bServer.setPortNumber(new Integer(Integer.parseInt(index)+1));
			} catch (Exception e) {
				// keep default value
			}
		}
		// A missing or non-numeric index leaves the default value.
		try {
			bServer.setIndex(new Integer(portResponse.getIndex()));
		} catch (Exception e) {
			// keep default value
		}
		// Set slot number 
		if (slotId != null) {
			try {
				bServer.setSlotNumber(new Integer(slotId));
			} catch (Exception e) {
				// keep default value
			}
		} else {
			bServer.setSlotNumber(bServer.getPortNumber());
		}

		String name = portResponse.getName();
		// A blank device name is replaced by the localized default port name; other names are
		// trimmed.
		bServer.setPortName( (name == null || name.trim().length() == 0) ? CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL") : name.trim()); //$NON-NLS-1$
		
		String association = null;
		BladeChassis bChassis = (BladeChassis)applianceManager.getAppliance(null, chassisPk);

		RDMAppliance parent = (bChassis.getParentAppliancePk() == null) ? null : (RDMAppliance)applianceManager.getAppliance(null, bChassis.getParentAppliancePk());

		// The port is marked as synchronized and inserted under the chassis key.
		bServer.setIsSynchronized(Boolean.TRUE);

		databaseHelper.addPort((PortPK)bServer.getPrimaryKey(), bServer, chassisPk);
		
		return (PortPK)bServer.getPrimaryKey();
	}
	
	private boolean updateBladeServer(BladeServerPort bServer, RDMPortResponse portResponse, String slotId) throws ApplianceManagerException {
		boolean portUpdated = false;
		
		// Indexes are compared as text: stored 3 and device "5" sets 5. A non-numeric device value
		// keeps a stored index, but when no index is stored it sets null and still counts as an
		// update.
		String currentIndex = portResponse.getIndex();
		Integer storedIndex = bServer.getIndex();
		if (storedIndex != null && !(storedIndex.toString().equals(currentIndex))) {
			try {
				bServer.setIndex(new Integer(Integer.parseInt(currentIndex)));
				portUpdated = true;
			} catch (NumberFormatException e) {
				// keep the stored index
			}
		} else if (storedIndex == null && currentIndex != null) {
			try {
				bServer.setIndex(new Integer(Integer.parseInt(currentIndex)));
				portUpdated = true;
			} catch (NumberFormatException e) {
				bServer.setIndex(null);
				portUpdated = true;
			}
		}

		// The port number follows the index plus one; an index that does not parse, null included,
		// yields null, which clears a stored number.
		Integer storedNumber = bServer.getPortNumber();
		Integer currentNumber = null;
		try {
			currentNumber = new Integer(Integer.parseInt(currentIndex)+1);
		} catch (NumberFormatException e) {			
		}
		if (storedNumber != null && !(storedNumber.equals(currentNumber))) {
			bServer.setPortNumber(currentNumber);
			portUpdated = true;
		} else if (storedNumber == null && currentNumber != null) {
			bServer.setPortNumber(currentNumber);
			portUpdated = true;
		}

		// Without a device slot ID, the slot number follows the port number just updated above,
		// not the old one.
		Integer storedSlotNumber = bServer.getSlotNumber();
		Integer currentSlotNumber = null;
		try {
			if (slotId == null) {
				// no slot Id from device,
				// set the slot Number == port Number
				currentSlotNumber = bServer.getPortNumber();
			} else {
				// we got slot Id from device this time.
				// use it.
				currentSlotNumber  = new Integer(slotId);
			}
		} catch (NumberFormatException e) {			
			// keep as it is. if you change bServer here, we will lose data.
		}
		if (storedSlotNumber != null && !(storedSlotNumber.equals(currentSlotNumber))) {
			bServer.setSlotNumber(currentSlotNumber);
			portUpdated = true;
		} else if (storedSlotNumber == null && currentSlotNumber != null) {
			bServer.setSlotNumber(currentSlotNumber);
			portUpdated = true;
		}

		String currentName = portResponse.getName();
		// The default name is substituted before comparing, so a blank device name makes a stored
		// custom name change to the default.
		currentName = (currentName == null || currentName.trim().length() == 0) ? CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL") : currentName; //$NON-NLS-1$
		String storedName = bServer.getPortName();
		storedName = (storedName == null || storedName.trim().length() == 0) ? null : storedName;
		if (storedName != null && !(storedName.equals(currentName))) {
			bServer.setPortName(currentName);
			portUpdated = true;
		} else if (storedName == null && currentName != null) {
			bServer.setPortName(currentName);
			portUpdated = true;
		}
	
		// The record is written only when at least one field changed.
		if (portUpdated) {
			databaseHelper.updatePort((PortPK)bServer.getPrimaryKey(), bServer);
		}
		// The interface name is updated for every port passed in, even when nothing changed.
		try {
			NodeManager nodeManager = BeanHelper.getNodeManager();
			nodeManager.updateInerfaceNameForPort(bServer);
		}catch(Exception e) {
			// if it happens, the interface name may be inconsistent with the port name.
			// This is tolerated, so the exception is ignored.
		}
		return portUpdated;
	}
	
}
