/*
 * Tests an LDAP connection through AASManager.testConnectToLDAP, using the options and module key
 * carried by the command. A false result becomes an AASException with the bundled FAILED message,
 * so success is returned only when the test returned true.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.TestLDAPConfigurationCommand;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class TestLDAPConfigurationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		try {
			TestLDAPConfigurationCommand testCommand = (TestLDAPConfigurationCommand) command;
			AASManager aasManager = BeanHelper.getAASManager();
			boolean result = aasManager.testConnectToLDAP(testCommand.getLdapOptions(), testCommand.getModulePK());

			if (!result) {
				throw new AASException (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.TestLDAPConfigurationCommandExecutor.FAILED")); //$NON-NLS-1$
			}
			
		} catch (Exception e) {			
			// Every exception raised in the try, including the AASException thrown just above, is
			// wrapped once more in a new AASException.
			throw new AASException (e);
		}

		return new SuccessCommandResult();
	}
	
}
