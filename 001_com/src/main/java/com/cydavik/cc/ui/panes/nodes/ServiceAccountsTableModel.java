/*
 * Backs a five-column editable Swing table of service account entries, keeping the rows in the
 * inherited lstItems list and notifying the table of each change. Rows enter through addAll,
 * addItem or insertItemAt, and addEmptyRow inserts a blank entry. They are read through get, which
 * returns null for an index out of range, and are written back by setValueAt. Cell reads trim
 * every non-null text field, while writes trim every column except the name. Most list methods do
 * nothing while lstItems is null.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

/**
 * Custom Table Model for the node service accounts.
 * 
 */

public class ServiceAccountsTableModel extends TableSortModel {
	
	private static final long serialVersionUID = 1L;
	private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * Used only to revalidate the view after the bulk changes in removeAllItems and addAllItems.
	 */
	private JTable table;
	
	public ServiceAccountsTableModel(CCContext ctx, JTable tableIn) {
		this.ctx = ctx;
		resource = ctx.getResourceBundle();
		this.table = tableIn;
	}
	
	public void addEmptyRow(int position) {
		ServiceAccountEntry obj = new ServiceAccountEntry();
		// Goes through insertItemAt, so a position past the end appends: position 7 with 3 rows
		// inserts at index 3.
		insertItemAt(position, obj);
	}
	
	public void addAll(List<ServiceAccountEntry> list) {
		Iterator<ServiceAccountEntry> it = list.iterator();
		while (it.hasNext()) {
			ServiceAccountEntry saEntryObj = it.next();
			addItem(saEntryObj);
		}
	}
	
	public int getColumnCount() {
		return 5;
	}

	/**
	 * Rows that get cannot find show as empty cells, and so does any column index above 4.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		ServiceAccountEntry record = this.get(rowIndex);
		if (record == null) {
			return null; 
		}
		
		switch (columnIndex) {
			case 0: return record.getServiceAccountName() == null ? null : record.getServiceAccountName().trim();
			case 1: return record.getServiceAccountUsername() == null ? null : record.getServiceAccountUsername().trim();
			case 2: return record.getServiceAccountPassword() == null ? null : record.getServiceAccountPassword().trim();
			case 3: return record.getServiceAccountReplayPassword() == null ? null : record.getServiceAccountReplayPassword().trim();
			case 4: return record.getServiceAccountDescription() == null ? null : record.getServiceAccountDescription().trim();
		}
		return null;
	}
	
	public String getColumnName(int col) {
		switch(col) {
			case 0: return resource.getString("th_service_accounts_name");  
			case 1: return resource.getString("th_service_accounts_username");
			case 2: return resource.getString("th_service_accounts_password");
			case 3: return resource.getString("th_service_accounts_re_password");
			case 4: return resource.getString("th_service_accounts_description");
		}
		return null;
	}

	
	/**
	 * Every cell is editable, including both password columns.
	 */
	public boolean isCellEditable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Values that are not Strings are ignored, but the update event below still fires for any
	 * existing row.
	 */
	public void setValueAt(Object obj, int row, int col) {
		ServiceAccountEntry record = this.get(row);
		if (record == null) {
			return;
		}
		if (col == 0) {
			if (obj instanceof String) {
				record.setServiceAccountName((String)obj);
			}
		} else if (col == 1) {
			if (obj instanceof String) {
				record.setServiceAccountUsername(((String)obj).trim());
			}
		} else if (col == 2) {
			if (obj instanceof String) {
				record.setServiceAccountPassword(((String)obj).trim());
			}
		} else if (col == 3) {
			if (obj instanceof String) {
				record.setServiceAccountReplayPassword(((String)obj).trim());
			}
		} else if (col == 4) {
			if (obj instanceof String) {
				record.setServiceAccountDescription(((String)obj).trim());
			}
		}
		fireTableCellUpdated(row, col);
	}

	//KeepAOP
    public void removeAllItems() {
        if(lstItems != null) {
            lstItems.clear();
            // Clearing the list fires no model event; the table component is only revalidated and
            // validated.
            table.revalidate();
            table.validate();
        }
    }

    //KeepAOP
    public void addAllItems(List lstItems) {
        if(this.lstItems != null) {
            this.lstItems.addAll(lstItems);
            table.revalidate();
        }
    }
    
    //KeepAOP
    public void insertItemAt(int index, ServiceAccountEntry item) {
        if(lstItems != null) {
        	// An index above the row count is clamped to the end, because List.add rejects index >
        	// size. For example, index 9 with 4 rows inserts at 4 and fires an insert for row 4.
        	if (lstItems.size() < index) {
        		int newIndex = lstItems.size();
        		lstItems.add(newIndex, item);
        		fireTableRowsInserted(newIndex, newIndex);
        	} else {
        		lstItems.add(index, item);
        		fireTableRowsInserted(index, index);
        	}
        }
    }

    
    //KeepAOP
    public void removeItemAt(int index) {
        // An out-of-range index is ignored silently.
        if(lstItems != null && index >= 0 && index < lstItems.size()) {
            lstItems.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    //KeepAOP
    public List<ServiceAccountEntry> getAllItems() {
        // Returns the internal list itself, so changes made through it fire no table events.
        return lstItems;
    }

    
    
    //KeepAOP
    public void addItem(ServiceAccountEntry item) {
        if(lstItems != null) {
            lstItems.add(item);
            // The new row is always last, so its index is size minus 1.
            fireTableRowsInserted(lstItems.size()-1, lstItems.size()-1);
        }
    }

    //KeepAOP
    public ServiceAccountEntry get(int index) {
        // Returns null when out of range; getValueAt and setValueAt rely on this to skip missing
        // rows.
        if(lstItems != null && index >= 0 && index < lstItems.size()) {
            return (ServiceAccountEntry)lstItems.get(index);
        }
        return null;
    }

    //KeepAOP
    public void removeItem(Object item) {
        if(lstItems != null && lstItems.contains(item)) {
            // The index is read before removal because it is needed for the delete event
            // afterwards. remove(Object) drops the first equal element, which is the same one
            // indexOf found.
            int index = lstItems.indexOf(item);
            lstItems.remove(item);
            fireTableRowsDeleted(index, index);
        }
    }

}
