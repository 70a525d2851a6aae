/*
 * Renders table cells that hold node interfaces as their names and decides, for each interface,
 * whether the cell acts as a hyperlink; a click on an active link opens power control or starts a
 * connection. transformValue gives the text, and isHyperLink runs a chain of checks: disabled
 * interface types, the dual KVM role, power strip secondary ports, live status and availability
 * from the context's device ports monitor, and the user's command groups. actionPerformed runs
 * isHyperLink again before doing anything. The isLocked flag, set from outside, blocks actions
 * without changing how links are drawn.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SerialInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.UserContext;
import com.cydavik.cc.ui.panes.nodes.interfaces.ConnectInterfaceAction;
import com.cydavik.cc.ui.panes.nodes.powercontrol.SingleNodePowerControlPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.renderers.HyperlinkTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.NodesTreeCellRenderer;

import java.util.Collection;

import javax.swing.JTable;

/**
 * This class renders Interface objects in a table. It renders them as Strings,
 * that are represented as hyperlinks.
 */
public class NodeHyperlinkRenderer extends HyperlinkTableCellRenderer {
	/**
	 * Read only by actionPerformed; when true, clicks do nothing even though cells still render as
	 * links. It defaults to false.
	 */
	private boolean isLocked;
	/**
	 * Supplies the current user's command group names, which gate links by permission; it is taken
	 * from the context once, at construction.
	 */
	private UserContext userContext = null;

	public NodeHyperlinkRenderer(final CCContext ctx, final JTable table) {
		super(ctx, table);
		userContext = ctx.getUserContext();
	}

	@Override
	protected String transformValue(final Object value) {
		String stringValue;
		if (value instanceof Interface) {
			final Interface iface = (Interface) value;
			stringValue = iface.getInterfaceName();

		} else if (value instanceof String) {
			stringValue = (String) value;
		} else {
			stringValue = "";
		}
		return stringValue;
	}

	@Override
	protected boolean isHyperLink(final Object value) {
		// Starts true for any Interface, and the later checks can only clear it, except where a
		// down interface returns true at once.
		boolean isHyperlink = value instanceof Interface;

		final boolean isPowerInterface = value instanceof PowerControlInterface;
		final boolean isInBandInterface = value instanceof InBandInterface;
		final boolean isOutOfBandInterface = value instanceof OutOfBandInterface;
		final boolean isKVMInterface = value instanceof KVMInterface;
		final boolean isInBandKVMInterface = value instanceof InBandKVMInterface;
		final boolean isWebBrowserInterface = value instanceof WebBrowserInterface;
		final boolean isPowerStripPowerControlInterface = value instanceof PowerStripPowerControlInterface;
		final boolean isPIQProxyPowerControlInterface = value instanceof PIQProxyPowerControlInterface;
		final boolean isVMPowerInterface = value instanceof VMPowerInterface;
		final boolean isSerialInterface = value instanceof SerialInterface;
		final boolean isDRACPowerInterface = value instanceof DRACPowerControlInterface;
		final boolean isILOPowerInterface = value instanceof RILOPowerControlInterface;

		if (isHyperlink) {
			final Interface iface = (Interface) value;
			final InterfacePK pk = (InterfacePK) iface.getPrimaryKey();
			final InterfaceStatus iStatus = ctx.getDevicePortsMonitor().getInterfaceStatus(pk);
			final InterfaceAvailability iAvailability = ctx.getDevicePortsMonitor().getInterfaceAvailability(pk);

			final String iName = NodesTreeCellRenderer.getInterfacePrefix((InterfacePK) iface.getPrimaryKey());
			// The text before the first colon of the interface prefix is looked up in the
			// context's disabled-link list. A prefix that is null, has no colon, or starts with a
			// colon skips this check, because indexOf must be above zero.
			if(iName != null && iName.indexOf(":")>0 && ctx.getDisabledInterfaceLnkList().indexOf(iName.substring(0, iName.indexOf(":")))>=0){
				//links for this interface type are disabled
				return false;
			}
			// A KVM interface marked secondary is never a link, and one marked primary is a link
			// only if GUIUtils finds a secondary paired with it. A KVM interface with no dual
			// property is not affected.
			if(isKVMInterface){
				KVMInterface kvmInterface = (KVMInterface)iface;
				if(kvmInterface.getInterfaceDualProperty() != null){
					if(kvmInterface.getInterfaceDualProperty().equals("SECONDARY_KVM_INTERFACE")){
						return false;
					}
					else if(kvmInterface.getInterfaceDualProperty().equals("PRIMARY_KVM_INTERFACE") &&
							!GUIUtils.doesPrimaryHaveSecondary(ctx,pk)){
						return false;
					}
				}
			}

			// Power Strip Secondary Out-Let Pk Check
			if(isPowerStripPowerControlInterface){
				final PowerStripPowerControlInterface powerInterface = (PowerStripPowerControlInterface) value;
				// An interface with no node key skips this test. A node with a secondary port
				// returns false at once.
				if(powerInterface.getNodePK()!=null){
					if(GUIUtils.nodeHasSecondaryPort(ctx,powerInterface.getNodePK())){
						isHyperlink = false;
						return isHyperlink;
					}
				}
			}
			// Web browser, DRAC and iLO interfaces skip the status test. For the others, a down or
			// paused status, busy or inaccessible availability, or no status or availability from
			// the monitor disables the link.
			if ( !(value instanceof WebBrowserInterface ) && !isDRACPowerInterface && !isILOPowerInterface &&
                    (InterfaceStatus.STATUS_DOWN.equals(iStatus) || InterfaceStatus.STATUS_PAUSED.equals(iStatus) ||
					InterfaceAvailability.BUSY.equals(iAvailability) || InterfaceAvailability.INACCESSIBLE.equals(iAvailability) ||
					iStatus == null || iAvailability == null)) {
				// When the status is down for a KVM, serial, power strip, PIQ proxy or VM power
				// interface, the owning appliance is looked up. If the monitor does not report it
				// unavailable, true is returned at once, before the permission checks below.
				if (InterfaceStatus.STATUS_DOWN.equals(iStatus)
						&& (isKVMInterface || isSerialInterface || isPowerStripPowerControlInterface || isPIQProxyPowerControlInterface || isVMPowerInterface)) {
					AppliancePK devicePk = null;
					if (isPowerStripPowerControlInterface) {
						devicePk = ctx.getDevicesPortsCache().getAppliancePK(
								((PowerStripPowerControlInterface) iface).getPortPK());
					}
					else if (isPIQProxyPowerControlInterface) {
						devicePk = ((PIQProxyPowerControlInterface) iface).getAppliancePK();
					}
					else if (isVMPowerInterface) {
						devicePk = ((VMPowerInterface) iface).getAppliancePK();
					} else {
						// KVM and serial interfaces reach this branch and are cast to
						// OutOfBandInterface to read their port.
						devicePk = ctx.getDevicesPortsCache().getAppliancePK(
								((OutOfBandInterface) iface).getPortPK());
					}
					if (!ctx.getDevicePortsMonitor().isApplianceUnavailable(devicePk)) {
						return true;
					}
				}
				isHyperlink = false;
			}

            // The labelled block lets an in-band interface that failed its permission check skip
            // the in-band KVM check, which could only set the same false value.
            next: {
				if (isInBandInterface) {
					if (!userContext.getCommandGroupNames().contains("Node In-band Access")) {
						isHyperlink = false;
						break next;
					}
				}
				if (isInBandKVMInterface) {
					if (!userContext.getCommandGroupNames().contains("Node In-band Access")) {
						isHyperlink = false;
					}
				}
			}
			// An out-of-band interface is not a link if its port leads to a child power strip
			// appliance, or if the user lacks "Node Out-of-band Access".
			if (isOutOfBandInterface){
				final PortPK port = ((OutOfBandInterface) iface).getPortPK();
				final AppliancePK app = ctx.getDevicesPortsCache().getChildAppliancePK(port);
				if (app!=null && app instanceof PowerStripPK){
					isHyperlink = false;
				}

				if (!userContext.getCommandGroupNames().contains("Node Out-of-band Access")) {
					isHyperlink = false;
				}
			}
			// Power and web browser interfaces are gated in the same way by their command groups.
			// An interface can match several of these checks, and any failing one disables it.
			if (isPowerInterface) {
				if (!userContext.getCommandGroupNames().contains("Node Power Control")) {
					isHyperlink = false;
				}
			}
			if (isWebBrowserInterface) {
				if (!userContext.getCommandGroupNames().contains("Node In-band Access")) {
					isHyperlink = false;
				}
			}
		}
		// Values that are not Interfaces, including null, return false.
		return isHyperlink;
	}

	@Override
	public void actionPerformed(final Object value) {
		// Because of this check, a click on a cell whose interface has since gone down or lost
		// permission does nothing.
		if (isHyperLink(value)) {
			// An interface with no node key shows an error instead of connecting.
			if(((Interface)value).getNodePK()==null){
				OptionPaneUtils.showErrorMessageByKey(ctx, "msg_cannot_connect_to_interface");
				return;
			}

			// skip if this user already has a connection to this out-of-band interface
			if (((Interface)value).getPrimaryKey() instanceof OutOfBandInterfacePK
					&& ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser((InterfacePK) ((Interface)value).getPrimaryKey())) {
				return;
			}

			// While locked, the click is ignored after the checks above. Otherwise power
			// interfaces open a single-node power control pane that receives the interface as the
			// "CP_INTERFACE" client property, and every other interface goes through
			// ConnectInterfaceAction.
			if (!isLocked) {
				if (value instanceof PowerControlInterface) {
					final SingleNodePowerControlPane nodePowerControlPane = new SingleNodePowerControlPane(ctx);
					nodePowerControlPane.putClientProperty("CP_INTERFACE", value);
					nodePowerControlPane.showPane();
				} else if (value instanceof Interface) {
					final ConnectInterfaceAction connectInterfaceAction = new ConnectInterfaceAction(ctx);
					connectInterfaceAction.setInterface((Interface) value);
					connectInterfaceAction.invokeAction();
				}
			}
		}
	}

	public boolean isLocked() {
		return isLocked;
	}

	/**
	 * Affects only actionPerformed; cells keep their link look whichever value is set.
	 */
	public void setLocked(final boolean isLocked) {
		this.isLocked = isLocked;
	}
}
