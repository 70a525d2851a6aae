/*
 * Does nothing when executed and answers true to shouldExit, so its only effect is telling the
 * caller to exit.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.AbstractSX30ShellCommandExecutor;
import com.cydavik.protocol.sxp.CommandProcessor;

public class QuitCommandExecutor extends AbstractSX30ShellCommandExecutor{
    @Override
    public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor ) {
    }
    
    @Override
    public boolean shouldExit() {
        return true;
    }
}
