/*
 * Table model that shows a list of InterfaceDetails as rows of three columns: outlet, node and
 * interface name. Rows are held in an internal list that callers fill through addElement,
 * addElementAt and removeElement, or change directly through getLstInterfaceDetails. Column
 * headers come from the context's resource bundle.
 */
package com.cydavik.cc.ui.panes.nodes.powercontrol;

import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GroupPowerControlTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -7209265300829477049L;
	private CCResourceBundle resource;
	/**
	 * Raw list of InterfaceDetails, one per table row in insertion order; getValueAt and
	 * getElementAt cast each entry back.
	 */
	private List  lstInterfaceDetails;
	
	public GroupPowerControlTableModel (CCContext ctx) {
		this.resource = ctx.getResourceBundle();
		
		this.lstInterfaceDetails = new ArrayList();
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		// The list is created in the constructor, so this guard only matters if that were skipped;
		// it reports an empty table instead of failing.
		if (lstInterfaceDetails == null)
			return 0;
		
		return lstInterfaceDetails.size();
	}

	public Object getValueAt(int row, int col) {
		InterfaceDetails interfaceDetail = (InterfaceDetails)this.lstInterfaceDetails.get(row);
		
		switch (col) {
		case 0:
			// A missing outlet port name is shown as "N/A" rather than an empty cell.
			if (interfaceDetail.getOutletPortName() == null)
				return "N/A";
			
			return interfaceDetail.getOutletPortName();
		case 1:			return interfaceDetail.getNodeName();
		case 2:			return interfaceDetail.getName();
		}
		
		// Reached only for a column index outside 0 to 2.
		return null;
	}
	
	public void addElement(InterfaceDetails interfaceDetails) {
		this.lstInterfaceDetails.add(interfaceDetails);
	}

	public void addElementAt(int row, InterfaceDetails interfaceDetails) {
		this.lstInterfaceDetails.add(row, interfaceDetails);
	}

	public boolean removeElement(InterfaceDetails interfaceDetails) {
		return this.lstInterfaceDetails.remove(interfaceDetails);
	}
	
	public InterfaceDetails getElementAt (int row) {
		return (InterfaceDetails)this.lstInterfaceDetails.get(row);
	}

	public boolean removeAllElements() {
		// Removing the list's own contents empties it; the result is true when there was at least
		// one row and false when it was already empty.
		return this.lstInterfaceDetails.removeAll(lstInterfaceDetails);
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		switch (col) {
			// Header keys match the column order used in getValueAt.
			case 0:			return resource.getString("th_outlet");	
			case 1: 		return resource.getString("th_node");
			case 2:			return resource.getString("th_interface");
		}
		return null;
	}

	public List getLstInterfaceDetails() {
		// Returns the live backing list, so changes to it change the table's rows.
		return lstInterfaceDetails;
	}
}
