/*
 * Pane for dedicated power ports that only supplies its title; it adds no rows and fills nothing,
 * so only the base port fields appear.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;

public class ViewPowerPortPane extends ViewPortPaneAbs{
	private static final long serialVersionUID = 0L;

	public ViewPowerPortPane(CCContext ctx) {
	        super(ctx);
	    }

    @Override
    public String getTitle() {
        return resource.getString("main_view_dedicated_power_port");
    }
    

    @Override
    protected void makeContentPane() {
    	//nothing to do		
	}
    
    @Override
    protected void fillContentPane() {
    	//nothing to do
    }


}
