/*
 * Issues a random connection id for a web browser interface. It records a mapping from that id to
 * the interface's numeric id in a shared singleton cache, then returns the id to the caller.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetWebBrowserInterfaceConnectionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetWebBrowserInterfaceConnectionIDCommandResult;
import com.cydavik.cc.bl.connection.objects.Cashe;

import java.security.SecureRandom;

public class GetWebBrowserInterfaceConnectionIDCommandExecutor extends AbstractCommandExecutor {
	private static final long serialVersionUID = 1L;
	public CommandResult executeImpl(Command command) throws Exception{
	
		GetWebBrowserInterfaceConnectionIDCommand cmd = (GetWebBrowserInterfaceConnectionIDCommand) command;
		// nextInt(Integer.MAX_VALUE) yields a value from 0 up to Integer.MAX_VALUE minus one, so
		// the id is never negative. A new SecureRandom is created on every call.
		Integer connectionId = new Integer(new SecureRandom().nextInt(Integer.MAX_VALUE));
		Cashe.getInstance().put(connectionId, cmd.getInterfacePK().getId());

		return new GetWebBrowserInterfaceConnectionIDCommandResult(connectionId);
	}
		
}
