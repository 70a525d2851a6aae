package com.cydavik.cc.bl.command.executor;

import com.cydavik.cc.bl.command.executor.impl.OperationCanceledException;
import com.cydavik.cc.bl.command.io.objects.NotifyUserOutputRequest;
import com.cydavik.cc.bl.command.io.objects.UserInputResponse;
import com.cydavik.cc.bl.command.io.objects.UserOutputRequest;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.io.Serializable;
import java.util.Iterator;

import javax.ejb.SessionContext;

/**
 * CommandExecutor Context
 */
public interface CommandExecutorContext extends Serializable {
	/**
	 * Returns an Initialization parameter.
	 *
	 * @param name
	 *            of the parameter
	 * @return value of the parameter or null
	 */
	public String getInitParamValue(final String name);

	/**
	 * Iterates overs all initialization parameters.
	 *
	 * @return an Iterator
	 */
	@SuppressWarnings("unchecked")
	public Iterator getInitParamNames();

	/**
	 * Returns the command definition of the command to execute.
	 *
	 * @return the command definition.
	 */
	public CommandDefinition getCommandDefinition();

	/**
	 * Returns a Commandrepository that can be used to retrieve other command
	 * executors.
	 *
	 * @return the command repository that caller has access to.
	 */
	public CommandRepository getCommandRepository();

	/**
	 * Returns the current session.
	 *
	 * @return the session object.
	 */
	public CCSession getSession();

	/**
	 * Returns the EJB session context.
	 *
	 * @return the EJB session context, can be null
	 */
	public SessionContext getEJBSessionContext();


	/**
	 * Returns the user input response for the command.
	 *
	 * @return the user input response.
	 */
	public UserInputResponse[] getUserInputResponse();

	/**
	 * Finds the user input response for the specified key.
	 *
	 * @param key
	 *            the user input response key, as specified in the input
	 *            parameters
	 * @return the user input response, or null if not available
	 */
	public UserInputResponse findUserInputResponse(Serializable key);

	/**
	 * Notifies user with an output request.
	 *
	 * @param output
	 *            request for user
	 */
	public void notifyUser(UserOutputRequest output);

	/**
	 * Retrieves requests that have to be send to the user (UI).
	 *
	 * @return a collection of output requests
	 */
	public NotifyUserOutputRequest[] getNotificationRequests();

	/**
	 * Clear notification.
	 */
	public void clearNotifications();

	/**
	 * Returns the LoginID.
	 *
	 * @return LoginID object
	 */
	public CCLoginID getLoginID();

	/**
	 * Returns the LoggedUserName.
	 *
	 * @return LoggedUserName object
	 */
	public String getLoggedUserName();

	/**
	 * Returns the LoginInfo.
	 *
	 * @return LoginInfo object
	 */
	public CCLoginInfo getLoginInfo();

	/**
	 * Returns the remote host name, usually the client's IP address as String.
	 *
	 * @return remote host
	 */
	public String getRemoteHost();

	/**
	 * Returns the remote address name, usually the client's IP address as
	 * String.
	 *
	 * @return remote address
	 */
	public String getRemoteAddr();

	/**
	 * Returns the name of the server node.
	 *
	 * @return server node name
	 */
	public String getServerNodeName();

	/**
	 * Returns the access time in System.currentTimeMillis
	 *
	 * @return access time
	 */
	public long getAccessTime();

	/**
	 * check if the command execution is canceled
	 *
	 * @return true if the execution is canceled
	 */
	public boolean isExecutionCanceled();

	/**
	 * This method when called, will set the execution state to: executionCanceled=false, executionCannotBeCanceled=true
	 * once the execution state is set to "cannotBeCanceled", calling isExecutionCanceled() will always return false.
	 *
	 * Should be called when the command is entering a section that cannot be cancelled.
	 */
	public void setExecutionCannotBeCanceled();

	/**
	 * check if the execution is canceled or not. if yes, throw the OperationCanceledException.
	 * NOTE: this will also set the execution state to "executionCanceled=false, executionCannotBeCanceled=true"
	 */
	public void stopIfExecutionIsCanceled() throws OperationCanceledException ;

	/**
	 * Return the power operation id
	 *
	 * @return the power operation id
	 */
	public Integer getPowerOperationId();

	/**
	 * Set the power operation id
	 *
	 * @param powerOperationId
	 */
	public void setPowerOperationId(Integer powerOperationId);

}
