/*
 * Reads the whole keystore file into memory and returns its bytes in a result. The file path comes
 * from the "system.keystore" key of a properties resource loaded next to this class.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.result.GetSystemStoreCommandResult;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Level;

/**
 * This command will return the contents of the system.keystore file.
 */
public class GetSystemStoreCommandExecutor extends AbstractCommandExecutor {
	/**
	 * Read buffer size of 16384 bytes; it only limits each read call, not the total file size.
	 */
	private static final int PAGE_SIZE = 16 * 1024;
	private static final String KEYSTORE_FILE = "system.keystore";
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		try
		{			
			// The path lookup goes through the properties file named for the shell command
			// executor, not one named for this class.
			PropertyResourceBundle propRB = new PropertyResourceBundle(GetSystemStoreCommandExecutor.class.getResourceAsStream("ShellCommandExecutor.properties"));
	
			// getFile closes the stream it is given, so the FileInputStream needs no separate
			// close on the success path.
			byte[] keystore = getFile(new FileInputStream(propRB.getString(KEYSTORE_FILE)));
			
			return new GetSystemStoreCommandResult(keystore);
		}
		catch (Exception e)
		{
			// Any failure, such as a missing resource, missing key or unreadable file, becomes an
			// error result rather than a thrown exception.
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.GetSystemStoreCommandExecutor.LOG_EXECUTE_IMPL_READING_FILE_EXCEPTION"), e);
			
			return new ErrorCommandResult(e);		
		}
	}
	
	/**
	 * Get the entire file in a single byte array
	 * 
	 * @param is
	 *            Input Stream to read from
	 * @return byte array for the entire file
	 * @throws IOException
	 */
	private byte[] getFile(InputStream is) throws IOException 
	{
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.GetSystemStoreCommandExecutor.LOG_GET_FILE_BEGIN"));
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytePage = new byte[PAGE_SIZE];
		int szRead = -1;

		// Copies only the szRead bytes filled on each pass, so a short final read does not append
		// stale buffer data.
		while ((szRead = is.read(bytePage)) != -1) 
			baos.write(bytePage, 0, szRead);

		// The stream is closed only after a full read; an IOException during reading leaves it
		// open and propagates.
		is.close();

		return baos.toByteArray();
	}
}
