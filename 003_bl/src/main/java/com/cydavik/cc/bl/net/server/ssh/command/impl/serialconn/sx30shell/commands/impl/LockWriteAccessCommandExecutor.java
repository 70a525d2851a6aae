/*
 * Requests a write lock through the command processor, writes a sent notice, then blocks on a
 * private monitor for up to five seconds waiting for getWriteLock from another thread. That
 * callback stores whether the lock succeeded and wakes the waiter; the stored flag then selects
 * the locked or lock-failed message. The flag starts true, so a timeout with no callback is
 * reported as locked.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.AbstractSX30ShellCommandExecutor;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;

public class LockWriteAccessCommandExecutor extends AbstractSX30ShellCommandExecutor{

    private boolean writeLockAcquired = true;
    private Object statusMonitor = new Object();
    private String writeLockOwner; 
    private String writeLockHost;
    
    @Override
    public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) {
        commandProcessor.getWriteLock();
        
        try {
            // Uses write with no end-of-line, unlike the result messages below, so whatever is
            // printed next continues on the same line.
            terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.LockWriteAccessCommandExecutor.MSG_COMMAND_SENT"));
        } catch (IOException ignored) {
            if(logger.isEnabledFor(Level.WARN))
                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
        }
        
        synchronized (statusMonitor) {
            try {
                // Ends after 5000 ms or when getWriteLock notifies; an interrupt is logged and the
                // current flag is still reported.
                statusMonitor.wait( 5000 );
            } catch (InterruptedException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{ignored.getMessage()} ), ignored);
            }
        }
        
        if(writeLockAcquired) {
            try {
                terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.LockWriteAccessCommandExecutor.MSG_WRITE_LOCKED") + terminalIO.getEOLString());
            } catch (IOException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
            }
        } else {
            try {
                terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.LockWriteAccessCommandExecutor.MSG_WRITE_LOCK_FAILED") + terminalIO.getEOLString());
            } catch (IOException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
            }
        }
    }
    
    /**
     * Both outcomes wake the waiter early: true keeps the locked branch, false switches execute to
     * the failure message.
     */
    public void getWriteLock(boolean isSuccessfull) {
        synchronized(statusMonitor) {
            writeLockAcquired = isSuccessfull;
            statusMonitor.notify();
        }
    }
    
}
