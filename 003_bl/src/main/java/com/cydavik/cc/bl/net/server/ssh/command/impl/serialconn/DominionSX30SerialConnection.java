/*
 * Joins an SSH client session to a serial port on an SX console server through the sxp protocol
 * library. The constructor reads its settings from a parameter map; connect opens a referral
 * connection, registers this object for protocol callbacks, records the connection with the
 * connection manager and starts two threads: one copies client keystrokes to the console, and one
 * copies console data back to the client. startSXShell pauses the console copy and blocks while a
 * command shell runs. Protocol callbacks track which user holds the master role and pass
 * write-lock and break results to the shell while it runs. releaseResources and actionFailed both
 * wake waiters on the inherited threadLifeMonitor.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.CCSSHSX30ConsoleReader;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.CCSSHSX30Shell;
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

public class DominionSX30SerialConnection extends AbstractSerialConnection implements SXSerialConnection,
        ResponseListener {
    /**
     * 600 × 1000 = 600,000 ms (ten minutes), passed to connectReferral as the connect timeout.
     */
    public static final int SOCKET_CONNECTION_TIMEOUT = 600 * 1000;
    /**
     * 1800 × 1000 = 1,800,000 ms (thirty minutes), passed to connectReferral as the socket read
     * timeout.
     */
    public static final int SOCKET_READ_TIMEOUT = 1800 * 1000;
    /**
     * Map keys the constructor reads; it also reads the literal keys "host", "port", "terminalIO"
     * and "username".
     */
    public static final String PARAM_RDM_SESSION_ID = "rdmSessionID";
    public static final String PARAM_RDM_SESSION_KEY = "rdmSessionKey";
    public static final String PARAM_SERIAL_PORT_NUMBER = "portNumber";
    public static final String PARAM_CONNECTION_MANAGER = "connectionManager";
    public static final String PARAM_CONNECTION_ID = "connectionID";
    public static final String PARAM_CCSESSION = "ccSession";

    /**
     * Set only by userListRecieved; the client reader thread passes bytes to the console only
     * while this is true.
     */
    private boolean isMaster;
    private Thread readerThread;
    private Thread sxShellThread;
    private CCSSHSX30ConsoleReader consoleReader;
    private SSHCommandTerminalIO terminalIO;
    /**
     * Set true just before the reader thread starts; the reader's run method checks it once, on
     * entry.
     */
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
    /**
     * Set first in releaseResources; it ends the client reader loop and makes userListRecieved
     * ignore later lists.
     */
    private boolean loggedOut = false;
    private boolean logged = false;
    /**
     * Set at the end of releaseResources, so any later call returns at once.
     */
    private boolean releaseResourcesInvoked = false;
    private boolean initialized = false;
    private CCSSHSX30Shell sxShell;
    /**
     * True only while startSXShell is waiting on the shell; the callbacks forward to sxShell only
     * in that window.
     */
    private boolean sxShellStarted = false;

    /**
     * A missing "port" or portNumber entry makes the Integer unboxing throw NullPointerException,
     * so initialized stays false only if construction itself fails.
     */
    public DominionSX30SerialConnection(Map params, InputStream in, OutputStream out) {
        super(in, out);

        ipAddress = (String) params.get("host");
        port = (Integer) params.get("port");
        rdmSessionID = (String) params.get(PARAM_RDM_SESSION_ID);
        rdmSessionKey = (String) params.get(PARAM_RDM_SESSION_KEY);
        portNumber = (Integer) params.get(PARAM_SERIAL_PORT_NUMBER);
        terminalIO = (SSHCommandTerminalIO) params.get("terminalIO");
        connectionID = (CCConnectionID) params.get(PARAM_CONNECTION_ID);
        session = (CCSession) params.get(PARAM_CCSESSION);
        userName = (String) params.get("username");

        initialized = true;
    }

    /**
     * Steps run in a fixed order: open the SX link, register as listener, learn user and port
     * names, record the connection, then start both copy threads. Any exception from the driver or
     * connection manager leaves this method before logged is set.
     */
    @Override
    protected boolean connect() throws Exception {

        if (!initialized) {
		    throw new Exception(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.ERR_CONNECTION_NOT_INITIALIZED"));
        }

        // A failure to show the connecting notice is ignored so the connection attempt still goes
        // ahead.
        try {
            terminalIO
                    .write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_CONNECTING_TO_PORT"));
        } catch (IOException ex) {
        }

        Driver sxpDriver = new Driver();

        sxpConnection = sxpDriver.connectReferral(ipAddress, port, rdmSessionID, rdmSessionKey, portNumber,
                SOCKET_CONNECTION_TIMEOUT, SOCKET_READ_TIMEOUT, false);

        sxpConnection.addResponseListener(this);

        commandProcessor = sxpConnection.getCommandProcessor();

        // A non-null user name from the SX replaces the one from the parameters; userListRecieved
        // compares it with the master name.
        String sxUserName = sxpConnection.getUserInfo().getUserName();
        if (sxUserName != null) {
            userName = sxUserName;
        }

        // portName stays null when the SX reports no name, and startSXShell passes it to the shell
        // as is.
        String sxPortName = sxpConnection.getPortName();
        if (sxPortName != null) {
            terminalIO
                    .println(terminalIO.getEOLString()
                            + CommandCenterJbossMessages
                                    .getString(
                                            "com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_PORT_NAME",
                                            new String[] { sxPortName }));

            portName = sxPortName;
        }

        ConnectionManager connectionManager = BeanHelper.getConnectionManager();
        if (connectionManager != null && connectionID != null) {
            // The client address stays empty when there is no session or request context; both
            // port arguments are 0.
            String clientIPAddress = "";

            if (session != null && session.getRequestContext() != null) {
                clientIPAddress = session.getRequestContext().getRemoteAddr();
            }

            connectionManager.openConnection(connectionID, clientIPAddress, 0,
                    InetAddress.getLocalHost().getHostAddress(), 0);
        }

        // Forwards client keystrokes to the SX console while this user holds the master role
        Runnable clientReader = new Runnable() {
            @Override
            public void run() {
                try {
                    int ch = -1;

                    if (consoleAccessed) {
                        // Each byte is read before loggedOut is checked; bytes typed while this
                        // user is not master are read and dropped.
                        while ((ch = in.read()) != -1 && !loggedOut) {
                            if (isMaster) {
                                sxpConnection.getConsoleOutput().write(ch);
                                sxpConnection.getConsoleOutput().flush();
                            }
                        }

                    }
                } catch (Exception ex) {
                    // Any failure in the reader, including a console write error, is handed to
                    // actionFailed.
                    actionFailed(ex);
                }

            }
        };

        // On a repeat connect the earlier reader thread is interrupted before a new one takes its
        // place.
        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }

        readerThread = new Thread(clientReader, "CCSSHSX30ClientReader");
        consoleAccessed = true;
        readerThread.start();

        // An earlier console reader is stopped so only one thread copies the new console input to
        // out.
        if (consoleReader != null) {
            consoleReader.stop();
            consoleReader = null;
        }
        
        consoleReader = new CCSSHSX30ConsoleReader(sxpConnection.getConsoleInput(), out);
        Thread consoleReaderThread = new Thread(consoleReader, "CCSSHSX30ConsoleReader");
        consoleReaderThread.start();

        // logged is what isConnected reports; nothing in this class sets it back to false.
        logged = true;

        return true;
    }

    @Override
    public boolean isConnected() {
        return logged;
    }

    /**
     * Needs a prior successful connect: consoleReader, commandProcessor and portName all come from
     * it, and a null consoleReader would throw here.
     */
    public void startSXShell() {
        sxShell = new CCSSHSX30Shell(commandProcessor, terminalIO, portName);
        sxShellThread = new Thread(sxShell, "CCSSHSX30Shell");

        // The console reader stays paused for the whole shell run and resumes once the wait below
        // ends.
        consoleReader.pause();

        // Blocks the caller until the shell thread signals its life monitor; an interrupt also
        // ends the wait and resumes the console reader. The shell starts under the monitor, so
        // its notify cannot come before the wait.
        synchronized (sxShell.getThreadLifeMonitor()) {
            sxShellThread.start();
            sxShellStarted = true;
            try {
                sxShell.getThreadLifeMonitor().wait();
            } catch (InterruptedException ex) {
            }
        }

        // sxShellStarted is cleared after the wait, so later callbacks no longer reach the
        // finished shell.
        consoleReader.resume();
        sxShellStarted = false;
        if (sxShell.isTerminateConnectionOnExit())
            releaseResources();
    }

    /**
     * Teardown order: mark logged out, stop both copy threads, close the SX link, close the
     * managed connection, stop the shell thread, then wake waiters. Close failures are swallowed
     * so each later step still runs.
     */
    @Override
    protected void releaseResources() {
        // Need to release resources only once.
        if (releaseResourcesInvoked) {
            return;
        }
        loggedOut = true;

        if (readerThread != null) {
            readerThread.interrupt();
        }

        if (consoleReader != null) {
            consoleReader.stop();
        }

        try {
            if (sxpConnection != null) {
                sxpConnection.close();
                commandProcessor = null;
                sxpConnection = null;
            }
        } catch (Exception ex) {
        }

        ConnectionManager connectionManager = BeanHelper.getConnectionManager();
        if (connectionManager != null && connectionID != null) {
            try {
                connectionManager.closeConnection(connectionID);
            } catch (ConnectionManagerException ex) {
            }

        }

        if (sxShellThread != null) {
            sxShellThread.stop();
        }

        releaseResourcesInvoked = true;

        // Wakes the same waiters actionFailed signals, so callers see the end of the connection.
        synchronized (threadLifeMonitor) {
            threadLifeMonitor.notifyAll();
        }

    }

    @Override
    public void closeSession(String description) {
    }

    @Override
    public void messageArrived(String user, String message) {
    }

    /**
     * Replies to a 1506 with send1508; commandProcessor is null before connect and after
     * releaseResources.
     */
    @Override
    public void process1506() {
        commandProcessor.send1508();
    }

    /**
     * Write-access results go to the shell only while it runs; otherwise they are dropped.
     */
    @Override
    public void getWriteAccessFailed(String host, String user) {
        if (sxShellStarted)
            sxShell.getWriteAccessFailed(host, user);
    }

    @Override
    public void getWriteLock(boolean isSuccessfull) {

        if (sxShellStarted)
            sxShell.getWriteLock(isSuccessfull);
    }

    @Override
    public void sendBreakAck() {
        if (sxShellStarted)
            sxShell.sendBreakAcknowledgementReceived();
    }

    @Override
    public void setEmulationType(String type) {
        return;
    }

    /**
     * masterIndex counts users from 1, and 0 means no master. For users ["a","b"] and masterIndex
     * 2 the master is "b"; if userName is "b" this user becomes master and is told so only when
     * the role is new, else the other master is announced on every list and isMaster is cleared.
     * With a null userName nothing changes. The shell prompt is redrawn after each notice while
     * the shell runs.
     */
    @Override
    public void userListRecieved(List users, int masterIndex) {
        if (loggedOut)
            return;

        try {

            // A negative index also lands here; the out-of-range get throws and goes to
            // actionFailed.
            if (masterIndex != 0) {
                masterName = (String) users.get(masterIndex - 1);

                if (userName != null) {
                    if (!userName.equals(masterName)) {
                        terminalIO
                                .println(terminalIO.getEOLString()
                                        + CommandCenterJbossMessages
                                                .getString(
                                                        "com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_ANOTHER_IS_MASTER",
                                                        new String[] { masterName }));
                        if (sxShellStarted)
                            terminalIO.write(sxShell.getShellPrompt());
                        isMaster = false;
                    } else {
                        if (!isMaster) {
                            terminalIO
                                    .println(terminalIO.getEOLString()
                                            + CommandCenterJbossMessages
                                                    .getString(
                                                            "com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_USER_IS_MASTER",
                                                            new String[] { masterName }));
                            if (sxShellStarted)
                                terminalIO.write(sxShell.getShellPrompt());
                        }
                        isMaster = true;
                    }
                }

            }

            else if (masterIndex == 0) {
                if (isMaster) {
                    terminalIO
                            .println(terminalIO.getEOLString()
                                    + CommandCenterJbossMessages
                                            .getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionSXSerialConnection.MSG_UNKNOWN_MASTER"));

                    if (sxShellStarted)
                        terminalIO.write(sxShell.getShellPrompt());
                }
                isMaster = false;
            }

        } catch (Exception ex) {
            actionFailed(ex);
        }

    }

    /**
     * Synchronized on this while storing the inherited throwable, then wakes every thread waiting
     * on threadLifeMonitor.
     */
    protected synchronized void actionFailed(Exception ex) {
        throwable = ex;
        synchronized (threadLifeMonitor) {
            threadLifeMonitor.notifyAll();
        }
    }

    @Override
    public void cyclePower(int cyclePowerStatus) {
    }

    @Override
    public void getPowerStatus(int powerStatus) {
    }

    @Override
    public String getEncoding() {
        // Returns no encoding.
        return null;
    }
}
