/*
 * Checks a password by running a full authentication through the AAS manager, using a login name
 * derived from the command's uid. Failures come back as error results instead of exceptions. A
 * lockout also sends a logout event for the current session. An authentication that yields no user
 * name counts as failed.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.VerifyUserPasswordCommand;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.security.exceptions.AASUserLockoutException;
import com.cydavik.cc.bl.security.objects.AuthenticationInfo;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;

public class VerifyUserPasswordCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		VerifyUserPasswordCommand cmd = (VerifyUserPasswordCommand)command;
		String username = cmd.getUserPK().getUid();
		String loginName = getLoginUsername(username);
		CCSecurityContext securityContext = null;
		try {
			AASManager aasManager = BeanHelper.getAASManager();
			AuthenticationInfo info = new AuthenticationInfo(loginName, cmd.getPassword(), session, this.getContext());
			securityContext = aasManager.authenticate(info, session);
		} catch (AASException e) {
			if (e instanceof AASUserLockoutException) {
				// Sending LogoutEvent to logout the user 
				// if the user is locked-out after a predefined number of failed attempts.
				LogoutEvent event = new LogoutEvent(ctx.getLoginID(), ctx.getLoginInfo());
				event.setDisplayMessage(e.getMessage());
				sendEvent(event);
				// The caller gets the fixed text LOCKED_OUT, while the lockout message itself went
				// into the logout event.
				return new ErrorCommandResult(new Exception("LOCKED_OUT"));
			} else {
				return new ErrorCommandResult(e);
			}
		}
		// Each level is checked, so a null context or a login ID without a user name gives a
		// failed result instead of a NullPointerException.
		if (securityContext == null || 
			securityContext.getLoginID() == null ||
			securityContext.getLoginID().getUsername() == null) {
			return new ErrorCommandResult(new Exception("AUTHENTICATION_FAILED"));
		}
		return new SuccessCommandResult();
	}


	/**
	 * Strips everything from the last @ on, so "jo@corp@dom" gives "jo@corp". A leading @ (index
	 * 0) or no @ leaves the name unchanged, and null stays null.
	 */
	private String getLoginUsername(String username) {
		if (username == null) {
			return null;
		}
		int index = username.lastIndexOf("@");
		if (index > 0) {
			return username.substring(0, index);
		}
		return username;
	}


}
