package com.cydavik.cc.ui.panes.devices.view;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Sorts devices by connected port id.
 * 
 */
public class SortDevicesByPortNumberAction extends BaseAction {
		
	/**
	 * Constructs this action
	 * @param ctx the context
	 */
	public SortDevicesByPortNumberAction(CCContext ctx) {
		super(ctx);
	}
    
    /**
     * Executing this action. Invoked by system
     */
    public void invokeAction() {
    	// Sort code 2 sorts by port; 0 is name and 1 is status.
    	ctx.getMainPane().getDevicesPane().
    			setSort(2);
    }

}
