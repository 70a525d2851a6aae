package com.cydavik.cc.ui.panes.devices.view;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Sorts devices by name.
 * 
 */
public class SortDevicesByNameAction extends BaseAction {
		
	/**
	 * Constructs this action.
	 * 
	 * @param ctx context
	 */
	public SortDevicesByNameAction(CCContext ctx) {
		super(ctx);
	}
    
    /**
     * Invokes this action. Sets sorting by device name.
     */
    public void invokeAction() {
    	// Sort code 0 sorts by name; the other sort actions use 1 for status and 2 for port.
    	ctx.getMainPane().getDevicesPane()
    				.setSort(0);
    }

}
