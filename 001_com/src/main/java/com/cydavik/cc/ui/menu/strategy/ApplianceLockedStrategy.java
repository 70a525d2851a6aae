/*
 * Enables a menu item unless the device-ports monitor reports the selected object as locked. The
 * selection is checked in a fixed order (device, port, interface, node), and only the first
 * non-null one is tested. With nothing selected, the decision falls back to DefaultMenuStrategy.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

public class ApplianceLockedStrategy extends DefaultMenuStrategy {
	/**
	 * These fields keep the last primary key read by shouldEnable; nothing else in this class
	 * reads them.
	 */
	private AppliancePK apk;
	private PortPK ppk;
	private InterfacePK ipk;
	private NodePK npk;

	public ApplianceLockedStrategy(CCContext ctx) {
		super(ctx);
	}

	public boolean shouldEnable() {
		if (ctx.getMainPane().getSelectedDevice() != null) {
			apk = (AppliancePK)ctx.getMainPane().getSelectedDevice().getPrimaryKey();
			return !ctx.getDevicePortsMonitor().isApplianceLocked(apk);
		} else if (ctx.getMainPane().getSelectedPort() != null) {
			ppk = (PortPK)ctx.getMainPane().getSelectedPort().getPrimaryKey();
			return !ctx.getDevicePortsMonitor().isPortLocked(ppk);
		} else if (ctx.getMainPane().getSelectedInterface() != null) {
			ipk = (InterfacePK)ctx.getMainPane().getSelectedInterface().getPrimaryKey();
			return !ctx.getDevicePortsMonitor().isInterfaceLocked(ipk);
		} else if (ctx.getMainPane().getSelectedNode() != null && ctx.getMainPane().getSelectedNode().getPrimaryKey() != null) {
			npk = (NodePK) ctx.getMainPane().getSelectedNode().getPrimaryKey();
			// Only the node branch checks that the monitor exists; a missing monitor disables the
			// item rather than enabling it.
			return ctx.getDevicePortsMonitor() !=null && !ctx.getDevicePortsMonitor().isNodeLocked(npk);
		}
		return super.shouldEnable();
	}

}
