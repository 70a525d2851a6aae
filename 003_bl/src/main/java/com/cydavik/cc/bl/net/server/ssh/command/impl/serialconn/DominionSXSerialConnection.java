/*
 * Bridges an SSH terminal session to one serial port of a remote console device through the device
 * client library's CSWCService. connect() logs in on a helper thread with a 20-second bounded wait
 * and registers this object as data and status listener. After that, the device drives the work
 * through callbacks. A login-info event opens the console, records the connection with the
 * ConnectionManager and starts a reader thread that copies client keystrokes to the port, while
 * bytesArrived copies port output back to the client. Client-list events track which user is
 * master, and only a non-observer master can type. Failures go through actionFailed, which stores
 * the exception and wakes threads waiting on threadLifeMonitor; releaseResources tears everything
 * down once and sets loggedOut so later callbacks are ignored.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import amp.arulaconsole.clientapi.common.exception.CUserAlreadyLoggedException;
import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.event.CClientListEvent;
import amp.arulaconsole.clientapi.event.CDataEvent;
import amp.arulaconsole.clientapi.event.CLoginInfoEvent;
import amp.arulaconsole.clientapi.event.CStatusEvent;
import amp.arulaconsole.clientapi.event.IConsoleListener;
import amp.arulaconsole.clientapi.event.IDataEventHandler;
import amp.arulaconsole.clientapi.event.IDataListener;
import amp.arulaconsole.clientapi.event.IStatusEventHandler;
import amp.arulaconsole.clientapi.event.IStatusListener;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.CCSSHSXShell;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Map;

/**
 * Handles connection to an instance of the DSX device.
 */
public class DominionSXSerialConnection extends AbstractSerialConnection implements SXSerialConnection, IConsoleListener, IStatusListener, IDataListener {
	public static final String PARAM_HTML_BOX_PARAMETERS = "htmlBoxParameters";
	/**
	 * Keys into the constructor's parameter map. This key and the literal read for portNumber are
	 * both "portNumber", so serialPort and portNumber start with the same value.
	 */
	public static final String PARAM_SERIAL_PORT_NUMBER = "portNumber";
	public static final String PARAM_CONNECTION_MANAGER = "connectionManager";
	public static final String PARAM_CONNECTION_ID = "connectionID";
	public static final String PARAM_CCSESSION = "ccSession";
	/**
	 * ASCII code of Ctrl+W; the reader thread turns it into a serial break instead of forwarding
	 * it.
	 */
	private static final int CTRL_W = 23;
	private int serialPort = 1;
	private CConsoleHandler consoleHandler;
	/**
	 * Set from login-info and client-list events; together with isObserver it decides whether
	 * keystrokes reach the port.
	 */
	private boolean isMaster;
	private Thread readerThread;
	byte controlMask = 0x7f;
	private SSHCommandTerminalIO terminalIO;
	/**
	 * Stays false until the console is opened in the login-info handler; until then bytesArrived
	 * drops device output instead of buffering it.
	 */
	private boolean consoleAccessed = false;
	private String userName = null;
	/**
	 * Name taken from the last client-list event with a nonzero master index; null while no master
	 * has been reported.
	 */
	private String masterName = null;
	int usersForThisPort = 0;
	protected String ipAddress;
	protected int portNumber;
	protected CSWCService service;
	private String htmlBoxParameters = null;
	private CCConnectionID connectionID;
	private CCSession session;
	/**
	 * Set first by releaseResources; every callback and the reader loop check it and stop doing
	 * work.
	 */
	private boolean loggedOut = false;
	/**
	 * Set only by the login thread, once login or reLogin returns without an exception.
	 */
	private boolean logged = false;
	private boolean releaseResourcesInvoked = false;
	/**
	 * Set when the login right is 2; an observer's keystrokes are read but never sent.
	 */
	private boolean isObserver = false;
	/**
	 * Set as the last step of the constructor; connect refuses to run while it is false.
	 */
	private boolean initialized = false;

	private CCSSHSXShell sxShell;
	/**
	 * True only while startSXShell is waiting for the shell; master-change messages reprint the
	 * shell prompt only in that window.
	 */
	private boolean sxShellStarted = false;

	/**
	 * The Integer casts unbox, so a missing "portNumber" entry throws NullPointerException and a
	 * value of another type throws ClassCastException. The other values may be null; a null
	 * htmlBoxParameters just skips setHTMLString in connect.
	 */
	DominionSXSerialConnection(Map params, InputStream in, OutputStream out) {
		super(in, out);
		this.ipAddress = (String) params.get("host");
		this.portNumber = (Integer) params.get("portNumber");
		this.htmlBoxParameters = (String) params
				.get(PARAM_HTML_BOX_PARAMETERS);
		this.serialPort = (Integer) params.get(PARAM_SERIAL_PORT_NUMBER);
		this.terminalIO = (SSHCommandTerminalIO) params.get("terminalIO");
		this.connectionID =  (CCConnectionID) params.get(PARAM_CONNECTION_ID);
		this.session =  (CCSession) params.get(PARAM_CCSESSION);
		
		
		this.initialized = true;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("DominionSXSerialConnection: -----\n");
		buf.append(" -- ipAddress:         " + ipAddress + "\n");
		buf.append(" -- port:              " + portNumber + "\n");
		buf.append(" -- htmlBoxParams:     " + htmlBoxParameters + "\n");
		buf.append(" -- serialPort:        " + serialPort + "\n");
		buf.append(" -- terminal:          " + terminalIO + "\n");
		buf.append(" -- connectionID:      " + connectionID + "\n");
		buf.append(" -- session:           " + session + "\n");
		buf.append("/DominionSXSerialConnection: -----\n");
		return buf.toString();
	}

	/**
	 * Does nothing; all setup happens in the constructor.
	 */
	public void init(Map params) {
	}

	@Override
	protected boolean connect() throws Exception {
		if (!initialized) {
			throw new Exception(
					CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.ERR_CONNECTION_NOT_INITIALIZED"));
		}

		try {
			// The progress message is best effort; a failed write is ignored so it cannot abort
			// the connect.
			this.terminalIO.write(CommandCenterJbossMessages
					.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_CONNECTING_TO_PORT"));
		} catch (IOException e) {
		}
		IStatusEventHandler status = null;
		IDataEventHandler data = null;

		service = new CSWCService();
		if (htmlBoxParameters != null) {
			service.setHTMLString(htmlBoxParameters);
		}
		service.setIPAddress(ipAddress);
		status = service.getIStatusEventHandler();
		data = service.getIDataEventHandler();

		// Listeners are registered before login so events raised during login already reach this
		// object.
		data.addDataListener(this);
		status.addStatusListener(this);

		// log in on a separate thread so the wait can be bounded
		Thread loginThread = new Thread() {
			@Override
			public void run() {
				try {
					try {
						service.login(portNumber, "", "");
						logged = true;
					} catch (CUserAlreadyLoggedException ex) {
						// If the device reports the user as already logged in, one reLogin with
						// the same arguments is tried instead.
						service.reLogin(portNumber, "", "");
						logged = true;
					}
				} catch (Exception e) {
					// Any other exception is stored in the inherited throwable field for connect
					// to report, and logged stays false.
					throwable = e;
				}
			}
		};

		loginThread.start();

		int seconds = 20;
		try {
			// Waits at most 20 × 1000 = 20000 ms; the login thread may still be running
			// afterwards, and an interrupt only ends the wait early.
			loginThread.join(seconds * 1000);
		} catch (InterruptedException ignored) {
		}

		// On failure the listeners are removed so late device events stop reaching this object. If
		// nothing was recorded, as on a timeout, a time-expired exception naming 20 seconds is
		// stored before returning false.
		if (!logged) {
			if (status != null) {
				status.removeStatusListener(this);
			}
			if (data != null) {
				data.removeDataListener(this);
			}
			if (this.throwable == null) {
				throwable = new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_LOGIN_TIME_EXPIRED",
										new Integer[] { new Integer(seconds) }));
			}

			return false;
		}

		// Login can succeed while a status or data callback has already called actionFailed during
		// it.
		if (this.throwable != null) {
			// an error was reported while logging in; unrecoverable
			throw this.throwable;
		}

		return true;
	}

	/**
	 * True once login returned; releaseResources does not clear it.
	 */
	public boolean isConnected() {
		return this.logged;
	}

	/**
	 * Forwards data arriving from the console to the client output once the
	 * console has been accessed.
	 * 
	 * @param bytesData
	 *            bytes received from the console.
	 * @param numBytes
	 *            number of valid bytes in the array.
	 */
	public void bytesArrived(byte[] bytesData, int numBytes) {
		if (loggedOut) {
			return;
		}
		// Output arriving before the console is opened is discarded; a failed write to the client
		// is reported through actionFailed.
		if (consoleAccessed) {
			try {
				out.write(bytesData, 0, numBytes);
			} catch (IOException e) {
				actionFailed(e);
			}
		}
	}

	/**
	 * Status change handler; reports error statuses as a failed action.
	 * 
	 * @param cstatusevent
	 *            the status event received from the device.
	 */
	public void commandStatusArrived(CStatusEvent cstatusevent) {
		if (loggedOut) {
			return;
		}
		try {
			// Each listed status code becomes an ApplianceManagerException with its own message;
			// unlisted codes fall to default and are ignored.
			switch (cstatusevent.getStatus()) {
			default:
				break;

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

			}

		} catch (Exception e) {
			actionFailed(e);
		}

	}

	/**
	 * Handles data events from the device: login, logout, reset and changes
	 * of the client list.
	 * 
	 * @param cevent
	 *            The event received from the device.
	 */

	public void commandDataArrived(CDataEvent cevent) {
		if (loggedOut) {
			return;
		}
		try {
			// This check runs for any CLoginInfoEvent whatever its opcode. A right other than 1 or
			// 2 throws, the outer catch hands it to actionFailed, and the opcode switch is
			// skipped.
			if (cevent instanceof CLoginInfoEvent) {
				CLoginInfoEvent cLoginInfoEvent = (CLoginInfoEvent) cevent;
				if (cLoginInfoEvent.getUserRight() == 2) {
					this.isObserver = true;
				}

				// only administrator (1) and observer (2) rights may access the console
				if (cLoginInfoEvent.getUserRight() != 1
						&& cLoginInfoEvent.getUserRight() != 2) {
					throw new ApplianceManagerException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.DominionSXAction.EXCEPTION_USER_IS_NOT_ADMINISTRATOR"));
				}
			}

			try {
				// Opcodes 2 and 177 fail only when the service reports this is not the first-time
				// login, while 17 always fails. Each thrown IOException is caught just below and
				// passed to actionFailed.
				switch (cevent.getOpcode()) {
				case 2:
					if (!service.isFirstTimeLogin()) {
						throw new IOException(
								CommandCenterJbossMessages
										.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_DEVICE_RESET"));
					}
					break;

				case 177:
					if (!service.isFirstTimeLogin()) {
						throw new IOException(
								CommandCenterJbossMessages
										.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_LOGGED_OUT"));
					}
					break;

				case 17:
					throw new IOException(
							CommandCenterJbossMessages
									.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_LOGGED_OUT"));

				case 13:

					// The cast requires this opcode to arrive as a CLoginInfoEvent; otherwise the
					// ClassCastException goes to actionFailed.
					CLoginInfoEvent loginInfoEvent = (CLoginInfoEvent) cevent;

					// these platforms always use serial port 1
					if (service.getPlatform().equals("SC_AMP")
							|| (service.getPlatform().equals(
									"CONSOLE_MANAGER") && service
									.getSubPlatform().equals(
											"DC"))) {
						serialPort = 1;
					}

					// The port name is printed only when the service's map has an entry for the
					// current port.
					if (service.getPortNumberToNameMap() != null
							&& service.getPortNumberToNameMap().get(
									new Integer(serialPort)) != null) {
						terminalIO.println(terminalIO.getEOLString()
								+ CommandCenterJbossMessages
										.getString(
												"com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_PORT_NAME",
												new String[] { service
														.getPortNumberToNameMap()
														.get(
																new Integer(
																		serialPort))
														.toString() }));
					}

					// userName is taken only from the first login-info event. If a client list
					// already named a master, isMaster is set here; otherwise it keeps its
					// previous value until a client list arrives.
					if (userName == null) {
						userName = loginInfoEvent.getUserName();

						if (masterName != null) {
							if (!masterName.equals(userName)) {
								terminalIO.println(terminalIO.getEOLString()
										+ CommandCenterJbossMessages
												.getString(
														"com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_ANOTHER_IS_MASTER",
														new String[] { masterName }));
								isMaster = false;
							} else {
								isMaster = true;
							}
						}
					}

					// Opens the console on serialPort, then subscribes this object to its events.
					consoleHandler = service.accessConsole(serialPort);

					consoleHandler.addConsoleListener(this);

					ConnectionManager connectionManager = BeanHelper
							.getConnectionManager();
					// The connection is recorded only when both the manager bean and connectionID
					// exist. The client address comes from the session's request context, or is an
					// empty string. InetAddress.getLocalHost can throw UnknownHostException, which
					// ends in actionFailed.
					if (connectionManager != null && connectionID != null) {
						String clientIPAddress = "";
						if (session != null) {
							if(session.getRequestContext() != null) {
								clientIPAddress = session.getRequestContext().getRemoteAddr();
							}
						}
						
						connectionManager.openConnection(connectionID, clientIPAddress,
							0, InetAddress.getLocalHost().getHostAddress(), 0);
					}

					Runnable clientReader = new Runnable() {
						public void run() {
							try {
								if (isObserver) {
									terminalIO
											.println(CommandCenterCoreMessages
													.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_CONNECTED_AS_OBSERVER"));
								}

								int ch = -1;
								// consoleAccessed is set before the thread starts, so this check
								// passes. The loop blocks in read and ends on end of stream, or
								// when loggedOut is seen after the next byte arrives.
								if (consoleAccessed) {
									while (((ch = in.read()) != -1)
											&& !loggedOut) {
										switch (ch) {
										// Ctrl+W
										case CTRL_W:
											// Ctrl+W sends a break only for a non-observer who is
											// master; for anyone else it is swallowed and never
											// forwarded as a byte.
											if (!isObserver && isMaster) {
												consoleHandler.sendBreak();
											}
											break;

										default:
											//do not send any characters unless a master
											if (!isObserver && isMaster) {
												consoleHandler.send((byte) ch);
											}

										}

									}
								}
							} catch (Exception e) {
								actionFailed(e);
							}
						}
					};

					// A reader left from an earlier login-info event is interrupted and dropped
					// before a new one is started.
					if (readerThread != null) {
						readerThread.interrupt();
						readerThread = null;
					}

					readerThread = new Thread(clientReader,
							"CCSSHSXClientReader");

					// Set before start so the new thread sees true and so bytesArrived begins
					// forwarding output.
					consoleAccessed = true;

					readerThread.start();

				// Case 13 has no break and falls through into default, which only breaks.
				default:
					break;

				case 1503:
					// Casts to CClientListEvent, so opcode 1503 must arrive as that type.
					CClientListEvent clientList = (CClientListEvent) cevent;

					int masterIndex = clientList.getMasterIndex();
					String[] userNames = clientList.getListOfClients();

					// masterIndex is 1-based: with index 2 and clients {"u1","u2"}, masterName
					// becomes "u2". An index of 0 means no master.
					if (masterIndex != 0) {
						masterName = userNames[masterIndex - 1];

						// The comparison needs this client's own name; before the first login-info
						// event, only masterName is recorded.
						if (userName != null) {
							if (!userName.equals(masterName)) {
								terminalIO.println(terminalIO.getEOLString()
										+ CommandCenterJbossMessages
												.getString(
														"com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_ANOTHER_IS_MASTER",
														new String[] { masterName }));
								// send shell prompt in case msg arrived in the
								// middle of input from user
								if (sxShellStarted) {
									terminalIO.write(sxShell.getShellPrompt());
								}
								isMaster = false;
							} else {
								// The "you are master" message is printed only on a change from
								// non-master to master.
								if (!isMaster) {
									terminalIO.println(terminalIO
											.getEOLString()
											+ CommandCenterJbossMessages
													.getString(
															"com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_USER_IS_MASTER",
															new String[] { masterName }));
									// send shell prompt in case msg arrived in
									// the middle of input from user
									if (sxShellStarted) {
										terminalIO.write(sxShell
												.getShellPrompt());
									}
								}
								isMaster = true;
							}
						}
					} else if (masterIndex == 0) {
						// The unknown-master message is shown only to a client that was master;
						// isMaster is cleared in every case.
						if (isMaster) {
							terminalIO
									.println(terminalIO.getEOLString()
											+ CommandCenterJbossMessages
													.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_UNKNOWN_MASTER"));
							// send shell prompt in case msg arrived in the
							// middle of input from user
							if (sxShellStarted) {
								terminalIO.write(sxShell.getShellPrompt());
							}

						}
						isMaster = false;
					}
				}
			} catch (Exception e) {
				actionFailed(e);
			}
		} catch (Exception e) {
			actionFailed(e);
		}

	}

	/**
	 * Handles any actions that have failed for any reason.
	 * 
	 * @param ex
	 *            exception associated with the failure
	 */
	protected synchronized void actionFailed(Exception ex) {
		// Synchronized so concurrent failures store one at a time; a later failure overwrites an
		// earlier one. notifyAll then wakes every thread waiting on the inherited
		// threadLifeMonitor.
		throwable = ex;
		synchronized (threadLifeMonitor) {
			threadLifeMonitor.notifyAll();
		}
	}

	/**
	 * Runs the SX shell for the current port and waits until it exits.
	 */
	public void startSXShell() {
		// Requires an open console and a port-name entry for serialPort; otherwise it throws
		// NullPointerException. Blocks the caller until the shell signals its monitor.
		this.sxShell = new CCSSHSXShell(service, consoleHandler, terminalIO,
				service.getPortNumberToNameMap().get(new Integer(serialPort))
						.toString());

		Thread sxShellThread = new Thread(sxShell, "CCSSHSXShell");

		// make sure connection listener is not notified of Exceptions due to
		// SXShell closing/exiting
		consoleHandler.removeConsoleListener(this);

		// wait for shell to finish
		synchronized (this.sxShell.getThreadLifeMonitor()) {
			// The shell starts while this thread holds its monitor, so a notify that needs that
			// monitor cannot happen before wait() releases it.
			sxShellThread.start();
			this.sxShellStarted = true;
			try {
				this.sxShell.getThreadLifeMonitor().wait();
			} catch (InterruptedException ignored) {
				// do nothing
			}
		}

		// re-add listener after sxShell exits
		consoleHandler.addConsoleListener(this);
		this.sxShellStarted = false;

		// if boolean was set, close the console connection
		if (this.sxShell.isTerminateConnectionOnExit()) {
			this.releaseResources();
		}
	}

	/**
	 * Closes the console, logs out of the device and closes the connection
	 * record; runs only once.
	 */
	@Override
	protected void releaseResources() {
		// Runs at most once; the flag is set only near the end, after the device and connection
		// record have been handled.
		if (releaseResourcesInvoked) {
			return;
		}
		// Set first so device callbacks and the reader loop stop acting while teardown proceeds.
		this.loggedOut = true;

		if (this.readerThread != null) {
			this.readerThread.interrupt();
		}
		// Any exception from closing the console or logging out is swallowed and skips the rest of
		// this block, including clearing service.
		try {
			if (service != null) {
				if (consoleHandler != null) {
					service.closeConsole();
					consoleHandler = null;
				}

				service.forcedLogout();
			}

			service = null;
		} catch (Exception ex) {
		}
		ConnectionManager connectionManager = BeanHelper
				.getConnectionManager();

		// Failure to close the connection record is ignored so the waiters below are still
		// notified.
		if (connectionManager != null && connectionID != null) {
			try {
				connectionManager.closeConnection(connectionID);
			} catch (ConnectionManagerException ex) {

			}
		}
		releaseResourcesInvoked = true;

		// Wakes threads waiting on threadLifeMonitor to signal that the connection has ended.
		synchronized (threadLifeMonitor) {
			threadLifeMonitor.notifyAll();
		}

	}
}
