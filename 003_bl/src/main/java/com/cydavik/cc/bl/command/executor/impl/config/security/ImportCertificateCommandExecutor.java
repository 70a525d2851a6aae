/*
 * Writes the uploaded certificate, private key, certificate authority and password bytes to paths
 * read from the SecurityConfiguration.properties resource, then runs the inherited shell step with
 * the same command. The value of files.checked.prefix is appended to the certificate and private
 * key paths only. All four files are written before super.executeImpl is called. Any exception,
 * from loading the bundle, the cast, file writing or the shell step, is logged at debug level and
 * returned as an ErrorCommandResult instead of being thrown.
 */
package com.cydavik.cc.bl.command.executor.impl.config.security;

import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.security.ImportCertificateCommand;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateFiles;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Level;

/**
 * This command executor saves files into file system and calls shell
 * script to import the certificate
 */
public class ImportCertificateCommandExecutor extends ShellCommandExecutor {
	private static final String CERTIFICATE_FILE = "http.security.certificate.server.file";
	private static final String PRIVATE_KEY_FILE = "http.security.private.key.server.file";
	private static final String CA_FILE = "certificate.authority.file";
	private static final String PASSWORD_FILE = "http.security.password.server.file";
	private static final String CHECKED_PREFIX = "files.checked.prefix";

	/**
	 * Create resource bundle and store uploaded file into file system
	 *
	 * @param cmd the command to execute
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		try {
			// The resource is looked up next to this class's package; if it is absent, building
			// the bundle fails and control goes to the catch below.
			PropertyResourceBundle propRB = new PropertyResourceBundle(ImportCertificateCommandExecutor.class.getResourceAsStream("SecurityConfiguration.properties"));
			CertificateFiles files =	((ImportCertificateCommand)cmd).getFiles();

			byte[] certificate = files.getCertificate();
			byte[] privateKey  = files.getPrivateKey();
			byte[] authorityFile  = files.getAuthorityFile();
			byte[] pass  = files.getPassword();

			// getString throws MissingResourceException when a key is absent, which also ends in
			// the error result.
			final String prefix = propRB.getString(CHECKED_PREFIX);

			// set values of real parameters for command file
			saveFile(certificate,propRB.getString(CERTIFICATE_FILE)+prefix);
			saveFile(privateKey, propRB.getString(PRIVATE_KEY_FILE)+prefix);
			// The authority and password files keep their configured paths with no suffix.
			saveFile(authorityFile, propRB.getString(CA_FILE));
			saveFile(pass, propRB.getString(PASSWORD_FILE));

			// execute shell script
			return super.executeImpl(cmd);
		} catch (Exception ex) {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.security.ImportCertificateCommandExecutor.LOG_EXECUTE_IMPL_READING_FILE_EXCEPTION"),ex);
			// return error in a result
			return new ErrorCommandResult(ex);
		}
	}

	/**
	 * Always leaves a file at the path, replacing any existing one, even when the upload is null.
	 */
	private void saveFile(byte[] uploadFile, String pathToSave) throws IOException{
		if (logger.isEnabledFor(Level.DEBUG)){
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.security.ImportCertificateCommandExecutor.LOG_SAVE_FILE_BEGIN"));
		}

		// create file on the system
		File file = new File(pathToSave);
		// createNewFile returns false when the file exists, so the old file is deleted and
		// recreated empty before writing.
		if (!file.createNewFile()){
			file.delete();
			file.createNewFile();
		}

		// The null check comes after creation, so a null upload leaves an empty file in place of
		// the old contents.
		if (uploadFile == null){
			return;
		}

		//copy uploaded file to filesystem
		FileOutputStream fos=new FileOutputStream(file);
		fos.write(uploadFile);
		fos.flush();
		fos.close();

	}


}
