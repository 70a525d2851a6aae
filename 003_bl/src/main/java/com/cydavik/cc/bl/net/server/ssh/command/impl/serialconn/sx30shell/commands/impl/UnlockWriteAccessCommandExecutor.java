/*
 * Sends a write unlock through the command processor, prints a sent line, and then sleeps for one
 * second without waiting for any reply, so the method returns after about a second whatever the
 * outcome; shouldExit keeps the base answer false.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.AbstractSX30ShellCommandExecutor;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;

public class UnlockWriteAccessCommandExecutor extends AbstractSX30ShellCommandExecutor{
    
    @Override
    public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) {
        commandProcessor.writeUnlock();

        try {
            terminalIO.println( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.UnlockWriteAccessCommandExecutor.MSG_COMMAND_SENT"));
        } catch (IOException ignored) {
            if(logger.isEnabledFor(Level.WARN))
                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
        }
        
        //Pause briefly after sending the unlock command.
        try {
            // Blocks for 1000 ms; an interrupt cuts the pause short, is logged, and the method
            // returns normally.
            Thread.sleep( 1000 );
        } catch (InterruptedException ignored) {
            if(logger.isEnabledFor(Level.WARN))
                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{ignored.getMessage()} ), ignored);
        }

    }
}
