package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CRequestSessionId;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CRequestSessionIdEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

/**
 *
 *
 * Requests a session id for a serial port of the appliance.<br>
 * <br>
 * How to use this class:<br>
 * Example 1: {@code new GetRequestSessionIDAction(ip, port, username, password).getRequestSessionID(portNumber);}<br>
 *
 *
 */
public class GetRequestSessionIDAction extends DominionSXAction {
	/**
	 * This is the serial port number placed in the request, not the appliance's network port.
	 */
	private int port = 0;

	/*
	 *  C O N S T R U C T O R S
	 */

	/**
	 * Constructs a {@code DominionSXAction} action.<br>
	 *
	 * @param htmlBoxParameters	box parameters
	 * @param ipAddress			ip address of the appliance
	 * @param portNumber		port number of the appliance
	 * @param username			username to log into the appliance
	 * @param password			password to log into the appliance
	 */
	public GetRequestSessionIDAction(String htmlBoxParameters, String ipAddress, int portNumber, String username,
			String password) {
		super(htmlBoxParameters, ipAddress, portNumber, username, password);
	}

	/**
	 * Constructs a {@code DominionSXAction} action.<br>
	 * Constructor taking in all of the required ip, port, username, password information.
	 *
	 * @param ip			ip address of the appliance
	 * @param port			port number of the appliance
	 * @param username		username to log into the appliance
	 * @param password		password to log into the appliance
	 */
	public GetRequestSessionIDAction(String ip, int port, String username, String password) {
		super(ip, port, username, password);
	}

	/*
	 *  A C T I O N
	 */

	/**
	 * Invokes the {@code DominionSXAction} action's {@code execute} method.<br>
	 *
	 * @param port		port number of serial port to access
	 * @return sessionID session id
	 * @throws Exception any exceptions are passed through
	 */
	public int getRequestSessionID(int port) throws Exception {
		this.port = port;
		return (Integer)execute();
	}

	/*
	 *  H A N D L E R S
	 */

	@Override
	public void handleEvent(CSWCService service, CStatusEvent cstatusevent) throws Exception {
	}

	/*
 	 * (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.DominionSXAction#handleData(amp.mp.admin.clientapi.services.CSWCService, amp.mp.admin.clientapi.event.CDataEvent)
	 */
	@Override
	public void handleData(CSWCService service, CDataEvent data) throws Exception {
		// This method handles incoming CDataEvent objects.
		if(data instanceof CLoginInfoEvent) {
			// If the box property has no ChallengeId, the toString call below throws
			// NullPointerException.
			Object challengeId = service.getBoxProperty().get("ChallengeId");
			CRequestSessionId requestSessionIdCommand = new CRequestSessionId();
			requestSessionIdCommand.setProperty("PORT_NUMBER", port);
			try {
                // A numeric challenge id is sent as an Integer. Any other value is sent as the
                // trimmed string.
                requestSessionIdCommand.setProperty("CHALLANGE_ID", Integer
                        .parseInt(challengeId.toString().trim()));
			} catch (NumberFormatException ex) {
			    requestSessionIdCommand.setProperty("CHALLANGE_ID", challengeId.toString().trim());
			}
			requestSessionIdCommand.setProperty("CHALLANGE_VALUE", 0);
			requestSessionIdCommand.setProperty("LOGIN", service.getLogin());
			byte[] cmdMailbox = service.fetchMbox_admin_cmd();
			byte[] conMailbox = service.fetchMbox_admin_con();
			byte[] recMailbox = service.fetchMbox_admin_recmd();
			// The three mailboxes are placed one after another in a single array. Each is copied
			// with the command mailbox's length, so a shorter con or rec mailbox throws, and bytes
			// beyond that length in a longer one are dropped.
			int length = cmdMailbox.length;
			byte[] mailbox = new byte[length * 3];
			System.arraycopy(cmdMailbox, 0, mailbox, 0, length);
			System.arraycopy(conMailbox, 0, mailbox, length, length);
			System.arraycopy(recMailbox, 0, mailbox, 2 * length, length);
			requestSessionIdCommand.setProperty("MAILBOX", mailbox);
			
			requestSessionIdCommand.setProperty("LOCK_REQUIRED", false);
			service.getISendInterface().sendCommand(requestSessionIdCommand);
		} else if (data instanceof CRequestSessionIdEvent) {
			CRequestSessionIdEvent requestSessionIdInfo = (CRequestSessionIdEvent)data;
			int status = requestSessionIdInfo.getStatus();
			switch(status) {
			case 0: { // success
				int sessionId = requestSessionIdInfo.getSessionID();
				setActionResult(new Integer(sessionId));
			} break;
	        // Status 14 is reported as access denied. Every other non-zero status gets the generic
	        // session id error.
	        case 14: // access denied
	        	throw new ApplianceManagerException(
	        		CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.EXCEPTION_ACCESS_DENIED")
	        	);	        
	        default:
	        	throw new ApplianceManagerException(
	        		CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.EXCEPTION_COULD_NOT_GET_SESSION_ID")
	        	);	        

			}   
		}
	}

	/*
	 *  R E S O U R C E S
	 */

	/**
	 * Releases the connection to the appliance<br>
	 * Removes the listeners and starts a separate thread that logs the user out later.
	 */
	protected void releaseResources() {
		if(logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.LOG_RELEASE_RESOURCES_BEGIN"));
		}
		try {
			if(service != null) {
				service.getIDataEventHandler().removeDataListener(this);
				service.getIStatusEventHandler().removeStatusListener(this);
				// The logout is delayed, not done right away, so the session id just obtained can
				// still be used. The thread logs out after the wait.
				new KillerThread(service).start();
			}
		} catch(Exception ex) {
			if(logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.LOG_RELEASE_RESOURCES_EXCEPTION"), ex);
			}
		} finally {
			if(logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.LOG_RELEASE_RESOURCES_END"));
			}
		}
	}

	/**
	 * Specifies whether or not this action needs to be run while logged in as administrator
	 * @return true if this action needs admin privileges, false otherwise
	 */
	protected boolean runAsAdministrator() {
		return false;
	}

	/*
	 *  U T I L I T I E S
	 */

	/**
	 * This class is a killer thread that attempts to log out after a specified amount of time.<br>
	 */
	private class KillerThread extends Thread {
		private CSWCService service;
		private long timeToWait;
		private static final long DEFAULT_TIME_TO_WAIT = 300000;

		/**
		 * Constructor for the KillerThread.<br>
		 * Default time to wait is used
		 *
		 * @param service CSWCService object
		 */
		public KillerThread(CSWCService service) {
			this.service = service;
			this.timeToWait = DEFAULT_TIME_TO_WAIT;
		}

		/**
		 * Constructor for the KillerThread.<br>
		 * Time to wait is at most 5 minutes.
		 *
		 * @param service 	CSWCService object
		 * @param timeToWait amount of time before attempting a forced logout
		 */
		public KillerThread(CSWCService service, long timeToWait) {
			this.service = service;

			// Values of zero or less, and values above five minutes, fall back to the five-minute
			// default.
			if( (timeToWait <= 0) || (timeToWait > DEFAULT_TIME_TO_WAIT)) {
				this.timeToWait = DEFAULT_TIME_TO_WAIT;
			} else {
				this.timeToWait = timeToWait;
			}
		}

		/**
		 * Starts the forced logout timer.<br>
		 * Every time this method is woken via an interrupt, it calculates a new waiting time
		 * and decrements it by the time already passed. If we get woken by an interrupt, but
		 * there is no more waiting time ahead of us, we leap out of the timer and perform the logout.
		 */
		public void run() {
			if(service == null) return;
			if(logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.LOG_KILLER_THREAD_BEGIN"));
			}
			while(true) {
				long startTime = System.currentTimeMillis();
				try {
					this.sleep(this.timeToWait);
				} catch (InterruptedException e) {
					// After an interrupt, only the time still remaining is slept again. Once
					// nothing is left, the loop moves on to the logout.
					this.timeToWait -= (System.currentTimeMillis() - startTime);
					if(logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.LOG_KILLER_THREAD_EXCEPTION"), e);
					}
					// if there are more seconds to wait
					if (this.timeToWait > 0) continue;
				}
				try {
					service.forcedLogout();
				} catch (Exception e) {
					if(logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.LOG_KILLER_THREAD_EXCEPTION"), e);
					}
				}
				// Dropping the reference and breaking out ensures the logout is tried only once,
				// even if it throws.
				service = null;
				break;
			}
			if(logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetRequestSessionIDAction.LOG_KILLER_THREAD_END"));
			}
		}
	}
}
