/*
 * Deletes one cacerts entry named by the command's alias and returns a success result. Any
 * exception from the keystore utility propagates to the caller.
 */
package com.cydavik.cc.bl.command.executor.impl.ldap;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.DeleteLDAPCertificateCommand;
import com.cydavik.cc.bl.util.KeyStoreUtil;

public class DeleteLDAPCertificateCommandExecutor extends AbstractCommandExecutor 
{
	@Override
	public CommandResult executeImpl(Command command) throws Exception 
	{
		try 
		{
			DeleteLDAPCertificateCommand cmd = (DeleteLDAPCertificateCommand)command;
		
	          KeyStoreUtil util = new KeyStoreUtil("/sg/jboss/lib/cacerts", "changeit");
	        // No prefix is added, so the caller passes the full alias, for example the "LDAP_"
	        // plus host value that the accept executor returned.
	        util.deleteCertificateByAlias(cmd.getCertificateAliasName());
	        
	        return new SuccessCommandResult();
		}
		catch (Exception e)
        {
			throw e;
        }
	}

}
