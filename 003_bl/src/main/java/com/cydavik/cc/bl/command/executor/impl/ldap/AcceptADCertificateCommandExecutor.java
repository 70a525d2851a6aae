/*
 * Installs a certificate file from the cctemp directory into the cacerts keystore. executeImpl
 * parses the file named by the command as X.509 and stores it under "AD_" plus the command's host.
 * It then deletes the file and returns that alias.
 */
package com.cydavik.cc.bl.command.executor.impl.ldap;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.AcceptADCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.result.AcceptADCertificateCommandResult;
import com.cydavik.cc.bl.util.KeyStoreUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class AcceptADCertificateCommandExecutor extends AbstractCommandExecutor
{
	@Override
	public CommandResult executeImpl(Command command) throws Exception 
	{
		try 
		{
			AcceptADCertificateCommand cmd = (AcceptADCertificateCommand)command;
		
			InputStream in = new FileInputStream(resolveTempFile(cmd.getCerFile()));
	        CertificateFactory x509CertFactory = CertificateFactory.getInstance("X.509");
	        // A file that is not a valid X.509 encoding throws here, before the keystore or the
	        // file is touched.
	        Certificate caCertificate = x509CertFactory.generateCertificate(in);	
	        
	        KeyStoreUtil util = new KeyStoreUtil("/sg/jboss/lib/cacerts", "changeit");
	        util.storeCertificateByAlias(caCertificate, "AD_"+cmd.getHost());
	        
	        File f = resolveTempFile(cmd.getCerFile());
	        // This runs only after the store succeeded, so any earlier failure leaves the file in
	        // place.
	        f.delete();
	        
	        return new AcceptADCertificateCommandResult("AD_"+cmd.getHost());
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
		// The trailing separator also rejects sibling directories: "../cctemp2/a" becomes
		// "/sg/jboss/cctemp2/a", which fails this prefix test and raises SecurityException.
		if (!f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator))
			throw new SecurityException();
		return f;
	}
}
