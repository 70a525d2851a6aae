/*
 * Table model base for report panes that adds a clear operation and a lookup of a row's object by
 * model index.
 */
package com.cydavik.cc.ui.panes.reports;

import javax.swing.table.AbstractTableModel;

public abstract class ViewTableModel extends AbstractTableModel {

    public abstract Object getObjectForRow(int row);
	
	/**
	 * Clears the model
	 */
    public abstract void clear();		
    
}
