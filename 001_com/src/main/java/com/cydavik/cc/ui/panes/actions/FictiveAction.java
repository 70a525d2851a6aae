package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Action that does nothing
 */
@SuppressWarnings("serial")
public class FictiveAction extends BaseAction {

	/**
	 * Default Constructor
	 * @param ctx -- the context
	 */
	public FictiveAction(CCContext ctx) {
		// The context is stored by the base class; this action never reads it, so invoking it has
		// no effect.
		super(ctx);
	}

	/**
	 * This one is fictive :)
	 */
	@Override
	public void invokeAction() {

	}
}
