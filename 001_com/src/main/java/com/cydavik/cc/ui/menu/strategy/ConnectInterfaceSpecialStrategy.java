/*
 * Decides whether the special connect action is enabled for the selected interface. An interface
 * whose name prefix before a colon is in the context's disabled link list is rejected first. After
 * that, the key type picks the rules: web browser interfaces need only permission, in-band ones
 * must also be up, and out-of-band ones pass secondary, device, availability, status and
 * existing-connection checks before permission is tested. Any other key type is disabled.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.renderers.NodesTreeCellRenderer;

public class ConnectInterfaceSpecialStrategy extends InterfaceMenuStrategy {
	public ConnectInterfaceSpecialStrategy(CCContext ctx) {
		super(ctx);
	}

	public boolean shouldEnable() {

		InterfacePK interfacePK = getSelectedInterfacePK();
		if ( interfacePK == null ) {
			return false;
		}
		
		String iName = NodesTreeCellRenderer.getInterfacePrefix(interfacePK);
		
		
		// If the link is unchecked on the linking credentials menu, filter it out for all interfaces like servicesmanager:eth0, etc
		// These actually use the link in a param after the :, so anything after the : should not be considered
		// require the : still in there so if somehow an interface type comes up like somethingeth0:serviceseth0, it will be allowed
		if ( iName != null && iName.indexOf(":") > 0 && ctx.getDisabledInterfaceLnkList().indexOf( iName.substring(0,iName.indexOf(":")) ) >= 0 ) {
			return false;
		}

		
		// Check the status
		InterfaceStatus st = ctx.getDevicePortsMonitor().getInterfaceStatus(interfacePK);		
		
		
		if ( interfacePK instanceof WebBrowserInterfacePK ) {
			return ctx.getAccess().getNodeAccess().hasPermissionOverMethod("getInBandInterfaceConnectionURL");
		} else if ( interfacePK instanceof InBandInterfacePK ||
				interfacePK instanceof InBandKVMInterfacePK) {
			if ( !InterfaceStatus.STATUS_UP.equals(st) ) {
				// only create inband kvm connections when the interface status is up
				return false;
			}
			return ctx.getAccess().getNodeAccess().hasPermissionOverMethod("getInBandInterfaceConnectionURL");
		}
		else if ( interfacePK instanceof OutOfBandInterfacePK ) {
			
			Interface iface = ctx.getNodesCache().getInterface(interfacePK);
			// An out-of-band interface is disabled at once unless
			// GUIUtils.doesPrimaryHaveSecondary is true for it.
			if (!GUIUtils.doesPrimaryHaveSecondary(ctx, interfacePK)) {
				return false;
			}

			Port port = null;
			// The port, and with it the device-availability check, is looked up only when the
			// cached interface is an OutOfBandInterface; otherwise that check is skipped.
			if (iface instanceof OutOfBandInterface) {
				OutOfBandInterface outOfBandInterface = (OutOfBandInterface) iface;
				port = ctx.getDevicesPortsCache().
						getPort(outOfBandInterface.getPortPK());
			} 
			if (port != null) {							
				boolean isDeviceUnavailable = ctx.getDevicePortsMonitor().isApplianceUnavailable(
						port.getAppliancePK());
				if (isDeviceUnavailable) {
					return false;
				}
			}
			// A busy, inaccessible or not-up interface passes only when its status is exactly down
			// and it is its node's default interface. For example, a down default interface
			// continues, a busy but up one is rejected, and a down non-default one is rejected.
			InterfaceAvailability availability = 
				ctx.getDevicePortsMonitor().getInterfaceAvailability(interfacePK);
			if (InterfaceAvailability.BUSY.equals(availability) ||
					InterfaceAvailability.INACCESSIBLE.equals(availability) ||
					!InterfaceStatus.STATUS_UP.equals(st)) {
				Node node = ctx.getNodesCache().getNode(iface.getNodePK());
				if (!(interfacePK instanceof OutOfBandInterfacePK) ||
						!InterfaceStatus.STATUS_DOWN.equals(st)
						|| interfacePK == null ||
						!interfacePK.equals(node.getDefaultInterfacePK())) {
					return false;
				}
			}
			// An interface already connected by the current user is disabled; a connection made by
			// another user does not block it here.
			if (ctx.getConnectionRegister().isInterfaceConnected(interfacePK) &&
					ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser(interfacePK)) {
					return false;
			}
			// Next the item is disabled when InterfaceMenuStrategy reports a secondary port. Last,
			// the user needs permission over the out-of-band connection URL method.
			if (hasSecondaryPort()) {
				return false;
			}
			return ctx.getAccess().getNodeAccess().hasPermissionOverMethod("getOutOfBandInterfaceConnectionURL");
		} 

		return false;
	}
}
