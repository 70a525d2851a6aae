/*
 * Reads a keystore name and password from a properties bundle loaded beside AdvancedSocketFactory,
 * falling back to fixed defaults when reading fails. It stores both values on the command and
 * passes the command to the inherited shell executor. Any exception from that call becomes an
 * ErrorCommandResult instead of propagating. executeScript starts an external process from an
 * argument array, drains its output and error streams on background threads and waits for it to
 * exit. A nonzero exit, an IOException or a SecurityException is reported as a CommandException.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateLDAPSKeyStoreCommand;
import com.cydavik.cc.bl.security.modules.ldap.AdvancedSocketFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

public class UpdateLDAPSKeyStoreCommandExecutor extends ShellCommandExecutor {
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_IMPL_BEGIN")); // NOI18N
		
		UpdateLDAPSKeyStoreCommand cmd = (UpdateLDAPSKeyStoreCommand) command;

		String keyStore;
		String password;
		
		try {
			// If the resource is absent, the null stream makes this constructor throw. A missing
			// key makes getString throw MissingResourceException. Either case jumps to the catch
			// below, which sets both values to their defaults together.
			PropertyResourceBundle propRB = new PropertyResourceBundle(AdvancedSocketFactory.class.getResourceAsStream("AdvancedSocketFacroty.properties"));
			
			keyStore = propRB.getString("keystore"); // NOI18N
			if( keyStore == null) {
				keyStore = "keystore"; // NOI18N
			}
	
			password = propRB.getString("password"); // NOI18N
			if( password == null) {
				password = "default"; // NOI18N
			}
		} catch( Exception e ) {
			keyStore = "keystore"; // NOI18N
			password = "default"; // NOI18N
		}

		try {
			// The values travel on the command object into super.executeImpl, so they must be set
			// before that call.
			cmd.setKeystore(keyStore);
			cmd.setPassword(password);
			logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_IMPL_INVOKE_SCRIPT")); // NOI18N
			super.executeImpl(cmd);

		} catch( Exception e ) {
			// Failures are logged and turned into an error result, so callers of this executor
			// receive no script exception.
			logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_IMPL_ERROR_IN_SCRIPT"), e); // NOI18N
			return new ErrorCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.EXCEPTION_ERROR_IN_SCRIPT")); // NOI18N
		}

		logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_IMPL_END")); // NOI18N
		return new SuccessCommandResult();
	}

	protected void executeScript(String[] cmdArray) throws CommandException {
		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_SCRIPT_BEGIN")); // NOI18N

		try {
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(cmdArray);
			// Closing the child's stdin gives it end-of-input at once if it tries to read.
			process.getOutputStream().close();
			// Both pipes are emptied concurrently so the child cannot stall on a full pipe buffer
			// while the loop below waits for it to exit.
			drain(process.getInputStream());
			drain(process.getErrorStream());
			
			int exitValue = -1;
			boolean go = true;

			// Find out when the process is finished.
			do {
				try {
					// exitValue throws IllegalThreadStateException while the process is still
					// running, so the loop keeps polling until it returns.
					exitValue = process.exitValue();
					go = false;
				} catch ( IllegalThreadStateException itse ) {
					// do nothing.  
				}
			} while ( go );
	
			// A nonzero exit is raised as an IOException so that the catch below wraps it in a
			// CommandException with the unable-to-execute message.
			if ( exitValue != 0 ) {
				throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.EXCEPTION_ERROR_IN_SCRIPT")); // NOI18N
			}
		} catch (IOException e) {
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"), e);  // NOI18N
		} catch (SecurityException e) {
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"), e); // NOI18N
		}
		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.UpdateLDAPSKeyStoreCommandExecutor.LOG_EXECUTE_SCRIPT_END")); // NOI18N
	}

	private static void drain(final InputStream in) {
		// Reads into a 4096-byte buffer and discards everything until end of stream or a read
		// error, then closes the stream. The thread is a daemon, so it never keeps the JVM alive.
		Thread t = new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					while (in.read(buf) != -1) {
						// discard
					}
				} catch (IOException e) {
					// stream ended
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
