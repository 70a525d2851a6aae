/*
 * Error-log filter pane that passes ERROR_LOGGER to its base and reports ERROR as its level and
 * ERROR_LOGGER as its logger name.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.ui.CCContext;

public class ErrorLogFilterPane extends LogFilterPane {

	public ErrorLogFilterPane(CCContext ctx) {
		super(ctx, "ERROR_LOGGER");
	}
	
	@Override
	protected String getLoggerLevel() {
		return "ERROR";
	}
	
	@Override
	protected String getLoggerName() {
		return "ERROR_LOGGER";
	}

}
