package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.appliance.security.objects.ApplianceSecurityFilter;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.report.PingReportObject;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import org.apache.log4j.Logger;

public class ApplianceManagerBean implements SessionBean, ApplianceManager {
	private SessionContext sessionContext;
	private Logger logger;

	private AuditTrailLogger auditTrailLogger;
	private ApplianceDatabaseHelper databaseOperations;

	/**
	 * Fills lstInterfaceIDs with the InterfacePKs associated to the given port and
	 * lstPortIDs with the matching PortPKs, in the same order.
	 * Does nothing if either list is null.
	 *
	 * @param portPK
	 * @param lstInterfaceIDs
	 * @param lstPortIDs
	 * @throws ApplianceManagerException
	 */
	public void getAssociatedInterfacesToPort(PortPK portPK, List lstInterfaceIDs, List lstPortIDs) throws ApplianceManagerException {
		if(lstInterfaceIDs != null && lstPortIDs != null){
			try{

				NodeManager nodeManager = BeanHelper.getNodeManager();
				QueryManager query = BeanHelper.getQueryManager();
				QueryResult result;
				Map queryParams = new HashMap();
				queryParams.put("portId", portPK.getId());
				result = query.executeQuery("GET_ASSOCIATED_INTERFACES_TO_PORT", queryParams);
				for(Iterator it = result.getResultRows().iterator(); it.hasNext();)	{
					QueryResultRow row = (QueryResultRow)it.next();
					Integer iface_id = (Integer)row.getColumnValue("interfaceId");
					Integer port_id = (Integer)row.getColumnValue("portId");
					
					// Rows without an interface are skipped, so no entry is added to either list
					// and the two lists stay aligned.
					if(iface_id == null) continue;
						InterfacePK interfacePK = nodeManager.getInterfacePK(iface_id);
						lstInterfaceIDs.add(interfacePK);
						PortPK rowPortPK = this.getPortPK(port_id);
						lstPortIDs.add(rowPortPK);
				}
			} catch (QueryException e) {
				throw new ApplianceManagerException(e);
			} catch (InterfaceNotFoundException e) {
				throw new ApplianceManagerException(e);
			}
		}
	}

	/**
	 * Detaches every appliance that the topology query links to this port. Rows without an
	 * appliance id are ignored.
	 */
	private void removePortAssociation(CommandExecutorContext ctx, PortPK portPk)throws Exception {

		QueryManager query = BeanHelper.getQueryManager();
		Map queryParams = new HashMap();
		queryParams.put("portId", portPk.getId());

		final QueryResult result = query.executeQuery("GET_APPLIANCE_ID_CONNECTED_TO_TOPOLOGY_PORT", queryParams);

		for(Iterator it = result.getResultRows().iterator(); it.hasNext();)	{
			final QueryResultRow row = (QueryResultRow)it.next();
			final Integer id = (Integer)row.getColumnValue("applianceId");
			if(id == null)
				continue;
			final Appliance appliance = databaseOperations.getAppliance(getAppliancePK(id));
			detachAssociatedAppliance(ctx, appliance, portPk, false);
		}
	}

	/**
	 * Breaks the link between the port and the appliance. For a non-Associable appliance, or an
	 * external Associable one, the port association row is removed. An external device that points
	 * at this port has connectedTo cleared. A blade chassis has all of its enabled ports disabled.
	 * An internal Associable device that points at this port loses its interfaces, and for a
	 * chassis, its chassis node as well.
	 */
	public void detachAssociatedAppliance(CommandExecutorContext ctx,
			Appliance appliance, PortPK portPk, boolean simpleDeviceUpdate) throws Exception {
		
		if(!(appliance instanceof Associable) ||
				((Associable)appliance).isExternal()) {
			this.removeApplianceAssosiationForPortInDB(portPk);
		}
		
		//for external associable devices connected to this port we will nullify connectedTo assotiation
		if(appliance instanceof Associable &&
				((Associable)appliance).isExternal() && 
				portPk.equals(((Associable)appliance).getConnectedTo()) ) {
			
			((Associable)appliance).setConnectedTo(null);
			// Without this flag, the null connectedTo would be left out of the update and the old
			// link would stay stored.
			appliance.setCopyNullValues(true);
			// When simpleDeviceUpdate is true, the update goes straight to the device plugin. When
			// it is false, it goes through this bean's own updateAppliance.
			if(simpleDeviceUpdate)
			{
				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
				handler.init(ctx, sessionContext, this);
				try {
					handler.updateAppliance(appliance, false);
				} finally {
					handler.destroy();
				}
			}
			else
			{
				this.updateAppliance(null, appliance, false, false);
			}
			
			sendEvent(new UpdateApplianceEvent((AppliancePK) appliance.getPrimaryKey()));
		}
		
		
		//for Blades Devices we will set the chassis's ports as disabled
		if(appliance instanceof BladeChassis) {
			List<PortPK> disabledPortsPks = new ArrayList<PortPK>();
			Collection enabledPorts = getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.TRUE);
			for (Iterator it = enabledPorts.iterator(); it.hasNext();) {
				Port enabledPort = (Port) it.next();
				// One chassis port with a connected user aborts the whole detach. Ports disabled
				// earlier in this loop have already been written and stay disabled.
				if(checkConnectedUsersForPort(ctx, (PortPK)enabledPort.getPrimaryKey())) {
					throw new ApplianceManagerException(
					        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_DELETE_ACTIVE_PORT"));
				}
				
				enabledPort.setIsEnabled(Boolean.FALSE);
				enabledPort.setApplicationPK(null);
				
				databaseOperations.updatePort((PortPK)enabledPort.getPrimaryKey(), enabledPort);
				
				disabledPortsPks.add((PortPK)enabledPort.getPrimaryKey());
			}
			
			if (disabledPortsPks.size() == 1)
				sendEvent(new DeletePortEvent(disabledPortsPks.get(0), false));
			else if (disabledPortsPks.size() > 1) {
				sendEvent(new DeletePortsEvent(disabledPortsPks, getPortNames(disabledPortsPks), false));
			}
		}
		
		//for internal associable devies connected to this port we will delete the interfaces, and the chassis node for blade chassis
		if(appliance instanceof Associable && 
				!((Associable)appliance).isExternal() &&
				portPk.equals(((Associable)appliance).getConnectedTo())
				) {
			
			NodeManager nodeManager = BeanHelper.getNodeManager();
			Collection interfaces = nodeManager.getApplianceInterfaces((AppliancePK)appliance.getPrimaryKey());
			for (Iterator intIt = interfaces.iterator(); intIt.hasNext();) {
				Interface intface = (Interface) intIt.next();
				
				nodeManager.deleteInterface(ctx, (InterfacePK)intface.getPrimaryKey(), true, true);
				
				sendEvent(new DeleteInterfaceEvent((InterfacePK)intface.getPrimaryKey(), intface.getNodePK()));
			}
			
			if (appliance instanceof BladeChassis) {
				// The chassis node is looked up by the appliance id written as a string.
				Node chassisNode = nodeManager.getNodeByEntityID(((AppliancePK)appliance.getPrimaryKey()).getId().toString());
				
				if (chassisNode != null) {
					nodeManager.deleteNode(null, (NodePK)chassisNode.getPrimaryKey(), true, false);
					sendEvent(new DeleteNodeEvent((NodePK)chassisNode.getPrimaryKey()));
				}
				
			}
		}
	}
	
	/**
	 * Disables each port in portPks and returns a map from port to error message for ports that
	 * were skipped. Ports that are already disabled are skipped silently and do not appear in the
	 * map. If any appliance has management stopped, the whole call fails with an exception, even
	 * when earlier ports in the list were already disabled and written to the database.
	 */
	public Map<PortPK, String> disablePorts(final CommandExecutorContext ctx, final List portPks) throws ApplianceManagerException {
		final Map<AppliancePK, Appliance> appliancePkToAppliance = new HashMap<AppliancePK, Appliance>(5);
		final Map<PortPK, String> notDisabledPortPksToErrorMessages = new HashMap<PortPK, String>();
		final NodeManager nodeManager = BeanHelper.getNodeManager();
		final List<PortPK> disabledPortsPks = new ArrayList<PortPK>();
		final Map interfacePkToOOBPortPkMap = nodeManager.getInterfacePkToOOBPortPkMap();
		CategoryManager categoryManager = BeanHelper.getCategoryManager();
		Set interfacePksToDelete = new HashSet();
		boolean isDisableBladeChassisPort = false;
		try {
			for(Iterator it = portPks.iterator(); it.hasNext();) {
				final PortPK portPk = (PortPK)it.next();
				final Appliance connectedAppliance = getApplianceConnectedToPort(portPk);
				
				final Port port = this.getPort(ctx, portPk);
				// This check comes before the permission check, so a port that is already disabled
				// is never reported as denied.
				if(Boolean.FALSE.equals(port.getIsEnabled())){//we already deleted that port;
					continue;
				}
				if(!hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPk, PolicyPriority.CONTROL, new Date())) {
					notDisabledPortPksToErrorMessages.put(portPk, 
					        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_DELETE"));
					continue;
				}
				Appliance appliance = appliancePkToAppliance.get(port.getAppliancePK());
				if(appliance == null)
				{
					appliance = this.getAppliance(ctx, port.getAppliancePK());
					appliancePkToAppliance.put((AppliancePK)appliance.getPrimaryKey(), appliance);
				}
				// This throws instead of recording a per-port error, so one stopped appliance
				// aborts the entire batch.
				if(Boolean.TRUE.equals(appliance.getIsManagementStoped()))
				{
					throw new ApplianceManagerException(
					        CommandCenterCoreMessages.getString(
					                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED", 
					                new String[] { appliance.getName() }));
				}

				if(checkConnectedUsersForPort(ctx, portPk)) {
					notDisabledPortPksToErrorMessages.put(portPk, 
					        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_DELETE_ACTIVE_PORT"));
					continue;
				}
					
				// The port is written as disabled before its associations and interfaces are
				// removed, so a failure later in this iteration leaves the port disabled with its
				// links still in place.
				port.setIsEnabled(Boolean.FALSE);
				port.setApplicationPK(null);
				databaseOperations.updatePort(portPk, port);
				
				Collection parentApplicanceDefaultElments = categoryManager.getDefaultApplianceElements(ctx, (AppliancePK)appliance.getPrimaryKey());
				if(parentApplicanceDefaultElments == null) {
					parentApplicanceDefaultElments = new ArrayList();
				}
				
				// Detaches every appliance recorded as connected to this port, so those appliances
				// no longer point at a disabled port.
				removePortAssociation(ctx, portPk);
				
				// Collects the interfaces whose OOB port is this one. They are deleted only after
				// the loop, and the map is read once before the loop, so it is not refreshed as
				// ports are disabled.
				Set entrySet = interfacePkToOOBPortPkMap.entrySet();
				Iterator iter = entrySet.iterator();
				while(iter.hasNext()) {
					Map.Entry mapEntry = (Map.Entry)iter.next();
					if (mapEntry.getValue().equals(portPk)) {
						InterfacePK interfacePk = (InterfacePK) mapEntry.getKey();
						if (interfacePk != null) {
							interfacePksToDelete.add(interfacePk);
						}
					}
				}
				
				auditTrailLogger.info(MessageCode.PORT_DELETED, new Object[]{port.getPortName()});
				disabledPortsPks.add(portPk);
				
				if (connectedAppliance instanceof BladeChassis) {
					isDisableBladeChassisPort = true;
				}
			}
			// The blade chassis category is refreshed once for the whole batch rather than once
			// per port.
			if (isDisableBladeChassisPort) {
				updateBladeChassisCategory(ctx, null);
			}
			
			// One disabled port raises a single-port event, and several raise one batch event.
			// When nothing was disabled, no event is sent.
			if (disabledPortsPks.size() == 1)
				sendEvent(new DeletePortEvent(disabledPortsPks.get(0), false));
			else if (disabledPortsPks.size() > 1) {
				sendEvent(new DeletePortsEvent(disabledPortsPks, getPortNames(disabledPortsPks), false));
			}
	
			
			if (!interfacePksToDelete.isEmpty()) {
				Set affectedNodePks = new HashSet();
				for (Iterator it = interfacePksToDelete.iterator(); it.hasNext();) {
					InterfacePK interfacePk = (InterfacePK) it.next();
					NodePK nodePk = nodeManager.getInterfaceNodePk(ctx, interfacePk);
					try {
						// A failure to delete one interface is logged and skipped so that the
						// remaining interfaces are still processed.
						nodeManager.deleteInterface(ctx, interfacePk, true, true);
					} catch (NodeManagerException e) {
						logger.error(e);
					}
					affectedNodePks.add(nodePk);
				}
	
			}
			return notDisabledPortPksToErrorMessages;
		}catch (Exception e) {
			// Existing ApplianceManagerExceptions are rethrown unchanged, so their messages are
			// kept; any other exception is wrapped.
			throw (e instanceof ApplianceManagerException) ? (ApplianceManagerException)e : new ApplianceManagerException(e);
		}
		
	}
	
	/**returns ENABLED flag for given PortPK*/
	private Boolean getPortStatus (PortPK portPK) throws ApplianceManagerException {
		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			queryParams.put("id", portPK.getId());
			final QueryResult queryResult = qm.executeQuery("GET_PORT_ENABLED_STATUS", queryParams);
			// When no row matches the id, the lookup counts as not found, because there is no
			// enabled flag to return.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new PortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT", 
				                                           new Integer[]{portPK.getId()}));
			}
			final QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();
			return (Boolean) row.getColumnValue("enabled");
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		} catch (ApplianceManagerException e) {
			throw e;
		}
	}
	
	/**
	 * Returns full Port objects for the appliance, filtered by the two status flags, which are
	 * passed straight to the query. Ports that vanish between the query and the lookup are left
	 * out without error. A null appliancePK is rejected.
	 */
	public List getAppliancePortsByStatus(CommandExecutorContext ctx, AppliancePK appliancePK,
			Boolean filterActivePorts, Boolean filterInactivePorts) throws ApplianceManagerException {

		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			if (appliancePK == null) {
				throw new ApplianceManagerException(
				        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORTS_APPLIANCE_ID_NULL"));
			}
			final List result = new ArrayList();
			queryParams.put("applianceId", appliancePK.getId());
			queryParams.put("filterActivePortsOn", filterActivePorts);
			queryParams.put("filterInactivePortsOn", filterInactivePorts);
			
			final QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_PORTS_BY_STATUS", queryParams);
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
				return result;
			final Iterator i = queryResult.getResultRows().iterator();
			while (i.hasNext()) {
				QueryResultRow row = (QueryResultRow) i.next();
				try {
					result.add(this.getPort(ctx, this.getPortPK((Integer) row.getColumnValue("id"))));
				}catch (PortNotFoundException ignore) {
				}
			}
			return result;

		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}
	
	/**
	 * Works like getAppliancePortsByStatus but returns only the PKs, collected in a set, so
	 * duplicate rows appear once.
	 */
	public Collection getAppliancePortPKsByStatus(CommandExecutorContext ctx, AppliancePK appliancePK,
			Boolean filterActivePorts, Boolean filterInactivePorts) throws ApplianceManagerException {
		//Gather the PKs of all the ports found and return them
		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			if (appliancePK == null) {
				throw new ApplianceManagerException(
				        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORTS_APPLIANCE_ID_NULL"));
			}			
			final Set result = new HashSet();
			queryParams.put("applianceId", appliancePK.getId());
			queryParams.put("filterActivePortsOn", filterActivePorts);
			queryParams.put("filterInactivePortsOn", filterInactivePorts);
			
			final QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_PORTS_BY_STATUS", queryParams);
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
				return result;

			final Iterator i = queryResult.getResultRows().iterator();
			while (i.hasNext()) {
				QueryResultRow row = (QueryResultRow) i.next();
				try {
					result.add(this.getPortPK((Integer) row.getColumnValue("id")));
				}catch (PortNotFoundException ignore) {
				}
			}
			return result;

		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}	

	/**
	 * Returns a name and IP report entry for each appliance the user may view or control. When
	 * appliancePks is null, the candidates come from the security filter, so they need no further
	 * per-appliance check. An empty filter result returns an empty list.
	 */
	public Collection getApplianceNameAndIPByPKs(CommandExecutorContext ctx, Collection appliancePks) throws ApplianceManagerException, EJBException {
		try {
			logger.debug(
					CommandCenterCoreMessages.getString(
					        "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_NAME_AND_IP_BY_PKS_BEGIN"));
			final QueryManager qm = BeanHelper.getQueryManager();
			final ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();
			final ArrayList result = new ArrayList();
			boolean checked = false;
			if (appliancePks == null) {
				try {
					appliancePks = securityManager.filterAppliancePKs(ctx, new ApplianceSecurityFilter(new UserPK(ctx.getLoggedUserName()), 
					                          new Integer(PolicyPriority.VIEW.intValue() | PolicyPriority.CONTROL.intValue())));
					checked = true;
				} catch (ApplianceSecurityException e) {//there are no available objects for user from collection appliancePKs
					return result;
				}
			}
			//don't filter them if loggeg user is admin
			if (BeanHelper.getUserManager().getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName())) {
				checked = true;
			}
			for (Iterator pk = appliancePks.iterator(); pk.hasNext();) {
				final AppliancePK appliancePk = (AppliancePK) pk.next();
				if (checked || hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePk,
						new Integer(PolicyPriority.VIEW.intValue() | PolicyPriority.CONTROL.intValue()), new Date())) {

					Map queryParams = new HashMap();
					queryParams.put("applianceId", appliancePk.getId());
					
					QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_NAME_AND_IP", queryParams);
					String name = null;
					QueryResultRow row = null;
					String ipAddress = null;
					
					if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
						// Each row becomes its own report entry, so an appliance with several
						// addresses produces several entries.
						for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
							row = (QueryResultRow) i.next();
							name = (String) row.getColumnValue("name");
							ipAddress = (String) row.getColumnValue("ipAddress");
							final PingReportObject pingReportObj  = new PingReportObject(name, ipAddress, 2);  
							result.add(pingReportObj);
						}
						continue;
					}
					//if no name and IP address were found get only the appliance name from database
					queryParams = new HashMap();
					queryParams.put("applianceId", appliancePk.getId());
					queryResult = qm.executeQuery("GET_APPLIANCE_NAME_BY_ID", queryParams);

					if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
						row = (QueryResultRow) queryResult.getResultRows().iterator().next();
						name = (String) row.getColumnValue("name");
						final PingReportObject pingReportObj  = new PingReportObject(name, "", 2);  
						result.add(pingReportObj);
					}
				}
			}

			return result;

		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		} catch (UserManagerException qex) {
			throw new ApplianceManagerException(qex);
		} finally {
			logger.debug(
					CommandCenterCoreMessages.getString(
					        "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_NAME_AND_IP_BY_PKS_END"));
		}
	}

	public Collection getAppliancePortPks(final AppliancePK appliancePK) throws ApplianceManagerException {
		return getAppliancePortPks(appliancePK, null);
	}

	private Collection getAppliancePortPks(final AppliancePK appliancePK, final PortTypePK portTypePK) throws ApplianceManagerException {
		return databaseOperations.getAppliancePortPksByType(appliancePK, portTypePK);
	}

	public Collection getAppliancePorts(final AppliancePK appliancePK) throws ApplianceManagerException {
		return getAppliancePorts(appliancePK, null);
	}

	public Collection getAppliancePorts(final AppliancePK appliancePK, final PortTypePK portTypePK) throws ApplianceManagerException {
		return databaseOperations.getAppliancePortsByType(appliancePK, portTypePK);
	}
	
	public Collection findAllApplianceTypePK() throws ApplianceManagerException {
		try {
			ArrayList result = new ArrayList();
			final QueryManager qm = BeanHelper.getQueryManager();
						
			QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_TYPE_IDS");
			if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				final Iterator iterator = queryResult.getResultRows().iterator();
				while(iterator.hasNext()) {
					final QueryResultRow row = (QueryResultRow)iterator.next();	
							
					// Type ids are strings, unlike the integer ids used elsewhere in this class.
					final String id = (String)row.getColumnValue("id");			
					final ApplianceTypePK pk = new ApplianceTypePK(id);			
					result.add(pk);
				}
			}				
			
			return result;
		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		} 
	}
}
