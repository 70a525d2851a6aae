/*
 * Treats the appliance as gone when an RDM shutdown event arrives. processEvent closes the
 * device's open connections if the stored appliance is network manageable, drops its pending
 * synchronizations, tells monitoring watchers it is unavailable, and clears its no-disturb status
 * in the monitor export object. Lookup, connection and dispatch errors are logged and not
 * rethrown, so each later step still runs.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorRDMPK;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.ApplianceMonitoringEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;
import java.util.Iterator;

public class SystemShutdownEventHandler extends AbstractApplianceEventHandler {

	private static final String HANDLER = "33 - System Shutdown Event Handler";

	/**
	 * Closes every connection the ConnectionManager lists for this appliance key. If the list
	 * can't be fetched, the method logs and gives up; a failure closing one connection is logged
	 * and the loop moves on to the next.
	 */
	private void closeDeviceConnections(AppliancePK appliancePK) {

		ConnectionManager connectionManager = getConnectionManager();
		CCConnectionSelectorRDMPK selector = new CCConnectionSelectorRDMPK(appliancePK);

		Collection connections;
		try {
			connections = connectionManager.getConnections(selector);
		} catch (ConnectionManagerException e) {
			log.warn(e);
			return;
		}

		for (Iterator iterator = connections.iterator(); iterator.hasNext();) {
			CCConnection connection = (CCConnection) iterator.next();
			try {
				connectionManager.closeConnection(connection.getConnectionID());
			} catch (ConnectionManagerException e) {
				log.warn(e);
			}
		}
	}

	@Override
	protected boolean processEvent() {

		// get device
		AppliancePK appliancePk = getEventData().getAppliancePk();

		Appliance appliance;
		try {
			appliance = getAppliance();
			if (appliance instanceof NetworkManageable) {
				// only network manageable devices have connections to close
				closeDeviceConnections(appliancePk);
			}
		} catch (Exception e) {
			log.warn(e);
			appliance = null;
		}
		
		deletePendingSynchronizationsForDevice(appliancePk);

		// Watchers learn of the shutdown through this APPLIANCE_UNAVAILABLE event; a dispatch
		// failure is logged and does not stop the status reset below.
		MonitoringEvent event = new ApplianceMonitoringEvent(appliancePk, ApplianceMonitoringEvent.APPLIANCE_UNAVAILABLE);
		MonitoringEventsDispatcher dispatcher = MonitoringEventsDispatcher.getInstance();
		try {
			dispatcher.sendMonitoringEvent(event);
		} catch (Exception e) {
			log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_WATCHERS, e);
		}
		
		//Reset the appliance status on Shutdown Event
		BeanHelper.getCCMonitorExportObject()
				.setApplianceStatus(super.getAppliancePk(), ApplianceStatus.IN_NO_DISTURB_MODE, Boolean.FALSE);

		return true;
	}

	@Override
	public String getEventSerialNo() {
		// Assumes the response is an RDMEventResponse; any other response type makes this cast
		// throw.
		return ((RDMEventResponse) getEventData().getResponse()).getSerialNumber();
	}

	@Override
	public String toString() {
		return HANDLER;
	}

	/**
	 * Shutdown keeps the current serial number, while the startup handler asks for a reset.
	 */
	public boolean shouldResetSerialNo() {
		return false;
	}

	public boolean shouldCheckSerialNo() {
		return true;
	}

	public boolean shouldNotify() {
		return false; // do not notify shutdown..
	}
}
