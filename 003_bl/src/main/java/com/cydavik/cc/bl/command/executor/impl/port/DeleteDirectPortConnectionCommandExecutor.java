/*
 * Closes a direct port connection. For Dominion SX serial ports it first removes the port from the
 * session's listener, if one exists. It then asks the connection manager to close the connection
 * by ID and reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.DeleteDirectPortConnectionCommand;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.SXConnectionsBindingListener;

public class DeleteDirectPortConnectionCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		DeleteDirectPortConnectionCommand cmd = (DeleteDirectPortConnectionCommand) command;
		if(cmd.getPort() instanceof DominionSXSerialPort){
			SXConnectionsBindingListener listener = (SXConnectionsBindingListener)getContext().getSession().getAttribute("SX_SESSION_ATTRIBUTE");
			
			// With no listener, nothing was recorded for this session, so there is nothing to
			// remove and no listener is created.
			if(listener != null){
				listener.deleteConnectedPort((PortPK)cmd.getPort().getPrimaryKey());
			}
		}
		
		PortPK pk = (PortPK) cmd.getPort().getPrimaryKey();
		
		ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		// Closing uses only the connection ID; the port is used only for the listener bookkeeping
		// above.
		connectionManager.closeConnection(cmd.getConnectionID());
		
		return new SuccessCommandResult();
	}
}
