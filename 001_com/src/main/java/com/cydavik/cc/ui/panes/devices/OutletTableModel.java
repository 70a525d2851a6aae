/*
 * Backs a four-column outlet port table whose rows are OutletElement holders, each pairing a port
 * with a collection of power control interfaces and a configured flag. Rows enter through add,
 * which keeps the list ordered by port number. Cells are read and the configured flag toggled
 * through the table methods, and callers collect configured or unconfigured ports or check whether
 * all are configured. A row with a non-empty interface collection is treated as linked: its
 * configured cell is read-only and a bulk deselect leaves it alone.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represents the object model for the outlet ports table
 * 
 */
public class OutletTableModel extends ConfigurePortsTableModel {

	static final long serialVersionUID = 0l;

	public OutletTableModel(CCContext ctx) {
		super(ctx);
	}

	/**
	 * A null list entry reads as an empty string in every column. Column 3 reports UNCONFIGURED
	 * when the flag is false, CONFIGURED when it is set with a null or empty collection, and
	 * WITH_NODE when it is set with interfaces.
	 */
	public Object getValueAt(int row, int col) {
		OutletElement outletElement = (OutletElement) lstElements.get(row);
		if (outletElement != null) {
			switch (col) {
			case 0:
				return outletElement.outletPort.getPortNumber();
			case 1:
				return outletElement.outletPort.getPortName();
			case 2:
				return outletElement.powerControlInterfaces;
			case 3:
				if (!outletElement.configured) {
					return UNCONFIGURED;
				} else if (outletElement.powerControlInterfaces == null
						|| outletElement.powerControlInterfaces.isEmpty()) {
					return CONFIGURED;
				} else {
					return WITH_NODE;
				}
			default:
				return null;
			}
		}
		return "";
	}

	public void setValueAt(Object obj, int row, int col) {
		OutletElement outletElement = (OutletElement) lstElements.get(row);
		// Only an Integer in column 3 changes the flag: UNCONFIGURED clears it and any other
		// Integer sets it. A cell-updated event fires on every call.
		if (col == 3 && obj instanceof Integer) {
			if (UNCONFIGURED.equals((Integer) obj)) {
				outletElement.configured = false;
			} else {
				outletElement.configured = true;
			}
		}
		fireTableCellUpdated(row, col);
	}

	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return resource.getString("th_outlet_number");
		case 1:
			return resource.getString("th_outlet_name");
		case 2:
			return resource.getString("th_node");
		case 3:
			return resource.getString("th_configured");

		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// The configured cell can be edited only while the row has no interfaces, and the
		// interface column can always be edited.
		if (col == 3) {
			OutletElement outletEl = (OutletElement) lstElements.get(row);
			return (outletEl.powerControlInterfaces == null || outletEl.powerControlInterfaces
					.isEmpty());
		} else if (col == 2) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void add(Collection oels) {
		lstElements.addAll(oels);
		// Re-sorts the whole list after each addition by port number. A pair where either port
		// number is null compares as equal.
		Collections.sort(lstElements, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				OutletElement oel1 = (OutletElement) arg0;
				OutletElement oel2 = (OutletElement) arg1;
				Integer index1 = oel1.outletPort.getPortNumber();
				Integer index2 = oel2.outletPort.getPortNumber();
				if (index1 != null && index2 != null) {
					return index1.compareTo(index2);
				}
				return 0;
			}
		});
	}

	/**
	 * A row outside the list gives null instead of an exception.
	 */
	public OutletPort getOutletPortAtRow(int row) {
		OutletElement outletElement = null;
		if (row >= 0 && row < lstElements.size()) {
			outletElement = (OutletElement) lstElements.get(row);
			return outletElement.outletPort;
		}
		return null;
	}

	public Collection getUnconfiguredPorts() {
		List ports = new ArrayList();
		OutletElement outletElement = null;
		for (int i = 0; i < lstElements.size(); i++) {
			outletElement = (OutletElement) lstElements.get(i);
			if (!outletElement.configured) {
				ports.add(outletElement.outletPort);
			}
		}
		return ports;
	}

	@Override
	public Collection getConfiguredPorts() {
		List ports = new ArrayList();
		OutletElement outletElement = null;
		for (int i = 0; i < lstElements.size(); i++) {
			outletElement = (OutletElement) lstElements.get(i);
			if (outletElement.configured) {
				ports.add(outletElement.outletPort);
			}
		}
		return ports;
	}

	/**
	 * Selecting marks every row configured. Deselecting clears only rows without interfaces, so an
	 * outlet with two interfaces and its flag set stays configured while one with none is cleared.
	 */
	@Override
	public void selectAllElementsForConfigure(boolean select) {
		for (int i = 0; i < lstElements.size(); i++) {
			OutletElement outletElement = (OutletElement) lstElements.get(i);
			if (select) {
				outletElement.configured = select;
			} else {
				if (outletElement.powerControlInterfaces == null
						|| outletElement.powerControlInterfaces.isEmpty()) {
					outletElement.configured = select;
				} else {
					if (!outletElement.configured) {
						outletElement.configured = select;
					}
				}
			}
		}
	}

	/**
	 * An empty table returns true, and the loop stops at the first unconfigured row.
	 */
	@Override
	public boolean checkAllConfigured() {
		boolean allConfigured = true;
		for (int i = 0; i < lstElements.size(); i++) {
			OutletElement outletElement = (OutletElement) lstElements.get(i);
			if (!outletElement.configured) {
				allConfigured = false;
				break;
			}
		}
		return allConfigured;
	}

	static public class OutletElement {
		private OutletPort outletPort;
		private Collection powerControlInterfaces;
		private boolean configured;

		public OutletElement(OutletPort outletPort,
				Collection powerControlInterfaces, boolean configured) {
			this.outletPort = outletPort;
			this.powerControlInterfaces = powerControlInterfaces;
			this.configured = configured;
		}
	}

}
