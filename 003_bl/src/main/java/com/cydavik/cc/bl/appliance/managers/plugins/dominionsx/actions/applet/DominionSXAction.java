/*
 * Runs one request against a device through a CSWCService session and turns its asynchronous
 * replies into a synchronous result. execute creates the service, registers this object as both
 * status and data listener, logs in on a helper thread, then waits on this object's monitor until
 * a callback records an outcome, and finally forces a logout. commandStatusArrived and
 * commandDataArrived run on the service's threads; they handle some status codes, the opcode 5
 * save/commit reply and login or lock checks themselves, and pass every other event to the
 * subclass's handleEvent or handleData. Outcomes travel through the result, resultObject and
 * throwable fields, which are set by synchronized methods that call notifyAll. The loggedOut flag
 * makes both callbacks ignore events once resources are released.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.common.exception.CUserAlreadyLoggedException;
import amp.mp.admin.clientapi.event.CConfigLockEvent;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CGetUserEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.event.IDataEventHandler;
import amp.mp.admin.clientapi.event.IDataListener;
import amp.mp.admin.clientapi.event.IStatusEventHandler;
import amp.mp.admin.clientapi.event.IStatusListener;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class DominionSXAction implements IStatusListener, IDataListener {


	/**
	 * Same as the four-argument constructor, but also keeps an HTML parameter string that execute
	 * hands to the service before setting the address.
	 */
	public DominionSXAction(final String htmlBoxParameters, String ipAddress,
							int portNumber, String username, String password) {
		this(ipAddress, portNumber, username, password);
		this.htmlBoxParameters = htmlBoxParameters;
	}

	public DominionSXAction( String ipAddress, int portNumber,
							String username, String password) {
		this.ipAddress = ipAddress;
		this.portNumber = portNumber;
		this.username = username;
		this.password = password;

		// The logger is named after the runtime class, so each subclass logs under its own name.
		this.logger = LoggerFactory.getLogger ( this.getClass().getName() );
	}

	/**
	 * Waits at most 60000 ms for an outcome after login.
	 */
	protected Object execute() throws Exception {
		return execute(60000);
	}

	/**
	 * maxTimeToWait is in milliseconds. -1 waits with no limit, and 0 or any other non-positive
	 * value stops waiting at once. Login has its own fixed 20 second limit. The method returns the
	 * object a subclass passed to setActionResult(Object), or null after setActionResult(). It
	 * throws the recorded exception, or a generic exception when the wait ends with no outcome.
	 */
	protected Object execute(long maxTimeToWait) throws Exception {

		if (this.logger.isEnabledFor(Level.DEBUG))
			this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_EXECUTE_BEGIN"));

		// The null check runs before any service is created, so a missing password never opens a
		// connection.
		if (this.password == null)
			throw new ApplianceManagerException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_PASSWORD"));

		IStatusEventHandler status = null;
		IDataEventHandler data = null;
		try {
			this.service = new CSWCService();

			if (this.htmlBoxParameters != null)
				service.setHTMLString(this.htmlBoxParameters);

			service.setIPAddress(this.ipAddress);

			status = service.getIStatusEventHandler();
			data = service.getIDataEventHandler();

			// Listeners are added before login, so replies that arrive during login already reach
			// the callbacks.
			data.addDataListener(this);
			status.addStatusListener(this);

			if (this.logger.isEnabledFor(Level.DEBUG))
				this.logger
						.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_EXECUTE_LOGIN"));
			//login now
			Thread loginThread = new Thread() {
				public void run() {
					try {
						try {
							service.login(portNumber, username, password);
							logged = true;
						} catch (CUserAlreadyLoggedException e) {
							service.reLogin(portNumber, username, password);
							logged = true;
						}
					} catch (Exception e) {
						throwable = e;
					}
				}
			};

			loginThread.start();
			int secondsToWait = 20;
			try {
				// join returns after 20 s or when login finishes, whichever comes first. An
				// interrupt is ignored, and the login thread keeps running after a timeout.
				loginThread.join(secondsToWait * 1000);
			} catch (InterruptedException e) {
			}

			if (logged) {
				try {
					if (this.logger.isEnabledFor(Level.DEBUG))
						this.logger
								.debug(CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_EXECUTE_LOGIN_SEND"));
		
					long ttl = maxTimeToWait;
		
					// The loop body never runs if a callback already recorded an outcome during
					// login. It ends when any of the three outcome fields is set, or when the time
					// budget runs out.
					while (throwable == null && !result && resultObject == null) {
						// Give other threads a chance
						Thread.yield();
		
						long startTime = System.currentTimeMillis();
		
						try {
							// wait releases this monitor, which lets the synchronized
							// actionSuccessed and actionFailed methods run on callback threads and
							// wake this thread with notifyAll.
							synchronized (this) {
								if (ttl > 0) {
									wait(ttl);
								} else if (maxTimeToWait == -1) {
									// infinite
									wait();
								} else {
									break;
								}
		
								// A wake-up does not always carry an outcome, so the elapsed time
								// is subtracted and the loop goes round again. For example, with
								// 60000 ms and a wake after 15000 ms with nothing set, ttl becomes
								// 45000. In the -1 case ttl stays -1, so the loop only ends on an
								// outcome or an interrupt.
								if (ttl > 0) {
									long endTime = System.currentTimeMillis();
									// Determine remaining ttl
									ttl -= (endTime - startTime);
		
									if (ttl <= 0) {
										break;
									}
								}
							}
						} catch (InterruptedException e3) {
							// With an unlimited wait, an interrupt is the only way out other than
							// an outcome, so it is recorded as the failure.
							if (maxTimeToWait == -1) {
								throwable = e3;
								break;
							}
		
							// Check whether the exception is related with
							// transactions. In this case return immediately
							ByteArrayOutputStream output = new ByteArrayOutputStream();
							// The full printed trace, causes included, is searched as text. A
							// match anywhere breaks out without recording an error, so execute
							// then throws the generic could-not-execute exception.
							PrintStream helperStream = new PrintStream(output, true);
							e3.printStackTrace(helperStream);
		
							if (output.toString().indexOf("javax.transaction.") != -1) {
								// If it's about transactions, then return
								if (this.logger.isEnabledFor(Level.WARN))
									this.logger
											.warn(CommandCenterCoreMessages
													.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_TRANSACTION_PROBLEMS_SO_RETURN_FROM_ACTION"),
													e3);
								break;
							} else {
								if (this.logger.isEnabledFor(Level.INFO))
									this.logger.info(CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_CONTINUE_WITH_ACTION_EXECUTION"),
											e3);
							}
		
							// Determine remaining ttl
							if (ttl <= 0) {
								break;
							}
		
							// For any other interrupt, the time spent so far is still charged
							// against ttl before waiting again.
							long endTime = System.currentTimeMillis();
		
							ttl -= (endTime - startTime);
		
							if (ttl <= 0) {
								break;
							}
		
						}
					} // finish while
					
				} // finish try
				finally {
					try {
						// Runs whenever login succeeded, however the wait ended. Its exceptions
						// are dropped so they cannot hide the recorded outcome.
						releaseResources();
					} catch (Exception e1) {
					
					}						
				}				
			} else {
				// When login failed or timed out, only the listeners are detached here and
				// releaseResources is not called. The timeout message is given the value 20.
				if (status != null) status.removeStatusListener(this);				
				if (data != null) data.removeDataListener(this);
				if (throwable == null) {
					throwable = new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_LOGIN_TIME_EXPIRED", new Integer[] { new Integer(secondsToWait) }));
				}
			
			}					

			// Precedence is exception, then result object, then bare success, then generic
			// failure. A failure recorded after a success still wins, because throwable is checked
			// first.
			if (throwable != null) {
				if (this.logger.isEnabledFor(Level.WARN)) {
					this.logger.warn(throwable);
				}
				throw throwable;
			} else if (this.resultObject != null) {
				return this.resultObject;
			} else if (this.result) {
				return null;
			} else {
				ApplianceManagerException e = new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_COULD_NOT_EXECUTE_ACTION"));

				if (this.logger.isEnabledFor(Level.WARN))
					this.logger.warn(e);
				throw e;
			}

		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG))
				this.logger
						.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_EXECUTE_END"));
		}
	}

	/**
	 * Called from commandStatusArrived for every opcode other than 5. An exception thrown here
	 * fails the action. To finish, it is meant to call setActionResult or actionFailed.
	 */
	public abstract void handleEvent(CSWCService service, CStatusEvent statusEvent) throws Exception;

	/**
	 * Called from commandDataArrived after the login and lock checks pass. Exceptions fail the
	 * action.
	 */
	public abstract void handleData(CSWCService service, CDataEvent dataEvent) throws Exception;

	/**
	 * Passing null records nothing. The waiter wakes up but keeps waiting, so use
	 * setActionResult() for a success with no value.
	 */
	public void setActionResult(Object result) {
		actionSuccessed(result);
	}

	public void setActionResult() {
		actionSuccessed();
	}

	/* (non-Javadoc)
	 * @see amp.mp.admin.clientapi.event.IStatusListener#commandStatusArrived(amp.mp.admin.clientapi.event.CStatusEvent)
	 */
	public void commandStatusArrived(CStatusEvent statusEvent) {
		// Events that arrive during or after releaseResources are dropped, so they cannot change
		// an outcome that has already been decided.
		if (isLoggedOut())
			return;
		if (this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger
					.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_STATUS_ARRIVED_BEGIN"));
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_STATUS_ARRIVED_OPCODE", new Integer[] { new Integer(
									statusEvent.getOpcode()) }));
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_STATUS_ARRIVED_REQ_OPERATION", new Integer[] { new Integer(
									statusEvent.getReqOperation()) }));
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_STATUS_ARRIVED_LOCKER_NAME", new String[] { statusEvent
									.getLockerName() }));
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_STATUS_ARRIVED_SAVE_PARAM", new Integer[] { new Integer(
									statusEvent.getSaveParam()) }));
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_STATUS_ARRIVED_STATUS", new Integer[] { new Integer(
									statusEvent.getStatus()) }));
		}

		try {
			// Status codes 1, 2, 7, 8, 9, 10, 12 and 1506 each fail the action with their own
			// message. Other codes pass through. The opcode switch below still runs even after
			// such a failure, so handleEvent can also be called.
			switch (statusEvent.getStatus()) {
			case 1:
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_USER_OVERFLOW")));
				break;
			case 2:
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_USER_EXIST")));
				break;
			case 7:
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_COULD_NOT_CONNECT_TO_DOMINION")));
				break;
			case 8:
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_ALREADY_CONNECTED")));
				break;
			case 9:
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_ACCESS_DENIED")));
				break;
			case 10:
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_TOO_MANY_USERS")));
				break;
			case 12:
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_COULD_NOT_LOGIN_TO_DOMINION")));
				break;
			case 1506:
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_FATAL_ERROR_OCCURED")));
				break;
			}

			switch (statusEvent.getOpcode()) {
			// Opcode 5 is never passed to handleEvent. Status 0 with save parameter 4 succeeds,
			// and status 0 with save parameter 2 fails with its own message. Status 15 commits and
			// then succeeds. Every other combination, including status 14, fails as a failed save.
			case 5:
				int statusCode = statusEvent.getStatus();
				if (statusCode == 0) {
					if (statusEvent.getSaveParam() == 4) {
						if (this.logger.isEnabledFor(Level.INFO))
							this.logger
									.info(CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_SAVED_OPTIONS_COMMITTED"));
						actionSuccessed();

					} else if (statusEvent.getSaveParam() == 2){
						actionFailed(new ApplianceManagerException(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_CONFIGURATION_RESTORED")));
					} else
						actionFailed(new ApplianceManagerException(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_SAVE_FAILED")));
				} else if (statusCode == 14) {
					actionFailed(new ApplianceManagerException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_SAVE_FAILED")));

				} else if (statusCode == 15){
					try {
						if (this.logger.isEnabledFor(Level.DEBUG))
							this.logger
									.debug(CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_EXECUTE_START_COMMITING_CHANGES"));
						// The commit goes through the same service session; if it throws, the
						// action fails instead of succeeding.
						this.service.getISendInterface().commit(true);
						if (this.logger.isEnabledFor(Level.DEBUG))
							this.logger
									.debug(CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_EXECUTE_ACTION_COMMITED"));
						actionSuccessed();
					} catch (Exception e) {
						actionFailed(e);
					}					
				}
				else
				{
					actionFailed(new ApplianceManagerException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_SAVE_FAILED")));
				}
				break;
			default:
				try {
					handleEvent(this.service, statusEvent);
				} catch (Exception e) {
					actionFailed(e);
				}
				break;
			}
		} catch (Exception e) {
			// Catches exceptions from the status checks themselves, for example from a message
			// lookup, so the callback never throws back into the service.
			actionFailed(e);
		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG))
				this.logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_STATUS_ARRIVED_END"));
		}

	}

	/* (non-Javadoc)
	 * @see amp.mp.admin.clientapi.event.IDataListener#commandDataArrived(amp.mp.admin.clientapi.event.CDataEvent)
	 */
	public void commandDataArrived(CDataEvent dataEvent) {
		if (isLoggedOut())
			return;

		if (this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger
					.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_BEGIN"));
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_OPCODE", new Integer[] { new Integer(
									dataEvent.getOpcode()) }));
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_LOCKER_NAME", new String[] { dataEvent
									.getLockerName() }));
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_LOCK_STATUS",
									new String[] { Boolean.toString(dataEvent.getLockStatus()) }));

		}

		try {
			// log runs inside the try, so an exception it throws also fails the action and skips
			// handleData.
			log(dataEvent, Level.DEBUG);
			if (dataEvent instanceof CLoginInfoEvent) {
				// The login info is kept so that a later config lock event can be compared with
				// the logged-in user name.
				this.cLoginInfoEvent = (CLoginInfoEvent) dataEvent;
				// With the default runAsAdministrator, any user right other than 1 fails the
				// action. handleData is skipped because the throw jumps to the outer catch.
				if (runAsAdministrator() && cLoginInfoEvent.getUserRight() != 1)
					throw new ApplianceManagerException(
							CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_USER_IS_NOT_ADMINISTRATOR"));

			} else if ( dataEvent instanceof CConfigLockEvent) {
				CConfigLockEvent configLockEvent = (CConfigLockEvent) dataEvent;
				// A lock counts as foreign only when both the locker name and the stored login
				// info are known. Before any login info arrives, every lock event passes on to
				// handleData.
				if ( configLockEvent.getLockerName() != null && cLoginInfoEvent != null && !configLockEvent.getLockerName().equals(cLoginInfoEvent.getUserName()) )
				{
					throw new ApplianceManagerException(
							CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_CONFIGURATION_LOCKED_BY_USER", new String[] { configLockEvent.getLockerName() }));
				}
			}
			try {
				handleData(service, dataEvent);
			} catch (Exception e) {
				actionFailed(e);
			}
		} catch (Exception e1) {
			actionFailed(e1);
		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG))
				this.logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_END"));
		}
	}
	
	/**
	 * The loggedOut flag is set before forcedLogout, so events produced by the logout itself are
	 * ignored. If forcedLogout throws, the warning is logged and service is not cleared.
	 */
	protected void releaseResources() {
		if (this.logger.isEnabledFor(Level.DEBUG))
			this.logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_RELEASE_RESOURCES_BEGIN"));

		try {
			if (service != null) {
				setLoggedOut();
				service.forcedLogout();
			}
			service = null;

		} catch (Exception e) {
			if (this.logger.isEnabledFor(Level.WARN))
				this.logger
						.warn(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_UNABLE_TO_RELEASE_RESOURCES"),
								e);
		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG))
				this.logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_RELEASE_RESOURCES_END"));
		}
	}

	/**
	 * Subclasses can return false to let non-administrator users run the action.
	 */
	protected boolean runAsAdministrator() {
		return true;
	}

	/**
	 * Sets the bare-success flag and wakes the thread waiting in execute. The flags are never
	 * reset.
	 */
	private synchronized void actionSuccessed() {
		this.result = true;
		notifyAll();
	}

	/**
	 * The latest failure replaces any earlier one, and because execute checks throwable first, it
	 * overrides a success already recorded.
	 */
	protected synchronized void actionFailed(Exception ex) {
		this.throwable = ex;
		notifyAll();
	}

	private synchronized void actionSuccessed(Object object) {
		this.resultObject = object;
		notifyAll();
	}

	/**
	 * Only login info and get-user events produce output, and only when logLevel is enabled. Other
	 * data events log nothing.
	 */
	protected void log(CDataEvent data, Level logLevel) {
		if (this.logger.isEnabledFor(logLevel)) {
			if (data instanceof CLoginInfoEvent) {
				CLoginInfoEvent loginInfo = (CLoginInfoEvent) data;
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_USER_NAME",
												new String[] { new String(loginInfo.getUserName()) }));
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_USER_RIGHT",
												new Integer[] { new Integer(loginInfo
														.getUserRight()) }));
			} else if (data instanceof CGetUserEvent) {
				CGetUserEvent userInfo = (CGetUserEvent) data;
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_USER_ID",
												new Integer[] { new Integer(userInfo.getuserId()) }));
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_USER_NAME",
												new String[] { new String(userInfo
														.getuserName()) }));
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_LOGIN_NAME",
												new String[] { new String(userInfo
														.getloginName()) }));
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_CAPABILITY",
												new Integer[] { new Integer(userInfo
														.getcapability()) }));
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_INFORMATION",
												new String[] { new String(userInfo
														.getinformation()) }));
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_MSG_STATUS",
												new Integer[] { new Integer(userInfo
														.getmsgStatus()) }));
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_NUM_PORTS",
												new Integer[] { new Integer(userInfo
														.getnumPorts()) }));
				this.logger
						.log(logLevel,
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.LOG_COMMAND_DATA_ARRIVED_SET_USER"));
			}
		}
	}
	
	/**
	 * Synchronized so that the flag written during releaseResources is seen by the callback
	 * threads, which read it through isLoggedOut.
	 */
	private synchronized void setLoggedOut () {
		loggedOut = true;
	}
	

	private synchronized boolean isLoggedOut () {
		return loggedOut;
	}
	
	protected String ipAddress;
	protected int portNumber;
	protected String username;
	protected String password;
	/**
	 * Created anew on each execute and cleared by releaseResources. The callbacks use it to reach
	 * the send interface and to pass to the subclass handlers.
	 */
	protected CSWCService service;
	/**
	 * Set by setActionResult() for a success with no value. execute then returns null.
	 */
	private boolean result = false;
	/**
	 * Set by setActionResult(Object). When it is non-null, execute returns it, unless an exception
	 * was also recorded.
	 */
	private Object resultObject = null;
	/**
	 * Holds the first login exception or the latest callback failure. execute rethrows it.
	 */
	private Exception throwable = null;
	private String htmlBoxParameters = null;
	protected Logger logger;
	private boolean loggedOut = false;
	/**
	 * Written by the login thread and read by execute after join to decide between waiting for
	 * replies and reporting a failed login.
	 */
	private boolean logged = false;
	private CLoginInfoEvent cLoginInfoEvent;
}
