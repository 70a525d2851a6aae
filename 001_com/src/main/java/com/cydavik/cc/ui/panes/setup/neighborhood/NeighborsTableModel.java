/*
 * Serves a sortable six-column table of Neighbor objects kept in the inherited lstItems list. Only
 * two columns are editable: the active flag, and only when the neighbor's version matches the
 * neighborhood version set through setNeighborhoodVersion; and the short name, which rejects empty
 * or duplicate names. getValue supplies both the displayed cells and the keys the inner comparator
 * sorts by, so rows sort by what the user sees.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood;

import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;

import java.util.Iterator;

/**
 * Table model for displaying the neighbors in a Neighborhood.
 */
public class NeighborsTableModel extends TableSortModel {
	private static final long serialVersionUID = 0L;
	
	private CCContext ctx;	
	private CCResourceBundle resource;
	
	/** The current firmware version of the Neighborhood. */
	private String neighborhoodVersion;

	/**
	 * Creates the model and sets its sort comparator.
	 */
	public NeighborsTableModel(CCContext ctx) {
		super();
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		
		// The comparator is an inner class so that it can call this model's getValue for the
		// column being sorted.
		this.setSortComparator(new NeighborSortComparator());
	}

	
	public int getColumnCount() {
		return 6;
	}

	
	public int getRowCount() {
		return lstItems == null ? 0 : lstItems.size();
	}


	public String getColumnName(int col) {
		switch (col) {
			case 0:
				return resource.getString("th_neighbor_active");
			case 1:
				return resource.getString("th_neighbor_name");
			case 2:
				return resource.getString("th_neighbor_address");
			case 3:
				return resource.getString("th_neighbor_firmware");
			case 4:
				return resource.getString("th_neighbor_clustered");
			case 5:
				return resource.getString("th_neighbor_backup_address");
		}
		return null;
	}


	public void setValueAt(Object value, int row, int column) {
		// A row outside lstItems fails in the list lookup, and each element is cast to Neighbor.
		Neighbor neighborDetails = (Neighbor)lstItems.get(row);
		
		switch (column) {
			case 0:
				// The whole table is refreshed after the active flag changes.
				neighborDetails.setIsActive((Boolean)value);
				fireTableDataChanged();
				break;
				
			case 1:
				// An empty name is ignored and the old name is kept.
				if (ValidationUtils.checkEmptyString((String)value)) {
					return;
				}
				
				// Every row is checked, including the one being edited, so a name already in use
				// is dropped without any message. For example, with rows named a and b, renaming
				// row 0 to b changes nothing.
				Iterator it = lstItems.iterator();
				while (it.hasNext()) {
					Neighbor neighbor = (Neighbor)it.next();
					if (value.equals(neighbor.getShortName())) {
						return;
					}
				}
				
				neighborDetails.setShortName((String)value);
				break;
		}
	}

	public Class getColumnClass(int columnIndex) {
		// Reporting Boolean for column 0 lets a default JTable show the active flag as a check
		// box.
		if (columnIndex == 0)
			return Boolean.class;

		return String.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Neighbor details = (Neighbor)lstItems.get(rowIndex);
		// When the neighborhood version is unset or differs from the neighbor's version, the
		// active flag is read-only for that row; the short name stays editable either way.
		boolean isMatchingVersion = (neighborhoodVersion != null && neighborhoodVersion.equals(details.getVersion()));
		return ((columnIndex == 0 && isMatchingVersion) || (columnIndex == 1));
	}

	
	public Object getValueAt(int rowIndex, int columnIndex) {
		Neighbor details = (Neighbor)lstItems.get(rowIndex);
		return getValue(details, columnIndex);
	}
	
	private Object getValue(Neighbor details, int columnIndex) {
		// A null neighbor and any column outside 0 to 5 both give null, and the comparator sorts
		// nulls first.
		if (details == null) {
			return null;
		}
		
		switch (columnIndex) {
			case 0:
				return details.getIsActive();
				
			case 1:
				return details.getShortName();
				
			case 2:
				return details.getAddress();
				
			case 3:
				return details.getVersion();

			case 4:
				// Yes is shown for primary, backup or waiting cluster states. Any other state,
				// including null, shows No.
				return !("CLUSTER_MODE_PRIMARY".equals(details.getClusterState()) 
						|| "CLUSTER_MODE_BACKUP".equals(details.getClusterState()) 
						|| "CLUSTER_MODE_WAITING".equals(details.getClusterState())) 
						? resource.getString("lbl_no") : resource.getString("lbl_yes");
						
			case 5:
				return details.getBackupAddress();
		}
		
		return null;
	}


	/**
	 * Sets the current firmware version of the Neighborhood.
	 * 
	 * @param neighborhoodVersion
	 *            The firmware version of the Neighborhood.
	 */
	public void setNeighborhoodVersion(String neighborhoodVersion) {
		this.neighborhoodVersion = neighborhoodVersion;
	}


	private class NeighborSortComparator extends TableSortComparator {
		private HierComparator hierComparator;

		private NeighborSortComparator() {
			super();
			
			hierComparator = new HierComparator();
		}

		/** 
		 * {@inheritDoc}
		 */
		public int compare(Object o1, Object o2) {
			Neighbor details1 = (Neighbor)o1;
			Neighbor details2 = (Neighbor)o2;
			
			Object value1 = getValue(details1, sortColumn);
			Object value2 = getValue(details2, sortColumn);
			
			// Nulls sort before any value and two nulls count as equal; only when both values are
			// non-null does HierComparator decide the order.
			if (value1 == null && value2 != null) {
				return -1;
			}
			
			if (value1 != null && value2 == null) {
				return 1;
			}
			
			if (value1 == null && value2 == null) {
				return 0;
			}
			
			return hierComparator.compare(value1, value2);
		}
	}
}
