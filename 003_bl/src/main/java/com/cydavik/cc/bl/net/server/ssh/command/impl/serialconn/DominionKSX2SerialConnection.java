/*
 * Bridges an SSH terminal to a serial port console reached through an SXP referral connection. The
 * constructor copies settings from a parameter map. connect opens the connection, registers this
 * object for device callbacks and records it in the connection manager. It then starts two
 * threads: one forwards client keystrokes to the device only while this user is master, and the
 * other copies device console output to the SSH output. startKSX2Shell pauses that output copying
 * while a shell runs and blocks until the shell signals it is done. releaseResources tears
 * everything down once, and both it and actionFailed wake waiters on threadLifeMonitor.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.CCSSHKSX2ConsoleReader;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.CCSSHKSX2Shell;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;
import com.cydavik.protocol.sxp.Connection;
import com.cydavik.protocol.sxp.ResponseListener;
import com.cydavik.protocol.sxp.spi.Driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

public class DominionKSX2SerialConnection extends AbstractSerialConnection implements ResponseListener {

	/**
	 * Passed to connectReferral as the connect timeout; SOCKET_READ_TIMEOUT is passed as the read
	 * timeout.
	 */
	public static final int SOCKET_CONNECTION_TIMEOUT = 600000;
	
	
	public static final int SOCKET_READ_TIMEOUT = 1800000;

	/**
	 * Map keys read by the constructor, alongside the literal keys "host", "port", "terminalIO"
	 * and "username".
	 */
	public static final String PARAM_RDM_SESSION_ID = "rdmSessionID";
	public static final String PARAM_RDM_SESSION_KEY = "rdmSessionKey";
	public static final String PARAM_SERIAL_PORT_NUMBER = "portNumber";
	public static final String PARAM_CONNECTION_MANAGER = "connectionManager";
	public static final String PARAM_CONNECTION_ID = "connectionID";
	public static final String PARAM_CCSESSION = "ccSession";
	
	/**
	 * Written by userListRecieved and read by the client reader thread to decide whether
	 * keystrokes reach the device.
	 */
	private boolean isMaster;
	private Thread readerThread;
	private CCSSHKSX2ConsoleReader consoleReader;
	private SSHCommandTerminalIO terminalIO;
	private boolean consoleAccessed;
	private String userName;
	private String masterName;
	int usersForThisPort = 0;
	protected String ipAddress;
	protected int port;
	protected int portNumber;
	protected String portName;
	protected String rdmSessionID;
	protected String rdmSessionKey;
	
	protected Connection sxpConnection;
	protected CommandProcessor commandProcessor;
	private CCConnectionID connectionID;
	private CCSession session;
	
	private boolean loggedOut = false;
	private boolean logged = false;
	private boolean releaseResourcesInvoked = false;
	private boolean initialized = false;
	
	private CCSSHKSX2Shell ksx2Shell;
	private boolean ksx2ShellStarted = false;
	
	public DominionKSX2SerialConnection(Map params, InputStream in, OutputStream out) {
		super(in, out);

		ipAddress = (String) params.get("host");
		// port and portNumber are unboxed from Integer, so a missing key for either throws
		// NullPointerException here.
		port = (Integer) params.get("port");
		rdmSessionID = (String) params.get(PARAM_RDM_SESSION_ID);
		rdmSessionKey = (String) params.get(PARAM_RDM_SESSION_KEY);
		portNumber = (Integer) params.get(PARAM_SERIAL_PORT_NUMBER);
		terminalIO = (SSHCommandTerminalIO) params.get("terminalIO");
		connectionID = (CCConnectionID) params.get(PARAM_CONNECTION_ID);
		session = (CCSession) params.get(PARAM_CCSESSION);
		userName = (String) params.get("username");
		
		// Set last, so connect refuses to run unless the constructor has finished.
		initialized = true;
	}
	
	@Override
	protected boolean connect() throws Exception{
		if (!initialized) {
			throw new Exception(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionKSX2SerialConnection.ERR_CONNECTION_NOT_INITIALIZED"));
		}

		// A failure to print the connecting notice is ignored so that the connection attempt still
		// goes ahead.
		try {
			terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionKSX2SerialConnection.MSG_CONNECTING_TO_PORT"));
		} catch (IOException e) {
		}
		
		//open socket
		final Driver sxpDriver=new Driver();
		sxpConnection = sxpDriver.connectReferral(ipAddress, port, rdmSessionID, rdmSessionKey,
				portNumber,SOCKET_CONNECTION_TIMEOUT, SOCKET_READ_TIMEOUT, connectionID.toString(), false);

		// Registered immediately so that device callbacks such as user list updates reach this
		// object.
		sxpConnection.addResponseListener(this);
		
		commandProcessor = sxpConnection.getCommandProcessor();
		
		//set user name if devices know better
		String ksx2UserName = sxpConnection.getUserInfo().getUserName();
		// A user name reported by the device replaces the one from the map; userListRecieved
		// compares this value with the master's name.
		if(ksx2UserName != null) {
			userName = ksx2UserName;
		}
		
		//set portName if KSX2 server knows better
		String ksx2PortName = sxpConnection.getPortName();
		if(ksx2PortName != null) {
			terminalIO.println(terminalIO.getEOLString() + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionKSX2SerialConnection.MSG_PORT_NAME", new String[]{ksx2PortName}));
			portName = ksx2PortName;
		}
		
		//open connection in connection manager
		ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		if(connectionManager != null && connectionID != null) {
			String clientIPAddress = "";
			// The client address stays an empty string when no request context exists; the local
			// host address is recorded, with 0 for both ports.
			if(session != null && session.getRequestContext() != null) {
				clientIPAddress = session.getRequestContext().getRemoteAddr();
			}
			
			connectionManager.openConnection(connectionID, clientIPAddress, 
				0, InetAddress.getLocalHost().getHostAddress(), 0);
		}
		
		// Reads client bytes until end of stream or logout. Bytes read while this user is not
		// master are consumed and dropped.
		Runnable clientReader = new Runnable() {
			public void run() {
				try {
					int ch = -1;
					
			        if(consoleAccessed){
			        	while(((ch=in.read())!=-1) && !loggedOut){
							if(isMaster){
									sxpConnection.getConsoleOutput().write(ch);
									sxpConnection.getConsoleOutput().flush();
							}
			        	}
			        }
				} catch (Exception e) {
					actionFailed(e);
				}
			}
		};
		
		// Any earlier reader is interrupted before a new one replaces it.
		if ( readerThread != null ) {
			readerThread.interrupt();
			readerThread = null;
		}
		
		readerThread = new Thread(clientReader, "CCSSHKSX2ClientReader");
		// Set before start so the new thread sees true when it checks consoleAccessed.
		consoleAccessed = true;
		readerThread.start();

		if(consoleReader != null) {
			consoleReader.stop();
			consoleReader = null;
		}
		
		// Copies device console input to the SSH output; startKSX2Shell pauses and resumes this
		// reader.
		consoleReader = new CCSSHKSX2ConsoleReader(sxpConnection.getConsoleInput(), out);
		Thread consoleReaderThread = new Thread(consoleReader, "CCSSHKSX2ConsoleReader");
		consoleReaderThread.start();
		
		// isConnected reports true from this point on.
		logged = true;
		return true;
	}
	
	public boolean isConnected() {
		return logged;
	}

	/**
	 * Blocks the calling thread until the shell notifies its life monitor.
	 */
	public void startKSX2Shell() {
		ksx2Shell = new CCSSHKSX2Shell(commandProcessor, terminalIO, this.portName);
		Thread ksx2ShellThread = new Thread(ksx2Shell, "CCSSHKSX2Shell");
		
		//pause console reader and start shell
		consoleReader.pause();
		
		//it will notify us when shell is finished; it is started under the monitor so that
		//notify cannot come before the wait.
		synchronized (ksx2Shell.getThreadLifeMonitor()) {
			ksx2ShellThread.start();
			// While this flag is true, device callbacks are forwarded to the shell; otherwise they
			// are dropped.
			ksx2ShellStarted = true;
			try {
				// An interrupt also ends the wait, and console output resumes as if the shell had
				// exited.
				ksx2Shell.getThreadLifeMonitor().wait();
			} catch (InterruptedException e) {
			}
		}
		
		consoleReader.resume();
		ksx2ShellStarted = false;
		
		// The shell decides whether leaving it also closes the device connection.
		if(ksx2Shell.isTerminateConnectionOnExit()) {
			//close connection to KSX2 server
			releaseResources();
		}
	}
	
	@Override
	protected void releaseResources() {
		if(releaseResourcesInvoked) {
			//always do this only once
			return;
		}
		
		// Stops the client reader loop and makes userListRecieved ignore later lists.
		loggedOut = true;
        if(readerThread!=null) {
        	readerThread.interrupt();
        }	
        
        if(consoleReader != null) {
        	consoleReader.stop();
        }
        
		try {
            if(sxpConnection!=null){
                sxpConnection.close();
                commandProcessor = null;
                sxpConnection =null;
            }
        } catch (Exception ex) {
        }
		
		//close connection in connection manager
		ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		if(connectionManager != null && connectionID != null) {
			try {
				connectionManager.closeConnection(connectionID);
			} catch (ConnectionManagerException e) {
			}
		}
		
		releaseResourcesInvoked = true;
		
		// Wakes any thread waiting on threadLifeMonitor so it can observe the teardown.
		synchronized (threadLifeMonitor) {
			threadLifeMonitor.notifyAll();
		}
	}
	
	public void closeSession(String description) {
	}

	public void messageArrived(String user, String message) {
	}
	
	/**
	 * Responds to this device callback by sending send1508 through the command processor.
	 */
	public void process1506() {
		commandProcessor.send1508();
	}
	
	public void getWriteAccessFailed(String host, String user) {
		if(ksx2ShellStarted) {
			ksx2Shell.getWriteAccessFailed(host, user);
		}
	}
	
	public void getWriteLock(boolean isSuccessfull) {
		if(ksx2ShellStarted) {
			ksx2Shell.getWriteLock(isSuccessfull);
		}
	}
	
	public void sendBreakAck() {
		if(ksx2ShellStarted) {
			ksx2Shell.sendBreakAcknowledgementReceived();
		}
	}
	
	public void setEmulationType(String type) {
	}
	
	/**
	 * index is the 1-based position of the master in userList, and 0 means there is no master. For
	 * example, with list [u1, u2] and index 2, masterName becomes u2; if userName is u1, the user
	 * is told and isMaster becomes false. When the shell is running, its prompt is reprinted after
	 * each notice.
	 */
	public void  userListRecieved( List userList, int index) {
    	if(loggedOut) {
    		return;
    	}
    	
        try {
            if(index!=0){
                masterName =(String)userList.get(index-1);
                // With no known user name, the master state is left unchanged.
                if(userName != null) {
                	if(!userName.equals(masterName)) {
                		terminalIO.println(terminalIO.getEOLString() + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionKSX2SerialConnection.MSG_ANOTHER_IS_MASTER", new String[] {masterName}));
                		if(ksx2ShellStarted) {
                			terminalIO.write(ksx2Shell.getShellPrompt());
                		}
                		
                		isMaster = false;
                		
                	} else  {
                		//notify only when this user has just become master
                		if(!isMaster) {
                        	terminalIO.println(terminalIO.getEOLString() + 
                        			CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionKSX2SerialConnection.MSG_USER_IS_MASTER", new String[] {masterName}));
                        	if(ksx2ShellStarted) {
                    			terminalIO.write(ksx2Shell.getShellPrompt());
                    		}
                        	
                		}
                		
                		isMaster = true;
                	}
                }
                
            } else if(index == 0) {
            	// The loss is announced only if this user was master.
            	if(isMaster) {
                    terminalIO.println(terminalIO.getEOLString() + 
                    		CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionKSX2SerialConnection.MSG_UNKNOWN_MASTER"));
                	if(ksx2ShellStarted) {
            			terminalIO.write(ksx2Shell.getShellPrompt());
            		}
                	
            	}
                isMaster = false;
            }
        }catch(Exception e){
        	// Errors go to actionFailed, which wakes the monitor waiter with the stored exception.
        	actionFailed(e);
        }
    }

	/**
	 * Stores the exception in throwable and notifies threadLifeMonitor, so a waiting thread can
	 * see why the session ended.
	 */
	protected synchronized void actionFailed(Exception e) {
        throwable = e;
		synchronized (threadLifeMonitor) {
			threadLifeMonitor.notifyAll();
		}
    }
	
	public void cyclePower(int cyclePowerStatus) {
	}
	
	public void getPowerStatus(int powerStatus) {
	}
	
	/**
	 * Always returns null.
	 */
	public String getEncoding() {
		return null;
	}
	
}
