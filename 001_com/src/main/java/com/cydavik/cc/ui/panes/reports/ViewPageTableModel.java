package com.cydavik.cc.ui.panes.reports;

/**
 * Table model that shows its rows one page at a time and can move between pages.
 */
public abstract class ViewPageTableModel extends ViewTableModel{

    /**
     * Checks whether has next logs
     * @return
     */
	public abstract boolean hasNextLogs();
	
	/**
	 * Checks whether has previous logs
	 * @return
	 */
	public abstract boolean hasPreviousLogs();
	
	/**
	 * Move to the next logs
	 */
	public abstract void nextLogs();	
	
	/**
	 * Move to the previous logs
	 */
	public abstract void previousLogs();

	/**
	 * move to the first log
	 */
	public abstract void firstLogs();
	
	/**
	 * Get a copy of the model
	 * @return
	 */
	public abstract ViewPageTableModel copyModel();
	
	/**
	 * Sets page size
	 * @param pageSize
	 */	
	public abstract void setPageSize(int pageSize);

}
