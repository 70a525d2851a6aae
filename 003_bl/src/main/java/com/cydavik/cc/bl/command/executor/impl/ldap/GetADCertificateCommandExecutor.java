/*
 * Downloads a CA certificate over HTTP from the host's /certsrv path, saves it in cctemp as "AD_"
 * plus the host with ".cer", and returns its bytes. The command's domain, user, password and host
 * first go into JVM-wide system properties, and the jcifs URL handlers are registered. The
 * response is then copied into the temp file and read back into an array. main runs one sample
 * command directly.
 */
package com.cydavik.cc.bl.command.executor.impl.ldap;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.GetADCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.result.GetADCertificateCommandResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jcifs.Config;

public class GetADCertificateCommandExecutor extends AbstractCommandExecutor
{
	@Override
	public CommandResult executeImpl(Command command) throws Exception 
	{
		GetADCertificateCommand comm = (GetADCertificateCommand)command;
		
		try
		{
			// These properties are global to the JVM and shared by concurrent calls. Only the
			// password is cleared in the finally block; the others stay set after the call.
			System.setProperty("http.auth.ntlm.domain", comm.getDomain());
			System.setProperty("jcifs.smb.client.domain", comm.getDomain());
			System.setProperty("jcifs.smb.client.username", comm.getUsername());
			System.setProperty("jcifs.smb.client.password", comm.getPassword());
	        System.setProperty("jcifs.netbios.hostname", comm.getHost());
	        
	        Config.registerSmbURLHandler();
	        URL url = new URL("http://"+comm.getDomain()+"%5C"+comm.getUsername()+":"+comm.getPassword()+"@"+comm.getHost()+"/certsrv/certnew.cer?ReqID=CACert&Renewal=0&Enc=bin");
	        
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        InputStream in = conn.getInputStream();
	        
	        File f = resolveTempFile("AD_"+comm.getHost()+".cer");
	        FileOutputStream out = new FileOutputStream(f);
	        
	        int b=-1;
	        
	        // Copies one byte per read until the response stream returns -1.
	        while((b=in.read())!=-1)
	        	out.write(b);
	        
	        out.close();
	        
	        // the connection stream is exhausted; read the certificate back from the saved file
	        in.close();
	        in = new FileInputStream(f);
	        
	        // The array is sized from the file just written, so its length equals the number of
	        // bytes downloaded.
	        byte[] certificate = new byte[(int)f.length()];
	        
	        try 
	        {
				int offset = 0;
				int numRead = 0;
				// The loop stops when the array is full or read returns -1; for example, a
				// 1500-byte file might arrive in reads of 1024 and 476.
				while (offset < certificate.length
						&& (numRead = in.read(certificate, offset, certificate.length
								- offset)) >= 0) {
					offset += numRead;
				}
						
				
			} 
	        catch (IOException e) 
			{
			}
			finally
			{
				try
				{
					in.close();
				}
				catch(Exception e)
				{
					
				}
			}
	        
			return new GetADCertificateCommandResult (certificate);
	        
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			System.clearProperty("jcifs.smb.client.password");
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

	public static void main(String[] args) throws Exception
	{
		GetADCertificateCommandExecutor executor = new GetADCertificateCommandExecutor ();
		
		GetADCertificateCommand cmd = new GetADCertificateCommand ("corp.example", "10.0.21.2", "sample-admin", "PASSWORD_PLACEHOLDER");
		executor.executeImpl(cmd);
	}
	
}
