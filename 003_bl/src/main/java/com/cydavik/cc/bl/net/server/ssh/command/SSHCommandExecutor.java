package com.cydavik.cc.bl.net.server.ssh.command;

import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.session.objects.CCSession;

/**
 * Implementations are created by SSHCommandDefinition.getExecutor through a public no-argument
 * constructor, so they need one.
 */
public interface SSHCommandExecutor {

	/**
	 * Executes the command
	 * 
	 * @param commandName
	 * @param commandDefinition
	 * @param args
	 *            Strings in for format (Ex. {'-p', '5050', 'hostname'})
	 * @param terminal
	 *            Terminal IO
	 * @param session
	 *            CCSession
	 * @param hasNextInPipe
	 *            Is the command is part of a pipe-chain and has a successor
	 * @throws SSHCommandException
	 */
	public void execute(String commandName,
			SSHCommandDefinition commandDefinition, String[] args,
			SSHCommandTerminalIO terminal, CCSession session,
			boolean hasNextInPipe) throws SSHCommandException;

	/**
	 * Checks if the command accepts input piped from another command.
	 * If the command does redirecting it's output to other piping command,
	 * there shouldn't be limitations.
	 * 
	 * @return
	 */
	public boolean supportPipingInput();

	/**
	 * Checks if the command is eager to handle user interrupts to stop
	 * execution.
	 * 
	 * @return
	 */
	public boolean handleInterrupt();
}
