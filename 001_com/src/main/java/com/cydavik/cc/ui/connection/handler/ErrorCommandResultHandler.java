/*
 * Writes an error result's message, localized message and throwable text to debug output. It then
 * records the result through the context's access object and returns the same object unchanged.
 */
package com.cydavik.cc.ui.connection.handler;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.logger.Logger;

public class ErrorCommandResultHandler implements CommandResultHandler {
	private Logger debug;
	private CCContext ctx;

	public ErrorCommandResultHandler(CCContext ctx) {
		this.ctx = ctx;
		debug = new Logger();
	}

	public CommandResult handle(CommandResult cmdRes) {
		// Any result that is not an ErrorCommandResult makes this cast throw ClassCastException.
		ErrorCommandResult result = (ErrorCommandResult) cmdRes;
		debug.printDebug("[ErrorCommandResultHandler][Error]: " + result.getMessage());
		debug.printDebug("[ErrorCommandResultHandler][Error][Localized]: " + result.getLocalizedMessage());
		debug.printDebug("[ErrorCommandResultHandler][Error][Throwable]: " + result.getThrowableAsString());
		ctx.getAccess().addError(result);
		return result;
	}
}
