package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.utils.OptionPaneUtils;

/**
 * Just to indicate :)
 */
@SuppressWarnings("serial")
public class NotImplementedAction extends BaseAction {

	/**
	 * Default Constructor
	 * @param ctx -- context
	 */
	public NotImplementedAction(CCContext ctx) {
		super(ctx);
	}

	/**
	 * This one indicates that's not yet ... :)
	 */
	@Override
	public void invokeAction() {
		// Shows a warning built from the localized message key, without performing any operation.
		OptionPaneUtils.showWarningMessage(
				ctx.getOptionComponent(), ctx, 
				ctx.getResourceBundle().getString("msg_not_implemented_yet"));
	}
}
