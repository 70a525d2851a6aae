/*
 * Runs a get-module-options command by obtaining a security manager bean through its home, asking
 * it for the options of the command's module, and wrapping them in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.GetModuleOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetModuleOptionsCommandResult;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.security.AASManagerLocal;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command returns the options of a module.
 */
public class GetModuleOptionsCommandExecutor extends AbstractCommandExecutor
{
	@Override
	public CommandResult executeImpl( final Command command ) throws Exception
	{
		// Any other Command type fails here with a ClassCastException, which leaves this method as
		// the declared Exception.
		final GetModuleOptionsCommand cmd = (GetModuleOptionsCommand) command;
		
		// A manager is created from its home on each execution; no instance is kept between calls.
		final AASManagerLocal aasManager = BeanHelper.getAASManagerHome().create();
		// Options are looked up by the module key carried in the command.
		final SecurityOptions options = aasManager.getModuleOptions( cmd.getModulePK() );
		System.out.println( options.getOptions().size() );
		return new GetModuleOptionsCommandResult( options);
	}

}
