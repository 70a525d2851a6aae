/*
 * Bridges an SSH terminal session to a device serial port reached through a TRConnection. The
 * constructor reads the target address, portal id, an already opened RDM session and the terminal
 * IO from a parameter map. connect() opens and authenticates the connection, binds a SerialStream
 * to the port and the output stream, then starts a thread that forwards terminal input to the
 * device. Errors from connect and from that thread are kept in the inherited throwable field.
 * releaseResources() undoes this setup and then wakes any thread waiting on threadLifeMonitor.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.trspserial.SerialStream;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javaclientlib.clientlib.TRConnection;
import javaclientlib.tr.TRLIB_COMM;
import javaclientlib.tr.TRLIB_REFERRAL_COMM;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RDMDeviceSerialConnection extends AbstractSerialConnection {

	public static final String PARAM_TARGET = "target";
	public static final String PARAM_PORTAL = "portal";
	public static final String PARAM_SESSION = "session";
	/**
	 * Poll interval and overall limit, in milliseconds, used by trConnect while waiting for
	 * authentication; 60000 / 100 gives at most 600 checks.
	 */
	private static final int WAIT_TIME = 100;
	private static final int MAX_WAIT_TIME = 1000 * 60;

	private String host;
	private int port;
	private String portal;
	private RDMSessionOpenResponse session;
	private Thread inputThread = null;

	private SerialStream serialStream;

	private TRConnection trConnection;
	private SSHCommandTerminalIO terminalIO;


	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	
	/**
	 * Expects the keys "host", "port", "portal", "session" and "terminalIO"; "port" is unboxed
	 * from Integer, so a missing entry throws NullPointerException here.
	 */
	RDMDeviceSerialConnection(Map params, InputStream in, OutputStream out) {
		super(in, out);
		this.host = (String) params.get("host");
		this.port = (Integer) params.get("port");
		this.portal = (String) params.get(PARAM_PORTAL);
		this.session = (RDMSessionOpenResponse) params.get(PARAM_SESSION);
		this.terminalIO = (SSHCommandTerminalIO) params.get("terminalIO");
	}

	protected boolean connect() throws Exception {

		try {
			try {
				terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.RDMDeviceSerialConnection.MSG_CONNECTING_TO_PORT"));
			} catch (IOException ex) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ex);
				}
			}

			// Blocks for up to MAX_WAIT_TIME and throws if the connection is not both connected
			// and authenticated, which sends control to the outer catch and returns false.
			trConnection = trConnect();
			serialStream = new SerialStream(trConnection, out);
			String tempPortal = getCydavikPortIDStr(portal);
			// The same selector string is passed for both arguments.
			serialStream.connectSerialStream(tempPortal, tempPortal);

			Runnable runnable = new Runnable() {

				public void run() {

					try {

						int c = 0;
						// Copies input one byte at a time to the serial stream on channel 1 until
						// end of stream; any failure ends the loop and is recorded in throwable.
						for (c = in.read(); c != -1; c = in.read()) {
							serialStream.serialOut(1, new byte[] {(byte) c});
						}

					} catch (IOException e) {
						if (logger.isEnabledFor(Level.ERROR)) {
							logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e);
						}
						throwable = e;

					} catch (Exception e) {
						if (logger.isEnabledFor(Level.ERROR)) {
							logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED"), e);
						}
						throwable = e;
					}
				}
			};
			
			try {
				terminalIO.println(terminalIO.getEOLString() + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.RDMDeviceSerialConnection.MSG_CONNECTED"));
			} catch (IOException ex) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ex);
				}
			}


			// The reader thread starts only after the connected message is printed, so device
			// traffic follows that line.
			inputThread = new Thread(runnable);
			inputThread.start();

		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED"), e);
			}
			throwable = e;
			return false;
		}

		// Reports success only when the connection is both connected and authenticated, which is
		// stricter than isConnected().
		return ((trConnection != null) && (trConnection.isConnected() && (trConnection.getAuthenticated())));
	}

	private String getCydavikPortIDStr(String cydavikPortID) {
		
		return "//*[@id=" + cydavikPortID + "]";
	}

	private TRConnection trConnect() throws Exception {

		// connect to the device
		
		TRConnection conn = new TRConnection();
		
		final TRLIB_COMM comm = new TRLIB_COMM();
		comm.setIpAddress(RDMAction.ipToInt(host));
		comm.setConnType(2);
		comm.setFindBy(0);
		comm.setIpPort(port);
		
		TRLIB_REFERRAL_COMM rcomm = new TRLIB_REFERRAL_COMM();
		// The session ID is trimmed before being sent, while the session key is sent Base64
		// encoded.
		rcomm.setSessionID(session.getSessionID().trim().getBytes());
		rcomm.setSessionKey(new String(Base64.encode(session.getSessionKey())).getBytes());
		rcomm.setVersion(1);

		conn.connect(comm, null, null, rcomm);

		int timeToWait = MAX_WAIT_TIME;
		while ((!conn.isConnected()) || (!conn.getAuthenticated())) {
			try {
				Thread.sleep(WAIT_TIME);
			} catch (InterruptedException e) {
			}
			timeToWait -= WAIT_TIME;
			// Exact equality works only because MAX_WAIT_TIME is a multiple of WAIT_TIME; an
			// interrupted sleep is ignored and still counts as one step.
			if (timeToWait == 0) {
				break;
			}
		}
		if ((!conn.isConnected()) || (!conn.getAuthenticated())) {
			// A connection that connected but did not authenticate is closed before the exception
			// is thrown.
			if (conn.isConnected()) {
				conn.disConnect();
			}
			throw new Exception("could not connect");
		}

		return conn;
	}

	/**
	 * Unlike connect(), this does not check authentication.
	 */
	public boolean isConnected() {
		return ((trConnection != null) && (trConnection.isConnected()));
	}

	/**
	 * Stops input forwarding first, then the serial stream, then the connection, and notifies
	 * threadLifeMonitor only after all three, so woken threads see the session torn down.
	 */
	protected void releaseResources() {

		try {
			if ((inputThread != null) && inputThread.isAlive()) {
				inputThread.interrupt();
			}

			if (serialStream != null) {
				try {
					serialStream.stopSerialStream();
				} catch (Exception e) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}),
								e);
					}
				}
			}

			if ((trConnection != null) && (trConnection.isConnected())) {
				trConnection.disConnect();
			}

			// now we can notify the main thread.
			synchronized (threadLifeMonitor) {
				threadLifeMonitor.notifyAll();
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}), e);
			}
		}
	}
}
