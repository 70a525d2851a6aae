/*
 * Shows a permission-denied result's message in an error dialog over the context's option
 * component and returns the same result object.
 */
package com.cydavik.cc.ui.connection.handler;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.PermissionDeniedCommandResult;
import com.cydavik.cc.ui.CCContext;

import javax.swing.JOptionPane;

public class PermissionDeniedCommandResultHandler implements CommandResultHandler {
	private CCContext ctx;

	public PermissionDeniedCommandResultHandler(CCContext ctx) {
		this.ctx = ctx;
	}
	
	public CommandResult handle(CommandResult cmdRes) {
		PermissionDeniedCommandResult result = (PermissionDeniedCommandResult) cmdRes;
		JOptionPane.showMessageDialog(ctx.getOptionComponent(),
				result.getMessage(), ctx.getResourceBundle().getString("msg_error"), JOptionPane.ERROR_MESSAGE);
		// The original reference comes back unchanged, so callers keep working with it once the
		// user closes the dialog.
		return cmdRes;
	}
}
