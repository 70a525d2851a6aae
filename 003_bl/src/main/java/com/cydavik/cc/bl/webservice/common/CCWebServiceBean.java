package com.cydavik.cc.bl.webservice.common;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.common.exceptions.CCWebServiceException;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveSessionsTimeoutController;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used to encapsulate the generic code required by the web
 * service session beans.
 */
public class CCWebServiceBean implements SessionBean {

	/**
	 * Serializable.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Class logger.
	 */
	protected Logger logger = null;

	/**
	 * ActiveSessionsTimeoutController used to verify requested autherizated
	 * sessions.
	 */
	private ActiveSessionsTimeoutController asController = null;

	/**
	 * EJB Session context used to extract information related to the ongoing
	 * client connection.
	 */
	private SessionContext sessionCtx = null;

	/**
	 * Port allowed for communication between client and
	 * BeanSessionService.
	 */
	private Integer wsPort = 0;

	/**
	 * Holds the last retrieved cluster state.
	 */
	private ClusterState clusterState = null;

	public void ejbCreate() throws CreateException {
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	/**
	 * The container calls this before any business method, so the session controller, cluster
	 * state and port are ready when requests arrive. The cluster state read here is refreshed on
	 * each permission check.
	 */
	public void setSessionContext(SessionContext sessionContext) {
		this.sessionCtx = sessionContext;
		ActiveUsersController auController = new ActiveUsersController();
		this.asController = auController.getActiveSessionsTimeoutController();
		this.clusterState = BeanHelper.getClusterState();

		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			// A missing or non-numeric WS_PORT throws NumberFormatException, which is not caught
			// here.
			this.wsPort = new Integer(configManager
					.getProperty("WS_PORT"));
		} catch (ConfigManagerException cme) {
			// A config failure aborts bean setup, so the container cannot hand out the instance.
			throw new EJBException(cme);
		}
	}

	/**
	 * Submits a command for execution.
	 * 
	 * @param usid
	 *            session ID associated with the current user session
	 * @param command
	 *            Command object instance to be processed.
	 * @return CommandResult object.
	 * @throws CCWebServiceException
	 */
	protected CommandResult runCommand(final CCUserSessionID usid,
			final Command command) throws CCWebServiceException,
			CommandException {

		CommandProcessor processor = BeanHelper.getCommandProcessor();

		// The command has fully executed and we received a result.
		CommandResult commandResult = processor.execute(usid, command);

		// Turns a command error into a web service fault. The throwable's message is preferred,
		// with the string form as the fallback when no throwable is attached.
		if (commandResult instanceof ErrorCommandResult) {
			ErrorCommandResult errorResult = (ErrorCommandResult) commandResult;
			if (errorResult.getThrowable() != null) {
				throw new CCWebServiceException(errorResult.getThrowable()
						.getMessage());
			}
			throw new CCWebServiceException(errorResult.getThrowableAsString());
		}

		return commandResult;
	}

	/**
	 * Checks permissions to use this bean.
	 * 
	 * @throws RemoteException
	 * @throws CCWebServiceException
	 */
	protected void checkPermissions() throws RemoteException,
			CCWebServiceException {
		// Check that the request came in on the allowed port.
		MessageContext messageCtx = this.sessionCtx.getMessageContext();

		// Without a message context, for example on a local call, every check is skipped and
		// access is allowed.
		if (messageCtx != null) {
			HttpServletRequest httpRequest = (HttpServletRequest) messageCtx
					.getProperty("transport.http.servletRequest");

			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug("(1/2) CCWebServiceBean: Port requested: "
						+ httpRequest.getLocalPort());
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug("(2/2) UserManagementServiceBean: Port allowed: "
						+ this.wsPort);
			// Requests that arrive on any port other than WS_PORT are rejected with a bare
			// RemoteException.
			if (httpRequest.getLocalPort() != wsPort.intValue()) {
				if (logger.isEnabledFor(Level.DEBUG))
					logger.debug("(1/1) CCWebServiceBean:ERROR: Access denied. Port requested does not match port allowed.");
				throw new RemoteException();
			} else {
				this.clusterState = BeanHelper.getClusterState();
				// Only the STANDALONE or PRIMARY state is accepted.
				if (!this.clusterState.getMode().equals(
						"CLUSTER_MODE_STANDALONE")
						&& !this.clusterState.getMode().equals(
								"CLUSTER_MODE_PRIMARY")) {

					if (logger.isEnabledFor(Level.DEBUG))
						logger
								.debug("(1/1) CCWebServiceBean:ERROR: The cluster is in "
										+ this.clusterState.getMode()
										+ " state and can not be used at the moment.");

					throw new CCWebServiceException(
							"CLUSTER_IN_WRONG_STATE",
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
				}
				// Validates the remote IP address.
				try {
					// Only checks that the remote address parses or resolves; the result is not
					// compared with anything.
					InetAddress.getByName(httpRequest.getRemoteAddr());
				} catch (UnknownHostException ex) {
					throw new CCWebServiceException("INVALID_IP_ADDRESS", null);
				}
			}
		}
	}

	/**
	 * Resets the session.
	 * 
	 * @param sessionID
	 *            session ID associated with the current user session
	 * @throws CCWebServiceException
	 *             if session is not currently active.
	 */
	protected void resetSession(String sessionID) throws CCWebServiceException {
		// A null or inactive session is rejected before its timeout can be reset.
		if (sessionID == null || !this.asController.isActiveSession(sessionID)) {
			throw new CCWebServiceException(
					"INVALID_SESSION",
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.webservice.service.EXCEPTION_INVALID_SESSION",
									new String[] { sessionID }));
		}
		// Extends the session's idle timeout so that active callers do not expire.
		this.asController.resetSessionTimeout(sessionID);
	}
}
