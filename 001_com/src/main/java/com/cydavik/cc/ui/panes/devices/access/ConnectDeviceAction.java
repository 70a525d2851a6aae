/*
 * Opens a connection to the device selected in the main pane, or to the device that owns the
 * selected port. A blade chassis is reached through its admin web browser interface in the nodes
 * pane. Any other device gets a URL from the server, which opens in a new browser window and is
 * logged locally and in the audit trail. A missing URL shows a server error.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.InterfaceID;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Connects to the selected device
 */
public class ConnectDeviceAction extends BaseAction {

	public ConnectDeviceAction(CCContext ctx) {
		super(ctx);
	}

	public void invokeAction() {
		Appliance device = ctx.getMainPane().getSelectedDevice();

		/**
		 * If no appliance is selected, resolve it from the selected port
		 * through the devices/ports cache.
		 */ 
		if (device == null) {
			// Falls back to a port selection, and only when that port's key and its device's key
			// are both in the devices/ports cache.
			PortPK portPK = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
			// port not null
			if (portPK != null) {
				AppliancePK devicePk = ctx.getDevicesPortsCache().getAppliancePK(portPK);
				if (devicePk != null)
					device = ctx.getDevicesPortsCache().getAppliance(devicePk);
			}
		}

		if (device == null) {
			return;
		}

		// A blade chassis never asks the server for a URL and is handled only through its admin
		// interface.
		if (device instanceof BladeChassis) {
			connectBladeChassis((BladeChassis)device);
			return;
		}
		String url = access.getApplianceAccess().getApplianceConnectionURL(
				(AppliancePK) device.getPrimaryKey());

		// For a DominionPX the returned url is a path, prefixed here with the scheme, host and
		// port of the server connection and followed by the session ID.
		if (device instanceof DominionPX && url != null) {
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append(this.ctx.getAccess().isUseSSL() ? "https://" : "http://");
			String hostAddress = ctx.getAccess().getHostAddress();
			sbUrl.append(hostAddress);
			// With SSL the port is always ":443", whatever port is configured. Without SSL a port
			// of 8080 gives ":8080", and -1 adds no port.
			sbUrl.append(this.ctx.getAccess().isUseSSL()?":443":
					(this.ctx.getAccess().getHostPort() != -1? ":" + this.ctx.getAccess().getHostPort(): ""));
			sbUrl.append(url);
			// The session ID goes after an ampersand, so the path from the server is taken to
			// already carry a query string.
			sbUrl.append("&sessionID=" + ctx.getAccess().getLoginSession().getSessionID().getId());
			url = sbUrl.toString();
		}


		if (url != null) {
			try {
				this.ctx.openWindowWithURL(url, "_blank");
				this.ctx.getLog().logExec(
						"logx_connect_device",
						new Object[] { device.getName() });
				//log System Action to audit trail
				ctx.getAccess().getSystemAccess().logAuditTrailMessage(
						MessageCode.LAUNCH_ADMIN_PERFORMED,
						new Object[] {device.getName()});
			} catch (MalformedURLException e) {
				// A malformed URL is only printed; nothing is logged, audited or shown to the
				// user.
				e.printStackTrace();
			}
		} else {
			GUIUtils.showServerErrorMessage(ctx);
		}

	}

	/**
	 * Finds the node whose entity ID equals the chassis ID as text, then the first web browser
	 * interface on it flagged as the blade chassis admin interface. If either is missing it
	 * returns without any message.
	 */
	private void connectBladeChassis(BladeChassis chassis) {
		Node adminNode = null;
		Node node = null;
		String applianceId = ((AppliancePK)chassis.getPrimaryKey()).getId().toString();
		for (Iterator iterator = ctx.getNodesCache().getAllNodes().iterator(); iterator.hasNext();) {
			node = (Node)iterator.next();
			if (applianceId.equals(node.getEntityId())) {
				adminNode = node;
				break;
			}
		}
		if (adminNode == null)
			return;
		Collection interfaces = ctx.getNodesCache().getAllInterfacesForNode((NodePK)adminNode.getPrimaryKey());
		Interface adminInterface = null;
		Interface currentInterface = null;
		for (Iterator itInterfaces = interfaces.iterator(); itInterfaces.hasNext();) {
			currentInterface = (Interface) itInterfaces.next();
			if ((currentInterface instanceof WebBrowserInterface) &&
					((WebBrowserInterface)currentInterface).isBladeChassisAdminInterface()) {
				adminInterface = currentInterface;
				break;
			}
		}
		if (adminInterface == null) return;

		this.ctx.getMainPane().getNodesPane().connectSelectedInterface(
				new InterfaceID(((InterfacePK) adminInterface.getPrimaryKey()).getId()), true);

	}
}
