/*
 * Creates a self-signed certificate by running the inherited shell command flow, then reporting
 * success and writing an audit trail entry once that run returns without throwing. A failure is
 * logged at warn with its exception, but the caller gets an error result holding only a fixed
 * localized message, not the exception. executeScript starts the command array through
 * ProcessBuilder with stderr merged into stdout and that output discarded, waits for it to exit,
 * and turns a nonzero exit code or a launch failure into CommandException.
 */
package com.cydavik.cc.bl.command.executor.impl.config.security;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.security.GenerateSelfSignedCertificateCommand;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;

import org.apache.log4j.Level;

/**
 * Generates a self-signed certificate.
 * 
 */
public class GenerateSelfSignedCertificateCommandExecutor extends
        ShellCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        if (logger.isEnabledFor(Level.INFO)) {
            logger
                    .info(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
        }

        // The cast sits before the try, so a command of another type leaves executeImpl as
        // ClassCastException rather than as an error result.
        GenerateSelfSignedCertificateCommand cmd = (GenerateSelfSignedCertificateCommand) command;
        try {

            if (logger.isEnabledFor(Level.INFO)) {
                logger
                        .info(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.LOG_EXECUTE_IMPL_INVOKE_SCRIPT"));
            }

            // Only whether the inherited run throws matters; the result it returns is discarded.
            super.executeImpl(cmd);

        } catch (Exception e) {
            if (logger.isEnabledFor(Level.WARN)) {

                logger
                        .warn(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.LOG_EXECUTE_IMPL_ERROR_IN_SCRIPT"),
                                e);
            }
            return new ErrorCommandResult(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.EXCEPTION_ERROR_IN_SCRIPT"));

        }

        if (logger.isEnabledFor(Level.INFO)) {
            logger
                    .info(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.LOG_EXECUTE_IMPL_END"));
        }

        // The audit entry comes after the try, so only a run that finished without an exception
        // records SELFSIGNED_CERTIFICATE_GENERATED.
        auditTrailLogger.info(MessageCode.SELFSIGNED_CERTIFICATE_GENERATED, null);
        return new SuccessCommandResult();
    }

    protected void executeScript(String[] cmdArray) throws CommandException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger
                    .debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.LOG_EXECUTE_SCRIPT_BEGIN"));
        }

        // redirectErrorStream merges stderr into stdout and DISCARD sends that single stream
        // nowhere, so no reader threads are needed to empty the pipes.
        try {
            // The script's output is discarded, so the script cannot stall on a full pipe.
            Process process = new ProcessBuilder(cmdArray).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

            // The -1 is only a starting value; the loop exits only after exitValue has returned
            // the real code.
            int exitValue = -1;

            boolean go = true;

            // Poll until the process has terminated
            do {
                try {

                    // While the process runs, exitValue throws IllegalThreadStateException, which
                    // is caught and ignored, leaving go true so the loop retries immediately.
                    exitValue = process.exitValue();

                    go = false;
                } catch (IllegalThreadStateException itse) {

                }

            } while (go);

            // Any nonzero code becomes an IOException that the catch below rewraps, so callers see
            // the same unable-to-execute CommandException for a failing script and for a failed
            // start.
            if (exitValue != 0) {
                throw new IOException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.EXCEPTION_ERROR_IN_SCRIPT"));
            }

        } catch (IOException e) {
            throw new CommandException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"),
                    e);
        } catch (SecurityException e) {
            // start throws SecurityException when a security manager denies the launch, and it
            // gets the same wrapping.
            throw new CommandException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"),
                    e);
        }

        // Reached only when the process has exited with code zero.
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger
                    .debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.security.GenerateSelfSignedCertificateCommandExecutor.LOG_EXECUTE_SCRIPT_END"));
        }

    }

}
