/*
 * Replaces the class file of an application with an uploaded file and returns the updated
 * application. A cab archive is first unpacked by an external extractor into a new temporary
 * directory, so the version can be read from an .inf file inside it. Other files keep the version
 * carried by the command's application. The stored application is then read and its version used
 * when the resolved one is empty. The manager performs the update, and an upload event with the
 * updated key is sent before the result is built.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.UploadApplicationClassCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.UploadApplicationClassCommandResult;
import com.cydavik.cc.bl.event.objects.application.UploadApplicationEvent;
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

public class UploadApplicationClassCommandExecutor extends AbstractCommandExecutor {
    /**
     * Parent directory under which each cab upload gets its own directory with the prefix "cab".
     */
    private static String TEMP_DIR = "/tmp";

    public CommandResult executeImpl(Command cmd) throws Exception {
        UploadApplicationClassCommand uacCmd = (UploadApplicationClassCommand) cmd;
        Application app = uacCmd.getApplication();
        ApplicationPK applicationPk = (ApplicationPK) app.getPrimaryKey();

        // Starts as the version on the submitted application and is overwritten only when a cab
        // archive is processed and yields a FileVersion line.
        String appVersion = app.getVersion();

        UploadFile uploadFile = uacCmd.getUploadedFile();

        // A name beginning with RRC is accepted only as a cab archive: RRC.zip is rejected here,
        // while RRC.cab goes on to extraction.
        if (uploadFile.getFileName().startsWith("RRC") && !uploadFile.getFileName().endsWith(".cab")) {
            throw new Exception("com.cydavik.cc.bl.command.executor.impl.application.AddApplicationCommandExecutor.EXCEPTION_UNABLE_ADD_RRC");
        }
        else if (uploadFile.getFileName().endsWith(".cab")) {
            try {
                // Extract the cab archive to read the version from its .inf file
                String tempDir = Files.createTempDirectory(Paths.get(TEMP_DIR), "cab").toString();
                // The -d option and the target directory form one argument, followed by the
                // absolute path of the uploaded file.
                String[] commands = {"/sg/cabextract", "-d" + tempDir, uploadFile.getUploadedFile().getAbsolutePath()};
                // The extractor writes into a private directory under the temporary directory, and
                // its output is read to the end so that it cannot block on a full pipe.
                Process child = new ProcessBuilder(commands).redirectErrorStream(true).start();
                InputStream childOut = child.getInputStream();
                byte[] drainBuf = new byte[4096];
                while (childOut.read(drainBuf) != -1) {
                }
                childOut.close();
                child.waitFor();
                // A non-zero exit skips the version lookup, so the earlier version is kept.
                if (child.exitValue() == 0) {
                    BufferedReader bin = null;
                    File cabFile = null;
                    try {
                        // remoteclient.inf is looked for first and quickmksax.inf otherwise; if
                        // neither exists, opening the reader throws FileNotFoundException.
                        cabFile = new File(tempDir + "/remoteclient.inf");
                        if (!cabFile.exists()) {
                            cabFile = new File(tempDir + "/quickmksax.inf");
                        }
                        bin = new BufferedReader(new FileReader(cabFile));
                        String str = null;
                        while (((str = bin.readLine()) != null)) {
                            if (str.indexOf("FileVersion") != -1) {
                                appVersion = str.substring(str.indexOf("=") + 1);
                                appVersion = appVersion.replace(',', '.');
                                break;
                            }
                        }
                        if (cabFile.exists()) {
                            cabFile.delete();
                        }
                    }
                    catch (FileNotFoundException fileNotFoundException) {
                        throw new CommandException(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.application.AddApplicationCommandExecutor.EXCEPTION_UNABLE_TO_PROCESS_CAB_ARCHIVE"));
                    }
                    catch (IOException e) {
                        throw new CommandException(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.command.executor.impl.application.AddApplicationCommandExecutor.EXCEPTION_UNABLE_TO_FIND_FILE_VERSION_IN_CAB_ARCHIVE"));
                    }
                    finally {
                        if (bin != null) {
                            bin.close();
                        }
                        if (child != null) {
                            child.destroy();
                        }
                    }
                }
            }
            catch (IOException e) {
                throw new CommandException(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.application.AddApplicationCommandExecutor.EXCEPTION_UNABLE_TO_PROCESS_CAB_ARCHIVE"), e);
            }
        }
        ApplicationManager appManager = BeanHelper.getApplicationManager();

        Application applicationBeforeUpdate = appManager.findApplicationByPK(getContext(), applicationPk);

        // An empty version, for example from a FileVersion line with nothing after the equals
        // sign, falls back to the stored application's version.
        if ("".equals(appVersion)) {
            appVersion = applicationBeforeUpdate.getVersion();
        }
        Application application = appManager.updateApplicationClass(getContext(), app, uploadFile, appVersion);

        sendEvent(new UploadApplicationEvent((ApplicationPK) application.getPrimaryKey()));

        return new UploadApplicationClassCommandResult(application);
    }

}
