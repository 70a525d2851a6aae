/*
 * Listeners that receive this event can read the value a cell had before the change and the value
 * it has now, both stored exactly as passed and possibly null.
 */
package com.cydavik.cc.ui.panes.associations;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/* 
 * TableModelEvent that additionally carries the old and the new value
 * of the change. The constructors mirror those of TableModelEvent.
 */

public class RuleTableModelEvent extends TableModelEvent {
	private static final long serialVersionUID = 0;
	
	protected Object oldValue;
	protected Object newValue;
	
	public RuleTableModelEvent(TableModel source, int firstRow, int lastRow,
			int column, int type, Object oldValue, Object newValue) {		
		super(source, firstRow, lastRow, column, type);
		this.oldValue = oldValue;
		this.newValue = newValue;		
	}

	/**
	 * With no type argument the event is an UPDATE, as in TableModelEvent.
	 */
	public RuleTableModelEvent(TableModel source, int firstRow, int lastRow,
			int column, Object oldValue, Object newValue) {
		super(source, firstRow, lastRow, column);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * Covers all columns of the given row range.
	 */
	public RuleTableModelEvent(TableModel source, int firstRow, int lastRow, 
			Object oldValue, Object newValue) {
		super(source, firstRow, lastRow);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	
	public RuleTableModelEvent(TableModel source, int row, 
			Object oldValue, Object newValue) {
		super(source, row);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	
	/**
	 * The single-argument super call marks every row of the table as changed.
	 */
	public RuleTableModelEvent(TableModel source, 			
			Object oldValue, Object newValue) {	
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	public Object getNewValue() {
		return newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}
}
