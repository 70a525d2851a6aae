/*
 * Default executor that the command classes extend: execute keeps the terminal and prints a
 * localized not-implemented message, printMessage writes one line to the kept terminal and logs
 * any IOException at WARN instead of throwing it, and shouldExit answers false.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AbstractSX30ShellCommandExecutor implements SX30ShellCommandExecutor {

    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    
    /**
     * Set only by the base execute and read by printMessage, so printMessage needs that execute to
     * have run first on this same instance.
     */
    private SSHCommandTerminalIO terminalIO; 

    @Override
    public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) {
        this.terminalIO = terminalIO;
        printMessage(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.AbstractSXShellCommandExecutor.ERR_COMMAND_NOT_IMPLEMENTED"));
    }

    protected void printMessage(String message) {
        try {
            terminalIO.println( message );
        } catch (IOException ignored) {
            if(logger.isEnabledFor(Level.WARN))
                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
        }

    }

    @Override
    public boolean shouldExit() {
        return false;
    }
}
