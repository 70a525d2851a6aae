package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.objects.appliance.RemovedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import org.apache.log4j.Logger;

public class ApplianceManagerBean implements SessionBean, ApplianceManager {

	private static final long serialVersionUID = 6463770541164423835L;

	public static final String VERSION_CHARS = "0123456789.";
	public static final String APPLIANCE_IP_ADDRESS_ATTRIBUTE = "ipAddress";
	public static final String APPLIANCE_NEW_IP_ADDRESS_ATTRIBUTE = "newIPAddress";
	public static final String CYDAVIK_PORT_ID_ATTRIBUTE = "cydavikPortId";
	public static final String IS_MANAGEMENT_STOPPED_ATTRIBUTE = "isManagementStoped";
	public static final String SHOULD_SEND_START_MANAGEMENT_ATTRIBUTE = "shouldSendStartManagement";
	public static final String PORT_NAME_ATTRIBUTE = "portName";
	public static final String IS_ENABLED_ATTRIBUTE = "isEnabled";
	public static final String APPLIANCE_DEVICE_ID_ATTRIBUTE = "deviceID";
	public static final String APPLIANCE_TARGET_IP_ADDRESS_ATTRIBUTE = "targetIPAddress";
	private static final String VIRTUAL_SYNCHRONIZATION = "VirtualSynchronization";
	private static final String CACHE_FILESYSTEM_DIRECTORY = "/sg/apache/htdocs/CachedApps";
	private static final String AKC_DIR = "akc_";

        private SessionContext sessionContext;
	private Logger logger;
        private AuditTrailLogger auditTrailLogger;
	private ApplianceDatabaseHelper databaseOperations;

	@Override
	public AppliancePK addApplianceStart(
			CommandExecutorContext ctx, Appliance appliance) throws ApplianceManagerException {

		// The IP check only runs for network-manageable appliances that carry an address. The
		// address is resolved so the message shows a numeric form; if it cannot be resolved, the
		// address is shown as the user entered it.
		if (appliance instanceof NetworkManageable && ((NetworkManageable)appliance).getIpAddress() != null) {
			if (checkIPAddressAlreadyExists(ctx, ((NetworkManageable)appliance).getIpAddress())) {
				String address = null;
				try {
					address = InetAddress.getByName(((NetworkManageable)appliance).getIpAddress()).getHostAddress();
				}
				catch (UnknownHostException ex) {
					address = ((NetworkManageable)appliance).getIpAddress();
				}

				// DominionPX gets its own message, which names the appliance as well as the
				// clashing address.
				if (appliance instanceof DominionPX) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_DOMINION_PX_IP", new String[]{
									appliance.getName(), address}));
				}

				throw new ApplianceManagerException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_IP", new String[]{address}));
			}
		}

		// A name that is already taken makes the lookup succeed, which is then turned into an
		// error. Only ApplianceNotFoundException lets the add go on. A null name is always
		// rejected.
		if (appliance.getName() != null) {
			try {
				getApplianceIdByApplianceName(appliance.getName());
				throw new ApplianceManagerException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_NAME", new String[]{appliance.getName()}));
			}
			catch (ApplianceNotFoundException notFound) {
				// OK we can add it.
			}
		}
		else {
			throw new ApplianceManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_UNSET"));
		}

		// Type-specific work is delegated to the plugin chosen for this appliance, and the plugin
		// is always destroyed, even if the add throws.
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
		handler.init(ctx, sessionContext, this);
		try {
			return handler.addApplianceStart(appliance);
		}
		finally {
			handler.destroy();
		}
	}

	@Override
	public Object addApplianceFinish(CommandExecutorContext ctx, AppliancePK appliancePk)
			throws ApplianceManagerException  {

		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
		handler.init(ctx, sessionContext, this);
		try {
			return handler.addApplianceFinish(appliancePk);
		}
		finally {
			handler.destroy();
		}
	}

	@Override
	public void deleteAppliance(CommandExecutorContext ctx, AppliancePK appliancePK, boolean checkSecurity)
			throws ApplianceManagerException {

		// check security first
		if (checkSecurity) {
			// Removing an appliance needs CONTROL permission for the logged-in user at the current
			// time. Callers that already checked can pass checkSecurity false.
			if (!this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL, new Date())) {
				throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_REMOVE_APPLIANCE"));
			}
		}

        // first check if the appliance is locked
        if(ApplianceOperationsRegister.getInstance().isApplianceLocked(appliancePK)) {
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
        }

		// The appliance is read before the plugin deletes it, because the power strip check, the
		// KX2 cache path and the audit entry all need its type, id and name afterwards.
		Appliance appliance = getAppliance( ctx, appliancePK );
		
		this.checkConnectedUsersForAppliance(ctx, appliancePK);

		// If this is an internal PowerStrip of a DSX-RDM, the power strip
		// setting of the port it is connected to is cleared on its parent.
        NodeManager nodeManager = BeanHelper.getNodeManager();
        // Only an internal power strip whose parent is a DominionSXRDM clears the power strip
        // setting on the parent port; external strips and strips under other parents leave their
        // ports as they are.
        if (appliance instanceof PowerStrip) {
        	AppliancePK parentPK = ((PowerStrip)appliance).getParentAppliancePk();
        	if (parentPK != null) {
        		Appliance parent = getAppliance(ctx, parentPK);
        		if (parent != null && parent instanceof DominionSXRDM
        				&& ((PowerStrip)appliance).isExternal() == false) {
        			PortPK portPK = this.getPortPKConnectedToApplianceInDB(appliancePK);
        			if (portPK != null) {
        				Port port = this.getPort(ctx, portPK);
        				// An empty string as the power strip value clears the association on the
        				// parent's port, which is found by the parent key, port name and port id.
        				this.setPowerstrip(ctx, port.getAppliancePK(), port.getPortName(), port.getCydavikPortId(), "");
        			}
        		}
        	}
        }

        // Delete the chassis node
		try {
			AppliancePK childAppliancePK = null;
			Node chassisNode = null;
			// Blade chassis children have their own nodes keyed by the chassis appliance id, so
			// those nodes are deleted and announced before the appliance's interfaces are removed.
			// Other child kinds are skipped here.
			Collection childAppliancesPKs = this.getChildAppliancesPks(appliancePK);
			for (Iterator it = childAppliancesPKs.iterator(); it.hasNext();) {
				childAppliancePK = (AppliancePK)it.next();
				if (childAppliancePK instanceof BladeChassisPK) {
					chassisNode = nodeManager.getNodeByEntityID(childAppliancePK.getId().toString());
					if (chassisNode != null) {
						nodeManager.deleteNode(ctx,
								(NodePK) chassisNode.getPrimaryKey(), true, false);
						sendEvent(new DeleteNodeEvent(
								(NodePK) chassisNode.getPrimaryKey()));
					}
				}
			}
		} catch (NodeNotFoundException e) {
			throw new ApplianceManagerException(e);
		} catch (NodeManagerException e) {
			throw new ApplianceManagerException(e);
		}
		
        // Delete the Interfaces
		Collection allIfaces = null;
		// A failure to list the interfaces is only logged, and the deletion goes on as if the
		// appliance had none. A failure while deleting one of them aborts the whole operation.
		try {
			allIfaces = nodeManager.getInterfacesFromSameDevice(appliancePK);
		}
		catch (NodeManagerException ex) {
			logger.error(ex);
		}

		// A null or empty collection skips interface deletion entirely.
		if (allIfaces != null && allIfaces.size() > 0) {
			Iterator iter = allIfaces.iterator();
			while (iter.hasNext()) {
				Interface iface = (Interface) iter.next();
				try {
					nodeManager.deleteInterface(ctx, (InterfacePK) iface.getPrimaryKey(), true, false);
				} catch (InterfaceNotFoundException e) {
					throw new ApplianceManagerException(e);
				} catch (PermissionOnNodeDeniedException e) {
					throw new ApplianceManagerException(e);
				} catch (NodeNotFoundException e) {
					throw new ApplianceManagerException(e);
				}
			}
		}

		// If this is a DominionKX2, we need delete some cached akcApps.
		if (appliance instanceof DominionKX2) {
			// Each KX2 keeps its cached application files under a directory named from the
			// appliance id, e.g. id 42 gives /sg/apache/htdocs/CachedApps/akc_42. The directory is
			// removed only if it exists, so a KX2 with no cache deletes cleanly.
			String akcAppCachePath = CACHE_FILESYSTEM_DIRECTORY + "/" + AKC_DIR + ((AppliancePK)appliance.getPrimaryKey()).getId();
			File akcDir = new File(akcAppCachePath);
			if (akcDir.exists()) {
				deleteDir(akcDir);
			}
		}
		
		// delete the appliance
        ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, sessionContext, this);
		try {
			handler.deleteAppliance(appliancePK);
                        // PowerIQ deletions are never written to the audit trail. The entry is
                        // made only after the plugin delete returns without throwing.
                        if (appliance != null && !(appliance instanceof PowerIQ)) {
                            this.auditTrailLogger.info(MessageCode.DEVICE_DELETED,
                                    new Object[] { appliance.getName() });
                        }
		}
		finally {
			handler.destroy();
		}
	}
	
	/**
	 * Deletes an appliance that lives inside another one. The given handler is destroyed here when
	 * the method ends, so the caller must not use it afterwards.
	 */
	public void deleteInternalAppliance(CommandExecutorContext ctx, InternalAppliance iAppliance, AbstractApplianceManagementPlugin handler)
			throws ApplianceManagerException {
		AppliancePK appliancePk = (AppliancePK)((Appliance)iAppliance).getPrimaryKey();
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// delete the interfaces of the appliance
		Collection intfaces = nodeManager.getApplianceInterfaces(appliancePk);
        // The interfaces are copied into a new list so that a blade chassis admin interface can be
        // added without changing the collection the node manager returned.
        Collection intfacesToDelete = new ArrayList();
        intfacesToDelete.addAll(intfaces);
		if (iAppliance instanceof BladeChassis) {
			// If this is a chassis, add its admin interface also
	        Node chassisNode = null;
	        try {
		        chassisNode =
						nodeManager.getNodeByEntityID(appliancePk.getId().toString());
				if (chassisNode != null) {
					Interface adminInterface = null;
					Collection chassisInterfaces = nodeManager.getInterfacesForNode((NodePK) chassisNode.getPrimaryKey());
					for (Iterator it = chassisInterfaces.iterator(); it.hasNext();) {
						adminInterface = (Interface)it.next();
				        // Only the first WebBrowserInterface flagged as the chassis admin
				        // interface is added. Any others stay in place.
				        if (adminInterface instanceof WebBrowserInterface) {
				        	if (((WebBrowserInterface)adminInterface).isBladeChassisAdminInterface() == true) {
								intfacesToDelete.add(adminInterface);
								break;
				        	}
				        }
					}
				}
			}
	        catch (NodeManagerException ex) {
	        	throw new ApplianceManagerException(ex);
	        }
		}
		
		Interface intface = null;
		for (Iterator it = intfacesToDelete.iterator(); it.hasNext();) {
			intface = (Interface)it.next();
			try {
				nodeManager.deleteInterface(ctx, (InterfacePK)intface.getPrimaryKey(), true, false);
				// Each deleted interface is announced on its own, and the first failure aborts the
				// rest with the interfaces deleted so far already gone.
				this.sendEvent(new DeleteInterfaceEvent((InterfacePK)intface.getPrimaryKey(), intface.getNodePK()));
			} catch (InterfaceNotFoundException e) {
				throw new ApplianceManagerException(e);
			} catch (PermissionOnNodeDeniedException e) {
				throw new ApplianceManagerException(e);
			} catch (NodeNotFoundException e) {
				throw new ApplianceManagerException(e);
			}
		}

		// delete the internal appliance
		try {
			handler.deleteAppliance(appliancePk);
			// The parent is told that a child was removed, along with what the child was connected
			// to, only after the handler delete succeeded.
			this.sendEvent(new RemovedChildApplianceEvent(iAppliance.getParentAppliancePk(),
					appliancePk, iAppliance != null ? iAppliance.getConnectedTo() : null));
                }
		finally {
			handler.destroy();
		}
	}
	
	@Override
	public void updateAppliance(CommandExecutorContext ctx, Appliance updatedAppliance, boolean checkSecurity, boolean refreshSecurity)
			throws ApplianceManagerException {
		// Synchronizing with the device is on by default.
		updateAppliance(ctx, updatedAppliance, checkSecurity, refreshSecurity, true);
	}
	
	@Override
	public void updateAppliance(CommandExecutorContext ctx, Appliance updatedAppliance, boolean checkSecurity, boolean refreshSecurity, boolean synchronizeWithDevice)
			throws ApplianceManagerException {

		// check security first
		if (checkSecurity) {
			if (!this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),
					(AppliancePK) updatedAppliance.getPrimaryKey(), PolicyPriority.CONTROL, new Date())) {
				throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_UPDATE_APPLIANCE"));
			}
		}

        // first check if the appliance is locked
        if(ApplianceOperationsRegister.getInstance().isApplianceLocked((AppliancePK) updatedAppliance.getPrimaryKey())) {
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
        }

		// Management must be running before an update or synchronization goes ahead. This call
		// comes after the permission and lock checks.
		assureApplianceManagementIsStated((AppliancePK) updatedAppliance.getPrimaryKey());

		if (updatedAppliance.getName() != null) {
			try {
				Integer applianceId = getApplianceIdByApplianceName(updatedAppliance.getName());
				// A name is allowed only if it is unused or is already held by this same appliance
				// id.
				if (!applianceId.equals(((AppliancePK) updatedAppliance.getPrimaryKey()).getId())) {
					throw new ApplianceManagerException (CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_UPDATE_APPLIANCE_NAME", new String[]{updatedAppliance.getName()}));
				}
			}
			catch (ApplianceNotFoundException notFound) {
				// the name is not used by any appliance yet
			}
		}

		// Only a requested new IP address is checked for clashes; the current address is not
		// checked here.
		if (updatedAppliance instanceof NetworkManageable && ((NetworkManageable)updatedAppliance).getNewIPAddress() != null) {
			String newIpAddress = ((NetworkManageable)updatedAppliance).getNewIPAddress();
			if (checkIPAddressAlreadyExists(ctx, newIpAddress)) {
				if (updatedAppliance instanceof DominionPX) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_DOMINION_PX_IP", new String[]{
									updatedAppliance.getName(), newIpAddress}));
				}

				throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_UPDATE_APPLIANCE_IP", new String[]{newIpAddress}));
			}
		}

		if (updatedAppliance.getPrimaryKey() != null) {
			this.checkConnectedUsersForAppliance(ctx, (AppliancePK) updatedAppliance.getPrimaryKey());
		}
		
		// An external appliance that is no longer connected to anything loses its power control interfaces.
		if(updatedAppliance instanceof Associable && 
				true == ((Associable)updatedAppliance).isExternal() &&
					null == ((Associable)updatedAppliance).getConnectedTo() ) {
			NodeManager nodeManager = BeanHelper.getNodeManager();
			Collection intfaces = nodeManager.getApplianceInterfaces((AppliancePK) updatedAppliance.getPrimaryKey());
			// delete the interfaces.
			Iterator it = intfaces.iterator();
			while(it.hasNext()) {
				Interface intface = (Interface)it.next();
				if(intface instanceof PowerStripPowerControlInterface) {
			        try {
							    nodeManager.deleteInterface(ctx, (InterfacePK)intface.getPrimaryKey(), true, true);
					} catch (InterfaceNotFoundException e) {
							    throw new ApplianceManagerException(e);
					} catch (PermissionOnNodeDeniedException e) {
							    throw new ApplianceManagerException(e);
					} catch (NodeNotFoundException e) {
							    throw new ApplianceManagerException(e);
					}					
				}
			}
		}
		
		try {
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(updatedAppliance);
			handler.init(ctx, sessionContext, this);
			try {
				handler.updateAppliance(updatedAppliance, refreshSecurity);
				if (synchronizeWithDevice) {
					handler.synchronizeApplianceFromDBToDevice(((AppliancePK)updatedAppliance.getPrimaryKey()));
				}
			}
			finally {
				handler.destroy();
			}
		}
		catch (ApplianceManagerException ex) {
			sessionContext.setRollbackOnly();
			throw ex;
		}
	}

	@Override
	public void synchronizeApplianceFromDBToDevice(
			CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException {

        // This permission check cannot be skipped, unlike in delete and update.
        if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL, new Date())) {
            throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString(
            		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_SYNCH"));
        }

		assureApplianceManagementIsStated(appliancePK);

		// synchronize only if the appliance is not synchronized or its synch status is unknown
		Boolean isSynched = getApplianceSynchStatus(appliancePK);
		try {
			if(isSynched == null || isSynched.booleanValue() == false) {
				this.checkConnectedUsersForAppliance(ctx, appliancePK);
				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
				handler.init(ctx, sessionContext, this);
				try {
					handler.synchronizeApplianceFromDBToDevice(appliancePK);
				}
				finally {
					handler.destroy();
				}
			}
		}
		catch (ApplianceManagerException ex) {
			sessionContext.setRollbackOnly();
			throw ex;
		}
	}

	@Override
	public void synchronizeApplianceFromDeviceToDB(
			CommandExecutorContext ctx, ApplianceSynchronizationData synchData)
	throws ApplianceManagerException {
	    
	    try {
	        AppliancePK appliancePK = synchData.getAppliancePk();
			assureApplianceManagementIsStated(appliancePK);
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
			handler.init(ctx, sessionContext, this);
			try {
			    handler.synchronizeApplianceFromDeviceToDB(synchData);
			}
			finally {
				handler.destroy();
			}
	    }
	    catch (ApplianceManagerException ex) {
	        sessionContext.setRollbackOnly();
	        throw ex;
	    }
	}

	@Override
	public void synchronizeApplianceFirmwareFromDeviceToDB(
			CommandExecutorContext ctx, AppliancePK appliancePK)
			throws ApplianceManagerException {

		try {
			assureApplianceManagementIsStated(appliancePK);
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
			// power strips and RILO appliances have no firmware to synchronize
			if (handler instanceof PowerStripApplianceManagementPlugin ||
					handler instanceof RiloApplianceManagementPlugin	) {
				return;
			}

			handler.init(ctx, sessionContext, this);
			try {
				handler.synchronizeApplianceFirmwareFromDeviceToDB(appliancePK);
			}
			finally {
				handler.destroy();
			}
		}
		catch (ApplianceManagerException ex) {
			sessionContext.setRollbackOnly();
			throw ex;
		}
	}
}
