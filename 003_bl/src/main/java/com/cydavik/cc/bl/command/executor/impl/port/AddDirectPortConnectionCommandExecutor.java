/*
 * Opens a direct connection to a port for the current session. For Dominion SX serial ports it
 * first records the port in a listener kept as a session attribute. It then asks the connection
 * manager to open the connection by ID with the caller's remote address, and returns that same ID.
 * The session timeout is reset both before and after these steps.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.AddDirectPortConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.AddDirectPortConnectionCommandResult;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.SXConnectionsBindingListener;

public class AddDirectPortConnectionCommandExecutor extends AbstractCommandExecutor{

	private static final long serialVersionUID = 3257846563149002297L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Resets the timeout by the session ID so the session stays alive while the connection is
		// set up.
		BeanHelper.getSessionsTimeout().resetSessionTimeout(ctx.getSession().getSessionID());
		
		AddDirectPortConnectionCommand cmd = (AddDirectPortConnectionCommand) command;
		
		if(cmd.getPort() instanceof DominionSXSerialPort){
			// The listener is created lazily and stored under a fixed attribute name, so later
			// commands in the same session, such as the delete executor, find the same instance.
			SXConnectionsBindingListener listener = (SXConnectionsBindingListener)getContext().getSession().getAttribute("SX_SESSION_ATTRIBUTE");
			if (listener == null){
				listener = new SXConnectionsBindingListener();
				getContext().getSession().setAttribute("SX_SESSION_ATTRIBUTE", listener);			
			}		
			// Only SX serial ports are tracked here; other port types skip the listener entirely.
			listener.addConnectedPort(cmd.getPort());
		}
		
		ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		BeanHelper.getSessionsTimeout().resetSessionTimeout(ctx.getSession().getSessionID());
                
		// Only the connection ID and the remote address come from the request; the remaining
		// arguments are passed as zero, null and zero.
		connectionManager.openConnection(
		cmd.getConnectionId(),
		getContext().getRemoteAddr(),
		0,
		null,
		0);
		
		return new AddDirectPortConnectionCommandResult(cmd.getConnectionId());
	}
}
