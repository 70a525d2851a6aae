package com.cydavik.cc.ui.utils.table.sorting;

import java.util.Comparator;

/**
 * Abstract class for a comparator which is used to compare data between
 * columns in a table
 *
 */
public abstract class TableSortComparator implements Comparator {

    /**
     * the column which is being sorted
     */
    protected int sortColumn;

    /**
     * Gets the column which is being sorted
     * @return the column which is being sorted currently
     */
    public int getSortColumn() {

        return sortColumn;
    }

    /**
     * Sets the column which is being sorted
     * @param sortColumn - the column which is being sorted currently
     */
    public void setSortColumn(int sortColumn) {

        // Must be set before sorting; TableSortModel.sort sets it from the directive each time.
        this.sortColumn = sortColumn;
    }
}
