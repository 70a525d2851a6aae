/*
 * Creates, updates, deletes and synchronizes power strip appliances and their outlet ports, and
 * relays status and power commands for them. A strip that has both a parent appliance and a device
 * ID is filled from the managing device through RdmPowerStripHelper, which also creates and syncs
 * its outlets. Any other strip gets outlets generated locally from its requested count. Status,
 * rename and port-sync requests are forwarded to the plugin of the appliance that owns the port
 * the strip is connected to. That plugin is looked up through AppliancePluginFactory and
 * initialised with this plugin's context, session and manager. The shouldEnableOutletsOnAdd flag
 * feeds both outlet-creation paths, so it has to be set before adding or syncing.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.powerstrip;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.event.objects.appliance.InternalApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.appliance.PowerstripMismatchedNumberOfOutletsEvent;
import com.cydavik.cc.bl.event.objects.appliance.RemovedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.handlers.PowerInterfaceHandler;
import com.cydavik.cc.bl.node.handlers.factory.InterfaceHandlerFactory;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.dto.topology.TopologyPort;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.PowerStripOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.pk.PowerStripOutletPortPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * Handles requests concerning a power strip appliance.
 *
 * - operations on power strip
 * - interact with Command center
 * - interact with external device
 */
public class PowerStripApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

    /**
     * Enabled state given to outlets created here, both those generated locally and those created
     * by the helper; it defaults to disabled.
     */
    private Boolean shouldEnableOutletsOnAdd = false;

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#addApplianceStart(com.cydavik.cc.bl.objects.persistable.appliance.Appliance)
     */
    @Override
    public AppliancePK addApplianceStart(Appliance appliance) throws ApplianceManagerException {
        // Delegates with no parent RDM action, so the helper, when one is used, runs without one.
        return addApplianceStart(appliance, null);
    }

    /**
     * The order of steps is fixed: read the device, set the type key, take a new key from the
     * sequence, insert the row, associate the port, refresh the security cache, and only then add
     * outlets, which need the strip's key.
     */
    public AppliancePK addApplianceStart(Appliance appliance, RDMAction parentAction) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN")); //$NON-NLS-1$
        try {
            PowerStrip powerStrip = (PowerStrip) appliance;
            RdmPowerStripHelper helper = null;

            // Only strips managed through a parent appliance and identified by a device ID are
            // read from the device; the rest keep the values the caller supplied.
            if (powerStrip.getParentAppliancePk() != null && powerStrip.getDeviceID() != null) {
                helper = new RdmPowerStripHelper(powerStrip, parentAction);
                helper.setShouldEnableOutletsOnAdd(shouldEnableOutletsOnAdd);

                // read the fields from the device
                PowerStrip readed = helper.getPowerStripDataFromParentAppliance();
                // Values read from the device overwrite the caller's values; whether null fields
                // also overwrite them is decided by the read object's copy-null setting.
                powerStrip.copyValuesFrom(readed, readed.getCopyNullValues());
            }

            ApplianceType applianceType = getManager().getApplianceTypeByAppliance(powerStrip);
            powerStrip.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());

            // Generate a unique key for the appliance and set it as primary Key.
            Sequence seq = getSequence();
            // The appliance key comes from the appliance-table sequence; the same sequence object
            // later supplies outlet keys from the port table.
            Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
            PowerStripPK pk = new PowerStripPK(id);
            powerStrip.setPrimaryKey( pk );
            // The strip is flagged as synchronized because its row is written right below from
            // current data.
            powerStrip.setIsSynchronized(true);

            getDatabaseOperations().addAppliance((AppliancePK) powerStrip.getPrimaryKey(), powerStrip);

            // assign the new appliance to port in DB
            if (powerStrip.getConnectedTo() != null) {
                // The port link is recorded only after the appliance row exists, because it refers
                // to the new key.
                getManager().assosiateAppliaceToPortInDB(powerStrip.getConnectedTo(), pk );
            }

            // The cache refresh happens before the outlets are added, so outlets created below are
            // not covered by this refresh.
            getManager().fireAppliaceSecurityCacheUpdate();

            if (helper != null) {
                // In this path the helper creates the outlets from device data, and the strip's
                // requested outlet count is not used here.
                helper.addStripOutlets( pk );

            } else {

				// Add the requested number of ports to the appliance.
				int portNumbers = powerStrip.getNumberOfOutlets();
				// A count of zero or less adds no outlets, leaving the strip with no ports.
				if (portNumbers > 0) {
					for (int i = 1; i <= portNumbers; i++) {
						// If the context reports cancellation, the thrown exception lands in the
						// catch blocks below and marks the transaction rollback-only, together
						// with the rows already added.
						ctx.stopIfExecutionIsCanceled();
						// Set the primary key and other properties to add port
						// to DB.
						OutletPort port = new PowerStripOutletPort();
						// Each outlet key is drawn from the port-table sequence, one call per
						// outlet.
						port.setPrimaryKey(
						    new PowerStripOutletPortPK(
						        new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()))));
						PortType portType = getManager().getPortTypeByPort(port);
						port.setPortTypePK((PortTypePK) portType.getPrimaryKey());
						// Local outlets take the shared flag, so they are disabled unless the
						// setter was called first.
						port.setIsEnabled(shouldEnableOutletsOnAdd);
						port.setIsSynchronized(true);
						port.setAppliancePK(pk);
	                    // Names and numbers are one-based: a count of 3 yields Outlet_1, Outlet_2
	                    // and Outlet_3 with port numbers 1, 2 and 3.
	                    port.setPortName("Outlet_" + i);
						port.setPortNumber(new Integer(i));
						getDatabaseOperations().addPort((PortPK) port.getPrimaryKey(), port, pk);
					}
				}
			}

            return pk;
        } catch (ApplianceManagerException e) {
            // Manager exceptions are rethrown unchanged after rollback is marked; any other
            // failure, including a failed cast to PowerStrip, is wrapped below.
            getSessionCtx().setRollbackOnly();
            throw e;
        } catch (Exception e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_ADD_APPLIACE_END")); //$NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#deleteAppliance(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
     */
    @Override
    public void deleteAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
        // Only an ApplianceManagerException marks the session for rollback here; other runtime
        // exceptions propagate without marking it.
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        try {
            getDatabaseOperations().deleteAppliance(appliancePK);
        }
        catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e; //rethrow
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_DELETE_APPLIANCE_END")); //$NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#updateAppliance(com.cydavik.cc.bl.objects.persistable.appliance.Appliance, boolean)
     */
    @Override
    public void updateAppliance(Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        // Works on the stored copy: it pushes a rename to the managing appliance when needed,
        // merges the new values, rewrites the row, and rebuilds the port association.
        try {

            PowerStrip powerStrip = (PowerStrip) updatedAppliance;
            ApplianceType applianceType = getManager().getApplianceTypeByAppliance(powerStrip);
            powerStrip.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());

            // Get the previous value from DB
            PowerStrip storedAppliance = (PowerStrip)getAppliance((AppliancePK)updatedAppliance.getPrimaryKey());

            // update the child-appliance (rename it on the managing appliance, if the name of the strip is changed)
            if (!storedAppliance.isExternal()) {
                // Renames are pushed only for strips that are not external, because those are the
                // ones known to the managing appliance.
                String oldName = storedAppliance.getName();
                String newName = powerStrip.getName();

                // A blank or unchanged name skips the push; for example, renaming "A" to "   "
                // changes nothing on the device side.
                if (newName != null && newName.trim().length() != 0 && !newName.equals(oldName)) {
                    PortPK psConnectionPk = storedAppliance.getConnectedTo();
                    Port psConnection = getManager().getPort(this.getCommandExecutorContext(), psConnectionPk);
                    Appliance appliance = getManager().getAppliance(this.getCommandExecutorContext(), psConnection.getAppliancePK());
                    // The plugin is chosen by the appliance that owns the strip's connection port,
                    // and it renames the child identified by the stored device ID.
                    ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin( appliance );
                    // Factory plugins must be initialised with this plugin's context, session and
                    // manager before use.
                    handler.init(ctx, sessionCtx, this.manager);
                    handler.updateChildApplianceName( psConnection.getAppliancePK(), storedAppliance.getDeviceID(), newName );

                }
            }

            // update the stored power strip with the new values
            storedAppliance.copyValuesFrom(updatedAppliance, updatedAppliance.getCopyNullValues());
            // From here on the merged stored object is written, so fields missing from the update
            // keep their stored values unless the update copies nulls.
            powerStrip = storedAppliance;

            getDatabaseOperations().updateAppliance((AppliancePK)powerStrip.getPrimaryKey(), powerStrip);
            // The old port association is always removed; it is re-created below only if the strip
            // is still connected, so a null connection leaves it unlinked.
            getManager().removePortAssosiationForApplianceInDB((AppliancePK)powerStrip.getPrimaryKey());

            // assign the new appliance to port in DB
            if (powerStrip.getConnectedTo() != null) {
                // Existing associations for the target port are checked before the new link is
                // written.
                getManager().checkApplianceAssociations(null, powerStrip.getConnectedTo(), (AppliancePK)powerStrip.getPrimaryKey() );
                getManager().assosiateAppliaceToPortInDB(powerStrip.getConnectedTo(), (AppliancePK)powerStrip.getPrimaryKey() );
            }

            // Device sync passes false here and fires a single cache update itself at the end.
            if( refreshSecurity ) {
                getManager().fireAppliaceSecurityCacheUpdate();
            }
        }
        catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e; //rethrow
        }
        catch (Exception e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_END")); //$NON-NLS-1$
        }
    }

    /**
     * The strip itself has no settings to push to a device; outlet settings go through
     * synchronizePortFromDBToDevice.
     */
    @Override
    public void synchronizeApplianceFromDBToDevice(AppliancePK appliancePK) throws ApplianceManagerException {
        //nothing to do
    }

   @Override
    public void synchronizeApplianceFromDeviceToDB(ApplianceSynchronizationData syncData) throws ApplianceManagerException {
        // Delegates with no parent RDM action.
        this.synchronizeApplianceFromDeviceToDB( syncData.getAppliancePk(), null);
    }

    /**
     * Returns without action for anything that is not a strip, or for a strip lacking a parent
     * appliance or device ID. Otherwise it refreshes the strip, its availability and its outlets
     * from the device and signals any change once.
     */
    public void synchronizeApplianceFromDeviceToDB(AppliancePK appliancePK, RDMAction parentAction) throws ApplianceManagerException {
        Appliance appliance = getManager().getAppliance(ctx, appliancePK);
        if ( !(appliance instanceof PowerStrip )) {
            return;
        }

        PowerStrip strip = (PowerStrip)appliance;

        if (strip.getParentAppliancePk() == null || strip.getDeviceID() == null) {
            return;
        }

        boolean syncPortSecurityCache = false;
        boolean syncApplianceSecurityCache = false;

        try {
            RdmPowerStripHelper helper = new RdmPowerStripHelper(strip, parentAction);
            helper.setShouldEnableOutletsOnAdd(shouldEnableOutletsOnAdd);
            // When the helper reports the strip changed, it is saved without a security refresh,
            // which is deferred to the end.
            if (helper.syncStrip(strip)) {
                this.updateAppliance(strip, false);
                syncApplianceSecurityCache = true;
            }

            // Status 1 sends an available event, -1 sends no event, and any other value sends an
            // unavailable event. If outlets mismatch, the status is forced to 0, so a strip
            // reporting 1 with the wrong outlet count gets a mismatch event and an unavailable
            // event.
            int intStatus = helper.getRDMStripStatus();
            if (helper.checkOutletsMismatched()) {
                intStatus = 0;
                PowerstripMismatchedNumberOfOutletsEvent event = new PowerstripMismatchedNumberOfOutletsEvent( (AppliancePK)strip.getPrimaryKey() );
                getManager().sendEvent( event );
            }
            if (intStatus != -1) {
                InternalApplianceAvailabilityChangedEvent event = new InternalApplianceAvailabilityChangedEvent( (AppliancePK)strip.getPrimaryKey(), (intStatus==1));
                getManager().sendEvent(event);
            }
            // The outlet sync's result decides whether the port security cache needs refreshing.
            syncPortSecurityCache = helper.syncStripOutlets((PowerStripPK)strip.getPrimaryKey());

        } catch ( NoSuchPowerStripException nospf ) {
            // A strip the helper reports as missing is deleted, and a removal event naming its
            // parent, its key and its port is sent. A failure in this handler propagates directly,
            // because it is outside the try.
            this.deleteAppliance((AppliancePK)strip.getPrimaryKey());

            getManager()
                .sendEvent(
                    new RemovedChildApplianceEvent(strip.getParentAppliancePk(),
                        (AppliancePK) strip.getPrimaryKey(), strip.getConnectedTo()));

            syncApplianceSecurityCache = true;
        } catch (Exception e) {
            // Any other failure is rethrown as an ApplianceManagerException, wrapping it if it is
            // not one already.
            throw e instanceof ApplianceManagerException
                ? (ApplianceManagerException) e
                : new ApplianceManagerException( e );
        }

        // If the strip or any outlet changed, a single cache refresh and one UpdateApplianceEvent
        // are sent.
        if ( ( syncPortSecurityCache || syncApplianceSecurityCache) ) {
            this.getManager().fireAppliaceSecurityCacheUpdate();

            this.getManager().sendEvent( new UpdateApplianceEvent( appliancePK ) );
        }
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#synchronizePortFromDBToDevice(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK, com.cydavik.cc.bl.objects.persistable.port.PortPK)
     */
    @Override
    public void synchronizePortFromDBToDevice(AppliancePK appliancePK, PortPK portPK) throws ApplianceManagerException {
        // Forwards to the plugin of the appliance that owns the strip's connection port, passing
        // that appliance's key with the unchanged port key. Unconnected or external strips, and
        // connection ports that cannot be found, are skipped.
        PowerStrip strip = (PowerStrip)getAppliance(appliancePK);

        PortPK connectedToPortPk = strip.getConnectedTo();
        if (connectedToPortPk == null || strip.isExternal()) {
            return;
        }

        // Here the port is fetched with a null context, unlike the other lookups in this class.
        Port port = getManager().getPort(null, connectedToPortPk);
        if ( port == null ) {
            return;
        }

        AppliancePK appliancePk =  port.getAppliancePK();
        // The plugin is looked up here by key, not by appliance object.
        ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
        handler.init(ctx, sessionCtx, this.manager);
        handler.synchronizePortFromDBToDevice( appliancePk, portPK);
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getAppliance(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
     */
    @Override
    public Appliance getAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_GET_APPLIANCE_BEGIN")); //$NON-NLS-1$
        try {
            // A plain database read, shared by the topology, update and port-sync paths.
            return getDatabaseOperations().getAppliance(appliancePK);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_GET_APPLIANCE_END")); //$NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getApplianceWithoutAccessData(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
     */
    @Override
    public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_BEGIN")); //$NON-NLS-1$
        try {
            // Returns the same object as getAppliance, with only extra debug logging around it.
            return getAppliance(appliancePK);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_END")); //$NON-NLS-1$
        }
    }

    /**
     * Builds a topology node for the strip with its name, type name and id, and one child for each
     * port the manager returns.
     */
    public TopologyAppliance getTopologyAppliance( AppliancePK applianceKey ) throws ApplianceManagerException {
        Appliance appliance = getAppliance( applianceKey );
        TopologyAppliance topologyAppliance = new TopologyAppliance();
        topologyAppliance.setName( appliance.getName() );
        ApplianceType type = this.getManager().getApplianceType(appliance.getApplianceTypeKey());
        topologyAppliance.setType( type.getName() );
        topologyAppliance.setId(applianceKey.getId());
        Collection ports = this.getManager().getAppliancePorts(applianceKey);
        for (Iterator portIterator = ports.iterator(); portIterator.hasNext();) {
            Port port = (Port) portIterator.next();
            TopologyPort topologyPort = new TopologyPort();
            topologyPort.setName( port.getPortName());
            topologyPort.setId( ((PortPK) port.getPrimaryKey()).getId());
            PortType portType = getManager().getPortTypeByPort( port );
            // The port's class, not its type name, becomes the topology type.
            topologyPort.setType( portType.getPortClass() );
            topologyAppliance.addChildren( topologyPort );

        }
        return topologyAppliance;
    }

    /**
     * Gets the status of the power strip via the appliance it is connected to.
     *
     * @return PowerStripStatus the status of the powerstrip and outlet power state
     */
    public PowerStripStatus getPowerStripStatus(AppliancePK appliancePK) throws ApplianceManagerException {
        // For a strip, status comes from the plugin of the appliance that owns its connection
        // port, and an unconnected strip throws. Any other appliance is passed with a null strip
        // and null port, so its own plugin reports its status.
        Appliance powerAppliance = getManager().getAppliance(this.getCommandExecutorContext(), appliancePK);

        if (powerAppliance instanceof PowerStrip) {
            PowerStrip powerStrip = (PowerStrip)powerAppliance;
            PortPK portPK = powerStrip.getConnectedTo();
            if (portPK != null) {
                // retrieve the power state for
                // power strip and outlets
                Port port = getManager().getPort(this.getCommandExecutorContext(), portPK);
                Appliance appliance = getManager().getAppliance(this.getCommandExecutorContext(), port.getAppliancePK());
                return getPowerStripStatusFromApplianceHandler(powerStrip, appliance, port);
            } else {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.EXCEPTION_POWERSTRIP_NOT_CONNECTED_TO_ANY_APPLIANCE"));    //$NON-NLS-1$
            }
        }
        else {
            return getPowerStripStatusFromApplianceHandler(null, powerAppliance, null);
        }
    }

    /**
     * Power operation for outlet port.
     *
     * The method assumes that operation exists on outlet port of power strip.
     *
     * @param outletPortPK primary key of outlet port
     * @param operation power operation (power on, power off, graceful power off or power cycle)
     *
     */
    @Override
    public void setPower(OutletPortPK outletPortPK,PowerControlOperation operation) throws ApplianceManagerException {
        // Builds a transient interface that pairs the outlet with the strip's managing port, and
        // lets the factory's power handler carry out the operation.
        OutletPort outletPort = (OutletPort)getManager().getPort(this.getCommandExecutorContext(), outletPortPK);

        PowerStrip powerStrip = (PowerStrip)getManager().getAppliance(this.getCommandExecutorContext(),
                                                             outletPort.getAppliancePK());
        PowerStripPowerControlInterface psInterface = new PowerStripPowerControlInterface();
        psInterface.setPortPK((PortPK)outletPort.getPrimaryKey());
        psInterface.setManagingPortPk(powerStrip.getConnectedTo());
        InterfaceHandlerFactory factory = BeanHelper.getInterfaceHandlerFactory();
        PowerInterfaceHandler handler = factory.getPowerInterfaceHandler(psInterface);

        try {
            // POWER_OFF maps to a hard shutdown and POWER_GRACEFUL_OFF to a graceful one; an
            // operation matching none of the four branches makes no call.
            if (operation == PowerControlOperation.POWER_ON) {
                handler.startup();
            } else if (operation == PowerControlOperation.POWER_OFF) {
                handler.shutdown(false);
            } else if (operation == PowerControlOperation.POWER_CYCLE) {
                handler.powerCycle();
            } else if (operation == PowerControlOperation.POWER_GRACEFUL_OFF) {
                handler.shutdown(true);
            }
        } catch (NodeManagerException e) {
            // Node-level failures are wrapped so callers see only ApplianceManagerException.
            throw new ApplianceManagerException(e);
        }
    }

    /**
     * Gets the power state of an outlet port.
     *
     * @param outletPortPK primary key of outlet port
     * @return OutletStatus status of the outlet port
     */
    @Override
    public OutletStatus getOutletStatus(OutletPortPK outletPortPK) throws ApplianceManagerException {
        // Fetches the status of the whole strip that owns the outlet, then scans it for the
        // outlet's key.
        OutletPort port = (OutletPort)getManager().getPort(this.getCommandExecutorContext(), outletPortPK);
        Appliance powerAppliance = getManager().getAppliance(this.getCommandExecutorContext(), port.getAppliancePK());

        // get all the outlet status for outlets of the power strip
        PowerStripStatus powerStripStatus = getPowerStripStatus((AppliancePK)powerAppliance.getPrimaryKey());
        Collection collection = powerStripStatus.getColOutletStatus();
        if (collection != null) {
            for (Iterator it = collection.iterator(); it.hasNext();) {
                OutletStatus outletStatus = (OutletStatus) it.next();
                // Null entries and entries without an outlet key are skipped. If nothing matches,
                // or the collection is null, the method throws with the outlet's id.
                if (outletStatus != null && outletStatus.getOutletPk() != null) {
                    if (outletStatus.getOutletPk().equals(outletPortPK)) {
                        return outletStatus;
                    }
                }
            }
        }

        throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                                               "com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIVE_POWER_STATUS_FOR_OUTLET_PORT",
                                                new Integer[]{outletPortPK.getId()}));
    }

    /**
     * Must be called before addApplianceStart or device sync for the value to affect outlets
     * created there.
     */
    public void setShouldEnableOutletsOnAdd(Boolean shouldEnableOutletsOnAdd) {
        this.shouldEnableOutletsOnAdd = shouldEnableOutletsOnAdd;
    }

    private PowerStripStatus getPowerStripStatusFromApplianceHandler(PowerStrip powerStrip, Appliance appliance, Port port)
            throws ApplianceManagerException {

        // get the power status of the strip and outlets from the plugin of the given appliance
        ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
        // The owning appliance's plugin gets this plugin's context, session and manager before it
        // is queried.
        handler.init(this.getCommandExecutorContext(), this.getSessionCtx(), this.getManager());
        try {
            return handler.getPowerStripStatus(powerStrip, appliance, port);
        } finally {
            // The plugin is destroyed even when the status call throws, so each call releases what
            // it initialised.
            handler.destroy();
        }
    }
}
