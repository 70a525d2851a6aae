package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.impl.virtualization.SynchronizeVirtualServersCommand;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceInfo;
import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.pk.PowerStripOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class ApplianceManagerBean implements SessionBean, ApplianceManager {
	
	private SessionContext sessionContext;
	private Logger logger;
	private AuditTrailLogger auditTrailLogger = null;
				
	public Collection getPortAssociatedOutlets(PortPK portPk)
			throws ApplianceManagerException {
		QueryManager query = BeanHelper.getQueryManager();
		Map params = new HashMap();
		params.put("portId", portPk.getId());
		QueryResult result;
		try {
			result = query.executeQuery("GET_PORT_ASSOCIATED_OUTLETS", params);
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		}
		Collection rows = result.getResultRows();
		// Returns a new empty list rather than null when no rows match.
		if (rows==null || rows.isEmpty()) {
			return new ArrayList(0);
		}
		Collection resultPks = new ArrayList(rows.size());
		try {
			Iterator it = rows.iterator();
			while (it.hasNext()) {
				QueryResultRow row = (QueryResultRow)it.next();
				String pkClassName = (String)row.getColumnValue("pkClassName");
				// The key class is created by reflection from the stored class name and must have
				// a public no-argument constructor; rows whose class is not an OutletPortPK are
				// skipped.
				PortPK newPk = (PortPK)Class.forName(pkClassName).newInstance();
				if (newPk instanceof OutletPortPK ) {
					Integer id = (Integer)row.getColumnValue("portId");
					newPk.setId( id );
					resultPks.add(newPk);
				}
			}
			return resultPks;
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (InstantiationException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (IllegalAccessException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (ClassNotFoundException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public void breakPowerControlInterfaceAssociation(CommandExecutorContext ctx, PowerStripPowerControlInterface iface) throws ApplianceManagerException{
		PortPK outletPk = iface.getPortPK();
		Port port = getPort(ctx, outletPk);
		// Ports that are not outlets are ignored without error.
		if (!(port instanceof OutletPort)) {
			return;
		}
		//update the outlet port in DB
		PortPK association = ((OutletPort)port).getConnectedToPort();
		// With no current association nothing is written, synced or announced.
		if (association!=null) {//do nothing, if no association
			((OutletPort)port).setConnectedToPort(null);
			
			try {
				BeanHelper.getApplianceDatabaseHelper().updatePort((PortPK)port.getPrimaryKey(), port);
			} catch (Exception e) {
				throw new ApplianceManagerException (e);
			}
			
			setOutletConnectedPortPK((OutletPort)port, null, false);
			//sync the outlet with integrated device
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(port.getAppliancePK());
			handler.init(ctx, getSessionContext(), this);
			handler.synchronizePortFromDBToDevice(port.getAppliancePK(), (PortPK)port.getPrimaryKey());
			sendEvent(new UpdatePortEvent((PortPK)port.getPrimaryKey()));
		}
	}

	/**
	 * This method is called for creating a PowerControl interface association.
	 * 
	 * @param iface the power control interface
	 */
	public void createPowerControlInterfaceAssociation(CommandExecutorContext ctx, PowerStripPowerControlInterface iface) throws ApplianceManagerException{
		PortPK managingPortPk = iface.getManagingPortPk();
		// Without a managing port there is nothing to associate.
		if( managingPortPk == null ) {
			return; //did not supply a managing port, no association will be created
		}

		if (managingPortPk == null) {
			return;
		}

		NodeManager nodeManager = BeanHelper.getNodeManager();
		Port managingPort = getPort(null, managingPortPk);
		AppliancePK managingAppliancePk = managingPort.getAppliancePK();
		Collection interfaces = nodeManager.getInterfacesForNode(iface.getNodePK());
		PortPK portPkFromSameDevice = null;
		ArrayList<String> interfacesFromTheSameDevice = new ArrayList<String>(); 
		
		// some appliances do not allow more than one out of band interface of the node
		// on the same device when a power control association exists
		boolean applianceDoesNotSupportMoreThanOneOutletAssociation = isApplianceNotSupportMoreThanOneOutletAssociation(managingAppliancePk);
		
		if(interfaces!=null && !interfaces.isEmpty()){
			PortPK ifacePortPk=null;
			for (Iterator it = interfaces.iterator(); it.hasNext();) {
				Interface currentIface = (Interface)it.next();
				if (currentIface instanceof OutOfBandInterface) {
					ifacePortPk=((OutOfBandInterface)currentIface).getPortPK();
					Port ifacePort = getPort(null, ifacePortPk);
					
					// When several out of band interfaces share the managing appliance, the last
					// one in iteration order becomes the association target.
					if (ifacePort.getAppliancePK().equals(managingAppliancePk)) {
						portPkFromSameDevice = ifacePortPk;
						interfacesFromTheSameDevice.add(currentIface.getInterfaceName());
					}
				}

				// The check runs inside the loop, so the exception is thrown as soon as a second
				// out of band interface on the managing appliance is found, naming every one found
				// so far.
				if (applianceDoesNotSupportMoreThanOneOutletAssociation && interfacesFromTheSameDevice.size()>1) {
							String ifaceNames = StringUtil.convertListToString(interfacesFromTheSameDevice);
							Appliance appliance = getAppliance(ctx, managingAppliancePk);
							throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.CANNOT_ADDD_POWER_CONTROL_INTERFACE_TO_TWO_OOBS", 
									new Object[]{iface.getInterfaceName(), ifaceNames , appliance.getName()}));
				}
			}
		}

		// With no out of band interface of the node on the managing appliance, the outlet is left
		// untouched and no association is made.
		if (portPkFromSameDevice != null) {  // only update if we have an Out of Band interface from the same device
			OutletPortPK outletPk = (OutletPortPK) iface.getPortPK();
			OutletPort outlet = (OutletPort) getPort(null, outletPk);

			// Returns before any DB write or device sync when the outlet already points at this
			// port, so repeated calls are no-ops.
			if (portPkFromSameDevice.equals(outlet.getConnectedToPort()))
				return; //the association is already created
			
			outlet.setConnectedToPort(portPkFromSameDevice);
			try {
				//update the outlet in DB
				BeanHelper.getApplianceDatabaseHelper().updatePort((PortPK) outlet.getPrimaryKey(), outlet);
			} catch (Exception e) {
				throw new ApplianceManagerException(e);
			}
			// Passing false keeps setOutletConnectedPortPK from calling updateInterface again,
			// which would re-enter this association logic.
			setOutletConnectedPortPK(outlet, portPkFromSameDevice, false); // do not call again updateInterface
			try {
				//sync the outlet with integrated device
				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(outlet.getAppliancePK());
				handler.init(ctx, getSessionContext(), this);
				handler.synchronizePortFromDBToDevice(outlet.getAppliancePK(), (PortPK) outlet.getPrimaryKey());
				sendEvent(new UpdatePortEvent((PortPK) outlet.getPrimaryKey()));
			} catch (ApplianceManagerException e) {
				// A failed device sync marks the transaction for rollback, so the DB update above
				// is undone together with it.
				sessionContext.setRollbackOnly();
				throw e;
			} catch (Exception e) {
				sessionContext.setRollbackOnly();
				throw new ApplianceManagerException(e);
			}
		}

		
	}

	public void updatePowerControlInterfaceAssociation(CommandExecutorContext ctx, PowerStripPowerControlInterface iface) throws ApplianceManagerException{
		//break association (on the original port)
		PortPK outletPk = iface.getPortPK();
		Port port = getPort(ctx, outletPk);
		if (port instanceof OutletPort) {
			PortPK association = ((OutletPort)port).getConnectedToPort();
			// Only the DB is cleared here; the device sync and event for the new port come from
			// createPowerControlInterfaceAssociation.
			if (association!=null) {//do nothing, if no association
				((OutletPort)port).setConnectedToPort(null);
				try {
					BeanHelper.getApplianceDatabaseHelper().updatePort((PortPK)port.getPrimaryKey(), port);
				} catch (Exception e) {
					sessionContext.setRollbackOnly();
					throw new ApplianceManagerException (e);
				}
			}
		}
		//re-create association (on the new port)
		createPowerControlInterfaceAssociation(ctx, iface);
	}

	public void setPowerstrip(CommandExecutorContext ctx, AppliancePK appliancePK, String portName, String cydavikPortID, String pduProductCode) throws ApplianceManagerException {
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		try {
			handler.init(ctx, getSessionContext(), this);
			// Only RDM plugins accept a power port; for other appliances the call does nothing
			// beyond init and destroy.
			if (handler instanceof RDMApplianceManagementPlugin) {
				((RDMApplianceManagementPlugin) handler).setPowerPort(appliancePK, portName, cydavikPortID, pduProductCode);
			}
		} catch (Exception e) {
			// ApplianceManagerException passes through unchanged; any other exception is wrapped.
			// The handler is destroyed in every case, including when init fails.
			throw (e instanceof ApplianceManagerException ? (ApplianceManagerException)e : new ApplianceManagerException(e));
		} finally {
			if (handler!=null) {
				handler.destroy();
			}
		}
	}

	private boolean isApplianceNotSupportMoreThanOneOutletAssociation(
			AppliancePK appliancePk) {
		// KX, KX2 and KSX2 appliances accept only one out of band interface per node when an
		// outlet is associated.
		return (appliancePk instanceof DominionKXPK) || (appliancePk instanceof DominionKX2PK) 
				|| (appliancePk instanceof DominionKSX2PK);
	}

	private void sendOutletAssociationToDevice(CommandExecutorContext ctx, OutletPortPK outletPk, PortPK portPk) throws ApplianceManagerException {
		OutletPort outlet = (OutletPort)getPort(null, outletPk);
		if (portPk.equals(outlet.getConnectedToPort())) {
			return; //the association is already the same
		}

		outlet.setConnectedToPort(portPk);
		try {
			BeanHelper.getApplianceDatabaseHelper().updatePort((PortPK)outlet.getPrimaryKey(), outlet);
		} catch (Exception e) {
			throw new ApplianceManagerException (e);
		}

		//sync the outlet with integrated device
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(outlet.getAppliancePK());
		handler.init(ctx, getSessionContext(), this);
		try {	
			handler.synchronizePortFromDBToDevice(outlet.getAppliancePK(), (PortPK)outlet.getPrimaryKey());
			sendEvent(new UpdatePortEvent((PortPK)outlet.getPrimaryKey()));
		} catch (ApplianceManagerException e) {
			// a failed device sync is ignored so the DB update is kept
		}
	}

	/**
	 * This method is called for creating or updating an oob interface.
	 * Looks for existing power control interfaces of the node on the same managing device
	 * and associates their outlets with the oob interface's port.
	 * @param iface the out of band interface
	 */
	public void createOutOfBandInterfaceAssociation(CommandExecutorContext ctx, OutOfBandInterface iface) throws ApplianceManagerException{
		PortPK portPk = iface.getPortPK();
		if (portPk == null) {
			// A port is required because the appliance to check against is taken from it.
			throw new ApplianceManagerException("Out of band interface " + iface.getInterfaceName() + " must be associated with a device port");
		}
		Port port = getPort(null, portPk);
		NodeManager nodeManager = BeanHelper.getNodeManager();
		Collection interfacesFromSameDevice;
		try {
			interfacesFromSameDevice = nodeManager
					.getNodeInterfacesFromSameDevice(iface.getNodePK(),
							port.getAppliancePK());
		} catch (NodeManagerException e) {
			throw new ApplianceManagerException(e);
		}

		String outOfBandIfaceName=null;
		String powerControlIfaceName=null;
		List powerControlInterfaces = new ArrayList();
		
		if (interfacesFromSameDevice.size() != 0) {
			for (Iterator it = interfacesFromSameDevice.iterator(); it.hasNext();) {
				Interface currentIface = (Interface)it.next();
				
				if (currentIface instanceof OutOfBandInterface) {
					outOfBandIfaceName = ((Interface)currentIface).getInterfaceName();
				}

				if (currentIface instanceof PowerStripPowerControlInterface) {
					powerControlIfaceName = ((Interface)currentIface).getInterfaceName();
					powerControlInterfaces.add(currentIface);
				}
			}
	
			boolean applianceDoesNotSupportMoreThanOneOutletAssociation = isApplianceNotSupportMoreThanOneOutletAssociation(port.getAppliancePK());
			
			// Rejects the case where the node already has both an out of band and a power control
			// interface on an appliance that allows a single outlet association.
			if (outOfBandIfaceName!=null && powerControlIfaceName!=null && 
					applianceDoesNotSupportMoreThanOneOutletAssociation) {
				
				Appliance appliance = getAppliance(ctx, port.getAppliancePK());
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.NodeManagerBean.CANNOT_ASSOCIATE_POWER_CONTROL_TO_TWO_OOBS", 
						new Object[]{iface.getInterfaceName(),
						outOfBandIfaceName, powerControlIfaceName, appliance.getName()}));
			}
		}

		// Each power control outlet of the node on this appliance is pointed at the new out of
		// band port; outlets already pointing at it are skipped inside
		// sendOutletAssociationToDevice.
		if (!powerControlInterfaces.isEmpty()) {
			for (Iterator it = powerControlInterfaces.iterator(); it.hasNext();) {
				PowerStripPowerControlInterface currentIface = (PowerStripPowerControlInterface)it.next();
				OutletPortPK outletPk = (OutletPortPK)currentIface.getPortPK();
				sendOutletAssociationToDevice(ctx, outletPk, portPk); // sync associated outlet
			}
		}
	}
	
	public void updatePowerControlInterfacesForOutlet(CommandExecutorContext ctx, OutletPortPK oldPortPk, OutletPortPK newPortPk) throws ApplianceManagerException{
		NodeManager nodeManager = BeanHelper.getNodeManager();

		try {
			Map nodePkToInterfacesMap = new HashMap();

			Object[] allInterfaces = null;
			Object intrface = null;
			PowerStripPowerControlInterface pcInterface = null;

			// Only DominionSXOutletPortPK outlets are handled; any other new key type leaves every
			// interface unchanged. oldPortPk is not read.
			if (newPortPk instanceof DominionSXOutletPortPK){
				allInterfaces = nodeManager.getInterfacesByPortId((newPortPk).getId().toString());
				if (allInterfaces != null)
				{
					for (int i = 0; i < allInterfaces.length; i++){
						intrface = allInterfaces[i];
						if (intrface instanceof PowerStripPowerControlInterface){
							pcInterface = (PowerStripPowerControlInterface)intrface;
							//even if the port id is the same, only a PowerStripOutletPortPK is updated
							if ((Object) pcInterface.getPortPK() instanceof PowerStripOutletPortPK){
								pcInterface.setPortPK(newPortPk);
								nodeManager.updateInterface(ctx, pcInterface);
								// The map is keyed by node, so a node with several matching
								// interfaces gets one UpdateNodeEvent, built from its interface
								// list after its last update.
								nodePkToInterfacesMap.put(pcInterface.getNodePK(), nodeManager.getInterfacesForNode(pcInterface.getNodePK()));
							}
						}
					}
					
					NodePK nodePK = null;
					Iterator iter = nodePkToInterfacesMap.keySet().iterator();
					while (iter.hasNext()){
						nodePK = (NodePK)iter.next();
						sendEvent(new UpdateNodeEvent(nodePK, (Collection)nodePkToInterfacesMap.get(nodePK), true));
					}
				}
			}
		} catch (InterfaceActiveException iae){
    		throw new ApplianceManagerException(iae);
		} catch (InterfaceNotFoundException infe){
    		throw new ApplianceManagerException(infe);
		}
	}
	
	public Collection getAllAppliancesInfo() throws ApplianceManagerException {
		try {
			ArrayList result = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_IDS_AND_NAMES");
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				return result;
			}
			Iterator iterator = queryResult.getResultRows().iterator();
			while (iterator.hasNext()) {
				QueryResultRow row = (QueryResultRow) iterator.next();
				Integer id = (Integer) row.getColumnValue("id");
				String clazz = (String) row.getColumnValue("appliancePKClass");
				String name = (String) row.getColumnValue("name");
				String address = (String) row.getColumnValue("address");
				try {
					Class appliancePKClass = Class.forName(clazz);
					// Rows whose class is not an AppliancePK, or cannot be loaded or instantiated,
					// are logged and skipped so the other appliances are still returned.
					if (AppliancePK.class.isAssignableFrom(appliancePKClass)) {
						AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
						pk.setId(id);
						ApplianceInfo appInfo = new ApplianceInfo();
						appInfo.setAppliancePk(pk);
						appInfo.setName(name);
						appInfo.setAddress(address);
						result.add(appInfo);
					} else {
						if (logger.isEnabledFor(Level.ERROR)) {
							logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE", new String[] { id.toString(), AppliancePK.class.getName() }));
						}
					}
				} catch (ClassNotFoundException e) {				
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), e);
					}					
				} catch (InstantiationException e) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), e);
					}									
				} catch (IllegalAccessException e) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), e);
					}									
				}
			}
			return result;
		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}
	
	public boolean getPowerControlPermissionForPort(CommandExecutorContext ctx, PortPK portPK) throws ApplianceManagerException{
		UserManager userManager = BeanHelper.getUserManager();
		boolean hasPowerControlPrivilege = false;
		try {
			Collection commandGroups = userManager.getCommandGroupsForUser(ctx, new UserPK(ctx.getLoggedUserName())); 
			// The check relies on CommandGroup equality by key, matched against the group named
			// "Node Power Control".
			hasPowerControlPrivilege = commandGroups.contains(new CommandGroup (new CommandGroupPK("Node Power Control")));
		} catch (UserManagerException userManagerException) {
			// do nothing, leave it at false
		}

		return hasPowerControlPrivilege;
	}	
	
	public void logInAuditTrail(MessageCode code, Object[] params) {
		auditTrailLogger.info(code, params); 
	}
	
	public void updateVirtualSynchronizationSettings(boolean enable, 
			int hours, int minutes) throws ApplianceManagerException {
		
		try {
			TaskScheduleManager taskScheduleManager = BeanHelper.getTaskScheduleManager();
			
			if(enable) {
				
				SystemTask synchronizationTask = new SystemTask();
				synchronizationTask.setTaskName("VirtualSynchronization");	
				SynchronizeVirtualServersCommand command = new SynchronizeVirtualServersCommand (true);				
				synchronizationTask.setTaskCommand(command);
				
				//trigger properties
		    	TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
		    	triggerProperties.setTriggerStartDate(null);
		    	triggerProperties.setTriggerEndDate(null);
		    	
		    	StringBuffer cronExpression = new StringBuffer();
		    	cronExpression.append("00");
		    	cronExpression.append(" ");
		    	cronExpression.append(minutes);
		    	cronExpression.append(" ");
		    	cronExpression.append(hours);
		    	// The cron expression is seconds, minutes, hours, then "? * *" for any day of
		    	// month, every month, any day of week; hours 2 and minutes 30 give "00 30 2 ? *
		    	// *", a daily run at 02:30:00. The values are not range-checked here.
		    	cronExpression.append(" ");
		    	cronExpression.append("? * *");
		    	    	
		    	triggerProperties.setTriggerCronExpression(cronExpression.toString());

		    	synchronizationTask.setTaskTriggerProperties(triggerProperties);
		    	
		    	String superUserName = null;
		    	try {
		    		superUserName = BeanHelper.getUserManager().getSuperUserName();
		    	} catch (Exception ex) {
		    		// The original cause is dropped; only the fixed message reaches the caller.
		    		throw new ApplianceManagerException("Can't find super user name");
		    	} 		    	
		    	CCRequestContext requestContext = new SystemCCRequestContext();
		    	CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
		    	
		    	// The task runs under a system request context with the super user's identity, so
		    	// it does not depend on whoever changed the settings.
		    	taskScheduleManager.createOrUpdateSystemTask (synchronizationTask, 
		    			requestContext, securityContext);				
			} else {
				// Disabling removes the task by the same name used when it is created, so both
				// branches must keep "VirtualSynchronization" identical.
				taskScheduleManager.deleteSystemTask("VirtualSynchronization");
			}
			
		} catch (TaskScheduleManagerException tsme) {
			throw new ApplianceManagerException ( tsme );
		}
	}
	
	
}
