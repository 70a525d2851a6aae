/*
 * Turns user actions on the selected device or port into menu commands or property panes.
 * doubleAction picks a menu item from the port key's type, its connection state and its
 * availability. singleAction either refreshes the topology pane or falls back to the devices
 * pane's default view. The two show methods create one view pane per type on first use and reuse
 * it later. On each call they put the cached port or appliance into that pane as a client
 * property, then show it. The constructor reads every collaborator from the context once.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.GenericPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RiloPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPowerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2SerialPowerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.generic.pk.GenericPortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.pk.IPMIServerOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.CommandCenterMainPane;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.main.services.ConnectionRegister;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.devices.access.ViewDominionPane;
import com.cydavik.cc.ui.panes.devices.access.ViewGenericDevicePane;
import com.cydavik.cc.ui.panes.devices.access.ViewPowerStripPane;
import com.cydavik.cc.ui.panes.devices.access.ViewRiloPane;
import com.cydavik.cc.ui.panes.devices.view.TopologicalViewPane;
import com.cydavik.cc.ui.panes.ports.ViewGenericPortPane;
import com.cydavik.cc.ui.panes.ports.ViewIPMIPortPane;
import com.cydavik.cc.ui.panes.ports.ViewKVMPortPane;
import com.cydavik.cc.ui.panes.ports.ViewOutletPortPane;
import com.cydavik.cc.ui.panes.ports.ViewPowerPortPane;
import com.cydavik.cc.ui.panes.ports.ViewPowerSupplyPortPane;
import com.cydavik.cc.ui.panes.ports.ViewRiloPortPane;
import com.cydavik.cc.ui.panes.ports.ViewSerialPortPane;

import java.awt.Component;
import java.awt.Cursor;

public class DevicePortActions
{
	/**
	 * Each pane stays null until its first show call creates it, and is then reused, so its client
	 * property holds whatever the last call stored.
	 */
	private CCPane viewDedicatedPowerPort;
	private CCPane viewSerialPort;
	private CCPane viewKVMPort;
	private CCPane viewOutletPort;
	private CCPane viewRiloPort;
	private CCPane viewGenericPort;
	private CCPane viewPowerSupplyPort;
	private CCPane viewIpmiServerPort;
	private CCPane viewDominion;
	private CCPane viewPowerStrip;
	private CCPane viewRilo;
	private CCPane viewGeneric;

	private CommandCenterMenu menu;
	private ConnectionRegister connectionRegister;
	private CommandCenterMainPane mainPane;
	private CCContext ctx;

	private AppliancePortsCache cache;

	/**
	 * Menu, register, main pane and cache are read from the context here, so this object keeps the
	 * references that exist at construction time.
	 */
	public DevicePortActions(CCContext ctx) {
		this.ctx = ctx;
		menu = ctx.getMenu();
		connectionRegister = ctx.getConnectionRegister();
		mainPane = ctx.getMainPane();
		cache = ctx.getDevicesPortsCache();
	}

	/**
	 * A null key does nothing. Outlet and Rilo ports always open the power manager. Other ports
	 * toggle: disconnect if this user holds the connection, otherwise connect or open in-band
	 * access.
	 */
	public void doubleAction(final PortPK portPk) {
		if (portPk != null) {
			if (portPk instanceof OutletPortPK) {
				menu.getMenuItem("mi_port_power_manager").doClick();
			} else if (portPk instanceof RiloPortPK) {
				menu.getMenuItem("mi_port_power_manager").doClick();
			} else if (portPk instanceof GenericPortPK) {
				//Check if it is connected						
				if(connectionRegister.isPortConnected(portPk) && connectionRegister.isPortConnectionMadeByThisUser(portPk)) {
					// Disconnect is chosen only when the port is connected and the connection is
					// this user's. A port connected by someone else falls to in-band access.
					menu.getMenuItem("mi_disconnect_port").doClick();
				} else {
					menu.getMenuItem("mi_in_band_access").doClick();
				}
			} else {
				// Check if the
				// interface/port
				// is available

				boolean intfAvailable = true;

				// Same check as for generic ports, but here the fallback is a connect request that
				// is first gated on availability.
				if (connectionRegister.isPortConnected(portPk)
						&& connectionRegister
						.isPortConnectionMadeByThisUser(portPk)) {
					menu.getMenuItem("mi_disconnect_port").doClick();
				} else {
					// ask for connect if port is not busy/inaccessible
					InterfacePK intfacePk = ctx.getNodesCache()
							.getInterfacePkForPortPk(portPk);

					// The interface key takes priority. A port with no interface uses port-level
					// status and availability, and port availability is derived from the status
					// read just before.
					MonitorDevicesPorts monitor = ctx
							.getDevicePortsMonitor();
					InterfaceStatus status = (intfacePk != null) ? monitor
							.getInterfaceStatus(intfacePk)
							: monitor.getPortStatus(portPk);
					InterfaceAvailability availability = (intfacePk != null) ? monitor
							.getInterfaceAvailability(intfacePk) : monitor
									.getPortAvailability(status, portPk);

									// Only BUSY and INACCESSIBLE block the connect. Calling equals
									// on the constants means a null availability compares false,
									// so connect goes ahead.
									if (InterfaceAvailability.BUSY.equals(availability) ||
											InterfaceAvailability.INACCESSIBLE.equals(availability)) {
										intfAvailable = false;
									}

									// When the port is blocked nothing is clicked and the user
									// gets no message.
									if (intfAvailable) {
										menu.getMenuItem("mi_connect_port")
										.doClick();
									}
				}
			}

		}
	}

	/**
	 * Refreshes the topology pane only when it is the first child of the parent pane and a device
	 * is selected. Every other case, including an empty parent, invokes the devices pane's default
	 * view.
	 */
	public void singleAction() {
		if (mainPane.getParentPane().getComponentCount() > 0) {
			Component comp = mainPane.getParentPane().getComponent(0);
			AppliancePK appliancePk = mainPane.getDevicesPane()
					.getSelectedDevicePk();
			if (comp != null && comp instanceof TopologicalViewPane
					&& appliancePk != null) {
				// The wait cursor covers the synchronous showPane call and is set back to default
				// straight after it returns.
				ctx.getOptionComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				((TopologicalViewPane) comp).showPane();
				ctx.getOptionComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				mainPane.getDevicesPane().invokeDefaultView();
			}
		} else {
			mainPane.getDevicesPane().invokeDefaultView();
		}
	}

	/**
	 * Dispatch order matters. The Dominion KSX serial power keys are tested before SerialPortPK,
	 * and IPMIServerOutletPortPK before OutletPortPK, so if one also matches the later type it
	 * still gets its dedicated pane. A key matching no branch is ignored.
	 */
	public void showPortProperties(final PortPK portPk) {
		if (portPk != null) {
			if (portPk instanceof DominionKSX2SerialPowerPortPK
					|| portPk instanceof DominionKSXSerialPowerPortPK) {
				if (viewDedicatedPowerPort == null) {
					viewDedicatedPowerPort = new ViewPowerPortPane(ctx);
				}
				// The port object is fetched from the cache on every call, so the pane shows the
				// cached state as of this call. The pane reads it under the lowercase "cp_port"
				// key.
				viewDedicatedPowerPort.putClientProperty("cp_port",
						cache.getPort(portPk));
				viewDedicatedPowerPort.showPane();
			} else if (portPk instanceof SerialPortPK) {
				if (viewSerialPort == null) {
					viewSerialPort = new ViewSerialPortPane(ctx);
				}
				viewSerialPort.putClientProperty("cp_port",
						cache.getPort(portPk));
				viewSerialPort.showPane();
			} else if (portPk instanceof KVMPortPK) {
				if (viewKVMPort == null) {
					viewKVMPort = new ViewKVMPortPane(ctx);
				}
				viewKVMPort.putClientProperty("cp_port", cache.getPort(portPk));
				viewKVMPort.showPane();
			} else if (portPk instanceof GenericPortPK) {
				if (viewGenericPort == null) {
					viewGenericPort = new ViewGenericPortPane(ctx);
				}
				viewGenericPort.putClientProperty("cp_port",
						cache.getPort(portPk));
				viewGenericPort.showPane();
			} else if (portPk instanceof RiloPortPK) {
				if (viewRiloPort == null) {
					viewRiloPort = new ViewRiloPortPane(ctx);
				}
				viewRiloPort.putClientProperty("cp_port", cache.getPort(portPk));
				viewRiloPort.showPane();
			} else if (portPk instanceof IPMIServerOutletPortPK) {
				if (viewIpmiServerPort == null) {
					viewIpmiServerPort = new ViewIPMIPortPane(ctx);
				}
				viewIpmiServerPort.putClientProperty("cp_port",
						cache.getPort(portPk));
				viewIpmiServerPort.showPane();
			} else if (portPk instanceof OutletPortPK) {
				if (viewOutletPort == null) {
					viewOutletPort = new ViewOutletPortPane(ctx);
				}
				viewOutletPort
				.putClientProperty("cp_port", cache.getPort(portPk));
				viewOutletPort.showPane();
			} else if (portPk instanceof PowerSupplyPortPK) {
				if (viewPowerSupplyPort == null) {
					viewPowerSupplyPort = new ViewPowerSupplyPortPane(ctx);
				}
				viewPowerSupplyPort.putClientProperty("cp_port",
						cache.getPort(portPk));
				viewPowerSupplyPort.showPane();
			}
		}
	}

	/**
	 * PowerStrip, Rilo and Generic keys get their own panes. Any other non-null appliance key
	 * falls to the Dominion pane. Device panes receive the appliance under the uppercase
	 * "CP_DEVICE" key, unlike ports.
	 */
	public void showDeviceProperties(final AppliancePK devicePK) {
		if (devicePK != null) {
			if (devicePK instanceof PowerStripPK) {
				if (viewPowerStrip == null) {
					viewPowerStrip = new ViewPowerStripPane(ctx);
				}
				viewPowerStrip.putClientProperty("CP_DEVICE",
						cache.getAppliance(devicePK));
				viewPowerStrip.showPane();
			} else if (devicePK instanceof RiloPK) {
				if (viewRilo == null) {
					viewRilo = new ViewRiloPane(ctx);
				}
				viewRilo.putClientProperty("CP_DEVICE",
						cache.getAppliance(devicePK));
				viewRilo.showPane();
			} else if (devicePK instanceof GenericPK) {
				if (viewGeneric == null) {
					viewGeneric = new ViewGenericDevicePane(ctx);
				}
				viewGeneric.putClientProperty("CP_DEVICE",
						cache.getAppliance(devicePK));
				viewGeneric.showPane();
			} else {
				// This is the catch-all branch, so a new appliance key type without its own branch
				// opens here.
				if (viewDominion == null) {
					viewDominion = new ViewDominionPane(ctx);
				}
				viewDominion.putClientProperty("CP_DEVICE",
						cache.getAppliance(devicePK));
				viewDominion.showPane();
			}
		}
	}

}
