/*
 * Logs users' sessions off in one of two modes chosen by the "u" option. Without it, a numbered
 * table of other sessions is shown and the user picks one interactively. With it, every session of
 * the named user except the caller's own is logged off, and a count is reported. Both modes start
 * from the map of logged-in users returned by GetAllLoggedUsersCommand. Each logout sends a
 * LogoutCommand that carries the "message" argument. Sessions of the super user are left out
 * unless the caller is the super user.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllLoggedUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUsersCommandResult;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHInputReader;
import com.cydavik.cc.bl.net.server.ssh.command.input.validations.IntegerRangeValidation;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jcmdline.StringParam;

import org.apache.log4j.Level;

public class LogoffCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Set at the start of executeImpl and read by getUser to exclude the caller's own session and
	 * to apply the super-user rule, so getUser must only run after executeImpl has stored it.
	 */
	private CCSession session;

	public void executeImpl(SSHCommandDefinition cmdDefinition, SSHCommandTerminalIO terminalIO, CCSession session,
			boolean hasNextInPipedChain) throws SSHCommandException {
		try {
			CCLoginID loginID = null;
			CCLoginInfo loginInfo = null;
			
			this.session = session;
			
			String message = null;
			String username = null;
			
			// The "message" argument is attached unchanged to every LogoutCommand sent below.
			StringParam messageParam = (StringParam)getArgument("message");
			StringParam usernameParam = (StringParam)getOption("u");

			
			if(usernameParam.isSet()) {
				username =usernameParam.getValue();
			}
			
			message = messageParam.getValue();
			
			try {
				// Maps each CCLoginID to a collection of CCLoginInfo, one per session. It is
				// fetched once and shared by both modes; if the fetch fails, getActiveUsers throws
				// and the error is written by a handler below.
				Map activeUsers = getActiveUsers(terminalIO, session.getSessionID());
				
				if(!usernameParam.isSet()) {
					// Null means either no selectable sessions or the user entered 0; in both
					// cases nothing is logged off.
					LoginIdInfoPair pair = getUser(activeUsers, terminalIO);
					if(pair == null)
						return;
					LogoutCommand cmd = new LogoutCommand(pair.loginID,pair.loginInfo);
					cmd.setMessage(message);
					CommandResult cmdRes = executeCommand(cmd, terminalIO, session.getSessionID());
					// Both the success text, which names the user, and the failure text are passed
					// along with the command result.
					writeResultMessage(CommandCenterJbossMessages.getString(
							"com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.MSG_USER_LOGGED_OFF",
							new String[] {pair.loginID.getUsername()}),
							CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.ERR_USER_NOT_LOGGED_OFF"),
							cmdRes,terminalIO);
				}
				else {
					int count = 0;
					int loggedOff = 0;
					
					loginID = new CCLoginID(username);
					// The lookup uses a new CCLoginID built from the typed name, so it depends on
					// CCLoginID equality matching the map keys. Copying into a list turns a
					// missing entry into an empty list.
					Collection infosResult = (Collection) activeUsers.get(loginID);
					List loginInfos = new ArrayList();
					if (infosResult != null) {
						loginInfos.addAll(infosResult);
					}
					if (loginInfos.size()==0) {
						terminalIO.write(CommandCenterJbossMessages
								.getString(
										"com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.ERR_LOGGED_USER_NOT_FOUND",
										new String[] {username}));
						return;
					}
					String superUserName = BeanHelper.getUserManager().getSuperUserName();
					// The target name is compared ignoring case, but the caller's name must match
					// exactly. With a super user named "admin", a caller "bob" asking for "ADMIN"
					// is refused, while a caller "admin" may proceed.
					if (superUserName.equalsIgnoreCase(loginID.getUsername()) && !superUserName.equals(session.getSecurityContext().getLoginID().getUsername())){
						terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.ERR_NO_PERMISSION_TO_LOGOFF_SUPER_USER"));
						return;
					}
					
					Iterator infosIterator = loginInfos.iterator();

					while (infosIterator.hasNext()) {
						loginInfo = (CCLoginInfo)infosIterator.next();
						// The caller's own session is skipped so the command never logs off the
						// connection running it.
						if (loginInfo.equals(session.getSecurityContext().getLoginInfo()))
							continue;

						// count is the number of logouts attempted; loggedOff counts only the
						// attempts that return a SuccessCommandResult. A failing attempt writes
						// its error and the loop moves on to the next session.
						count++;
						LogoutCommand cmd = new LogoutCommand(loginID,loginInfo);
						cmd.setMessage(message);
						try {
							CommandResult cmdRes = executeCommand(cmd, terminalIO, session.getSessionID());
							if(cmdRes instanceof SuccessCommandResult)
								loggedOff++;
						} 
						catch (SSHCommandException e) {
							terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}));
						} 
						catch (CommandException e) {
							terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}));
						}
					}
					
					// count stays 0 when the user's only session is the caller's own, which is
					// reported the same way as a user with no sessions.
					if(count == 0) {
						terminalIO.write(CommandCenterJbossMessages
								.getString(
										"com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.ERR_LOGGED_USER_NOT_FOUND",
										new String[] {username}));
						return;
					}
					
					terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.MSG_NUMBER_OF_USERS_LOGGED_OFF",
																			new String[] {String.valueOf(loggedOff)}));
					
					// For example, with 3 attempts and 2 successes, the total line reports 2, and
					// this extra line reports 2 of 3.
					if(count != loggedOff) {
						terminalIO.write(terminalIO.getEOLString()+CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.MSG_USERS_PARTIALLY_LOGGED_OFF",
									new String[] {String.valueOf(loggedOff),String.valueOf(count)}));
					}
					
				}
			}
			catch (SSHCommandException e) {
				// Errors from fetching users or running the single logout end the command after
				// their message is written.
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}));
				return;
			} 
			catch (CommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}));
				return;
			}
			catch(Exception e) {
				// Catches everything else, including IOExceptions from earlier writes and from the
				// interactive prompt; if writing this message fails, the outer handler logs it.
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}));
				return;
			}
		} 
		catch (IOException ignored) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
			return;
		}
	}
	
	/**
	 * Returns the logged-in user map, or throws SSHCommandException. When the result is an
	 * ErrorCommandResult, its message is appended after ": ".
	 */
	private Map getActiveUsers(SSHCommandTerminalIO terminalIO, CCSessionID sessionID) throws SSHCommandException, CommandException
	{
		GetAllLoggedUsersCommand cmd = new GetAllLoggedUsersCommand();
		
		CommandResult result = executeCommand(cmd, terminalIO, sessionID);
		
		if (result instanceof GetAllLoggedUsersCommandResult)
			return ((GetAllLoggedUsersCommandResult)result).getAllLoggedUsers();
		String message = CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.ERR_CAN_NOT_GET_ACTIVE_USERS");
		
		if (result instanceof ErrorCommandResult) {
			message += ": " + ((ErrorCommandResult)result).getMessage();
		}
		
		throw new SSHCommandException(message);
	}

	/**
	 * Shows a numbered table of selectable sessions and returns the chosen login/session pair, or
	 * null. It applies the same exclusions as the "u" mode: the caller's own session is left out,
	 * and so are the super user's sessions unless the caller is the super user. Pairs are stored
	 * in the same order as the rows are numbered from 1, so input n maps to element n-1: with
	 * three rows, entering 2 returns the second pair, and 0 cancels.
	 */
	private LoginIdInfoPair getUser(Map activeUsers, SSHCommandTerminalIO terminalIO) throws Exception {
		if (activeUsers == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[] {"activeUsers"}));
		}
		if (terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[] {"terminalIO"}));
		}

		List activeUserLoginIds = new ArrayList();

		// The keys are copied to a list for indexed access, so row order follows the map's key set
		// order.
		activeUserLoginIds.addAll(activeUsers.keySet());

		String strNumber = CommandCenterJbossMessages.getString("SSHServer.TH_NUMBER");
		String strUser = CommandCenterJbossMessages.getString("SSHServer.TH_USER_NAME");
		String strRemoteAddress = CommandCenterJbossMessages.getString("SSHServer.TH_REMOTE_ADDRESS");
		String strLoginTime = CommandCenterJbossMessages.getString("SSHServer.TH_LOGIN_TIME");
		PrintableTable table = new PrintableTable(new String[] { strNumber, strUser, strRemoteAddress, strLoginTime }, null);

		table.setPrintTableHeader(true);
		
		Collection loginInfos = null;
		String superUserName = BeanHelper.getUserManager().getSuperUserName();
		// Session access times are shown as day.month.year, time and zone.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss z");
		
		List loginIdInfoPairs = new ArrayList();
		
		int index = 0;
		for (int i = 0; i < activeUserLoginIds.size(); i++) {
			CCLoginID loginID = (CCLoginID)activeUserLoginIds.get(i);
			loginInfos = (Collection)activeUsers.get(loginID);
			if (loginInfos == null || loginInfos.size()==0 || (superUserName.equalsIgnoreCase(loginID.getUsername()) && !superUserName.equals(session.getSecurityContext().getLoginID().getUsername())))
				continue;

			
			Iterator infosIterator = loginInfos.iterator();

			while (infosIterator.hasNext()) {
				CCLoginInfo loginInfo = (CCLoginInfo)infosIterator.next();
				if (loginInfo.equals(session.getSecurityContext().getLoginInfo()))
					continue;

				long loginTime = loginInfo.getAccessTime();
				LoginIdInfoPair pair = new LoginIdInfoPair();
				pair.loginID = loginID;
				pair.loginInfo = loginInfo;
				loginIdInfoPairs.add(pair);
				table.addRow(new String[] { String.valueOf(++index), loginID.getUsername(), loginInfo.getRemoteAddr(),
						format.format(new Date(loginTime)) });
			}
		}
		
		// With nothing to choose from, a message is written and no prompt is shown.
		if(loginIdInfoPairs.size() == 0) {
			terminalIO.write(CommandCenterJbossMessages
					.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.ERR_NO_ACTIVE_USERS_FOUND"));
			return null;
		}
		
		SSHInputReader reader = new SSHInputReader(terminalIO);
		
		// The input is validated against 0 through the highest row number, and the table text and
		// range message are handed to the reader along with the prompt.
		Integer number = reader.readInteger(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.MSG_INTERACTIVE_USER_SELECT_PROMPT"), new IntegerRangeValidation(0,index), table.toString(), CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.LogoffCommandExecutor.MSG_INTERACTIVE_USER_RANGE_PROMPT",new String[] {String.valueOf(index)}));
		
		if(number.intValue() == 0)
			return null;
		
		return (LoginIdInfoPair)loginIdInfoPairs.get(number.intValue()-1);

	}
	
	/**
	 * Pairs a login ID with one of its sessions so that a chosen row number can be turned back
	 * into a LogoutCommand.
	 */
	private class LoginIdInfoPair {
		CCLoginID loginID;
		CCLoginInfo loginInfo;
	}
}
