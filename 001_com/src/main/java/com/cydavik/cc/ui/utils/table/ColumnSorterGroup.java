/*
 * Keeps at most one header of the group in a sorted state, much like a button group. Each added
 * header reports its state changes here; when a header becomes ascending or descending, the
 * previously sorted header is reset to unsorted and the new one is remembered. reset clears the
 * remembered header.
 */
package com.cydavik.cc.ui.utils.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColumnSorterGroup implements ChangeListener {

    private ColumnSorterHeader selectedcolumnHeader;
    private List lstHeaders = new ArrayList();

    public void addSorter(ColumnSorterHeader columnSorterHeader) {
        lstHeaders.add(columnSorterHeader);
        columnSorterHeader.addChangeListener(this);
    }

    public void stateChanged(ChangeEvent e) {
        ColumnSorterHeader columnSorterHeader = (ColumnSorterHeader)e.getSource();
        // A header returning to unsorted is not tracked, so selectedcolumnHeader can still refer
        // to it.
        if (ColumnSorterHeader.NOT_SORTED == columnSorterHeader.getState() ) {
            return;
        }

        if (columnSorterHeader.equals(selectedcolumnHeader) ) return;
        if (selectedcolumnHeader != null) {
            selectedcolumnHeader.resetState();
        }
        selectedcolumnHeader = columnSorterHeader;
    }

    public void reset() {
        if (selectedcolumnHeader != null) {
            selectedcolumnHeader.resetState();
            selectedcolumnHeader = null;
        }
    }


}
