package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.VerifyUserPasswordCommand;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCSession;

/**
 * Executors that must confirm the logged-in user's password before acting.
 */
public abstract class AbstractPasswordCommandExecutor extends AbstractCommandExecutor {
	
	/**
	 * Helper function to verify password is valid for the current logged in user
	 * @param password
	 * @param terminalIO
	 * @param session
	 * @return true if valid, otherwise false
	 * @throws SSHCommandException
	 * @throws CommandException
	 */
	protected boolean verifyPassword(String password, SSHCommandTerminalIO terminalIO,  CCSession session) throws SSHCommandException, CommandException {
		// The user key is the principal name of the session's security context.
		UserPK pk = new UserPK(session.getSecurityContext().getPrincipal().getName());		

		// Verify user password
		VerifyUserPasswordCommand cmd = new VerifyUserPasswordCommand(pk, password);
		CommandResult cmdRes = executeCommand(cmd, terminalIO, session.getSessionID());
		
		// evaluate result
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}		
		
		return false;
	}
}
