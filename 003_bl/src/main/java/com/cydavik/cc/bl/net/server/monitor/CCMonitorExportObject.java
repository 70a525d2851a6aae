/*
 * Exposes a monitor server's operations to callers through the server export and binding-listener
 * contracts. Most methods forward straight to the wrapped CCMonitorServer or to the
 * status-and-availability manager it returns, so this object keeps no state of its own for those
 * calls. Appliance status and last power-operation status are instead held in two managers that
 * afterBind creates. Until afterBind has run, those fields are null, so the four methods that use
 * them throw a NullPointerException. Each afterBind call replaces both managers, dropping whatever
 * status they held.
 */
package com.cydavik.cc.bl.net.server.monitor;

import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationEvent;
import com.cydavik.cc.bl.net.server.CCServerBindingListener;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatusManager;
import com.cydavik.cc.bl.net.server.monitor.ports.SaManager;
import com.cydavik.cc.bl.objects.dto.node.StatusAndAvailability;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.naming.Name;

public class CCMonitorExportObject implements CCServerExportObject, CCServerBindingListener {
	
	protected static LogUtil log = MonitorLog.getInstance(CCMonitorExportObject.class);
	
	/**
	 * Every forwarding method reads this on each call, so the constructor must receive a non-null
	 * server.
	 */
	protected CCMonitorServer server;
	
	/**
	 * Left null by the constructor and set only in afterBind, together with the power interface
	 * manager below.
	 */
	private ApplianceStatusManager applianceStatusManager;
	private PowerInterfaceStatusManager powerInterfaceStatusManager;
	
	public CCMonitorExportObject(CCMonitorServer server) {
		this.server = server;
	}

	public int[] getServerPort() {
		return this.server.getListenerPorts();
	}

	public InetAddress getServerInetAddress() throws UnknownHostException {
		return this.server.getListenerInetAddress();
	}

	public String getEventEncryptionRC4Key() {
		return this.server.getEventEncryptionRC4Key();
	}

	public SaManager getStatusAndAvailabilityManager() {
		return this.server.getStatusAndAvailabilityManager();
	}
	
	public void stopServer() {
		this.server.stop();
	}
	
	public void startServer() {
		this.server.restart();
	}
	
	/**
	 * Each status query asks the server for its manager again rather than caching it, so a manager
	 * swapped inside the server is picked up on the next call.
	 */
	public Collection getUnavailableAppliancesPK() {
		return this.server.getStatusAndAvailabilityManager().getUnavailableAppliancesPks();
	}
	
	public void setPortStatus(Port port,PortStatus status,boolean sendEvent){
		this.server.getStatusAndAvailabilityManager().setPortStatus(port, status,sendEvent);
	}

	public void setPortsStatus(Map<Port, PortStatus> portToPortStatus,boolean sendEvent){
		this.server.getStatusAndAvailabilityManager().setPortsStatus(portToPortStatus,sendEvent);
	}
	
	/**
	 * Relies on afterBind having run first, because the manager is created there.
	 */
	public PowerInterfaceStatusManager.PowerInterfaceStatusData getLastPowerOperationStatus(InterfacePK ifPK) {
	    return powerInterfaceStatusManager.getLastPowerOperationStatus(ifPK);
	}
	
	public void setLastPowerOperationStatus(InterfacePowerOperationEvent event) {
	    powerInterfaceStatusManager.setLastPowerOperationStatus(event);
    }
	
	/**
	 * The result is returned as an Object, so callers must cast it to whatever type was stored
	 * under this statusType.
	 */
	public Object getApplianceStatus(AppliancePK appPK, ApplianceStatus statusType){
		return applianceStatusManager.getApplianceStatus(appPK, statusType);
	}
	
	public void setApplianceStatus(AppliancePK appPK, ApplianceStatus statusType, Object appStatus) {
		applianceStatusManager.setApplianceStatus(appPK, statusType, appStatus);
	}
	
	/**
	 * Both the appliance key and timeMills are passed to the server unchanged; any scheduling
	 * rules are the server's.
	 */
	public void scheduleStartManagementForAppliance(AppliancePK applicancePK, long timeMills) {
		server.addApplianceForStartManagement(applicancePK, timeMills);
	}
	
	/**
	 * The skipIfOtherSyncPending flag is passed through unchanged, so what happens to a pending
	 * sync is decided by the server.
	 */
	public void scheduleSynchronizationForAppliance(AppliancePK applianceKey, long timeMills, boolean skipIfOtherSyncPending) {
		this.server.scheduleSynchronizationForAppliance(applianceKey, timeMills, skipIfOtherSyncPending);
	}
	
	public Set getUnavailableNodesPks()
	{
		return this.server.getStatusAndAvailabilityManager().getUnavailableNodesPks();
	}
	
	public Map getInterfaceAvailabilities()
	{
		return this.server.getStatusAndAvailabilityManager().getInterfaceAvailabilities();
	}
	
	public Map getInterfaceStatuses(){
		return this.server.getStatusAndAvailabilityManager().getInterfaceStatuses();
	}
	
	public StatusAndAvailability getCurrentInterfaceStatusAndAvailability(Interface intf){
		return this.server.getStatusAndAvailabilityManager().getCurrentInterfaceStatusAndAvailability(intf);
	}

	public boolean isApplianceUnavaialble(AppliancePK appliancePK) {
		return this.server.getStatusAndAvailabilityManager().isApplianceUnavaialble(appliancePK);
	}
	
	public boolean isApplianceLocked(AppliancePK appliancePK) {
		return this.server.getStatusAndAvailabilityManager().isApplianceLocked(appliancePK);
	}
	
	public boolean isAppliancePaused(AppliancePK appliancePK) {
		return this.server.getStatusAndAvailabilityManager().isAppliancePaused(appliancePK);
	}

	/**
	 * The bound name is ignored. Creating fresh managers here means any appliance or power status
	 * recorded before a rebind is lost.
	 */
	public void afterBind(Name name) {
		applianceStatusManager = new ApplianceStatusManager();
		powerInterfaceStatusManager = new PowerInterfaceStatusManager();
	}

	/**
	 * Nothing needs preparing before binding, since the managers are built only after it.
	 */
	public void beforeBind() {
		
		
	}

	public Map<Port, PortStatus> getPortStatuses() {
		return server.getStatusAndAvailabilityManager().getPortStatuses();
	}
	
	/**
	 * stop and stopServer both call server.stop, and restart and startServer both call
	 * server.restart, so either name can be used.
	 */
	public void stop() {
		server.stop();
	}
	public void restart() {
		server.restart();
	}
	/**
	 * Performs no setup of its own and only forwards to server.init.
	 */
	public void init() {
		server.init();
	}
}
