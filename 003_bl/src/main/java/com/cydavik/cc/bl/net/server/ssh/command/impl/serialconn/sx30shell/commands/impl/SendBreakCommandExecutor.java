/*
 * Sends a break through the command processor, writes a sent notice without a line end, then waits
 * on a private monitor for up to five seconds. Another thread calls
 * sendBreakAcknowledgementReceived to set the flag and wake the waiter; the flag then selects the
 * acknowledged or not-acknowledged message. shouldExit answers true, so the caller is told to exit
 * after the break.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.AbstractSX30ShellCommandExecutor;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;

public class SendBreakCommandExecutor extends AbstractSX30ShellCommandExecutor{

    /**
     * Defaults to false and only the callback sets it, so unlike the write access and lock
     * executors a timeout is reported as failure.
     */
    private boolean sendBreakAcknowledgementReceived;
    private Object statusMonitor = new Object();
    
    @Override
    public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) {
        commandProcessor.sendBreak();

        try {
            terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_COMMAND_SENT"));
        } catch (IOException ignored) {
            if(logger.isEnabledFor(Level.WARN))
                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
        }
        
        synchronized (statusMonitor) {
            try {
                // Ends after 5000 ms or on notify; an interrupt is logged and the flag is read as
                // it stands.
                statusMonitor.wait( 5000 );
            } catch (InterruptedException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{ignored.getMessage()} ), ignored);
            }
        }
        
        if(sendBreakAcknowledgementReceived) {
            try {
                terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_ACK_RECEIVED")+ terminalIO.getEOLString());
            } catch (IOException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
            }
        } else {
            try {
                terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_ACK_NOT_RECEIVED")+ terminalIO.getEOLString());
            } catch (IOException ignored) {
                if(logger.isEnabledFor(Level.WARN))
                    logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ignored.getMessage()} ), ignored);
            }
        }

    }
    
    /**
     * Sets the flag under the monitor so the waiting execute sees it once its wait ends.
     */
    public void sendBreakAcknowledgementReceived() {
        synchronized(statusMonitor) {
            sendBreakAcknowledgementReceived = true;
            // notifyAll wakes every thread waiting on this monitor, not just one.
            statusMonitor.notifyAll();
        }
    }
    
    @Override
    public boolean shouldExit() {
        return true;
    }
}
