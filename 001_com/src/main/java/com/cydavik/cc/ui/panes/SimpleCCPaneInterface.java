package com.cydavik.cc.ui.panes;

/**
 * This interface defines how a simple pane should be implemented.
 *
 */
public interface SimpleCCPaneInterface {
	
	/**
	 * This method should implement how GUI state changes should be 
	 * persisted.
	 * 
	 * @return true if operation was a success, false otherwise
	 */
	public boolean updateGUIStateChanges();

}
