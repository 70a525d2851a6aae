/*
 * Keeps the ports registered through addConnectedPort in a map keyed by their primary key, and
 * sends each status change to the monitor object obtained from BeanHelper. Adding a port sends a
 * two-argument PortStatus. Deleting a port, or unbinding this listener from the user session,
 * sends a one-argument PortStatus for each affected port. valueUnbound empties the map while it
 * sends the statuses, so a later unbind finds no ports left.
 */
package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.session.objects.CCUserSessionBindingEvent;
import com.cydavik.cc.bl.session.objects.CCUserSessionBindingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

public class SXConnectionsBindingListener implements CCUserSessionBindingListener {

	public static final String SX_SESSION_ATTRIBUTE = "SX_SESSION_ATTRIBUTE";
	private Map connectedPorts = new HashMap();

	public void addConnectedPort(Port port) throws NamingException {

		PortStatus status = new PortStatus("1","2");
		setPortStatus(port,status);
		connectedPorts.put(port.getPrimaryKey(),port);

	}

	public void deleteConnectedPort(PortPK portPk) throws NamingException {
		Port port = (Port)connectedPorts.remove(portPk);
		PortStatus status = new PortStatus("1");
		setPortStatus(port,status);
	}

	public void valueBound(CCUserSessionBindingEvent event) {

	}

	public void valueUnbound(CCUserSessionBindingEvent event) {
		PortStatus status = new PortStatus("1");
		Iterator ite = connectedPorts.entrySet().iterator();
		
		while (ite.hasNext()) {
			Map.Entry entry = (Map.Entry)ite.next();
			// Removing through the iterator before notifying avoids a
			// ConcurrentModificationException and leaves the map empty when the loop ends.
			ite.remove();
			setPortStatus((Port)entry.getValue(),status);
		}
	}
	private void setPortStatus(Port port, PortStatus status) {

		CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
		ccMonitor.setPortStatus(port,status,true);	

    }


}
