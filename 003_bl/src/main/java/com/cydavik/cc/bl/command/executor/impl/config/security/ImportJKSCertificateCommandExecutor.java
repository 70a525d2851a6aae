/*
 * Stores an uploaded certificate under /sg/jboss/lib/ as alias plus a random index plus .cer, and
 * verifies that the resolved path stays inside that directory. It then rewrites the command's
 * alias and certificate path to match the saved file and passes the updated command to the
 * inherited shell step. Any exception becomes an ErrorCommandResult with a fixed message.
 * Otherwise the shell step's result is discarded and a new SuccessCommandResult is returned.
 */
package com.cydavik.cc.bl.command.executor.impl.config.security;

import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.security.ImportJKSCertificateCommand;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Level;

/**
 * This command executor saves certificate file into file system and calls shell
 * script to import the certificate
 */
public class ImportJKSCertificateCommandExecutor extends ShellCommandExecutor {
	public static final String CERT_FILE_DIRECTORY = "/sg/jboss/lib/";
	public static final String CERT_FILE_SUFFIX = ".cer";

	/**
	 * Store uploaded certificate into file system and execute the shell script
	 *
	 * @param cmd the command to execute
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));

		ImportJKSCertificateCommand command = (ImportJKSCertificateCommand) cmd;
		try {

			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_IMPL_INVOKE_SCRIPT"));

			// set values of real parameters for command file
			byte[] fileToSave  = command.getCertificateFile();
			// Three values in [0,1) sum to [0,3), so the rounded index is 0 to 300. For example,
			// 0.2+0.5+0.9=1.6 gives 160, and alias "srv" becomes /sg/jboss/lib/srv160.cer. A
			// repeated index overwrites the earlier file.
			long randomIndex = Math.round((Math.random() + Math.random() + Math.random()) * 100);
			String filePath = CERT_FILE_DIRECTORY + command.getAlias() + randomIndex + CERT_FILE_SUFFIX;
			// The check runs before anything is written, so an alias whose ".." or separators
			// resolve outside the directory throws IOException and no file is created.
			checkInsideDirectory(filePath);
			saveFile( fileToSave ,filePath );

			// The alias gets the same index as the file name, and both updates happen before the
			// shell step receives the command.
			command.setAlias(command.getAlias() + randomIndex);
			command.setCertificateFilePath(filePath);

			// execute shell script
			super.executeImpl(command);
		} catch (Exception ex) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_IMPL_ERROR_IN_SCRIPT"),ex);
			// return error in a result
			return new ErrorCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.EXCEPTION_ERROR_IN_SCRIPT"));
		}

		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_IMPL_END"));

		return new SuccessCommandResult();
	}

	/**
	 * Compares canonical paths, so links and relative segments are resolved before the comparison.
	 */
	private static void checkInsideDirectory(String path) throws IOException {
		// The trailing separator stops a sibling such as /sg/jboss/libx from passing the prefix
		// test.
		String base = new File(CERT_FILE_DIRECTORY).getCanonicalPath() + File.separator;
		String target = new File(path).getCanonicalPath();
		if (!target.startsWith(base)) {
			throw new IOException("Certificate file path is outside of " + CERT_FILE_DIRECTORY);
		}
	}

	private void saveFile(byte[] uploadFile, String pathToSave) throws IOException{
		// Unlike the other executor's saveFile, a null upload returns before any file is created
		// or replaced.
		if (uploadFile == null){
			return;
		}

		// create file on the system
		File file = new File(pathToSave);
		if (!file.createNewFile()){
			file.delete();
			file.createNewFile();
		}

		//copy uploaded file to filesystem
		FileOutputStream fos=new FileOutputStream(file);
		fos.write(uploadFile);
		fos.flush();
		fos.close();
	}


}
