/*
 * Enables a menu item whenever a port is selected, which the base helper reports only while the
 * main pane's selected manager is 4.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

public class PortSelectedEnableStrategy extends PortMenuStrategy {

    public PortSelectedEnableStrategy(CCContext ctx) {
        super(ctx);
    }

    /** Strategy method */
    public boolean shouldEnable() {
        PortPK portPk = getSelectedPortPK(); 
        return portPk != null;
    }
    
}
