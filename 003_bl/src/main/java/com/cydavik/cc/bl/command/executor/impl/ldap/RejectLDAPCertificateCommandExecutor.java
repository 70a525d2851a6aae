/*
 * Drops a certificate file that was uploaded to cctemp but not accepted, leaving cacerts
 * unchanged. The file name from the command is confined to cctemp by resolveTempFile and then
 * deleted. The method returns a success result only when the delete worked.
 */
package com.cydavik.cc.bl.command.executor.impl.ldap;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.RejectLDAPCertificateCommand;

import java.io.File;
import java.io.IOException;

public class RejectLDAPCertificateCommandExecutor extends AbstractCommandExecutor
{
	@Override
	public CommandResult executeImpl(Command command) throws Exception 
	{				
		try 
		{
			RejectLDAPCertificateCommand cmd = (RejectLDAPCertificateCommand)command;
			
			File f = resolveTempFile(cmd.getCerFile());
            // A false result from delete, for a missing or locked file, raises SecurityException
            // instead of returning success.
            if(!f.delete())
            	throw new SecurityException();
          
            return new SuccessCommandResult();
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	private static File resolveTempFile(String name) throws IOException
	{
		File base = new File("/sg/jboss/cctemp/");
		File f = new File(base, name);
		if (!f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator))
			throw new SecurityException();
		return f;
	}
}
