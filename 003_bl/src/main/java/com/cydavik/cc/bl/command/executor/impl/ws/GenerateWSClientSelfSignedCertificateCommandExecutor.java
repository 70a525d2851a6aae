/*
 * Runs the certificate-generating shell script through the inherited ShellCommandExecutor flow. It
 * then reads the client certificate and PKCS12 keystore that the script wrote into a per-request
 * directory. These are returned, with the keystore password from the shell parameters, in a
 * WSKeystore result. The directory is the fixed prefix plus the "id" shell parameter, and it is
 * removed with rm -rf in every outcome, so the files live only for this call. Exceptions from the
 * script run or file reads are logged and turned into an ErrorCommandResult rather than thrown.
 */
package com.cydavik.cc.bl.command.executor.impl.ws;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.GenerateWSClientSelfSignedCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.result.GenerateWSClientSelfSignedCertificateCommandResult;
import com.cydavik.cc.bl.objects.dto.ws.WSKeystore;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Level;

/**
 * Command for executing certificate generating script.
 *
 */
public class GenerateWSClientSelfSignedCertificateCommandExecutor extends ShellCommandExecutor {
	private static final long serialVersionUID = 0L;

	/**
	 * Buffer size in bytes for each read in getFile.
	 */
	public final static int PAGE_SIZE = 16384;
	/**
	 * With shell parameter id "42" the working directory is "/sg/jboss/ccscripts/cert_tmp_42", and
	 * the two file names below are appended to it.
	 */
	private static final String DIR_PREFIX = "/sg/jboss/ccscripts/cert_tmp_";
	private static final String FILE_NAME_CERTIFICATE = "/client.crt";
	private static final String FILE_NAME_KEYSTORE = "/client.p12";

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.LOG_EXECUTE_IMPL_BEGIN") );
		
		final GenerateWSClientSelfSignedCertificateCommand cmd = (GenerateWSClientSelfSignedCertificateCommand)command;
		GenerateWSClientSelfSignedCertificateCommandResult result = null;
		String dirName = DIR_PREFIX +cmd.getShellParams().get("id");
		
		try {
			if ( logger.isEnabledFor( Level.INFO ) )
				logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.LOG_EXECUTE_IMPL_INVOKE_SCRIPT") );
			
			// We invoke script.
			super.executeImpl( cmd );
			
			// Creating keystore bean.
			WSKeystore wsKeystore = new WSKeystore();
			wsKeystore.setKeystoreType( "PKCS12" );
			wsKeystore.setCertificateFile( this.getFile(new FileInputStream(new File(dirName +FILE_NAME_CERTIFICATE))) );
			wsKeystore.setKeystoreFile( this.getFile(new FileInputStream(new File(dirName +FILE_NAME_KEYSTORE))) );
			// The parameter must be a String or the cast throws. getBytes encodes it with the
			// platform default charset.
			wsKeystore.setPassword( ((String)cmd.getShellParams().get("keystore_password")).getBytes() );
			
			result = new GenerateWSClientSelfSignedCertificateCommandResult( wsKeystore );
		} catch ( Exception e ) {
			if ( logger.isEnabledFor( Level.WARN ) )
				logger.warn( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.LOG_EXECUTE_IMPL_ERROR_IN_SCRIPT"), e );
			// Returning here still runs the finally block, so the directory is removed after
			// failures too.
			return new ErrorCommandResult( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.EXCEPTION_ERROR_IN_SCRIPT") );
		} finally {
			// We remove directory with generated certificates.
			Runtime.getRuntime().exec( new String[] {"rm", "-rf", dirName} ).waitFor();
		}
		
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.LOG_EXECUTE_IMPL_END") ); 
		return result;
	}
	
	/**
	 * Executes script.
	 *
	 * @param cmdArray {@link String[]} command line segments.
	 *
	 * @throws CommandException if unable to execute script. 
	 */
	protected void executeScript(final String[] cmdArray) throws CommandException {
		if ( logger.isEnabledFor( Level.DEBUG ) )
			logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.LOG_EXECUTE_SCRIPT_BEGIN") );
		
		try {
			// The script's output is discarded, so the script cannot stall on a full pipe.
			final Process process = new ProcessBuilder( cmdArray ).redirectErrorStream( true )
					.redirectOutput( ProcessBuilder.Redirect.DISCARD ).start();

			// -1 is only a starting value; the loop leaves only after exitValue() has returned the
			// real code.
			int exitValue = -1;
			boolean go = true;
			// Polls exitValue() in a busy loop until the process ends, which keeps a thread
			// spinning for the whole script run.
			while ( go ) {
				try {
					exitValue = process.exitValue();
					go = false;
				} catch ( IllegalThreadStateException itse ) {}
			}

			// A non-zero exit becomes an IOException, which the catch below wraps in a
			// CommandException along with process-start failures.
			if ( exitValue != 0 )
				throw new IOException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.EXCEPTION_ERROR_IN_SCRIPT") );
		} catch ( IOException ioe ) {
			throw new CommandException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"), ioe );
		} catch ( SecurityException se ) {
			// A SecurityException from starting the process is wrapped the same way, so callers
			// see only CommandException.
			throw new CommandException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"), se );
		}
		
		if ( logger.isEnabledFor( Level.DEBUG ) )
			logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.LOG_EXECUTE_SCRIPT_END") );
	}
	
	/**
	 * Returns file in the byte array form.
	 *
	 * @return {@link byte[]} 
	 */
	private byte[] getFile(final InputStream is) throws IOException {
		if ( logger.isEnabledFor( Level.DEBUG ) )
			logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GenerateWSClientSelfSignedCertificateCommandExecutor.LOG_GET_FILE_BEGIN") );
		
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] bytePage = new byte[PAGE_SIZE];
		int szRead = -1;
		
		// Each read copies up to PAGE_SIZE bytes. A 40000-byte file takes three reads of 16384,
		// 16384 and 7232 bytes, then read returns -1.
		while ( (szRead = is.read(bytePage)) != -1 )
			baos.write( bytePage, 0, szRead );

		is.close();
		return baos.toByteArray();
	}
}
