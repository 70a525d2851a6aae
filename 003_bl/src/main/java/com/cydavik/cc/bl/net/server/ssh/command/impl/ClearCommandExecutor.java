/*
 * Clears the SSH user's terminal: it erases the screen, then moves the cursor home so that
 * following output starts at the top-left. An IOException from either call is swallowed, so a
 * failed clear reports nothing.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.session.objects.CCSession;

import java.io.IOException;

/**
 * CLI server command that clears the terminal screen
 */
public class ClearCommandExecutor extends AbstractCommandExecutor {
	@Override
	public void executeImpl(SSHCommandDefinition definition,
			SSHCommandTerminalIO terminalIO,
			CCSession session,
			boolean hasNextInPipedChain
			) throws SSHCommandException {
		try {
			terminalIO.eraseScreen();
			terminalIO.homeCursor();
		} catch (IOException ignored) {
		}
	}
}
