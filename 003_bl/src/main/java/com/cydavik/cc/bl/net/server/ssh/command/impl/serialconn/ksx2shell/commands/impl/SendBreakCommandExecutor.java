/*
 * Sends a serial break through the command processor, tells the SSH user it was sent, then waits
 * up to five seconds for another thread to report the acknowledgement through
 * sendBreakAcknowledgementReceived(). Both threads meet on statusMonitor: the notifier sets the
 * flag and calls notifyAll under the lock, and execute reads the flag after its wait ends to
 * choose which message to print.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.AbstractKSX2ShellCommandExecutor;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;

public class SendBreakCommandExecutor extends AbstractKSX2ShellCommandExecutor {
    /**
     * Written under statusMonitor by the acknowledging thread and read by execute once its wait
     * has ended.
     */
    private boolean sendBreakAcknowledgementReceived;
    private Object statusMonitor = new Object();

    public SendBreakCommandExecutor(){
    }
    
    @Override
    public void execute(SSHCommandTerminalIO io, CommandProcessor commandProcessor) {
        // The break goes out before the wait starts, so the acknowledgement may arrive before
        // execute reaches the wait below.
        commandProcessor.sendBreak();
        try{
            io.write(CommandCenterJbossMessages.getString(
                "com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_COMMAND_SENT"));
        }
        catch(IOException ioex){
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterJbossMessages.getString(
                    "SSHServer.ERR_IN_COMMUNICATION", 
                    new String[]{ioex.getMessage()}), 
                    ioex);
            }
        }
        
        synchronized(statusMonitor){
            try{
                // Returns on notifyAll, after 5000 ms, or on an interrupt, which is only logged;
                // execute does not tell these apart and relies on the flag below.
                statusMonitor.wait(5000);
            }
            catch(InterruptedException iex){
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterJbossMessages.getString(
                        "SSHServer.ERR_UNSPECIFIED", 
                        new String[]{iex.getMessage()}), 
                        iex);
                }
            }
        }
        
        // If the acknowledgement came before the wait began, notifyAll woke nothing and the wait
        // ran its full 5000 ms, but the flag is already true, so this branch is still taken.
        if(sendBreakAcknowledgementReceived){
            try{
                io.write(CommandCenterJbossMessages.getString(
                        "com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_ACK_RECEIVED")
                 + io.getEOLString());                
            }
            catch(IOException ioex){
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterJbossMessages.getString(
                        "SSHServer.ERR_IN_COMMUNICATION", 
                        new String[]{ioex.getMessage()}), 
                        ioex);
                }
            }
            
        }
        else{
            try {
                io.write(CommandCenterJbossMessages.getString(
                        "com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_ACK_NOT_RECEIVED")
                        + io.getEOLString());
            }
            catch (IOException ioex) {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[] {ioex.getMessage()}), ioex);
                }
            }
            
        }
    }

    @Override
    public boolean shouldExit() {
        return true;
    }

    /**
     * Called from the thread that receives the acknowledgement; it must hold statusMonitor to call
     * notifyAll, which wakes execute if it is waiting.
     */
    public void sendBreakAcknowledgementReceived(){
        synchronized(statusMonitor){
            sendBreakAcknowledgementReceived = true;
            statusMonitor.notifyAll();
        }
    }
    
}
