/*
 * Answers a request for every port connection IP address rule by asking the appliance security
 * manager, fetched from BeanHelper, for the rules under the current execution context and handing
 * the returned collection straight to a new result object.
 */
package com.cydavik.cc.bl.command.executor.impl.config.port;

import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.port.result.GetAllPortConnectionIPAddressRulesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Retrieves all port connection IP address rules.
 *
 */
public class GetAllPortConnectionIPAddressRulesCommandExecutor extends AbstractCommandExecutor {

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#
	 *      executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	public CommandResult executeImpl (Command command) throws Exception {
		ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
		// The lookup is scoped by the context from getContext(); the collection is raw-typed, so
		// the security manager alone decides its element type and nothing here checks it.
		Collection ipAddressRules = asm.getPortConnectionIPAddressRules(getContext());
		
		return new GetAllPortConnectionIPAddressRulesCommandResult(ipAddressRules);
	}

}
