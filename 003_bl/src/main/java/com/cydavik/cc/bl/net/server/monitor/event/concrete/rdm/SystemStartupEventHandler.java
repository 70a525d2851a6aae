/*
 * Handles an RDM startup event by closing every open connection held for the appliance and then
 * clearing its no-disturb status in the monitor export object. Unlike the shutdown handler, it
 * closes connections without checking whether the appliance is network manageable, and it asks for
 * the event serial number to be reset.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorRDMPK;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Iterator;

public class SystemStartupEventHandler extends AbstractApplianceEventHandler {

	private static final String HANDLER = "32 - System Startup Event Handler";

	/**
	 * A failed fetch of the connection list ends the method after logging; each failed close is
	 * logged without stopping the loop.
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
		AppliancePK appliancePK = getEventData().getAppliancePk();

		closeDeviceConnections(appliancePK);
		
		//Reset the appliance status on Startup Event
		BeanHelper.getCCMonitorExportObject()
				.setApplianceStatus(this.getAppliancePk(), ApplianceStatus.IN_NO_DISTURB_MODE, Boolean.FALSE);

		return true;
	}

	@Override
	public String getEventSerialNo() {
		// Casts the response to RDMEventResponse, so only RDM events can supply a serial number
		// here.
		return ((RDMEventResponse) getEventData().getResponse()).getSerialNumber();
	}

	@Override
	public String toString() {
		return HANDLER;
	}

	public boolean shouldResetSerialNo() {
		return true;
	}

	public boolean shouldCheckSerialNo() {
		return true;
	}

	public boolean shouldNotify() {
		return true;
	}
}
