/*
 * Swing table model that lists a node's interfaces, one InterfaceInfo per row, with five columns,
 * or six when any row's interface supports virtual media. Adding a row skips duplicates, since
 * equality depends only on the wrapped interface. Each add, and each removal by Interface or by
 * index, rescans the list to set the virtual-media flag and fires a structure event if the column
 * count changed. Cell values come from getValue, which asks the context's device-ports monitor for
 * status or availability when a row holds none. Sorting uses the same getValue through
 * InterfaceInfoComparator wrapped in a ReverseComparator, so rows are ordered by the text shown in
 * the chosen column.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.ReverseComparator;
import com.cydavik.cc.ui.utils.table.sorting.Directive;
import com.cydavik.cc.ui.utils.table.sorting.Sortable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InterfacesTableModel extends AbstractTableModel implements Sortable {

	private static final long serialVersionUID = -3709149427307061720L;

	private CCContext ctx;
	private CCResourceBundle resource;

	/**
	 * Raw list of InterfaceInfo rows in display order; sort reorders it in place, and
	 * getLstInterfaceInfos returns this same list.
	 */
	private List lstInterfaceInfos;

	/**
	 * Starts at 5 to match the initial state with no virtual-media rows; recalcColumnCount
	 * switches it between 5 and 6.
	 */
	private int columnCount = 5;
	
	/**
	 * The comparator passed to Collections.sort; it wraps interfaceInfoComparator, whose column
	 * index sort sets before each run.
	 */
	private ReverseComparator reversableComparator;
	InterfaceInfoComparator interfaceInfoComparator;

	/**
	 * True when at least one row's interface supports virtual media; it controls the sixth column
	 * and what getValue returns for column 5.
	 */
	private boolean hasVirtualMediaInterface;

	public InterfacesTableModel(final CCContext ctx) {
		super();

		this.ctx = ctx;
		resource = ctx.getResourceBundle();
		lstInterfaceInfos = new ArrayList();
		
		// Default sort column 0, the interface type name.
		interfaceInfoComparator = new InterfaceInfoComparator(0);		
	    reversableComparator = new ReverseComparator(interfaceInfoComparator);
	}

	public void clear() {
		lstInterfaceInfos.clear();
	}

	public boolean isEmpty() {
		return lstInterfaceInfos.isEmpty();
	}

	public void add(InterfaceInfo ifaceInfo) {
		// contains uses InterfaceInfo.equals, so a second row wrapping an equal interface is
		// ignored even if its cached status differs.
		if (!lstInterfaceInfos.contains(ifaceInfo)) {
			lstInterfaceInfos.add(ifaceInfo);

			checkForVirtualMediaInterface();
		}
	}

	public void add(InterfaceInfo ifaceInfo, int row) {
		if (!lstInterfaceInfos.contains(ifaceInfo)) {
			// row must lie within 0 to size inclusive, or the ArrayList throws
			// IndexOutOfBoundsException.
			lstInterfaceInfos.add(row, ifaceInfo);

			checkForVirtualMediaInterface();
		}
	}

	/**
	 * Stops at the first interface that supports virtual media; if none is found, including on an
	 * empty list, the flag is cleared, so removing the last such row drops the sixth column.
	 */
	private void checkForVirtualMediaInterface() {
		Iterator iter = lstInterfaceInfos.iterator();
		while (iter.hasNext()) {
			InterfaceInfo info = (InterfaceInfo) iter.next();
			if (info.getInterface().isVirtualMediaSupported()) {
				hasVirtualMediaInterface = true;
				recalcColumnCount();
				return;
			}
		}
		hasVirtualMediaInterface = false;
		recalcColumnCount();
	}
	
	private void recalcColumnCount() {
		if (hasVirtualMediaInterface)
			setColumnCount(6);
		else
			setColumnCount(5);
	}

	private void checkForILOInterface() {
		Iterator iter = lstInterfaceInfos.iterator();
		while (iter.hasNext()) {
			InterfaceInfo info = (InterfaceInfo) iter.next();
			if ((info.getInterface() instanceof RILOKVMInterface)
					|| (info.getInterface() instanceof RILOPowerControlInterface)) {
				recalcColumnCount();
				return;
			}
		}
	}

	public boolean remove(Interface iface) {
		// A fresh wrapper is enough to find matches because equality looks only at the wrapped
		// interface; the loop removes every equal row, not just the first.
		InterfaceInfo info = new InterfaceInfo(iface);
		boolean removed = false;
		while (lstInterfaceInfos.remove(info)) {
			removed = true;
		}

		checkForILOInterface();
		checkForVirtualMediaInterface();
		
		return removed;
	}
	
	public boolean remove(InterfacePK ifacePk) {
		Iterator iterator = lstInterfaceInfos.iterator();
		while(iterator.hasNext()){
			InterfaceInfo info = (InterfaceInfo)iterator.next();
			// Removes only the first row whose interface key equals ifacePk and returns at once,
			// giving false when none matches.
			if(info.getInterface().getPrimaryKey().equals(ifacePk)){
				return lstInterfaceInfos.remove(info);
			}
		}
		
		return false;
	}

	public Object remove(int index) {
		// Returns the removed InterfaceInfo as an Object; an out-of-range index throws from the
		// list before any rescan runs.
		Object iface = lstInterfaceInfos.remove(index);

		checkForILOInterface();
		checkForVirtualMediaInterface();
		
		return iface;
	}

	public InterfaceInfo get(int row) {
		return (InterfaceInfo) lstInterfaceInfos.get(row);
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		// Only a real change fires the structure event, so rescans that keep the same count do not
		// make views rebuild their columns.
		if (this.columnCount != columnCount) {
			this.columnCount = columnCount;

			//----- Tell our listeners that we've changed our columns
			fireTableStructureChanged();
		}
	}

	public int getRowCount() {
		if (lstInterfaceInfos == null)
			return 0;
		return lstInterfaceInfos.size();
	}

	public Object getValueAt(int row, int col) {
		InterfaceInfo info = (InterfaceInfo) lstInterfaceInfos.get(row);
		return getValue(info, col);
	}

	/**
	 * Shared by the table view and the comparator. Status and availability cached on the row take
	 * priority; otherwise the monitor is queried by the interface's primary key on every call.
	 * Column 1 returns the Interface object itself, and column 5 returns null when no row supports
	 * virtual media.
	 */
	private Object getValue(InterfaceInfo info, int col) {

		Interface iface = info.getInterface();
		InterfacePK ifacePk = (InterfacePK) iface.getPrimaryKey();

		MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
		InterfaceStatus status = info.getStatus();
		if (status == null) {
			status = monitor.getInterfaceStatus(ifacePk);
		}
		InterfaceAvailability availability = info.getAvailability();
		if (availability == null) {
			availability = monitor.getInterfaceAvailability(ifacePk);
		}

		final boolean canShowAvailabilityForThisInterface = true;

		switch (col) {
		case 0:
			return iface.getType().getName();
		case 1:
			return iface;
		case 2:
			return monitor.toString(status);
		case 3:
			if (canShowAvailabilityForThisInterface)
				return monitor.toString(availability);
			else
				return "";

		case 4:
			return getCydavikDeviceName(iface);
		case 5:
			if (hasVirtualMediaInterface)
				return getVirtualMediaStatus(info);
			break;
		}
		return null;
	}

	/**
	 * Blank for interfaces without virtual media. The enabled text needs both the nodes-cache
	 * permission and a port VM status of TRUE, so a null status shows as disabled.
	 */
	private String getVirtualMediaStatus(InterfaceInfo info) {
		if (!info.getInterface().isVirtualMediaSupported())
			return "";
		return (ctx.getNodesCache().hasVirtualMediaPermission(
				info.getInterface()) && info.getPortVMStatus() != null && info
				.getPortVMStatus().booleanValue() == true) ? resource
				.getString("tf_node_interface_virtual_media_enabled")
				: resource.getString("tf_node_interface_virtual_media_disabled");
	}

	/**
	 * These indexes match getValue's columns; column 5 is shown only when getColumnCount returns
	 * 6.
	 */
	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return resource.getString("th_node_interface_type");
		case 1:
			return resource.getString("th_node_interface_name");
		case 2:
			return resource.getString("th_node_interface_status");
		case 3:
			return resource.getString("th_node_interface_availability");
		case 4:
			return resource.getString("th_node_interface_cydavik_device");

		case 5:
			return resource.getString("th_node_interface_virtual_media");
		}
		return null;
	}

	/**
	 * Row holder that pairs an interface with an optional cached status, availability and port
	 * virtual-media status; when status or availability is null, getValue asks the monitor
	 * instead.
	 */
	public static class InterfaceInfo {
		private Interface intface;
		private InterfaceStatus status;
		private InterfaceAvailability availability;
		private Boolean portVMStatus;

		public InterfaceInfo(Interface intface) {
			this.intface = intface;
		}

		public InterfaceAvailability getAvailability() {
			return availability;
		}

		public void setAvailability(InterfaceAvailability availability) {
			this.availability = availability;
		}

		public Interface getInterface() {
			return intface;
		}

		public void setInterface(Interface intface) {
			this.intface = intface;
		}

		public InterfaceStatus getStatus() {
			return status;
		}

		public void setStatus(InterfaceStatus status) {
			this.status = status;
		}

		public Boolean getPortVMStatus() {
			return portVMStatus;
		}

		public void setPortVMStatus(Boolean portVMStatus) {
			this.portVMStatus = portVMStatus;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object o) {
			// Equality and hash use only the wrapped interface. This lets add skip duplicates and
			// lets remove(Interface) match rows with a fresh wrapper. The cast throws
			// ClassCastException for any other type.
			return intface.equals(((InterfaceInfo) o).intface);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			return intface.hashCode();
		}
	}

	public InterfaceInfo getRow(int row) {
		// Unlike get, returns null for an out-of-range row such as -1 instead of throwing.
		if (row > -1 && row < lstInterfaceInfos.size()) {
			return (InterfaceInfo) lstInterfaceInfos.get(row);
		} else {
			return null;
		}
	}

	public boolean isCellEditable(int row, int col) {

		return false;
	}

	public Collection getAllInterfaces() {
		// Builds a new list of the bare interfaces in current row order; changing that list does
		// not affect the rows.
		List interfaces = new ArrayList(lstInterfaceInfos.size());
		Iterator it = lstInterfaceInfos.iterator();
		while (it.hasNext()) {
			InterfaceInfo info = (InterfaceInfo) it.next();
			interfaces.add(info.getInterface());
		}
		return interfaces;
	}

	/**
	 * Out-of-band and power-strip interfaces look up their port in the devices-ports cache and
	 * show the owning appliance's name. In-band and in-band KVM interfaces show their host address
	 * instead. Any other type, or a port or appliance that is not found, gives an empty string.
	 */
	private String getCydavikDeviceName(Interface iface) {
		Port port = null;

		if (iface instanceof OutOfBandInterface) {
			OutOfBandInterface outOfBandInterface = (OutOfBandInterface) iface;
			port = this.ctx.getDevicesPortsCache().getPort(
					outOfBandInterface.getPortPK());
		} else if (iface instanceof PowerStripPowerControlInterface) {
			PowerStripPowerControlInterface powerControlInterface = (PowerStripPowerControlInterface) iface;
			port = this.ctx.getDevicesPortsCache().getPort(
					powerControlInterface.getPortPK());
		} else if (iface instanceof InBandInterface) {
			InBandInterface inBandInterface = (InBandInterface) iface;
			return inBandInterface.getHostAddress();
		} else if (iface instanceof InBandKVMInterface) {
			InBandKVMInterface inBandInterface = (InBandKVMInterface) iface;
			return inBandInterface.getHostAddress();
		}

		if (port != null) {
			Appliance appliance = this.ctx.getDevicesPortsCache()
					.getAppliance(port.getAppliancePK());
			
			// A blade chassis or Dsam that has a parent shows the parent appliance's name instead;
			// if that parent lookup returns null, the result is empty.
			if (appliance instanceof BladeChassis) {
				BladeChassis bChassis = (BladeChassis) appliance;
				if (bChassis.getParentAppliancePk() != null) {
					appliance = this.ctx.getDevicesPortsCache()
							.getAppliance(bChassis.getParentAppliancePk());
				}
			} else if (appliance instanceof Dsam) {
				Dsam bDsam = (Dsam) appliance;
				if (bDsam.getParentAppliancePk() != null) {
					appliance = this.ctx.getDevicesPortsCache()
							.getAppliance(bDsam.getParentAppliancePk());
				}
			
			}
			
			if (appliance != null)
				return appliance.getName();
		}
		return "";
	}
	
	/**
	 * This method provides implementation for Sortable#sort() method.
	 */
	public void sort(Directive directive) {
        // Set sort index into comparator
        interfaceInfoComparator.setSortIndex(directive.column);
                
        // Set order direction
        reversableComparator.setAscending((directive.direction == 1) ? true : false);
        
        // Sort table using our reversableComparator
        Collections.sort(lstInterfaceInfos, reversableComparator);
        // Fired after the in-place sort so views repaint every row. The sort used directive.column
        // and was ascending only when directive.direction is 1; any other value gives descending
        // order.
        fireTableDataChanged();
	}

	// Compare InterfaceInfo objects.
    private class InterfaceInfoComparator implements Comparator {
        int sortIndex;
        public InterfaceInfoComparator(int sortIndex) {
             this.sortIndex = sortIndex;
        }
        
        public int compare(Object o1, Object o2) {       	
        	InterfaceInfo interfaceInfo1 = (InterfaceInfo) o1;
        	InterfaceInfo interfaceInfo2 = (InterfaceInfo) o2;
        	                
            Object value1 = getValue(interfaceInfo1,sortIndex);
            Object value2 = getValue(interfaceInfo2,sortIndex);
            String strValue1 = value1.toString();
            String strValue2 = value2.toString();
            // For column 1 both values are Interface objects, so interface names replace their
            // toString text; for example, "eth0" and "ETH0" compare as equal.
            if (value1 instanceof Interface) {
                strValue1 = ((Interface) value1).getInterfaceName();
                strValue2 = ((Interface) value2).getInterfaceName();            	
            }
                        
            return strValue1.compareToIgnoreCase(strValue2);
        }
        
        public int getSortIndex(){
        	return sortIndex;
        }
        
        public void setSortIndex(final int sortIndex){
        	this.sortIndex = sortIndex;
        }
    }
    
    /**
     * Returns the live row list, not a copy; changes made through it skip the duplicate check, the
     * column rescans and the table events.
     */
    public List getLstInterfaceInfos(){
    	return this.lstInterfaceInfos;
    }
}
