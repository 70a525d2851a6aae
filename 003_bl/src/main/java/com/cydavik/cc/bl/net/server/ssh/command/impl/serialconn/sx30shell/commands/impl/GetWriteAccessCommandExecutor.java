/*
 * Requests write access through the command processor, prints that the request was sent, then
 * blocks on a private monitor for up to five seconds. Another thread reports a refusal through
 * getWriteAccessFailed, which records the owning user and host, clears the success flag and wakes
 * the waiter. After the wait the flag picks the message: acquired, or failed naming the owner and
 * host. No success callback exists, so a timeout without a refusal is reported as acquired.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.AbstractSX30ShellCommandExecutor;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;

public class GetWriteAccessCommandExecutor extends AbstractSX30ShellCommandExecutor {
   
    /**
     * Starts true, so only a refusal callback turns the result into failure.
     */
    private boolean writeAccessAcquired = true;
    private Object statusMonitor = new Object();
    private String writeAccessOwner; 
    private String writeAccessHost;
    
    
    @Override
    public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) {
        commandProcessor.getWriteAccess();

        try {
            terminalIO.println( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.GetWriteAccessCommandExecutor.MSG_COMMAND_SENT") );
        } catch (IOException ignored) {
            if(logger.isEnabledFor(Level.WARN))
                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
        }
        
        synchronized (statusMonitor) {
            try {
                // Returns after 5000 ms or on notify, whichever comes first; an interrupt is
                // logged and the result is printed anyway.
                statusMonitor.wait( 5000 );
            } catch (InterruptedException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{ignored.getMessage()} ), ignored);
            }
        }
        
        if(writeAccessAcquired) {
            try {
                terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.GetWriteAccessCommandExecutor.MSG_WRITE_ACCESS_ACQUIRED") + terminalIO.getEOLString());
            } catch (IOException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
            }
        } else {
            try {
                terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.GetWriteAccessCommandExecutor.MSG_WRITE_ACCESS_FAILED", new String[] { writeAccessOwner, writeAccessHost }) + terminalIO.getEOLString());
            } catch (IOException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
            }
        }
    }
    
    /**
     * Stores user as owner and host as host, so getWriteAccessFailed("hostA", "userB") fills the
     * failure message with {"userB", "hostA"}.
     */
    public void getWriteAccessFailed(final String host, final String user) {
        synchronized(statusMonitor) {
            writeAccessAcquired = false;
            writeAccessOwner = user;
            writeAccessHost = host;
            statusMonitor.notify();
        }
    }

}
