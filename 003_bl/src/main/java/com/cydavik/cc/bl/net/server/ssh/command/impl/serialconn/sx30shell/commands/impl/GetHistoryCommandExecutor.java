/*
 * Calls the command processor's getHistory and writes nothing to the terminal itself; shouldExit
 * answers true, so the caller is told to exit once the request has been issued.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.AbstractSX30ShellCommandExecutor;
import com.cydavik.protocol.sxp.CommandProcessor;

public class GetHistoryCommandExecutor extends AbstractSX30ShellCommandExecutor {

    @Override
    public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) {
        commandProcessor.getHistory();
    }
    
    @Override
    public boolean shouldExit() {
        return true;
    }
}
