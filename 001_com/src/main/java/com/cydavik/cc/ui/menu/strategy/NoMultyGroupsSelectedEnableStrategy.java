/*
 * Enables a users menu item unless the users pane has a selection that contains more than one user
 * group.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return TRUE unless more than one user group is selected.
 *
 */
public class NoMultyGroupsSelectedEnableStrategy extends DefaultMenuStrategy {

	public NoMultyGroupsSelectedEnableStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		// Checking getSelectedObjects first means a null selection enables the item without
		// calling getSelectedUserGroups.
		boolean multipleGroupSelection = (ctx.getMainPane().getUsersPane().getSelectedObjects() != null); 
		multipleGroupSelection = multipleGroupSelection && ( ctx.getMainPane().getUsersPane().getSelectedUserGroups().size() > 1); 
		return !multipleGroupSelection;
	}

}
