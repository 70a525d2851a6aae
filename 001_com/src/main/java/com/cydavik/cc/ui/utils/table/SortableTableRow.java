/*
 * One table row as string cells, read by column index.
 */
package com.cydavik.cc.ui.utils.table;

public interface SortableTableRow {

    public int getColumnsCount();

    public String getColumnContent(int column);
}
