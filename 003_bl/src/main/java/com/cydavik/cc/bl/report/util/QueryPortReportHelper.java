/*
 * Builds the rows of a port report for the logged-in user. generateReportData gathers every
 * appliance the user may view or control, loads each one and walks its ports. Each port is tested
 * against the report parameters (status and availability sets plus ghosted, unconfigured, paused
 * and locked switches). An accepted port becomes a PortReportInfo with its appliance type,
 * associated outlet port, node and access application. Port statuses and the port-to-interface map
 * are fetched once in the constructor, and getStatus and getAvailability derive values the same
 * way for filtering and for the entry, so the two agree.
 */
package com.cydavik.cc.bl.report.util;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.appliance.security.objects.ApplianceSecurityFilter;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.executor.impl.OperationCanceledException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.dto.report.QueryPortReportParameters;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortReportInfo;
import com.cydavik.cc.bl.objects.persistable.port.paragon.Ghostable;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QueryPortReportHelper {

	/**
	 * Interface statuses that admit a port; taken from the parameters and extended in the
	 * constructor with locked and paused when those switches are on.
	 */
	private Set statuses;
	private Set availabilities;
	private QueryPortReportParameters params;
	private CommandExecutorContext ctx;
	private ApplianceManager applianceManager;
	private NodeManager nodeManager;
	/**
	 * Snapshot taken at construction that maps port keys to out-of-band interface keys; used to
	 * attach the node to each entry.
	 */
	private Map portPkToInterfacePk;
	/**
	 * Snapshot of the monitor's port statuses keyed by port key; a port missing from it is never
	 * reported.
	 */
	private Map portPkToStatus;
	private CCMonitorExportObject monitor;
	
	public QueryPortReportHelper(CommandExecutorContext ctx, QueryPortReportParameters params) {
		this.ctx = ctx;
		this.params = params;
		
		monitor = BeanHelper.getCCMonitorExportObject();
		portPkToStatus = monitor.getPortStatuses();
		applianceManager = BeanHelper.getApplianceManager();
		nodeManager = BeanHelper.getNodeManager();
		portPkToInterfacePk = nodeManager.getPortPkToOobInterfacePkMap();
		
		statuses = params.getStatuses();
		// These adds go into the set obtained from params, so turning on locked or paused ports
		// also lets them through the plain status check in portShouldBeInTheReport.
		if (params.isShowLocked())
			statuses.add(InterfaceStatus.STATUS_LOCKED);
		if (params.isShowPaused())
			statuses.add(InterfaceStatus.STATUS_PAUSED);
		
		availabilities = params.getAvailabilities();
	}

	public Collection generateReportData() 
		throws ApplianceSecurityException, ApplianceManagerException, OperationCanceledException {
		
		// Held in a set, so an appliance allowed under both VIEW and CONTROL is visited once.
		Collection appliancePks = getUserAppliancePks();
		
		Collection reportEntries = new ArrayList();
		Iterator it = appliancePks.iterator();
		while(it.hasNext()) {
			final AppliancePK appliancePk = (AppliancePK) it.next();
			final Appliance appliance = applianceManager.getAppliance(ctx, appliancePk);
			// Each appliance's rows are appended in turn; an exception while loading any appliance
			// stops the whole report.
			reportEntries.addAll(getReportEntriesForAppliance(appliance));
		}
		
		return reportEntries;
	}

	private Collection getReportEntriesForAppliance(Appliance appliance) throws ApplianceManagerException, OperationCanceledException {
		final AppliancePK appliancePk = (AppliancePK) appliance.getPrimaryKey();
		final Collection ports = applianceManager.getAppliancePorts(appliancePk);
		final Collection reportEntries = new ArrayList();

		// Flags are read first from the appliance's own monitor state.
		boolean locked = monitor.isApplianceLocked(appliancePk);
		boolean paused = monitor.isAppliancePaused(appliancePk);
		boolean unavailable = monitor.isApplianceUnavaialble(appliancePk);
		
		if (appliance.getName().startsWith("IP-Reach-17-33")){
			System.out.println("FOUND");
		}
		
		// A power strip takes the locked, paused and unavailable flags of its parent appliance
		// when it has one, so its outlets follow the state of the device they hang off.
		if (appliance instanceof PowerStrip){
			PowerStrip s = (PowerStrip)appliance;
			AppliancePK stripConnectionPk = s.getParentAppliancePk();
			if (stripConnectionPk!=null){
				locked = monitor.isApplianceLocked(stripConnectionPk);
				paused = monitor.isAppliancePaused(stripConnectionPk);
				unavailable = monitor.isApplianceUnavaialble(stripConnectionPk);
			}
			
		}
		
		final Iterator it = ports.iterator();
		while(it.hasNext()){
			// Checked before each port, so a cancelled command stops between ports with
			// OperationCanceledException.
			ctx.stopIfExecutionIsCanceled();
			
			final Port port = (Port) it.next();
			if (portShouldBeInTheReport(port, paused, locked, unavailable)) {
				// if an appliance is locked it should be in the report only as 
				// "locked" filters are used or connect filters.
				if (locked && !params.isShowLocked() && !availabilities.contains(InterfaceAvailability.BUSY)) {
					continue;
				}

				// if an appliance is paused, or a port is configured and paused 
				// it should be in the report only as "paused" filters are used.
				if (paused && !params.isShowPaused()) {
					continue;
				}
				
				// Node lookups in getReportEntryForPort can throw the two exceptions below; the
				// port is then left out and the loop goes on with the next one.
				try {
					reportEntries.add(getReportEntryForPort(port, appliance, paused, locked, unavailable));
				} 
				catch (PermissionOnNodeDeniedException e) {
					//if user access is restricted from node.
				} 
				catch (NodeNotFoundException e) {
					//Associated node has been deleted. 
				}
			}
		}
		
		return reportEntries;
	}

	/**
	 * Combines the appliance keys that the user named in the context may see under the VIEW and
	 * under the CONTROL policy priority.
	 */
	private Collection getUserAppliancePks() throws ApplianceSecurityException {
		final ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();
		final String userId = ctx.getLoggedUserName();
		
		final Collection appliancePks = new HashSet(
				securityManager.filterAppliancePKs(
						ctx, new ApplianceSecurityFilter(new UserPK(userId), PolicyPriority.VIEW)));
		appliancePks.addAll(
				securityManager.filterAppliancePKs(
						ctx, new ApplianceSecurityFilter(new UserPK(userId), PolicyPriority.CONTROL)));
		
		return appliancePks;
	}

	/**
	 * Tests run in order: a ghosted port needs showGhosted, and a port with no monitored status is
	 * dropped. Unconfigured ports then get extra ways in, after which the status set and finally
	 * the availability set are checked. Example: a disabled port with status DOWN, on an appliance
	 * that is neither paused nor locked, passes when showUnconfiguredUnused is set, even if DOWN
	 * is not in the status set.
	 */
	private boolean portShouldBeInTheReport(Port port, boolean paused, boolean locked, boolean notAvailable) {
		if (port instanceof Ghostable && 
				Boolean.TRUE.equals(((Ghostable)port).getGhost())) {
			if (!params.isShowGhosted())
				return false;
		}
		
		PortPK portPk = (PortPK) port.getPrimaryKey();
		PortStatus portStatus = (PortStatus) portPkToStatus.get(portPk);
		// Returning false here also ensures that getStatus and getAvailability are later called
		// only with a non-null status, which their last branch depends on.
		if (portStatus == null)
			return false;
		
		InterfaceStatus status = getStatus(portStatus, port, paused, locked, notAvailable);
		Boolean enabled = port.getIsEnabled();
		
		// Need special checks for unconfigured ports
		if (enabled == null || Boolean.FALSE.equals(enabled)) {
			if (paused && params.isShowPaused())
				return true;
			if (locked && params.isShowLocked())
				return true;
			if (params.isShowUnconfiguredUnused() && InterfaceStatus.STATUS_DOWN.equals(status))
				return true;
			if (params.isShowUnconfiguredNew() && InterfaceStatus.STATUS_UP.equals(status))
				return true;
		}
		
		// check available statuses
		if (status != null && !statuses.isEmpty() && statuses.contains(status)) {
			return true;
		}
		
		// check availabilities
		InterfaceAvailability availability = getAvailability(portStatus, port, paused, locked, notAvailable);
		if (availability != null && !availabilities.isEmpty() && availabilities.contains(availability)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Fills a PortReportInfo step by step. Failed lookups for the appliance type, outlet
	 * association and access application are printed and leave their field unset. Node lookups, by
	 * contrast, can throw and make the caller skip the port.
	 */
	private PortReportInfo getReportEntryForPort(Port port, Appliance appliance, boolean paused, boolean locked, boolean notAvailable) throws PermissionOnNodeDeniedException, NodeNotFoundException {
		final PortReportInfo info = new PortReportInfo();
		
		info.setAppliance(appliance);
		
		final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		final NodeManager nodeManager = BeanHelper.getNodeManager();
		final ApplicationManager applicationManager = BeanHelper.getApplicationManager();

		try{
			info.setDeviceType(applianceManager.getApplianceType(appliance.getApplianceTypeKey()).getName() );
		}catch (ApplianceManagerException e) {
			e.printStackTrace();
		}


		// Outlet ports show the name of the port they are connected to, when that port can still
		// be found.
		if (port instanceof OutletPort) {
			final OutletPort outlet = (OutletPort) port;
			final PortPK portPk = outlet.getConnectedToPort();
			if (portPk != null) {
				Port association = null;
				try{
					association  = applianceManager.getPort(ctx, portPk);
				} catch (ApplianceManagerException e) {
					e.printStackTrace();
				}
				if (association != null) {
					info.setAssociatedPort(association.getPortName());
				}
			}
		}

		// The associated node name and, for out-of-band interfaces, the access application come
		// from the interface linked to this port.
		final Interface iface = nodeManager.getInterfaceByPortPk((PortPK) port.getPrimaryKey());
		if (iface != null && iface != null) {
			final NodePK nodePk = iface.getNodePK();
			if (nodePk != null) {
				final Node node = nodeManager.getNode(ctx, nodePk);
				if (node != null) {
					info.setAssociatedNode(node.getName());
				}
			}
			if (iface instanceof OutOfBandInterface) {
				final OutOfBandInterface oobIntface = (OutOfBandInterface) iface;
				final ApplicationPK applicationPk = oobIntface.getApplicationPK();
				if (applicationPk != null) {
					Application application = null;
					try{
						application = applicationManager.findApplicationByPK(ctx, applicationPk);
					} catch (ApplicationManagerException e) {
						e.printStackTrace();
					}
					if (application != null) {
						info.setAccessApplication(application.getName());
					}
				}
			}
		} 
		// When the interface gave no application, the port's own application is used instead.
		if (info.getAccessApplication() == null) {
			if (port.getApplicationPK() != null) {
				try{
					// If the lookup returns null, the access application is left unset.
					final Application application = applicationManager.findApplicationByPK(ctx, port.getApplicationPK());
					if (application != null) {
						info.setAccessApplication(application.getName());
					}
				} catch (ApplicationManagerException e) {
					e.printStackTrace();
				}
				
			}
		}
		info.setPort(port);
		// Configured only when isEnabled is exactly TRUE; null counts as not configured.
		info.setConfigured(Boolean.TRUE.equals(port.getIsEnabled()));
		info.setGhost(port instanceof Ghostable && Boolean.TRUE.equals(((Ghostable) port).getGhost()));
		
		PortPK portPk = (PortPK) port.getPrimaryKey();
		// Same lookup as in portShouldBeInTheReport, so the status here is non-null for every port
		// that passed that test.
		PortStatus portStatus = (PortStatus) portPkToStatus.get(portPk);
		
		info.setStatus(getStatus(portStatus, port, paused, locked, notAvailable));
		info.setAvailability(getAvailability(portStatus, port, paused, locked, notAvailable));

		// The node object comes from the out-of-band interface map; both lookups run with a null
		// context.
		InterfacePK interfacePk = (InterfacePK) portPkToInterfacePk.get(port.getPrimaryKey());
		if (interfacePk != null) {
			NodePK nodePk = nodeManager.getInterfaceNodePk(null, interfacePk);
			Node node = nodeManager.getNode(null, nodePk);
			info.setNode(node);
		}

		return info;
	}
	
	/**
	 * Precedence runs paused, then locked, then unavailable appliance, then power supply ports
	 * (reported up), then the INITIAL marker as unknown. Only otherwise is the per-port status
	 * read from portStatus. Example: a port on a paused appliance reports STATUS_PAUSED whatever
	 * its monitored state.
	 */
	private InterfaceStatus getStatus(PortStatus portStatus, Port port, boolean paused, boolean locked, boolean notAvailable) {
		if (paused)
			return InterfaceStatus.STATUS_PAUSED;
		else if (locked)
			return InterfaceStatus.STATUS_LOCKED;
		else if (notAvailable)
			return InterfaceStatus.STATUS_DOWN;
		else if (port instanceof PowerSupplyPort) {
			return InterfaceStatus.STATUS_UP;
		}
		else if (PortStatus.INITIAL.equals(portStatus))
			return InterfaceStatus.STATUS_UNKNOWN;
		else
			return portStatus.getPortStatus((PortPK)port.getPrimaryKey());
	}
	
	/**
	 * Follows the same precedence as getStatus. Paused, unavailable and power supply ports give
	 * INACTIVE, locked gives BUSY and INITIAL gives UNKNOWN; otherwise the per-port availability
	 * is read.
	 */
	private InterfaceAvailability getAvailability(PortStatus portStatus, Port port, boolean paused, boolean locked, boolean notAvailable) {
		if (paused)
			return InterfaceAvailability.INACTIVE;
		else if (locked)
			return InterfaceAvailability.BUSY;
		else if (notAvailable)
			return InterfaceAvailability.INACTIVE;
		else if (port instanceof PowerSupplyPort) {
			return InterfaceAvailability.INACTIVE;
		}
		else if (PortStatus.INITIAL.equals(portStatus))
			return InterfaceAvailability.UNKNOWN;
		else
			return portStatus.getPortAvailability((PortPK)port.getPrimaryKey());
	}
}
