/*
 * Sends a write-unlock request through the command processor, prints a sent message to the SSH
 * user, then holds the calling thread for one second before returning. A failure to write the
 * message is logged and does not skip the pause.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.AbstractKSX2ShellCommandExecutor;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;

public class UnlockWriteAccessCommandExecutor extends AbstractKSX2ShellCommandExecutor {

    public UnlockWriteAccessCommandExecutor(){
    }
    
    @Override
    public void execute(SSHCommandTerminalIO io, CommandProcessor commandProcessor) {
        // The request is sent before any output, so it goes out even if writing the message fails.
        commandProcessor.writeUnlock();
        try{
            io.println(CommandCenterJbossMessages.getString(
                    "com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.UnlockWriteAccessCommandExecutor.MSG_COMMAND_SENT"));
        }
        catch(IOException ioex){
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterJbossMessages.getString(
                    "SSHServer.ERR_IN_COMMUNICATION", 
                    new String[]{ioex.getMessage()}), 
                    ioex);
            }
        }
        
        try{
            // Fixed 1000 ms pause after the request; no acknowledgement is awaited, and an
            // interrupt ends the pause early and is only logged.
            Thread.sleep(1000);
        }
        catch(InterruptedException ieox){
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterJbossMessages.getString(
                    "SSHServer.ERR_UNSPECIFIED", 
                    new String[]{ieox.getMessage()}), 
                    ieox);
            }
        }
    }

}
