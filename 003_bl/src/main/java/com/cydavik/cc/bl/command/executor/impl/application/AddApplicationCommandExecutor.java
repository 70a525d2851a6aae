package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.AddApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.AddApplicationCommandResult;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * Adds an application from an uploaded file and then its mappings, all inside one user transaction
 * so a failure leaves neither the application nor any mapping stored.
 */
public class AddApplicationCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Holds the version parsed from the last CAB processed; as an instance field it is shared by
	 * every call made on the same executor.
	 */
	String appVersion;

	// temporary directory for cab extraction
	private static String TEMP_DIR = "/tmp";

	/**
	 * Any exception rolls the transaction back and is rethrown unchanged, so callers see the
	 * original failure.
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		Application addedApplication = null;

		// Begin user transaction
		ctx.getEJBSessionContext().getUserTransaction().begin();

		try {

			AddApplicationCommand aaCmd = (AddApplicationCommand) cmd;

			// get dto
			Application application = aaCmd.getApplication();

			// get file data
			UploadFile uploadFile = aaCmd.getUploadFile();
			
			// if filename starts with RRC it must end with .cab
			if(uploadFile.getFileName().startsWith("RRC")
					&& !uploadFile.getFileName().endsWith(".cab") ) {
					// Upload names starting with RRC are accepted only as CAB archives; anything
					// else is refused before any extraction or database work.
					throw new Exception(
							"com.cydavik.cc.bl.command.executor.impl.application."+
						    "AddApplicationCommandExecutor."+
							"EXCEPTION_UNABLE_ADD_RRC");
			}

			// The CAB check is case sensitive, so a name ending in ".CAB" skips extraction and
			// keeps the version from the DTO.
			boolean cab = uploadFile.getFileName().endsWith(".cab");

			// if adding a CAB file check if it works ok
			if (cab) {

				try {

					// Extract into temporary directory
					String tempDir = Files.createTempDirectory(Paths.get(TEMP_DIR), "cab").toString();
					// The archive is extracted into a private directory under the temporary
					// directory; cabextract exiting non-zero silently skips version parsing and
					// the add still goes ahead.
					String[] commands = new String[] { "/sg/cabextract", "-d" + tempDir,
							uploadFile.getUploadedFile().getAbsolutePath() };
					Process child = new ProcessBuilder(commands).redirectErrorStream(true).start();
					InputStream childOut = child.getInputStream();
					byte[] drainBuf = new byte[4096];
					while (childOut.read(drainBuf) != -1) {
					}
					childOut.close();
					// Waiting is required before reading exitValue, which would otherwise throw
					// while the process is still running.
					child.waitFor();

					// check for exit status (0 = fine)
					if (child.exitValue() == 0) {

						// read FileVersion in remoteclient.inf
						BufferedReader bin = null;
						File cabFile = null;

						try {

							String str;

							// get remoteclient.inf created during extraction
							cabFile = new File(tempDir + "/remoteclient.inf");

							// init file reader
							bin = new BufferedReader(new FileReader(cabFile));

							// Read until the FileVersion string occurs and
							// strip off the version.
							while ((str = bin.readLine()) != null) {
								if (str.indexOf("FileVersion") != -1) {
									appVersion = str.substring(str.indexOf("=") + 1);
									appVersion = appVersion.replace(',', '.');
									application.setVersion(appVersion);
									break;
								}
							}

							// delete the extracted inf file
							if (cabFile.exists()) {
								// The extracted inf is removed only when the read succeeded; other
								// extracted files remain in the temporary directory.
								cabFile.delete();
							}

						} catch (FileNotFoundException fileNotFoundException) {
							// A CAB without remoteclient.inf ends up here and aborts the whole
							// add.
							throw new CommandException(
									CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.command.executor.impl.application."
													+ "AddApplicationCommandExecutor."
													+ "EXCEPTION_UNABLE_TO_FIND_FILE_VERSION_IN_CAB_ARCHIVE"));
						} catch (IOException e) {
							throw new CommandException(
									CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.command.executor.impl.application."
													+ "AddApplicationCommandExecutor."
													+ "EXCEPTION_UNABLE_TO_FIND_FILE_VERSION_IN_CAB_ARCHIVE"));
						} finally {
							if (bin != null) {
								bin.close();
							}

							// The child has already exited here; destroy only releases its process
							// handle.
							if (child != null) {
								child.destroy();
							}
						}
					}
				} catch (IOException e) {
					throw new CommandException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.command.executor.impl.application."
											+ "AddApplicationCommandExecutor."
											+ "EXCEPTION_UNABLE_TO_PROCESS_CAB_ARCHIVE"));
				}
			}

			// get ApplicationManager
			ApplicationManager applicationManager = BeanHelper.getApplicationManager();

			// add application
			addedApplication = applicationManager.addApplication(getContext(), application, uploadFile);

			// add application mappings
			Iterator iter = aaCmd.getMappings().iterator();
			// Each mapping is tied to the primary key that was just assigned, so mappings in the
			// command need no application key of their own.
			while (iter.hasNext()) {
				ApplicationMapping mapping = (ApplicationMapping) iter.next();

				// set the PK for the application
				mapping.setApplicationPK((ApplicationPK) addedApplication.getPrimaryKey());

				// add application mapping
				applicationManager.addApplicationMapping(ctx, mapping);
			}

			// commit transaction
			ctx.getEJBSessionContext().getUserTransaction().commit();

		} catch (Exception e) {
			// rollback
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}

		// prepare response
		return new AddApplicationCommandResult(addedApplication);
	}

}
