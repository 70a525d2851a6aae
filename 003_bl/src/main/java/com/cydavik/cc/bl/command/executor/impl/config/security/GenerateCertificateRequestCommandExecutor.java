/*
 * Produces a certificate signing request by running the inherited shell command flow and then
 * loading the files named by the request and private key entries of
 * SecurityConfiguration.properties, returning both in a CertificateFiles object. The two phases
 * are ordered: the files are read only after super.executeImpl returns without throwing, and a
 * failure in either phase becomes an ErrorCommandResult carrying the exception. executeScript
 * launches a command array as a process, drains its stdout and stderr on daemon threads, waits for
 * it to exit and maps a nonzero exit or a launch failure to CommandException.
 */
package com.cydavik.cc.bl.command.executor.impl.config.security;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.security.GenerateCertificateRequestCommand;
import com.cydavik.cc.bl.command.objects.impl.config.security.result.GenerateCertificateRequestCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateFiles;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Level;

/**
 * Generates a Certificate Signing Request that can be sent to a Certificate
 * Authority.
 * 
 */
public class GenerateCertificateRequestCommandExecutor extends
        ShellCommandExecutor {

    /**
     * Buffer size shared by getFile and by the drain threads.
     */
    public static final int PAGE_SIZE = 16384;

    /**
     * Property keys whose values are the paths of the request file and the private key file.
     */
    public static final String REQUEST_FILE = "security.request.file";
    public static final String PRIVATE_KEY = "security.private.key.file";

    public CommandResult executeImpl(Command command) throws Exception {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger
                    .debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
        }

        // The cast is outside the try, so a wrong command type propagates as ClassCastException
        // instead of becoming an error result.
        GenerateCertificateRequestCommand cmd = (GenerateCertificateRequestCommand) command;
        try {

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger
                        .debug(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.LOG_EXECUTE_IMPL_INVOKE_SCRIPT"));
            }

            // The result of the inherited run is discarded; only whether it throws decides if the
            // file phase runs.
            super.executeImpl(cmd);

        } catch (Exception e) {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger
                        .debug(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.LOG_EXECUTE_IMPL_SCRIPT_EXCEPTION"),
                                e);
            }
            // Returning here keeps a failed run from reporting success with whatever files already
            // exist at the configured paths.
            return new ErrorCommandResult(e);
        }

        try {

            // If the resource is missing, getResourceAsStream yields null and the bundle
            // constructor throws, which the catch below returns as an error result.
            PropertyResourceBundle propRB = new PropertyResourceBundle(
                    GenerateCertificateRequestCommandExecutor.class
                            .getResourceAsStream(
                                    "SecurityConfiguration.properties"));

            // The variable certificate holds the bytes read from the REQUEST_FILE path, and they
            // are stored as the certificate of the returned files object.
            byte[] certificate = getFile(new FileInputStream(propRB
                    .getString(REQUEST_FILE)));

            byte[] privateKey = getFile(new FileInputStream(propRB
                    .getString(PRIVATE_KEY)));

            CertificateFiles files = new CertificateFiles();

            files.setCertificate(certificate);
            files.setPrivateKey(privateKey);

            // The audit entry is written only once both files are in memory, so a read failure
            // leaves no CSR_GENERATED record.
            auditTrailLogger.info(MessageCode.CSR_GENERATED, null);

            return new GenerateCertificateRequestCommandResult(files);

        } catch (Exception e) {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger
                        .debug(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.LOG_EXECUTE_IMPL_READING_FILE_EXCEPTION"),
                                e);
            }

            CommandResult result = new ErrorCommandResult(e);

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger
                        .debug(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.LOG_EXECUTE_IMPL_END"));
            }

            return result;

        }

    }

    /**
     * Starts the command array directly as a child process, without a shell, and blocks until it
     * ends; an exit value of zero is the only outcome that returns normally.
     */
    protected void executeScript(String[] cmdArray) throws CommandException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger
                    .debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.LOG_EXECUTE_SCRIPT_BEGIN"));
        }

        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(cmdArray);

            // Both output streams are read in the background so the script cannot stall on a
            // full pipe.
            drain(process.getInputStream());
            // Draining starts before polling so the process can finish even when it writes more
            // than the pipes hold; otherwise the exit poll below could loop without end.
            drain(process.getErrorStream());

            // The initial -1 is never tested, because the loop ends only after exitValue has
            // returned the real code.
            int exitValue = -1;

            boolean go = true;

            // Poll until the process has terminated
            do {
                try {

                    // exitValue throws IllegalThreadStateException while the process is still
                    // running; the empty catch leaves go true, so the loop checks again at once
                    // with no pause.
                    exitValue = process.exitValue();

                    go = false;
                } catch (IllegalThreadStateException itse) {

                }

            } while (go);

            // A nonzero code, for example 1, becomes an IOException that the catch below wraps, so
            // a failing script and a failed launch surface as the same CommandException message
            // and differ only in the cause.
            if (exitValue != 0) {
                throw new IOException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.EXCEPTION_ERROR_IN_SCRIPT"));
            }

        } catch (IOException e) {
            throw new CommandException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"),
                    e);
        } catch (SecurityException e) {
            // exec throws SecurityException when a security manager forbids starting the process,
            // and it is wrapped the same way.
            throw new CommandException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"),
                    e);
        }

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger
                    .debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.LOG_EXECUTE_SCRIPT_END"));
        }

    }

    /**
     * Reads the stream to its end into memory and closes it; an exception from a read reaches the
     * second catch in executeImpl.
     */
    private byte[] getFile(InputStream is) throws IOException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger
                    .debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateCertificateRequestCommandExecutor.LOG_GET_FILE_BEGIN"));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] bytePage = new byte[PAGE_SIZE];

        int szRead = -1;

        while ((szRead = is.read(bytePage)) != -1) {
            baos.write(bytePage, 0, szRead);
        }

        is.close();

        return baos.toByteArray();

    }

    /**
     * Reads and discards a process output stream on a daemon thread until end of stream.
     */
    private void drain(final InputStream in) {
        // Each drain has its own thread and buffer, so stdout and stderr are emptied concurrently
        // and a full pipe on one cannot hold up reading of the other.
        Thread t = new Thread() {
            public void run() {
                byte[] buf = new byte[PAGE_SIZE];
                try {
                    // The bytes read are thrown away; a read error ends the loop quietly, and the
                    // finally block closes the stream either way, ignoring a failing close.
                    while (in.read(buf) != -1) {
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        };
        // A daemon thread does not keep the JVM alive, so a drain still blocked on a stream cannot
        // hold up shutdown.
        t.setDaemon(true);
        t.start();
    }

}
