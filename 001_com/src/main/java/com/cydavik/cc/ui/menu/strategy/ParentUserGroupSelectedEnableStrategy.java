/*
 * Enables a menu item only while the users pane of the main pane has a parent user group selected.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class ParentUserGroupSelectedEnableStrategy extends DefaultMenuStrategy {

    public ParentUserGroupSelectedEnableStrategy(CCContext ctx) {
	super(ctx);
    }

    @Override
    public boolean shouldEnable() {
	return ctx.getMainPane().getUsersPane().getSelectedParentUserGroup() != null;
    }

}
