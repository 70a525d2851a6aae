/*
 * Table sorter that orders rows by comparing the model's row objects rather than cell values, and
 * ignores sort requests on the first column.
 */
package com.cydavik.cc.ui.utils.table;

import com.cydavik.cc.ui.panes.reports.ViewTableModel;

import java.util.Arrays;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class UsersInGroupsSorter extends TableSorter {

	public UsersInGroupsSorter() {
		super();
	}
	public UsersInGroupsSorter(TableModel tableModel, JTableHeader tableHeader) {
		super(tableModel, tableHeader);
	}
    
    @Override
    public void setSortingStatus(int column, int status) {
    	if (column == 0) return; // do not allow sorting first column
    	
    	super.setSortingStatus(column, status);
    }

	class MyRow extends Row implements Comparable {
        public MyRow(int index, TableSorter sorter) {
            super(index, sorter);
        }
        public int compareTo(Object o) {
        	// Orders rows by the objects ViewTableModel.getObjectForRow returns for each model
        	// index, whichever column is sorted. Those objects must implement Comparable, or the
        	// cast fails.
        	final Comparable other = (Comparable)((ViewTableModel)tableModel).getObjectForRow(((Row)o).modelIndex);
        	final Comparable me = (Comparable)((ViewTableModel)tableModel).getObjectForRow(modelIndex);
        	
        	return me.compareTo(other);
        }
	}

	@Override
	/* Override in order to use MyRow in sorting */
	protected Row[] getViewToModel() {
        // Built only when absent, wrapping each model index in MyRow so sorting uses compareTo
        // above. Without active sorting the rows stay in model order.
        if (viewToModel == null) {
            int tableModelRowCount = tableModel.getRowCount();
            viewToModel = new Row[tableModelRowCount];
            for (int row = 0; row < tableModelRowCount; row++) {
                viewToModel[row] = new MyRow(row, this);
            }
            
            if (isSorting()) {
            	Arrays.sort(viewToModel);
            }
        }
        return viewToModel;
    }
}
