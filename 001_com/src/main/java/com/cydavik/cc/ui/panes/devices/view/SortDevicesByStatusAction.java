package com.cydavik.cc.ui.panes.devices.view;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Sorts devices by device status.
 * 
 */
public class SortDevicesByStatusAction extends BaseAction {
		
	/**
	 * Constructs action.
	 * 
	 * @param ctx given context
	 */
	public SortDevicesByStatusAction(CCContext ctx) {
		super(ctx);
	}
    
    /**
     * Executes action.
     */
    public void invokeAction() {
    	// Sort code 1 sorts by status; 0 is name and 2 is port.
    	ctx.getMainPane().getDevicesPane().
    			setSort(1);
    }

}
