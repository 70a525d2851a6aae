package com.cydavik.cc.ui.utils.table;

import java.util.List;

/**
 * Table that allow data input/output
 */
public interface AllowHistoryTable {

    /**
     * Returns a list with table state
     */
    List getData();

    /**
     * Updates this table with saved data
     */
    void setData(List list);
}
