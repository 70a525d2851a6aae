/*
 * Contract for one shell command: execute runs it against a terminal and a command processor, and
 * shouldExit tells the caller whether to exit afterwards.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.exceptions.SX30ShellCommandException;
import com.cydavik.protocol.sxp.CommandProcessor;

public interface SX30ShellCommandExecutor {
    void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) throws SX30ShellCommandException;
    boolean shouldExit();
}
