/*
 * Shows a read-only, four-column table of datastore rows: id, device name, total capacity and free
 * space. setItems replaces the whole list in the sortable model. getValueAt reads each row back as
 * a datastore info object and formats byte counts as gigabytes.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.cydavik.cc.bl.objects.persistable.appliance.VirtualDatastoreInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;

import java.util.List;

public class VirtualStorageInfoTable extends CCTable {
    protected CCContext ctx;
    protected CCResourceBundle resource;
    /**
     * Built once in the constructor and kept, so setItems refills the same model that the table
     * displays.
     */
    protected VirtualStorageInfoTableModel tblModelStorageInfo;
    
    public VirtualStorageInfoTable(CCContext ctx) { 
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        tblModelStorageInfo = new VirtualStorageInfoTableModel();

        setModel(tblModelStorageInfo);
    }
    
    /**
     * Each element must be a VirtualDatastoreInfo, since getValueAt casts every row to that type.
     */
    public void setItems(List items) {
        tblModelStorageInfo.replaceAllWith(items);
    }

    public class VirtualStorageInfoTableModel extends TableSortModel {
    
        public VirtualStorageInfoTableModel() {
        }

        public int getColumnCount() {
            // Must agree with the cases in getColumnName and getValueAt; any other index gets an
            // empty header.
            return 4;
        }

        public String getColumnName(int columnIndex) {

            switch (columnIndex) {
            case 0:
            	return resource.getString("th_virtualization_storage_id");
            case 1:
                return resource.getString("th_virtualization_storage_device");
                
            case 2:
            	return resource.getString("th_virtualization_total_capacity");
            case 3:
            	return resource.getString("th_virtualization_disk_space_available");
            default:
                return "";
            }
        }

        public Class getColumnClass(int columnIndex) {
            // Every column is reported as text, since the sizes are formatted into strings with a
            // unit.
            return String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // A null or empty list gives null for every cell.
            if (lstItems != null && lstItems.size() > 0) {
                VirtualDatastoreInfo row = (VirtualDatastoreInfo) lstItems.get(rowIndex);
                switch (columnIndex) {
                case 0:
                	return row.getObjectID();
                case 1:
                    return row.getName();
                case 2:
                	if (row.getCapacity() != null) {
                    // Divides the byte count by 2^30 and rounds to two places, so 2147483648 bytes
                    // becomes 2.0 before " GB" is added.
                    return GUIUtils.roundDouble(new Double(row.getCapacity().longValue()).doubleValue()
                        / 1073741824, 2) + " GB";
                	}
                	return "";
                case 3:
                	// A null free space falls through to the default case, which also returns an
                	// empty string.
                	if (row.getFreeSpace() != null) {
                	return GUIUtils.roundDouble(new Double(row.getFreeSpace().longValue()).doubleValue()
                        / 1073741824, 2) + " GB";
                	}
                default:
                    return "";
                }
            } else {
                return null;
            }
        }
    }
    
}
