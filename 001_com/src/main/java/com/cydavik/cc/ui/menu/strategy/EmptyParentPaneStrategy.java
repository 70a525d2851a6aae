package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.CommandCenterParentPane;

/**
 * Never enabled if the parent pane does not contain components.
 *
 */
public class EmptyParentPaneStrategy extends DefaultMenuStrategy {

	public EmptyParentPaneStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable(){
		CommandCenterParentPane parentPane = ctx.getMainPane().getParentPane();
		// Assumes the main pane always has a parent pane; a null one would throw.
		return !parentPane.isEmpty();		
	}
}
