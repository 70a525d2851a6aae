/*
 * Keeps generic appliances and their ports in step in the database; the sync methods are empty, so
 * no device is contacted. Adding an appliance stores it under a sequence-generated key together
 * with one default port that targets the appliance's IP address. Deleting or updating an appliance
 * copies target settings to, or clears them from, the port named by its connectedTo key, saves
 * that port and sends an UpdatePortEvent for it. An ApplianceManagerException in add, delete or
 * update marks the session rollback-only before it is rethrown.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.generic;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.GenericPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.pk.GenericPortPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * This class is explained in the base class.
 *
 * @see com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin
 */
public class GenericApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

	@Override
	public AppliancePK addApplianceStart(Appliance appliance)
			throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.generic.GenericApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN"));
		}
		try {
			// Any appliance that is not a Generic fails this cast with a ClassCastException, which
			// the ApplianceManagerException handler below does not catch.
			Generic genericDevice = (Generic)appliance;
			ApplianceType applianceType = this.getManager().getApplianceTypeByAppliance(genericDevice);
			genericDevice.setApplianceTypeKey((ApplianceTypePK)applianceType.getPrimaryKey());
			
			Sequence seq = getSequence();
			// Appliance and port keys come from separate sequences, one for the appliance table
			// and one for the port table, both drawn from the same Sequence object.
			Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
			GenericPK pk = new GenericPK(id);
			genericDevice.setPrimaryKey(pk);
			genericDevice.setIsSynchronized(Boolean.TRUE);
			// The appliance row is written before the port because the port stores the appliance
			// key pk.
			getDatabaseOperations().addAppliance((AppliancePK)genericDevice.getPrimaryKey(), genericDevice);
			
			// add default port
			GenericPort port = new GenericPort();
			
			// The port key must be set before the port type is looked up from the port.
			port.setPrimaryKey(new GenericPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()))));
			PortType portType = this.getManager().getPortTypeByPort(port);
			port.setPortTypePK((PortTypePK)portType.getPrimaryKey());
			port.setIsEnabled(Boolean.TRUE);
			port.setIsSynchronized(Boolean.TRUE);
			port.setAppliancePK(pk);
			port.setPortName(genericDevice.getName());
			// A new generic appliance gets a single port, number 1, named after the appliance and
			// pointing at its IP address.
			port.setPortNumber(new Integer(1));
			port.setTargetIPAddress(genericDevice.getIpAddress());
			getDatabaseOperations().addPort((PortPK)port.getPrimaryKey(), port, pk);
		
			
			return pk;
		} catch( ApplianceManagerException e )
		{
			// Marking the session rollback-only lets the enclosing transaction undo the appliance
			// insert if the port insert fails, and the exception is still passed to the caller.
			getSessionCtx().setRollbackOnly();
			throw e;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.generic.GenericApplianceManagementPlugin.LOG_ADD_APPLIANCE_END"));
			}
		}
		
	}
	
	@Override
	public Object addApplianceFinish(AppliancePK appliancePk) throws ApplianceManagerException {
		// All work is done in addApplianceStart, so this step has nothing to finish and returns
		// null.
		return null;
	}

	@Override
	public void deleteAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.generic.GenericApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN"));
		}
		try {
			Generic generic = (Generic) getAppliance(appliancePK);
	
			// An appliance with no connectedTo key skips the port cleanup and is deleted directly.
			if (generic.getConnectedTo() != null) {
				// We'll clear the information from the Port to which the Device is connected.
				Port connectedPort = this.getManager().getPort(null, generic.getConnectedTo());
				// The four target fields are cleared so the port no longer points at the appliance
				// being removed; the event lets listeners reload that port.
				connectedPort.setInBandApplicationPK(null);
				connectedPort.setTargetIPAddress(null);
				connectedPort.setTargetTcpPort(null);
				connectedPort.setTargetUsername(null);
				
				getDatabaseOperations().updatePort((PortPK)connectedPort.getPrimaryKey(), connectedPort);
				this.getManager().sendEvent(new UpdatePortEvent((PortPK) connectedPort.getPrimaryKey()));
			}			
			
			// The appliance row is deleted only after its connected port has been cleared.
			getDatabaseOperations().deleteAppliance(appliancePK);
		} catch( ApplianceManagerException e )
		{
			getSessionCtx().setRollbackOnly();
			throw e;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.generic.GenericApplianceManagementPlugin.LOG_DELETE_APPLIANCE_END"));
			}
		}
		
	}

	@Override
	public void updateAppliance(Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.generic.GenericApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN"));
		}
		try {
			// The stored copy is read before any change so its old connectedTo key can be compared
			// with the new one.
			Appliance applianceInDB = getAppliance((AppliancePK)updatedAppliance.getPrimaryKey());
			if (updatedAppliance instanceof Generic) {
				Generic generic = (Generic) updatedAppliance;
				// A pending new IP address becomes the current one and is cleared, so the port
				// updates below use the new address.
				if (generic.getNewIPAddress() != null) {
					generic.setIpAddress(((Generic)updatedAppliance).getNewIPAddress());
					generic.setNewIPAddress(null);
				}
				
				Collection genericPorts = this.getManager().getAppliancePorts((AppliancePK) generic.getPrimaryKey());
				Iterator it = genericPorts.iterator();
				if (generic.getNewIPAddress() != null) {
					generic.setIpAddress(((Generic)updatedAppliance).getNewIPAddress());
					generic.setNewIPAddress(null);
				}
				// Only the first port returned is updated, which for an appliance created here is
				// its single default port; an appliance with no ports skips all connected-port
				// handling.
				if (it.hasNext()) {
					Port genericPort = (Port) it.next();
					genericPort.setTargetIPAddress(generic.getIpAddress());

					getDatabaseOperations().updatePort((PortPK)genericPort.getPrimaryKey(), genericPort);
					this.getManager().sendEvent(new UpdatePortEvent((PortPK) genericPort.getPrimaryKey()));

					if (applianceInDB instanceof Generic) {
						Generic existingGeneric = (Generic)applianceInDB;
						if (existingGeneric.getConnectedTo() != null) {
							// The old connected port is cleared when the connection moves to
							// another port or is removed, for example when connectedTo changes
							// from port A to port B or to null.
							if (!existingGeneric.getConnectedTo().equals(generic.getConnectedTo())) {
								// We should clear the information from the Port to which the device formerly was attached.
								Port connectedPort = this.getManager().getPort(null, existingGeneric.getConnectedTo());
								connectedPort.setTargetIPAddress(null);
								connectedPort.setInBandApplicationPK(null);
								connectedPort.setTargetUsername(null);
								connectedPort.setTargetTcpPort(null);
								
								getDatabaseOperations().updatePort((PortPK)connectedPort.getPrimaryKey(), connectedPort);
								this.getManager().sendEvent(new UpdatePortEvent((PortPK) connectedPort.getPrimaryKey()));
							}
						}
							
						// We should set the information from the generic port into the port of the
						// Port to which the device is now attached.
						if (generic.getConnectedTo() != null) {
							// The newly connected port takes its IP from the appliance and its
							// application, TCP port and username from the appliance's own port.
							Port connectedPort = this.getManager().getPort(null, generic.getConnectedTo());
							connectedPort.setTargetIPAddress(generic.getIpAddress());
							connectedPort.setInBandApplicationPK(genericPort.getInBandApplicationPK());
							connectedPort.setTargetTcpPort(genericPort.getTargetTcpPort());
							connectedPort.setTargetUsername(genericPort.getTargetUsername());
							
							getDatabaseOperations().updatePort((PortPK)connectedPort.getPrimaryKey(), connectedPort);
							this.getManager().sendEvent(new UpdatePortEvent((PortPK) connectedPort.getPrimaryKey()));
						}
					}	
				}
				
				// Old port associations are removed first so an appliance that is reconnected or
				// disconnected leaves no stale link; a new link is checked and then stored only
				// when connectedTo is set.
				this.getManager().removePortAssosiationForApplianceInDB((AppliancePK) generic.getPrimaryKey());
				if (generic.getConnectedTo() != null) {
					this.getManager().checkApplianceAssociations(null, generic.getConnectedTo(), (AppliancePK) generic.getPrimaryKey());
					this.getManager().assosiateAppliaceToPortInDB(generic.getConnectedTo(), (AppliancePK) generic.getPrimaryKey());
				}
			}
			// The appliance itself is saved whether or not it is a Generic; only Generic
			// appliances get the port handling above.
			getDatabaseOperations().updateAppliance((AppliancePK)updatedAppliance.getPrimaryKey(), updatedAppliance);
			
			if (refreshSecurity) {
				// The security cache update is fired only when the caller asks for it.
				this.getManager().fireAppliaceSecurityCacheUpdate();
			}
		} catch( ApplianceManagerException e )
		{
			getSessionCtx().setRollbackOnly();
			throw e;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.GenericApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_END"));
			}			
		}		
	}

    @Override
    public void updatePort(Port port)
		throws ApplianceManagerException
	{
        // The port's appliance is read so its target settings can be mirrored onto the port the
        // appliance is connected to; this method does not set rollback-only on failure.
        Generic generic = (Generic)getAppliance(port.getAppliancePK());
		if (generic.getConnectedTo() != null) {
			Port connectedPort = this.getManager().getPort(null, generic.getConnectedTo());
			connectedPort.setInBandApplicationPK(port.getInBandApplicationPK());
			connectedPort.setTargetIPAddress(port.getTargetIPAddress());
			connectedPort.setTargetTcpPort(port.getTargetTcpPort());
			connectedPort.setTargetUsername(port.getTargetUsername());

			getDatabaseOperations().updatePort((PortPK) connectedPort.getPrimaryKey(), connectedPort);
			this.getManager().sendEvent(
					new UpdatePortEvent((PortPK) connectedPort.getPrimaryKey()));
		}
		// The base-class handling of the given port runs after the connected port has been
		// updated.
		super.updatePort(port);
    }    	
	
	
	/**
	 * Nothing is sent to the device, so this method does no work.
	 */
	@Override
	public void synchronizeApplianceFromDBToDevice(AppliancePK appliancePK)
			throws ApplianceManagerException {
		// Nothing to do here...
	}

	/**
	 * Nothing is sent to the device, so this method does no work.
	 */
	@Override
	public void synchronizePortFromDBToDevice(AppliancePK appliancePK,
			PortPK portPK) throws ApplianceManagerException {
		// Nothing to do here...

	}

	/**
	 * Device data is ignored, so the database is left unchanged.
	 */
	@Override
	public void synchronizeApplianceFromDeviceToDB(
			ApplianceSynchronizationData syncData) throws ApplianceManagerException {
		// Nothing to do here...

	}

	@Override
	public Appliance getAppliance(AppliancePK appliancePK)
			throws ApplianceManagerException {
		// Returns exactly what getApplianceWithoutAccessData returns.
		return getApplianceWithoutAccessData(appliancePK);
	}

	@Override
	public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK)
			throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.generic.GenericApplianceManagementPlugin.LOG_GET_APPLIANCE_BEGIN"));
		}
		try {
			return getDatabaseOperations().getAppliance(appliancePK);
		}
		catch (BeanNotFoundException e) {
			// A missing database record is reported as ApplianceNotFoundException, keeping the
			// original exception as its cause.
			throw new ApplianceNotFoundException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.generic.GenericApplianceManagementPlugin.LOG_GET_APPLIANCE_END"));
			}
		}
	}

}
