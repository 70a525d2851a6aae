/*
 * Serves a read-only Swing table from a header row and an array of row objects. Column count and
 * names come from the header, and cell values come from the rows. Sorting reorders the row array
 * in place by one column's string content, then fires a data-changed event so views redraw.
 * setRows replaces the array and fires the same event.
 */
package com.cydavik.cc.ui.utils.table;

import com.cydavik.cc.ui.panes.reports.ViewTableModel;
import com.cydavik.cc.ui.utils.comparator.HierComparator;

import java.util.Arrays;
import java.util.Comparator;

public class SortableTableModel extends ViewTableModel {

    private SortableTableRow head;
    /**
     * Stays null after the header-only constructor until setRows is called; getRowCount then
     * reports zero.
     */
    private SortableTableRow[] rows;

    public SortableTableModel(SortableTableRow head, SortableTableRow[] rows) {
        this.head = head;
        this.rows = rows;
    }

    public SortableTableModel(SortableTableRow head) {
        this.head = head;
    }

    public int getColumnCount() {
        return head.getColumnsCount();
    }

    public int getRowCount() {
        if (rows == null) {
            return 0;
        }
        return rows.length;
    }

    public Object getValueAt(int row, int col) {
        return rows[row].getColumnContent(col);
    }

    public String getColumnName(int col) {
        return head.getColumnContent(col);
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * descending if true, ascending if false
     */
    protected void sortModelByColumn(int col, boolean descending) {
        // With a missing or empty array there is nothing to reorder, so no event is fired either.
        if (rows == null || rows.length == 0) {
            return;
        }

        // Sorts the shared array itself, so getValueAt and getObjectForRow see the new order at
        // once.
        Arrays.sort(rows, new GroupContentsTableRowComparator(col, descending));
        fireTableDataChanged();
    }

    private static class GroupContentsTableRowComparator implements Comparator {

        private int column;
        private boolean descending;

        public GroupContentsTableRowComparator(int column,
                boolean descending) {
            this.column = column;
            this.descending = descending;
        }

        public int compare(Object from, Object to) {
            SortableTableRow fromRow = (SortableTableRow) from;
            SortableTableRow toRow = (SortableTableRow) to;

            String fromString = fromRow.getColumnContent(column);
            String toString = toRow.getColumnContent(column);

            // Null cells rank below any text, so they come first when ascending and last when
            // descending. For example, 'b', null, 'a' sorts to null, 'a', 'b' ascending and to
            // 'b', 'a', null descending.
            if (toString == null && fromString == null) {
                return 0;
            } else if (descending) {
                if (toString == null) {
                    return -1;
                } else if (fromString == null) {
                    return 1;
                } else {
                    // Swapping the arguments reverses the order HierComparator gives.
                    return HierComparator.getInstance().compare(toString, fromString);
                }
            } else {
                if (toString == null) {
                    return 1;
                } else if (fromString == null) {
                    return -1;
                } else {
                    return HierComparator.getInstance().compare(fromString, toString);
                }
            }
        }

    }
    
    public void setRows(SortableTableRow[] rows){
        this.rows = rows;
        fireTableDataChanged();
    }

    public void clear(){}

    @Override
    public Object getObjectForRow(int row) {
        // Returns the row object itself; UsersInGroupsSorter casts it to Comparable to order rows.
        return rows[row];
    }

}
