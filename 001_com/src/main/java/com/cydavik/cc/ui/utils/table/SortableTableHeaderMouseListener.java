/*
 * Mouse listener for a JTableHeader that sorts its SortableTableModel by the clicked column,
 * switching between ascending and descending on repeated clicks of the same column. setModel must
 * be called before the first click on a column.
 */
package com.cydavik.cc.ui.utils.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

public class SortableTableHeaderMouseListener extends MouseAdapter {

    private SortableTableModel model;
    private int sortingColumn = -1;
    private boolean descendingSort = false;

    /**
     * Sorts the columns by ascending values. If model is already sorted by
     * current column it will use descending sorting
     */
    public void mouseClicked(MouseEvent me) {
        JTableHeader header = (JTableHeader) me.getSource();
        int col = header.columnAtPoint(me.getPoint());
        // A click outside every column gives -1 and is ignored.
        if(col < 0) {
            return;
        }
        boolean descending = false;
        // Example: clicking column 2 sorts ascending, clicking it again sorts descending, a third
        // time ascending; clicking column 3 then starts again with ascending.
        if(col == sortingColumn) {
            if(descendingSort) {
                descending = false;
                descendingSort = false;
            } else {
                descending = true;
                descendingSort = true;
            }
        } else {
            descendingSort = false;
        }
        sortingColumn = col;
        model.sortModelByColumn(col, descending);
    }

    public boolean isDescendingSort() {
        return descendingSort;
    }

    public int getSortingColumn() {
        return sortingColumn;
    }

    public void setModel(SortableTableModel model) {
        this.model = model;
    }
}
