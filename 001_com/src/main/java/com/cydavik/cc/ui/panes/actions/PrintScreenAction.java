package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Forwards the print screen request to the Main pane
 */
@SuppressWarnings("serial")
public class PrintScreenAction extends BaseAction {

	/**
	 * Default Constructor
	 * @param ctx -- context
	 */
	public PrintScreenAction(CCContext ctx) {
		super(ctx);
	}

	/**
	 * forwards the event to the Main pane
	 */
	@Override
	public void invokeAction() {
		// Printing is handled entirely by the main pane.
		ctx.getMainPane().printScreen();
	}
}
