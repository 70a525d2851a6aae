package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMAssociatedNodeResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.dto.port.PortSynchronizationData;
import com.cydavik.cc.bl.objects.dto.port.RdmPortType;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.Ghostable;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for plugins that manage RDM-protocol appliances. The port sync below diffs the device's
 * port list against the ports stored for one appliance and writes adds, updates and deletes in
 * that order.
 */
public abstract class RDMApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

	/*
	 * Synchronizes the ports reported by the RDM device into the database:
	 * new ports are added, changed ports are updated and ports no longer
	 * reported are deleted. Returns whether security must be refreshed.
	 */
	protected boolean synchronizePortsFromDeviceToDB(
			PortSynchronizationData syncData, RDMAction action)
			throws ApplianceManagerException {
		// The appliance key scopes every lookup and write below, so ports of other appliances are
		// never touched here.
		AppliancePK appliancePK = syncData.getAppliancePK();
        // Set to true when any port is added, updated or deleted with an event. It stays false if
        // nothing changed or an IOException ends the sync early.
        boolean refreshSecurity = false;

		try {
            // The port table's sequence supplies the ids for every new port; each created port
            // draws one number.
            Sequence seq = getSequence();
			/*
			 * A hashtable of currently registered ports for the appliance (by
			 * appliance as opposed to by node). Its keys are port
			 * 'cydavikPortId's.
			 */
            {
                // Ports left in this map after the device scan were not reported by the device,
                // and they are deleted at the end. Entries are removed as matching device ports
                // are found.
                Map knownPorts = new Hashtable();

                /*
                 * The hash table of new ports discovered in the device's
                 * response. Its key is port cydavikPortId and maps to the
                 * corresponding Port object.
                 */
                Hashtable portToAdd = new Hashtable();

                /*
                 * The hash table of existing ports whose data changed
                 */
                Hashtable portToUpdate = new Hashtable();

                /*
                 * The array list of ports_DB which eventually need to be
                 * deleted
                 */
                ArrayList portToDelete = new ArrayList();

                /* A mapping of cydavik port id to port */
                Hashtable cydavikPortIdToPort = new Hashtable();

                /*
                 * A mapping from port to port status
                 */
                Hashtable portStatuses = new Hashtable();

                /* The port ids already seen in the device responses */
                Set portsIdsInDevice = new HashSet();

                // Ids of device ports that are real blade-server connections. Such KVM ports are
                // never created, and existing ones are deleted.
                Set portsIdsConnectedToBladeServer = new HashSet();

                //Data object to hold associated node data for virtual blade chasis
                RDMAssociatedNodeResponse assocResponse = null;

                //Get all devices and ports
                List devicesAndPorts = action.getRDMDevicesAndPorts();

                //Get associated nodes for virtual blade chasis
                List associatedNodes = action.getVirtualBladeChassisAssociatedNodes();
                // The associated-node list is iterated without a null check, so the action must
                // return a list, even an empty one.
                Iterator assocNodesIt= associatedNodes.iterator();
                while( assocNodesIt.hasNext() ) {
                    assocResponse = (RDMAssociatedNodeResponse) assocNodesIt.next();
                    portsIdsConnectedToBladeServer.add(assocResponse.getConnID());
                }

                // The appliance's concrete class decides later whether a PowerStrip port becomes a
                // serial power port (KSX2, KX2-101).
                Appliance appliance = manager.getAppliance(null, appliancePK);

                {
                    // When two stored ports share one cydavikPortId, the earlier one is replaced
                    // in the map and queued for deletion, so at most one port per id survives.
                    // Stored ports without an id are not in the map, so they are never matched or
                    // deleted by this sync.
                    Collection appliancePorts = manager.getAppliancePorts(appliancePK);
                    for( Iterator iterator = appliancePorts.iterator(); iterator.hasNext(); ) {
                        Port port = (Port) iterator.next();
                        if( port.getCydavikPortId() != null) {
                            Object duplicate = knownPorts.put(port.getCydavikPortId(), port);
                            if (duplicate != null) {
                                portToDelete.add(duplicate);
                            }
                        }
                    }
                }


                // This runs before the device scan so the map's contents match what the device
                // reports. Keys changed here affect which ports match below.
                updatePortsIdAndNameInCCDB(knownPorts, action);

                updatePowerPortAssociationInRDM(action);

                // This may adjust knownPorts for migrated devices before matching, so it must stay
                // ahead of the loop.
                pcciMigrationAspect(knownPorts, devicesAndPorts, action);


                // A null device list means no stored port is matched, so every stored port with an
                // id is deleted at the end.
                if(devicesAndPorts != null)
                    for( Iterator iterator1 = devicesAndPorts.iterator(); iterator1.hasNext();) {
                        RDMDeviceResponse deviceResponse = (RDMDeviceResponse) iterator1.next();
                        // BladeChassis devices and devices with non-configurable ports contribute
                        // no ports. Their ids are also not recorded as seen.
                        if( deviceResponse == null || !areDevicePortsConfigurable(deviceResponse) || "BladeChassis".equals(deviceResponse.getType()) ) {
                            continue;
                        }

                        List devicePorts = deviceResponse.getPorts();
                        if( devicePorts == null ) {
                            continue;
                        }
                        for (Iterator devicePortsIterator = devicePorts.iterator(); devicePortsIterator.hasNext();) {
                            RDMPortResponse rdmPort = (RDMPortResponse) devicePortsIterator.next();
                            // The first response with a given id wins. Later duplicates are only
                            // logged, even across devices, and are never processed twice.
                            if (!portsIdsInDevice.add(rdmPort.getId())) {
                                String name;
                                try {
                                    // The CSC device name is used in the log when available. Any
                                    // failure falls back to the name from the device response.
                                    name = action.getCSCInfo().getDevice().getName();
                                }
                                catch (Exception e) {
                                    name = deviceResponse.getName();
                                }
                                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.DUPLICATE_PORT_ID", new Object[]{rdmPort.getId(), name}));
                                continue;
                            }

                            try {
                                // Non-configurable ports are skipped before removal from
                                // knownPorts, so a stored port with that id stays in the map and
                                // is deleted.
                                if( !isPortConfigurable(rdmPort) ) {
                                    continue;
                                }

                                // Removing the port marks it as still present on the device;
                                // whatever remains in the map is deleted later.
                                Port portFromCCDB = (Port)knownPorts.remove(rdmPort.getId());

                                String status = rdmPort.getStatus();
                                String availability = rdmPort.getStatAvailable();
                                // A status is recorded for every added or kept port and pushed to
                                // the monitor at the end.
                                PortStatus portStatus = new PortStatus(status, availability);

                                Port requestedPort = null;

                                // The id is not in the database, so a port of the right subtype is
                                // built from the response's class and type.
                                if( portFromCCDB == null ) {
                                    try {
                                        if("KVM".equalsIgnoreCase(rdmPort.getClazz())) {
                                            // A KVM id that belongs to a blade-server connection
                                            // is never stored as a port.
                                            if( portsIdsConnectedToBladeServer.contains(rdmPort.getId())) {//is real blade port
                                               continue;
                                            }

                                            //Is KX2.101 PowerStrip?
                                            if( DominionKX2_101.class.equals(appliance.getClass()) && "PowerStrip".equalsIgnoreCase(rdmPort.getType())) {
                                                // The serial power port built here is always
                                                // overwritten by the KVM port below, though it still
                                                // uses a sequence number.
                                                requestedPort = createSerialPowerPort();
                                                SerialPortPK portPK = createSerialPowerPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable())));
                                                requestedPort.setPrimaryKey(portPK);
                                            }

                                            requestedPort = createKVMPort();
                                            requestedPort.setPrimaryKey(createKVMPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()))));
                                            if( syncData.getEnableKVMPorts()) {
                                                requestedPort.setIsEnabled( Boolean.TRUE );
                                            }
                                            else {
                                                requestedPort.setIsEnabled( Boolean.FALSE );
                                            }
                                        }
                                        else if("Serial".equalsIgnoreCase(rdmPort.getClazz())) {
                                            // VT100PowerPort, and PowerStrip on KSX2 or KX2-101
                                            // appliances, become serial power ports; other serial
                                            // ports become plain serial ports.
                                            if( "VT100PowerPort".equalsIgnoreCase(rdmPort.getType()) ||
                                                    (DominionKSX2.class.equals(appliance.getClass()) && "PowerStrip".equalsIgnoreCase(rdmPort.getType())) ||
                                                    (DominionKX2_101.class.equals(appliance.getClass()) && "PowerStrip".equalsIgnoreCase(rdmPort.getType()))) {
                                                requestedPort = createSerialPowerPort();
                                                SerialPortPK portPK = createSerialPowerPortPK(new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ));
                                                requestedPort.setPrimaryKey(portPK);
                                            }
                                            else {
                                                requestedPort = createSerialPort();
                                                requestedPort.setPrimaryKey( createSerialPortPK( new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ) ) );
                                            }
                                            if( syncData.getEnableSerialPorts()) {
                                                requestedPort.setIsEnabled( Boolean.TRUE );
                                            }
                                            else {
                                                requestedPort.setIsEnabled( Boolean.FALSE );
                                            }
                                        }
                                        else if( "Virtual".equalsIgnoreCase(rdmPort.getClazz())
                                                && "VirtualBladeChassis".equalsIgnoreCase(rdmPort.getType())) {
                                            // The port is kept only if its connection resolves to
                                            // a device of type VirtualBladeChassis. A null device
                                            // throws here, and the outer catch skips the port.
                                            RDMDeviceResponse chasisDevice = action.getRDMAppliance( rdmPort.getConnection() );
                                            //Not an blade chasis
                                            if( !"VirtualBladeChassis".equals(chasisDevice.getType()) ) {
                                                continue;
                                            }

                                            requestedPort = createVirtualBladeChassisPort();
                                            requestedPort.setPrimaryKey( createVirtualBladeChassisPortPK( new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ) ) );
                                            // Unlike KVM and serial ports, the enabled flag comes
                                            // straight from the sync setting without branching.
                                            requestedPort.setIsEnabled( new Boolean(syncData.getEnableVirtualBladeChassisPorts()) );

                                        }
                                    }
                                    catch (UnsupportedPortException e) {
                                        // A plugin that does not support this subtype yields no
                                        // port. The id stays unmatched and nothing is added.
                                        requestedPort = null;
                                    }

                                    // A class other than KVM, Serial or VirtualBladeChassis leaves
                                    // requestedPort null, so the port is silently not added.
                                    if( requestedPort != null ) {
                                        requestedPort.setCydavikPortId(rdmPort.getId());
                                        requestedPort.setRdmPortType(RdmPortType.fromTypeAttribute(rdmPort.getType()));
                                        try {
                                            // A missing or non-numeric index leaves the port index
                                            // unset instead of failing the port.
                                            Integer index = new Integer(rdmPort.getIndex());
                                            requestedPort.setIndex(index);
                                        }
                                        catch( Exception ignored ){
                                            // ignored
                                        }

                                        /*
                                         * Set the port name to be "PORT_NAME_NULL"
                                         * if it is set to be null
                                         */
                                        requestedPort
                                                .setPortName(rdmPort.getName() != null
                                                        && rdmPort.getName().trim().length() > 0 ? rdmPort.getName() : CommandCenterCoreMessages
                                                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL"));

                                        if(requestedPort instanceof RDMSerialPort ) {
                                            // Serial settings are copied from the owning device
                                            // response, not from the port response.
                                            setSerialPortConfig(deviceResponse, (RDMSerialPort) requestedPort);
                                        }

                                        requestedPort.setAppliancePK(appliancePK);

                                        if( requestedPort instanceof Ghostable) {
                                            setPortGhost( (Ghostable)requestedPort, rdmPort );
                                        }

                                        // New ports are marked synchronized before they are
                                        // written.
                                        requestedPort.setIsSynchronized(Boolean.TRUE);


                                        // We must now set the port type
                                        PortType portType = getManager()
                                        .getPortTypeByPort(requestedPort);
                                        // The port type comes from the manager by port subtype; a
                                        // missing type throws NPE, and the outer catch skips the
                                        // port.
                                        requestedPort
                                        .setPortTypePK((PortTypePK) portType
                                                .getPrimaryKey());

                                        // We must now add the port.
                                        portToAdd.put(rdmPort.getId(), requestedPort);
                                        // This map tracks the port now standing for each device
                                        // id, new or kept.
                                        cydavikPortIdToPort.put(rdmPort.getId(), requestedPort);

                                        // Statuses are keyed by Port object, so the new object,
                                        // not the stored one, gets the status.
                                        portStatuses.put(requestedPort, portStatus);
                                    }
                                }
                                else {
                                    // Stored by default; replaced below if the subtype must
                                    // change.
                                    cydavikPortIdToPort.put(rdmPort.getId(), portFromCCDB);

                                    // A stored port whose subtype no longer matches the device
                                    // class is replaced by a new port with a new key, and the old
                                    // one is deleted.
                                    if("KVM".equalsIgnoreCase(rdmPort.getClazz())) {
                                        if( portsIdsConnectedToBladeServer.contains(rdmPort.getId())) {//is real blade port
                                            // A KVM port that became a blade-server connection is
                                            // deleted instead of updated.
                                            portToDelete.add(portFromCCDB);
                                            continue;
                                        }

                                        if(! (portFromCCDB instanceof KVMPort) ) {
                                            try {
                                                requestedPort = createKVMPort();
                                                requestedPort.setPrimaryKey( createKVMPortPK( new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ) ) );
                                                if( syncData.getEnableKVMPorts()) {
                                                    requestedPort.setIsEnabled( Boolean.TRUE );
                                                }
                                                else {
                                                    requestedPort.setIsEnabled( Boolean.FALSE );
                                                }
                                            }
                                            catch (UnsupportedPortException e) {
                                                requestedPort = null;
                                            }
                                        }
                                    }
                                    else if("Serial".equalsIgnoreCase(rdmPort.getClazz())
                                            && !(portFromCCDB instanceof SerialPort) && !(portFromCCDB instanceof DominionKSX2SerialPowerPort)) {
                                        try {
                                            requestedPort = createSerialPort();
                                            requestedPort.setPrimaryKey( createSerialPortPK( new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ) ) );
                                            if( syncData.getEnableSerialPorts()) {
                                                requestedPort.setIsEnabled( Boolean.TRUE );
                                            }
                                            else {
                                                requestedPort.setIsEnabled( Boolean.FALSE );
                                            }
                                        }
                                        catch (UnsupportedPortException e) {
                                            requestedPort = null;
                                        }
                                    }

                                    else if( "Virtual".equalsIgnoreCase(rdmPort.getClazz())
                                            && "VirtualBladeChassis".equalsIgnoreCase(rdmPort.getType())) {
                                        // For blade-chassis ports the subtype is kept. The port is
                                        // deleted only when its connection no longer reports a
                                        // VirtualBladeChassis device.
                                        RDMDeviceResponse chasisDevice = action.getRDMAppliance(rdmPort.getConnection());
                                        //Not an blade chasis
                                        if( !"VirtualBladeChassis".equals(chasisDevice.getType()) ) {
                                            portToDelete.add(portFromCCDB);
                                            continue;
                                        }
                                    }

                                    // A non-null requestedPort here always means a subtype change:
                                    // add the new port and delete the old one under the same
                                    // cydavikPortId.
                                    if(requestedPort != null ) {
                                        requestedPort.setCydavikPortId(rdmPort.getId());
                                        requestedPort.setRdmPortType(RdmPortType.fromTypeAttribute(rdmPort.getType()));
                                        requestedPort
                                        .setPortName(rdmPort.getName() != null
                                                && rdmPort.getName().trim().length() > 0 ? rdmPort.getName() : CommandCenterCoreMessages
                                                .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL"));
                                        try {
                                            Integer index = new Integer(rdmPort.getIndex());
                                            requestedPort.setIndex(index);
                                        }
                                        catch( Exception ignored ){
                                            // ignored
                                        }
                                        if(requestedPort instanceof RDMSerialPort ) {
                                            setSerialPortConfig(deviceResponse, (RDMSerialPort) requestedPort);
                                        }

                                        requestedPort.setAppliancePK(appliancePK);

                                        if( requestedPort instanceof Ghostable) {
                                            setPortGhost( (Ghostable)requestedPort, rdmPort );
                                        }

                                        requestedPort.setIsSynchronized(Boolean.TRUE);


                                        // We must now set the port type
                                        PortType portType = getManager()
                                            .getPortTypeByPort(requestedPort);
                                        requestedPort
                                        .setPortTypePK((PortTypePK) portType
                                                .getPrimaryKey());

                                        // The new port replaces the one from the database.
                                        portToAdd.put(rdmPort.getId(), requestedPort);
                                        cydavikPortIdToPort.put(rdmPort.getId(), requestedPort);
                                        portToDelete.add(portFromCCDB);

                                        portStatuses.put(requestedPort, portStatus);
                                    }
                                    else {
                                        /*
                                         * Set the port name to be "PORT_NAME_NULL"
                                         * if it is set to be null
                                         */
                                        String portName = rdmPort.getName() != null
                                                && rdmPort.getName().trim().length() > 0 ? rdmPort.getName() : CommandCenterCoreMessages
                                                .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL");

                                        // Becomes true when any stored field differs from the
                                        // device, so unchanged ports cause no database write or
                                        // event.
                                        boolean checkUpdate = false;

                                        if( portFromCCDB instanceof RDMSerialPort) {
                                            // The helper returns true only when it changed the
                                            // serial configuration.
                                            boolean setNewConfig = setSerialPortConfig(deviceResponse, (RDMSerialPort) portFromCCDB);
                                            if( setNewConfig )
                                                checkUpdate = true;
                                        }

                                        if( portFromCCDB instanceof Ghostable
                                                && setPortGhost( (Ghostable)portFromCCDB, rdmPort ) ) {
                                            checkUpdate = true;
                                        }

                                        // A null index from an unparsable value clears a stored
                                        // index, as the check below shows.
                                        Integer index = null;
                                        try {
                                            index = new Integer(rdmPort.getIndex());
                                        }
                                        catch (Exception e){
                                            //empty index
                                        }

                                        // Covers both a changed index and an index the device no
                                        // longer reports.
                                        if( (index != null && !index.equals( portFromCCDB.getIndex())) ||
                                                ( index == null && portFromCCDB.getIndex() != null) ){
                                            portFromCCDB.setIndex(index);
                                            checkUpdate = true;
                                        }

                                        // Update the port name
                                        if (portName != null
                                                && !portName.equals(portFromCCDB
                                                        .getPortName())) {
                                            portFromCCDB.setPortName(portName);
                                            checkUpdate = true;
                                        }

                                        RdmPortType portType = RdmPortType.fromTypeAttribute(rdmPort.getType());
                                        // The port type is compared even for names and indexes
                                        // that are unchanged; a differing type alone causes an
                                        // update.
                                        if( !portType.equals(portFromCCDB.getRdmPortType())) {
                                            portFromCCDB.setRdmPortType(portType);
                                            checkUpdate = true;
                                        }

                                        if (checkUpdate) {
                                            portFromCCDB.setIsSynchronized(Boolean.TRUE);
                                            portToUpdate.put(rdmPort.getId(), portFromCCDB);
                                        }

                                       // Kept ports get a status even when nothing else changed.
                                       portStatuses.put(portFromCCDB, portStatus);
                                    }



                                }
                            }
                            catch( Exception ignored ) {
                                // skip this port
                                continue;
                            }
                        }
                }

                NodeManager nodeManager = BeanHelper.getNodeManager();

                /* Write new ports to the database. */
                for (Iterator i = portToAdd.values().iterator(); i.hasNext();) {
                    // Adds run before updates and deletes. A failed add is skipped without being
                    // logged and does not set refreshSecurity.
                    Port port = (Port) i.next();
                    // Outlet ports are never written here.
                    if (port instanceof OutletPort) {
                        continue;
                    }

                    try {
                        getDatabaseOperations().addPort((PortPK) port.getPrimaryKey(),
                                                        port, appliancePK);

                        // Disabled (hidden) ports are stored but send no add event; the security
                        // refresh is still requested.
                        if(port.getIsEnabled() != null && port.getIsEnabled().booleanValue() ) {
                            this.manager.sendEvent(new AddPortEvent((PortPK) port.getPrimaryKey()));
                        }
                        refreshSecurity = true;
                    }
                    catch (Exception e) {
                        continue;
                    }
                }

                // A set, so each node gets one update event however many of its interfaces were
                // renamed.
                Set modifiedNodePks = new HashSet();

                /* Write updated ports to the database. */
                for (Iterator i = portToUpdate.values().iterator(); i.hasNext();) {
                    Collection interfaces = null;
                    Port port = (Port) i.next();

                    // If Interface name is not same the port name, we must update the interface name
                    try {
                        // Interfaces are matched by the port's id as a string. A lookup failure is
                        // logged and the port update still goes ahead.
                        interfaces = nodeManager.getInterfacesByProperty("portPK.id", ((PortPK)port.getPrimaryKey()).getId().toString() );
                    }
                    catch (NodeManagerException e1) {
                        logger.warn(e1);
                    }
                    if( interfaces != null && !interfaces.isEmpty() ) {
                        for( Iterator intIt = interfaces.iterator(); intIt.hasNext(); ) {
                            Interface intface = (Interface) intIt.next();

                            String intName = intface.getInterfaceName();
                            String portName = port.getPortName();

                            if (intName == null
                                    || !intName.equals(portName)) {
                                // Interface names follow port names; a null interface name also
                                // counts as different.
                                intface.setInterfaceName(portName);
                                try {
                                    BeanHelper.getNodeDatabaseHelper().updateInterface(intface);
                                    modifiedNodePks.add( intface.getNodePK() );
                                }
                                catch (Exception e) {
                                    logger.warn(e);
                                }
                            }
                        }
                    }
                    // The outlet check comes after interface renaming, so outlet interfaces are
                    // renamed without writing the port.
                    if (port instanceof OutletPort) {
                        continue;
                    }

                    try {
                        getDatabaseOperations().updatePort(
                                (PortPK) port.getPrimaryKey(), port);
                        nodeManager.updateInerfaceNameForPort(port);

                        // no update event for hidden ports
                        if (port.getIsEnabled() != null && port.getIsEnabled()) {
                            manager.sendEvent(new UpdatePortEvent((PortPK) port.getPrimaryKey()));
                        }
                        refreshSecurity = true;
                    }
                    catch (Exception e) {
                        continue;
                    }
                }

                // Node events are sent after all interface writes so each carries the node's final
                // interfaces.
                if( !modifiedNodePks.isEmpty() ) {
                    for( Iterator ndIt = modifiedNodePks.iterator(); ndIt.hasNext(); ) {
                        NodePK nodePk = (NodePK) ndIt.next();
                        manager.sendEvent( new UpdateNodeEvent( nodePk,
                                nodeManager.getInterfacesForNode(nodePk)));
                    }
                }

                // Stored ports the device never reported join the replaced and duplicate ones
                // queued earlier.
                portToDelete.addAll( knownPorts.values() );

                List portPksForEvent = new ArrayList();
                List portNamesForEvent = new ArrayList();

                Interface oobInterface = null;
                for (Iterator j = portToDelete.iterator(); j.hasNext();) {
                    try {
                        Port port_DB = (Port) j.next();

                        PortPK portPK = (PortPK) port_DB.getPrimaryKey();

                        // Blade chassis ports are never deleted here, even when the device stops
                        // reporting them.
                        if( port_DB instanceof VirtualBladeChassisPort ) {
                            continue;
                        }

                        // The port's interface is deleted first; a failure there throws, but the
                        // catch below swallows it and skips that port's deletion.
                        oobInterface = nodeManager.getInterfaceByPortPk( (PortPK) port_DB
                                .getPrimaryKey() );
                        if (oobInterface != null) {
                            try {
                                nodeManager.deleteInterface(null, (InterfacePK) oobInterface
                                        .getPrimaryKey(), true, true);
                            }
                            catch (NodeManagerException e) {
                                // convert to ApplianceManagerException
                                throw new ApplianceManagerException(e);
                            }
                        }

                        getDatabaseOperations().deletePort(portPK);
                        // Only enabled ports are named in the delete event; disabled ones are
                        // removed silently.
                        if( port_DB.getIsEnabled() != null && port_DB.getIsEnabled() ) {
                            portPksForEvent.add( portPK );
                            portNamesForEvent.add(port_DB.getPortName());
                        }
                    }
                    catch (Exception e) {
                        continue;
                    }
                }

                // One batched event covers all deleted enabled ports. Security is refreshed only
                // when that event is sent.
                if( portPksForEvent.size() != 0 ) {
                    manager.sendEvent(new DeletePortsEvent( portPksForEvent, portNamesForEvent, true));
                    refreshSecurity = true;
                }

                CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
                // Statuses are always pushed, even when no ports changed; the flag decides whether
                // port events are sent.
                ccMonitor.setPortsStatus(portStatuses, syncData.getSendPortEvents());
            }
		}
		catch (IOException e2) {
		}
        // An IOException from the device actions ends the sync quietly and returns whatever
        // refreshSecurity was at that point.
        return refreshSecurity;
	}

}
