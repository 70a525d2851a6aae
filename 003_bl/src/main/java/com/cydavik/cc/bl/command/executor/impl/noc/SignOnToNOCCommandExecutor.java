/*
 * Builds the address a user follows to open a NOC, signing on first where the NOC release allows
 * it. The configuration is loaded by key and a base https URL on port 443 is formed from its IP
 * address. For a release other than 1, signOnToNOC is called with the username and ctx, and a
 * returned token is added to the URL.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.SignOnToNOCCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.result.SignOnToNOCCommandResult;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

public class SignOnToNOCCommandExecutor extends AbstractCommandExecutor {
	
	private static final String URL_START = "https://";
	private static final String URL_PORT = ":443/";
	private static final String URL_SERVLET = "index.jsp";
	private static final String TOKEN_ID = "?ssoToken=";
	
	private static final long serialVersionUID = 4112013548332962114L;

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		
		SignOnToNOCCommand cmd =
		(SignOnToNOCCommand)command;
		
		NOCManager config = BeanHelper.getNOCManager();
		String token = "";
		NOCConfiguration configuration = config.getNOCConfiguration(cmd.getConfigurationPK());
		String ipAddress = configuration.getIpAddress();
		
		String nocURL = URL_START + ipAddress + URL_PORT;
 		
		// Release 1 skips sign-on and returns the base URL with an empty token; getNocRelease must
		// be non-null here, since shortValue is called on it.
		if (configuration.getNocRelease().shortValue() == 1)
		{
			return new SignOnToNOCCommandResult(token,nocURL);
		}
		
		try {
			token = config.signOnToNOC(cmd.getConfigurationPK(), cmd.getUsername(), ctx);
			
			if (token != null)
			{
				nocURL = URL_START + ipAddress + URL_PORT + URL_SERVLET+ TOKEN_ID + token;
			}
			else
			{
		 		// With no token, both the URL and the token are emptied, unlike the release-1
		 		// case, which keeps the base URL.
		 		nocURL = null;
		 		token="";
			}
	 		
			
	        return new SignOnToNOCCommandResult(token,nocURL);
		}
		catch(NOCManagerException nm)
		{
			// A manager failure returns the base URL without a token instead of an error.
			return new SignOnToNOCCommandResult(token,nocURL);
		}
		
		
	}
	
	

}
