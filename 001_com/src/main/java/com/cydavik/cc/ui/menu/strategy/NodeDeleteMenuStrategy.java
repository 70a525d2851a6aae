package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * Condition for NODE deletion.
 * 
 *
 */
public class NodeDeleteMenuStrategy extends NodeMenuStrategy {
    public NodeDeleteMenuStrategy(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldEnable() {
    	//If the selected node has a secondary port, return false to disable deleting it.
        return !this.hasSecondaryPort();
    }
}
