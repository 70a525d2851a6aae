/*
 * Renames an uploaded certificate in cctemp to "LDAP_" plus the command's host with ".cer" and
 * returns the file's bytes for display or a later accept. The uploaded file's bare name and the
 * new name are both checked by resolveTempFile, so neither can point outside cctemp.
 */
package com.cydavik.cc.bl.command.executor.impl.ldap;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.UploadLDAPCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.result.UploadLDAPCertificateCommandResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadLDAPCertificateCommandExecutor extends AbstractCommandExecutor {
	

	private static final long serialVersionUID = 8410744464933129648L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		UploadLDAPCertificateCommand cmd = (UploadLDAPCertificateCommand) command;
		try {
			
			//rename the uploaded certificate
			File oldFile = resolveTempFile(cmd.getCerFile().getUploadedFile().getName());
            File newFile = resolveTempFile("LDAP_" + cmd.getHost() + ".cer");
            // newFile is read next regardless of the boolean renameTo returns.
            oldFile.renameTo(newFile);
			
			// The file length, cast to int, fixes the array size. Each read adds numRead to offset
			// until offset reaches that size or read returns -1, so a 2048-byte file ends with
			// offset 2048.
			byte[] certificate = new byte[(int)newFile.length()];
            InputStream in = new FileInputStream(newFile);
            try {
				int offset = 0;
				int numRead = 0;
				while (offset < certificate.length
						&& (numRead = in.read(certificate, offset, certificate.length
								- offset)) >= 0) {
					offset += numRead;
				}
						
				
			} 
            catch (IOException e) 
			{
            	throw e;
			}
			finally
			{
				// The finally block releases the file handle on both the normal and the exception
				// path, before the result is built.
				in.close();
			}
            
			return new UploadLDAPCertificateCommandResult(certificate);		
		} catch (Exception e) {
			throw e;
		}
	}

	private static File resolveTempFile(String name) throws IOException {
		File base = new File("/sg/jboss/cctemp/");
		File f = new File(base, name);
		if (!f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator))
			throw new SecurityException();
		return f;
	}
}
