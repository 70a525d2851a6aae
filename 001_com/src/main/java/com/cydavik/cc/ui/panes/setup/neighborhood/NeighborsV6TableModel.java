/*
 * Adapts a list of Neighbor records to an eight-column Swing table: active flag, name, two
 * addresses, version, clustered flag and two backup addresses. Cell reads and sorting both go
 * through getValue, so a shown cell and its sort key always match. Only the active flag and the
 * name can be edited, and the active flag also needs setNeighborhoodVersion to have been given a
 * version equal to the row's own. A name edit is refused when it is empty or already used by any
 * row.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood;

import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;

import java.util.Iterator;

public class NeighborsV6TableModel extends NeighborsTableModel {

    private static final long serialVersionUID = 0;

	private CCContext ctx;
	private CCResourceBundle resource;
	
	/**
	 * Reference version for the active-column check; while it is null, no row's active cell is
	 * editable.
	 */
	private String neighborhoodVersion;
	
	public NeighborsV6TableModel (CCContext ctx) {
		super(ctx);
		
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		
		//for table sorting
		this.setSortComparator(new NeighborSortComparator ());
	}

	/**
	 * Must stay in step with the eight cases in getColumnName and getValue.
	 */
	public int getColumnCount() {
		return 8;
	}

	public int getRowCount() {
		return lstItems == null ? 0 : lstItems.size();
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case 0: return resource.getString("th_neighbor_active");
		case 1:	return resource.getString("th_neighbor_name");
		case 2: return  resource.getString("th_neighbor_address");
		case 3: return resource.getString("th_neighbor_address_v6");
		case 4: return resource.getString("th_neighbor_firmware");
		case 5: return resource.getString("th_neighbor_clustered");
		case 6: return resource.getString("th_neighbor_backup_address");
        case 7: return resource.getString("th_neighbor_backup_address_v6");
		}
		return null;
	}

	@Override
	public void setValueAt (Object value, int row, int column) {
		Neighbor neighborDetails = (Neighbor) lstItems.get(row);
		switch (column) {
		// Only this active-flag change fires a table refresh; the name change below does not.
		case 0: neighborDetails.setIsActive( (Boolean)value); fireTableDataChanged(); break;
		case 1: 
            // An empty name is dropped without changing the row.
            if (ValidationUtils.checkEmptyString((String)value) ) return;
            // The scan includes the edited row itself, so re-entering the row's current name also
            // returns early and leaves it unchanged.
            Iterator it = lstItems.iterator();

            while (it.hasNext()) {
                Neighbor item = (Neighbor)it.next();
                if (value.equals(item.getShortName()) ) {
                    //don't allow the name to be same as that of a neighbor
                    return;      
                }
            }
            // Columns other than 0 and 1 fall through and are ignored.
            neighborDetails.setShortName((String)value); break;
		}
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		// Returning Boolean lets JTable show column 0 as a checkbox; every other column is shown
		// as text.
		if (columnIndex == 0)
			return Boolean.class;
		return String.class;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    Neighbor details = (Neighbor) lstItems.get(rowIndex);
	    /**
	     * Neighborhood list should have Overall/Active field only enabled for the rows with the same version.
	     */
	    final boolean isMatchingVersion = neighborhoodVersion != null && neighborhoodVersion.equals(details.getVersion());
	    
	    // Column 1 is editable on every row, whatever its version.
	    return (columnIndex == 0 && isMatchingVersion) || columnIndex == 1; 
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	    Neighbor details = (Neighbor) lstItems.get(rowIndex);
		
		return getValue(details, columnIndex);
	}

    /**
     * Shared by getValueAt and the sort comparator; a null row or an unknown column gives null.
     */
    private Object getValue(Neighbor details, int columnIndex) {
        
        if (details == null) {
            return null;
        }
        
        switch (columnIndex) {
		    case 0: return details.getIsActive();
		    case 1: return details.getShortName();
		    case 2: return details.getAddress();
            case 3: return details.getAddress_v6();
		    case 4: return details.getVersion();
		    // Any of the three cluster states shows the localized yes; any other state, including
		    // null, shows no.
		    case 5: return ("CLUSTER_MODE_PRIMARY".equals(details.getClusterState()) ||
        	    	        "CLUSTER_MODE_BACKUP".equals(details.getClusterState())  ||
        	    	        "CLUSTER_MODE_WAITING".equals(details.getClusterState())) ? 
                            resource.getString("lbl_yes") :
        	    	        resource.getString("lbl_no");
		    case 6: return details.getBackupAddress();
            case 7: return details.getBackupAddress_v6();
	    }
        return null;
    }
    
    /**
     * @param neighborhoodVersion the version to set
     */
    public void setNeighborhoodVersion(String neighborhoodVersion) {
        this.neighborhoodVersion = neighborhoodVersion;
    }
    
    private class NeighborSortComparator extends TableSortComparator {
        

        private HierComparator hierComparator = new HierComparator ();

        public int compare (Object o1, Object o2) {
            Neighbor details1 = (Neighbor) o1;
            Neighbor details2 = (Neighbor) o2;
            
            // sortColumn is inherited from TableSortComparator and picks the column whose shown
            // values are compared.
            Object value1 = getValue(details1, sortColumn);
            Object value2 = getValue(details2, sortColumn);
            
            // Null values sort before non-null ones and two nulls are equal, so rows with a
            // missing value group at the start of an ascending sort.
            if (value1 == null && value2 != null) {
                return -1;
            } else if (value1 != null && value2 == null) {
                return 1;
            } else if (value1 == null && value2 == null) {
                return 0;
            }            
            
            return hierComparator.compare(value1, value2);
        }
    }
}
