package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.system.CCSwitchCompletedEvent;
import com.cydavik.cc.bl.event.objects.system.CCSwitchStartedEvent;
import com.cydavik.cc.bl.event.objects.user.LoginEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.multiplexing.io.ByteObjectProtocol;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.Eventer;
import com.cydavik.cc.ui.connection.handler.CommandResultHandler;
import com.cydavik.cc.ui.login.LoginResult;
import com.cydavik.cc.ui.main.CCGlassPane;
import com.cydavik.cc.ui.main.RefreshController;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.logger.Logger;
import com.cydavik.cc.web.util.io.CCInputStream;
import com.cydavik.cc.web.util.io.CCOutputStream;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class CommandProcessor
{

    /* Command Processor constants */

    /**
     * This constant is used for indicating the client-server version mismatch
     */
    public static final String DISCONNECT_DEVELOPMENT_VERSION = "DISCONNECT_DEVELOPMENT_VERSION";

    /**
     * This constant is used for indicating the client-server version mismatch
     */
    public static final String DISCONNECT_WRONG_VERSION = "DISCONNECT_WRONG_VERSION";

    /**
     * This constant is used for indicating the client-server version mismatch
     */
    public static final String DISCONNECT_OLD_VERSION = "DISCONNECT_OLD_VERSION";


	/**
	 * Indicate that object sender was Command Processor which tries to send
	 * system a user logout event
	 */
	public static final String LOGOUT_SENDER = "Sender.Application.CommandProcessor";


	/* Command Processor exception level */

	/**
	 * This constant is used for indicating losed connection
	 */
	public static final String LEV_DISCONNECTED = "LEV_DISCONNECTED";

	/**
	 * Null object read from stream
	 */
	public static final String LEV_NULL_OBJECT = "LEV_NULL_OBJECT";


	/**
	 * Exception level for the EOFException
	 */
	public static final String LEV_EOF_EXCEPTION="LEV_EOF_EXCEPTION";


	/**
	 * Exception level for the IOException
	 */
	public static final String LEV_IO_EXCEPTION="LEV_IO_EXCEPTION";

	/**
	 * Exception level for the ClassNotFoundException
	 */
	public static final String LEV_CLASS_NOT_FOUND_EXCEPTION="LEV_CLASS_NOT_FOUND_EXCEPTION";

	/**
	 * The command has returned with no response because disconnected
	 */
	public static final String CMD_DISCONNECTED_STRING = "CMD_DISCONNECTED_STRING";

	/**
	 * Reconnecting to a backup node is not supported in an applet instance
	 */
	public static final String LEV_APPLET_NOT_SUPPORTED="LEV_APPLET_NOT_SUPPORTED";

	/**
	 * Port of the multiplexing server
	 */
	public static final int MULTIPLEXING_SERVER_DEFAULT_PORT = 9090;



	/**
	 * Socket connection
	 */
	private Socket sock;

	/**
	 * Input stream
	 */
	private InputStream in;

	/**
	 * Output stream
	 */
	private OutputStream out;

	/**
	 * Object Output stream
	 */
	private ObjectOutputStream oos;

	/**
	 * Object Input stream
	 */
	private ObjectInputStream ois;

	/**
	 * The data output stream for the IO O/R change
	 */
	private DataOutputStream dataOutputStream;

    /**
	 * The data input stream for the IO O/R change
	 */
	private DataInputStream dataInputStream;

	/**
	 * Access object
	 */
	private Access access;

	/**
	 * The event manager
	 */
	private Eventer eventer;

	/**
	 * Defines which handler to call for an incoming command response
	 */
	@SuppressWarnings("unchecked")
	private Map responseHandlers;

	/**
	 * Synchronization object
	 */
	private Object synch = new Object();

	/**
	 * Command result object
	 */
	private CommandResult result = null;

	/**
	 * Connection condition
	 */
	private boolean disconnecting = false;
	private boolean useServlet = true;

	/**
	 * Logging condition
	 */
	private boolean loggingOff = false;

    /**
	 * Receiving logout event condition
	 */
	private boolean logoutEvent = false;

	/**
	 * Backup address for fail-over
	 */
	private String backupAddress = null;


	/**
	 * Exception level indicator
	 */
	private String EX_LEVEL = "";

	private boolean useSSL;

	private int port;

	private boolean reconnecting;

	private Locale locale;

	private CCContext ctx;

	private ServerIPDetectorThread thrServerIPDetector;

	private String ip;

	private CCGlassPane pnlGlassPane;

    /**
     * Create and initialize the command processor
     * @param access The parent Access object
     */
    protected CommandProcessor(Access access, CCContext ctx)
    {
        this.access = access;
        debug = new Logger();
        responseHandlers = new HashMap();

        this.ctx = ctx;
    }

    protected void putResponseHandler(Class resultClass, CommandResultHandler handler) {
    	responseHandlers.put(resultClass, handler);
    }


	/**
	 * Connect to our TCP/IP server
	 * @param ip IP address of the server
	 * @param port TCP port of the server
	 * @param useSSL whether to use Secure Socket Layer or not
	 * @throws Exception generic error condition
	 */
	public void connect(String ip, int port, boolean useSSL, Locale locale, int connectTimeout) throws Exception
	{

		debug.printDebug("[CommandProcessor][Connect][Address]: " + ip);
		debug.printDebug("[CommandProcessor][Connect][Port]: " + port);
		debug.printDebug("[CommandProcessor][Connect][UseSSL]: " + useSSL);

		this.useSSL = useSSL;
		this.port = port;
		this.locale = locale;
		this.ip = ip;

		// The web ports follow the SSL flag; any other port of the caller is kept.
		if (useSSL && (port <= 0 || port == 80)) {
			port = 443;
        } else if (!useSSL && (port <= 0 || port == 443)) {
        	port = 80;
        }

		// if the port is MULTIPLEXING_SERVER_DEFAULT_PORT, we assume the server
		// started in in/out object stream mode
		if (port == MULTIPLEXING_SERVER_DEFAULT_PORT)
		{
			useServlet = false;
			useSSL = false;
		}

        sock = new Socket();
		InetSocketAddress endpoint = new InetSocketAddress(ip, port);
        if (connectTimeout > 0) {

            // closes the socket if the connect takes longer than connectTimeout
            TimerTask closeSocketTask = new TimerTask() {

                public void run() {
                    try {
                        if (sock != null) {
                            sock.close();
                        }
                    } catch(IOException e){};
                }
            };

            Timer timerTimeout = new Timer();
            timerTimeout.schedule(closeSocketTask, connectTimeout);

            try {
                // connect to the server
                sock.connect(endpoint);
            } finally {
                closeSocketTask.cancel();
            }
        } else {
            // connect to the server
            sock.connect(endpoint);
        }

        // set the socket timeout to infinite
        // the socket read timeout can be changed by invoking socket.setSoTimeout() method
        sock.setSoTimeout(0);

		sock.setKeepAlive(true);
		sock.setTcpNoDelay(true);


		// set up support for SSL if we need it
		if (useSSL) {
			// add the sun provider jsse support that contains https
			Security.addProvider(Security.getProvider("SunJSSE"));
			System.setProperty("java.protocol.handler.pkgs", "sun.net.www.protocol");

			SSLContext ctx = SSLContext.getInstance("SSL");
			TrustManager[] trustManagers = { new CCX509TrustManager() };
			ctx.init(null, trustManagers, new java.security.SecureRandom());
			SSLSocketFactory socketFactory = ctx.getSocketFactory();

			SSLSocket sslSocket =
				(SSLSocket) (socketFactory.createSocket(sock, ip, port, true));
			sslSocket.startHandshake();
			sock = sslSocket;
		}

		// get In/Out streams
		out = sock.getOutputStream();
		in = sock.getInputStream();


		// Announced content length of the request, large enough to keep the stream open
		long len = 0x1FFFFFFFFFFFFFFFL;

		if(useServlet)
		{
			// Use the servlet in server deployments
			String clientVersion = "Unknown";

			PrintStream ps = new PrintStream(out);
			ps.print("POST /CommandCenterWeb/ccServlet HTTP/1.0\r\n");
			ps.print("Content-Length: " + len + "\r\n");
			ps.print("\r\n");
			ps.flush();

			//see if version is OK
			debug.printDebug("[CommandProcessor][Connect][CreateVersionGetter]. ");
			ServerVersionGetter versionGetter = new ServerVersionGetter();
			debug.printDebug("[CommandProcessor][Connect][StartVersionGetter]. ");
			(new Thread(versionGetter)).start();

			debug.printDebug("[CommandProcessor][Connect][PreVersionGetter]: "+ System.currentTimeMillis());
			synchronized (versionGetter) {
				versionGetter.wait(5000L);
			}
			debug.printDebug("[CommandProcessor][Connect][PosVersionGetter]: "+ System.currentTimeMillis());
			
			debug.printDebug("[CommandProcessor][Connect][VersionGetterVersion]: " + versionGetter.version);

            if (versionGetter.version == null) {
                ErrorCommandResult result = new ErrorCommandResult(DISCONNECT_OLD_VERSION);
				result.setLocalizedMessage(DISCONNECT_OLD_VERSION);
				access.addError(result);
            } else if (versionGetter.version.startsWith("WARN")) {
				ErrorCommandResult result = new ErrorCommandResult(DISCONNECT_DEVELOPMENT_VERSION);
				result.setLocalizedMessage(versionGetter.version);
				access.addError(result);
            } else if(versionGetter.version.startsWith("ERR")) {
				ErrorCommandResult result = new ErrorCommandResult(DISCONNECT_WRONG_VERSION);
				//remove ERRx prefix and add message
				result.setLocalizedMessage(versionGetter.version.substring(4));
				access.addError(result);
            } else if (!versionGetter.version.startsWith("OK")) {
				// assume old version since we received something different.
				ErrorCommandResult result = new ErrorCommandResult(DISCONNECT_OLD_VERSION);
				result.setLocalizedMessage(DISCONNECT_OLD_VERSION);
				access.addError(result);
            }
		}


		// Object streams are created lazily
		if (useServlet)
		{
			oos = null;
			ois = null;

			// start receive thread
			startReaderThread("Network Server Reader (Stream) Thread");
		}
		else
		{
			dataOutputStream = null;
			dataInputStream = null;
		}

		// The login procedure should be performed by the client


		result = null;
		disconnecting  = false;
		logoutEvent = false;
	}

	/**
	 * Set the disconnecting flag
	 * to true
	 */
	public void disconnect()
	{
		if (disconnecting)
			return;

		debug.printDebug("[CommandProcessor][Disconnect][Disconnecting]. ");
		disconnecting = true;
		// shutdown socket, this should signal cleanup of the I/O streams
		if (sock != null)
		{
			try
			{
				sock.close();
			}
			catch (Exception exc)
			{
                            debug.printDebug(exc);
			}
			sock = null;
		}

		// notify the synchronization object
		synchronized (synch)
		{
			synch.notifyAll();
		}
	}


	/**
	 * Are we connected ?
	 */
	public boolean isConnected()
	{
		boolean connected = true;
		try {
			sock.getSoTimeout();
		}
		catch (Exception e) {
		  connected = false;
		}
		return connected;
	}


	/**
	 * @return The event manager we use
	 */
	public Eventer getEventer()
	{
		return eventer;
	}




    /**
	 * Send the specified command and return its result (blocking)
	 * @param comm The command to send
	 * @return The CommandResult object
	 */
    public synchronized CommandResult invokeCommand(Command comm)
    {
        InvokeCommandRunnable commandRunnable = new InvokeCommandRunnable(comm);
        commandRunnable.run();
        return commandRunnable.getCommandResult();
    }

    public CommandResult handleCommandResult(CommandResult res) {

    	CommandResultHandler handler = null;
    	Iterator ite = responseHandlers.entrySet().iterator();
    	while (ite.hasNext()) {
    		Map.Entry entry = (Map.Entry) ite.next();
    		Class clazz = (Class) entry.getKey();
    		if (clazz.isAssignableFrom(res.getClass())) {
    			handler = (CommandResultHandler) entry.getValue();
    			break;
    		}
    	}

    	if (handler != null) {
    		res = handler.handle(res);
    	}

    	return res;
    }

    private class InvokeCommandRunnable {
    	private Command command;
    	private CommandResult commandResult;

    	public InvokeCommandRunnable(Command command) {
    		this.command = command;
    	}

        public void run()
        {
        	try {
				// On the event dispatch thread the task is run through Foxtrot's
				// Worker, so the UI keeps processing events while we block.
				Task task = new Task()
				            {
				                public Object run()
				                {
				                    try
				                    {
				                        writeCommand(command);
				                    }
				                    catch (IOException exc)
				                    {
				                        debug.printDebug(exc);
				                        if (result != null)
				                            return result;
				                        return null;
				                    }

				                    try
				                    {
				                        CommandResult res = readResult();
				                        return handleCommandResult(res);
				                    }
				                    catch (IOException exc)
				                    {
				                        debug.printDebug(exc);
				                        if (result != null)
				                            return result;
				                        return null;
				                    }
				                }
				            };

				if (SwingUtilities.isEventDispatchThread()) {
					commandResult = (CommandResult) Worker.post(task);
				} else {
					commandResult = (CommandResult) task.run();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

        }

        public CommandResult getCommandResult() {
        	return commandResult;
        }
    }

    /**
	 * Send the specified command and return its result (blocking)
	 * Stop waiting for <code>socketTimeout</code> ms
	 * @param comm The command to send
	 * @param socketTimeout timeout to wait for response
	 * @return The CommandResult object
	 */
    public synchronized CommandResult invokeCommand(Command comm, int socketTimeout)
    {
    	// set the timeout, reset when done,
    	int oldTimeout =0;

    	try {

    		if (sock != null) {
    			oldTimeout = sock.getSoTimeout();
    			sock.setSoTimeout(socketTimeout);
    		}

    		// call the command
    		return invokeCommand(comm);

    	}
    	catch (SocketException se) {
    		se.printStackTrace();
    		debug.printDebug(se);
                if (result != null) {
                    return result;
                }
                return null;
    	}
    	finally {
                if (sock != null) {
                    try {
                        sock.setSoTimeout(oldTimeout);
                    } catch (SocketException exc) {
                        // ignore
                    }
                }
    	}
    }

	///////////////////////////////////////////////////////////////
	// Private
	///////////////////////////////////////////////////////////////

	/**
	 * Debug information stuff
	 */
	private Logger debug;

	/**
	 * Write a command to the interface
	 * @param comm The command to write
	 * @throws IOException generic error condition
	 */
	private void writeCommand(Command comm) throws IOException
	{
                debug.printDebug("[CommandProcessor][WriteCommand][Command]: " + comm);
                try {
                    if (isConnected())
                    {
		
                        synchronized (out)
                        {
                            if (useServlet)
                            {
                                if (oos == null) {
                                    oos = new CCOutputStream(new ObjectOutputStream(out));
                                }
                                oos.writeUnshared(comm);
                                oos.flush();

                            }
                            else
                            {
                                // do this one time only
                                if (dataOutputStream == null)
                                {
                                    dataOutputStream = new DataOutputStream(out);
                                    byte[] bytes = ByteObjectProtocol.toPacket(comm);
                                    dataOutputStream.write(bytes);
                                    dataOutputStream.flush();

                                    // Now start the reader thread since we now have our
                                    // output stream set up

                                    startReaderThread("Network Server Reader (Channel) Thread");
                                }
                                else
                                {
                                    // Write and flush each time
                                    byte[] bytes = ByteObjectProtocol.toPacket(comm);
                                    dataOutputStream.write(bytes);
                                    dataOutputStream.flush();
                                }
                            }
                        }
                    }
                } catch(Exception exp) {
                        exp.printStackTrace();
                }
	}

    /**
     * Stops the current event manager and starts a new reader thread
     * @param name name of the reader thread
     */
    private void startReaderThread(String name) {
        if (eventer != null)
        {
            eventer.stop();
            eventer = new Eventer(eventer);
        }
        else
        {
            eventer = new Eventer();
        }

        Thread netReader = new Thread(new NetServerReader(), name);
        netReader.start();
    }

    private CommandResult readResult() throws IOException
	{
		// Wait
	
			while (result == null && isConnected()) {
				try
				{
					synchronized (synch)
					{
						synch.wait(500);
					}
				}
				catch (InterruptedException exc)
				{
					debug.printDebug(exc);
				}
			}

			if (!isConnected()) {
				if (result == null) {
					ErrorCommandResult result = 
                                            new ErrorCommandResult(CMD_DISCONNECTED_STRING);
					result.setLocalizedMessage(CMD_DISCONNECTED_STRING);
					result.setMessage(CMD_DISCONNECTED_STRING);
					return result;
				} else {
					try {
						return result;
					} finally {
						result = null;
					}
				}
			}
			else
			{

				debug.printDebug(
					"[CommandProcessor][ReadResult][CommandResult]: " + result);

				if(result instanceof LoginCommandResult && ((LoginCommandResult)result).getFailedLoginReason() == null) {
					if(thrServerIPDetector != null)
						thrServerIPDetector.stopNetDetectorThread();

					if(ip != null) {
						thrServerIPDetector = new ServerIPDetectorThread(ip);
						thrServerIPDetector.setPriority(Thread.NORM_PRIORITY);
						thrServerIPDetector.start();
					}
				}

				CommandResult temp = result;
				result = null;
				return temp;
			}
 	}


	/**
	 * Handle the given event
	 * @param ev The received event
	 */
	private void eventReceived(CCEvent ev)
	{
		debug.printDebug("[CommandProcessor][EventReceived][Event]: " + ev);



		// Check if the event is a logout event pertaining to our log in
		// If so, shut down the network connection. 
		if (ev instanceof LogoutEvent)
		{
                    CCLoginID logoutID = ((LogoutEvent)ev).getLoginId();
                    CCLoginInfo logoutInfo = ((LogoutEvent)ev).getLoginInfo();


                    CCLoginID logedID = access.getLoginID();
                    CCLoginInfo logedInfo = access.getLoginInfo();
                    if(logedID == null)
                        logedID = new CCLoginID("");

                    if (logedID.equals(logoutID) &&
                        (logoutInfo == null || logedInfo.equals(logoutInfo)))
                    {
                            disconnect();
                            logoutEvent = true;
                    }
		}

		//	Check if the event is a logout all event from the server
		// If so, shut down the network connection. 
		else if(ev instanceof LogoutAllEvent) {
			LogoutAllEvent laev = (LogoutAllEvent) ev;
			
			CCLoginID logedID = access.getLoginID();
		    CCLoginInfo logedInfo = access.getLoginInfo();
		    
			if(laev.isLogoutSender()) {
				disconnect();
				logoutEvent = true;
			}
			else {
				// check here if the sender user is the same 
				// of the running user !!!
				CCLoginID senderLoginID = laev.getSenderLoginId();
				CCLoginInfo senderLoginInfo = laev.getSenderLoginInfo();
				if(logedID == null)
					logedID = new CCLoginID("");
				
				if(!logedID.equals(senderLoginID) || !logedInfo.equals(senderLoginInfo)) {
					disconnect();
					logoutEvent = true;
				}
			}
		}

        eventer.eventReceived(ev);
 	}

    /**
     * Tries to reconnect to the backup node of the cluster, logs out if that is not possible
     */
    @SuppressWarnings("unused")

	private void reconnect()
    {
    	if(access.getLoginSession() == null) {
    		disconnect();
    		if(pnlGlassPane != null && pnlGlassPane.isVisible())
    			pnlGlassPane.setMounted(false);
    		return;
    	}
        boolean primaryWithBackup = "CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(
        		access.getLoginSession().getClusterSubmode());

        // disconnect if no backup
        if (!primaryWithBackup)
        {
            loggingOff = true;
            logoutEvent(EX_LEVEL);
            return;
        }

        ClusterNetworkEntryPoints backupEntryPoint = access.getLoginSession().getBackupEntryPoints();
        if (backupEntryPoint == null) {
            loggingOff = true;
            logoutEvent(EX_LEVEL);
            return;
        }
        
        if (access.isAppletInstance()) {
        	loggingOff = true;
        	logoutEvent(LEV_APPLET_NOT_SUPPORTED);
        	return;
        }
        
        byte[] ipAddr = null;
        InetAddress backupPublicAdddress = backupEntryPoint.getPublicIp();
        InetAddress backupPrivateAdddress = backupEntryPoint.getPrivateIp();

        if(backupPublicAdddress != null)
        	ipAddr =  backupPublicAdddress.getAddress();
        else if (backupPrivateAdddress != null)
        	ipAddr =  backupPrivateAdddress.getAddress();

        if(ipAddr == null) {
            loggingOff = true;
            logoutEvent(EX_LEVEL);
            return;
        }

        String ipAddrStr = "";
        for (int i = 0; i < ipAddr.length; i++) {
            if (i > 0) {
                ipAddrStr += ".";
            }
            ipAddrStr += ipAddr[i] & 0xFF;
        }
        backupAddress = ipAddrStr;

        sock = null;
        
        
        final int MAX_ATTEMPTS = 6;
		int numberRetries = 1;
	    String userName = access.getLoginID().getUsername();
		
		reconnecting = true;
		try {
			try {
				Thread.sleep(2500);
			} catch (InterruptedException e1) {
			};

            eventReceived(new CCSwitchStartedEvent());

			do {
				debug.printDebug("[Connection lost.Trying to connect to next node " + backupAddress + "] Retry: " + numberRetries);
	
				try {
					Thread.sleep(15000);
				} catch (InterruptedException e1) {};
	
				try {
					connect(backupAddress, port, useSSL, locale, 15000);
					Thread.sleep(1000);
					
					LoginResult result = access.reconnectLogin(backupAddress, port, useSSL, userName, locale, ctx.dotnetSupport());
					if (result != null) {
						// Login was successful !!
						debug.printDebug("[Reconnection success]");
						
						if(pnlGlassPane != null && pnlGlassPane.isVisible())
			    			pnlGlassPane.setMounted(false);
						
						if(isConnected())
							RefreshController.getInstance(ctx).refresh(false);

						return;
					}
				}
				catch (Exception exc) {
				}
			} while (MAX_ATTEMPTS > numberRetries++);

            // Failed to reconnect
            loggingOff = true;
            logoutEvent(EX_LEVEL);

		} finally {
			eventReceived(new CCSwitchCompletedEvent());
			reconnecting = false;
		}

    }

    /**
     * Sends a logout event for the current login to the local event handling
     * @param messageKey key of the message to display
     */
    private void logoutEvent(String messageKey)
    {
        CCLoginID logedID = access.getLoginID();
        CCLoginInfo logedInfo = access.getLoginInfo();
        if(logedID == null)
        {
                disconnect();
                return;
        }

        // Create an event and process it
        // The access layer will then exit even if the
        // server is dead and we will thus be able to return
        // to the login screen
        LogoutEvent lev =
              new LogoutEvent(logedID,logedInfo);
        if(messageKey != null && !disconnecting)
        {
                lev.setSender(LOGOUT_SENDER);
                lev.setDisplayMessage(messageKey);
        }

        if(pnlGlassPane != null && pnlGlassPane.isVisible())
        	pnlGlassPane.setMounted(false);

        eventReceived(lev);
    }


	///////////////////////////////////////////////////////////////
	// Class definitions
	///////////////////////////////////////////////////////////////


	/**
	 * Server Reader Thread, reads results and events from the network
	 */
    protected class NetServerReader implements Runnable
    {
		/**
		 * Results still to come of commands that timed out; each is skipped when it comes, since
		 * its command has had the timed-out result
		 */
		private int lateResults = 0;

		/**
		 * Constructor
		 */
        public NetServerReader()
        {
        }
        public void run()
        {
			try
            {
                // Non multiplexing mode - classic object stream
                if (useServlet)
                {
                    // read SObjects
                    Object obj = null;
    				synchronized (in)
    				{
    					if (ois == null)
    					{
    						ois = new CCInputStream(new ObjectInputStream(in));
    					}
    				}

                                    while((obj = ois.readUnshared()) != null)
                                    {
                                        if (obj instanceof CommandResult && lateResults > 0)
                                        {
                                            // the result of a command that timed out
                                            lateResults--;
                                        }
                                        else if (obj instanceof CommandResult)
                                        {
                                            result = (CommandResult) obj;
                                            synchronized (synch)
                                            {
                                                synch.notifyAll();
                                            }
                                        }
                                        else if (obj instanceof CCEvent)
                                        {
                                            // must be an event
                                            if (obj instanceof LogoutEvent ||
  											  obj instanceof LogoutAllEvent) {
                                                loggingOff = true;
                                            }
                                            if (obj instanceof LoginEvent) {
                                                loggingOff = false;
                                            }
                                            eventReceived((CCEvent)obj);
                                        }
                                        else
                                        {
                                            // fatal error
                                            debug.printDebug("[NetServerReader][Run][UnknowObject]: " + obj);
                                            result = new ErrorCommandResult("Unknown object received");
                                            synchronized (synch) {
                                                synch.notifyAll();
                                            }
                                        }

                                    }
                                    logoutEvent(LEV_NULL_OBJECT);

                                    // multiplexing/IO over OR change
                                } else {
                                    // We read first the length of the packet (4 byte)
                                    // then read the packet fully until the expected size.

                                    int packetSize = -1;

                                    synchronized(in) {
                                        if (dataInputStream == null)
                                        {
                                            dataInputStream = new DataInputStream(in);
                                        }
                                    }

                                    while ((packetSize = dataInputStream.readInt()) != -1) {
                                        if (packetSize < 5 || packetSize > Integer.MAX_VALUE) {
                                            throw new java.io.IOException("Invalid packet");
                                        }

                                        byte[] packet = new byte[packetSize - 5];

                                        dataInputStream.readFully(packet);
                                        byte terminator = dataInputStream.readByte();
                                        if( terminator != 0) {
                                            throw new java.io.IOException("Invalid packet");
                                        }
                                        Object obj = ByteObjectProtocol.getObject(packet);
                                        if (obj instanceof CommandResult && lateResults > 0)
                                        {
                                            // the result of a command that timed out
                                            lateResults--;
                                        }
                                        else if (obj instanceof CommandResult)
                                        {
                                            result = (CommandResult) obj;
                                            synchronized (synch)
                                            {
                                                synch.notifyAll();
                                            }
                                        }
                                        else if (obj instanceof CCEvent)
                                        {
                                            // must be an event
                                            eventReceived((CCEvent)obj);
                                        }
                                        else
                                        {
                                            // fatal error
                                            debug.printDebug("[NetServerReader][Run][UnknowObject]: " + obj);
                                            result = new ErrorCommandResult("Unknown object received");
                                            synchronized (synch) {
                                                synch.notifyAll();
                                            }
                                        }

                                        // We read packets until the result is -1 or EOFException is thrown.
                                    }
                                    logoutEvent(LEV_NULL_OBJECT);
                                }
			        }
			        catch (EOFException exc) {
			            EX_LEVEL = LEV_EOF_EXCEPTION; 
						debug.printDebug(exc);
						if(!loggingOff && !reconnecting){
							reconnect();
				} else { 
					logoutEvent(LEV_IO_EXCEPTION);	
				}
			}

			catch (IOException exc)
			{
                            debug.printDebug(exc);
                            EX_LEVEL = LEV_IO_EXCEPTION;
                            if (exc instanceof SocketTimeoutException) {
                            	// A read timeout is no loss of the connection: a timed command still
                            	// waiting (its timeout still set) gets the timed-out result, and a new
                            	// reader goes on reading the stream.
                            	try {
                            		if (sock != null && sock.getSoTimeout() > 0) {
                            			lateResults++;
                            			result = new CommandTimedOutCommandResult();
                            			synchronized (synch) {
                            				synch.notifyAll();
                            			}
                            		}
                            	} catch (SocketException closed) {
                            		// closed meanwhile: the new reader ends on the closed socket
                            	}
                            	new Thread(this, Thread.currentThread().getName()).start();
                            	return;
                            }
                            if (logoutEvent) {
                            	logoutEvent = false;
                            	return;
                            }
                            if(exc instanceof SocketException 
			    		&& exc.getMessage() != null && exc.getMessage().toLowerCase().contains("connection") && exc.getMessage().toLowerCase().contains("reset")
			    		&& !loggingOff && !reconnecting) {
			    		    debug.printLog("Connection reset. Reconecting...");
			    		    if(thrServerIPDetector != null)
			    		    	thrServerIPDetector.stopNetDetectorThread();
			    		    
				    		reconnect();
				    		return;
			    	}
                            if (!loggingOff && !reconnecting) {
                                debug.printLog("Got IOException. Reconecting...");
                                
                                if(thrServerIPDetector != null)
		    		    	thrServerIPDetector.stopNetDetectorThread();
                                
                                reconnect();
                            } else if(!loggingOff) {
                                logoutEvent(LEV_IO_EXCEPTION);
                            }
			}
			catch (ClassNotFoundException exc)
			{
                            debug.printDebug(exc);
                            logoutEvent(LEV_IO_EXCEPTION);
			}
			catch (Exception exc)
			{
                                debug.printDebug(exc);
			}

		}
	}

    private class ServerVersionGetter implements Runnable {
        private String version;
        @SuppressWarnings("unused")
        private Exception exceptionThrown;
        public ServerVersionGetter() {
        }

        public void run() {
            debug.printDebug("[ServerVersionGetter][Start]. ");
            String response = null;

            try {
                String clientVersion = access.getClientVersion();
                byte[] bytes = clientVersion.getBytes("US-ASCII");
                if (bytes.length > 255) {
                    throw new Exception("Incorrect version format " + clientVersion);
                }
                out.write(bytes.length);
                debug.printDebug("[ServerVersionGetter][ClientVersion]: " + clientVersion);
                out.write(bytes);
                out.flush();
                //read till "OK" or "ERR" or "WARN"
                BufferedReader bReader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));

                while ((response = bReader.readLine()) != null){
                    debug.printDebug("[ServerVersionGetter][ReadVersion]: " + response);
                    if(response.startsWith("WARN") || response.startsWith("ERR") || response.startsWith("OK")){
					version = response;
					break;
				}
                }
            } catch (Exception exc) {
                debug.printDebug(exc);
                exceptionThrown = exc;
            }
            debug.printDebug("[ServerVersionGetter][Notify]. ");
            synchronized (this) {
                this.notifyAll();
            }
            debug.printDebug("[ServerVersionGetter][End]. ");
        }        
    }
    
    private class ServerIPDetectorThread extends Thread{
		private static final int TIMEOUT = 7000;
    	private static final int TIMEOUT_SHORT = 2000;
		private boolean isInRunningState = true;
		private String ip;

    	public ServerIPDetectorThread(String ip){
    		super("CommandProcessor Ping Thread");
    		this.ip = ip;
    	}
    	
    	public void run() {
			Thread currentThread = Thread.currentThread();
			
			if(pnlGlassPane == null)
				pnlGlassPane = new CCGlassPane(new GlassPanelContent(), ctx);
			
			URL url = null;
			try {
				if(useSSL)
					url = new URL("https://" + ip + "/CommandCenterWeb/ping");
				else
					url = new URL("http://" + ip + "/CommandCenterWeb/ping");
			} catch (MalformedURLException e) {}
			
			HostnameVerifier hostnameVerifier = new SslHostnameVerifier();
			
			detectLoop:
			while(currentThread != null 
					&& !disconnecting
					&& url != null
					&& isInRunningState) {
				boolean isReachable = true;
				try{
					try {
						if(useSSL) {
							URLConnection urlConn = url.openConnection();
							((HttpsURLConnection) urlConn).setHostnameVerifier(hostnameVerifier);
							
							HttpsURLConnection sslUrlConn = (HttpsURLConnection) urlConn;
							
							SSLContext sslCTX = SSLContext.getInstance("SSL");
							sslCTX.init(null, new TrustManager[]{new CCX509TrustManager()}, new SecureRandom());
							
							sslUrlConn.setSSLSocketFactory(sslCTX.getSocketFactory());
							
							sslUrlConn.setConnectTimeout(TIMEOUT);
							sslUrlConn.setReadTimeout(TIMEOUT);
							
							InputStream is = sslUrlConn.getInputStream();
							is.available();
							is.close();
							is = null;
							urlConn = null;
							Thread.sleep(4000);
						} else {
							URLConnection urlConn = url.openConnection();
							
							urlConn.setConnectTimeout(TIMEOUT);
							urlConn.setReadTimeout(TIMEOUT);
							
							InputStream is = urlConn.getInputStream();
							is.available();
							is.close();
							is = null;
							urlConn = null;
							
							Thread.sleep(4000);
						}
					} catch (SSLException e) {
						// certificate errors are ignored
					} catch (Exception e) {
						// second attempt before the server is considered unreachable
						try {
							if(useSSL) {
								URLConnection urlConn = url.openConnection();
								((HttpsURLConnection) urlConn).setHostnameVerifier(hostnameVerifier);
								
								HttpsURLConnection sslUrlConn = (HttpsURLConnection) urlConn;
								
								SSLContext sslCTX = SSLContext.getInstance("SSL");
								sslCTX.init(null, new TrustManager[]{new CCX509TrustManager()}, new SecureRandom());
								
								sslUrlConn.setSSLSocketFactory(sslCTX.getSocketFactory());
								
								sslUrlConn.setConnectTimeout(TIMEOUT);
								sslUrlConn.setReadTimeout(TIMEOUT);
								
								InputStream is = sslUrlConn.getInputStream();
								is.available();
								is.close();
								is = null;
								urlConn = null;
								Thread.sleep(4000);
							} else {
								URLConnection urlConn = url.openConnection();
								
								urlConn.setConnectTimeout(TIMEOUT);
								urlConn.setReadTimeout(TIMEOUT);
								
								InputStream is = urlConn.getInputStream();
								is.available();
								is.close();
								is = null;
								urlConn = null;
								
								Thread.sleep(4000);
							}
						} catch (SSLException e2) {
							// Do nothing
						} catch (Exception e2){
							isReachable = false;
						}
					}
					
					if(!isReachable) {
						pnlGlassPane.setMounted(true);
						
						long endTime = System.currentTimeMillis() + 120000;
							
						while(System.currentTimeMillis() < endTime){
							try {
								if(useSSL) {
									URLConnection urlConn = url.openConnection();
									((HttpsURLConnection) urlConn).setHostnameVerifier(hostnameVerifier);
									
									HttpsURLConnection sslUrlConn = (HttpsURLConnection) urlConn;
									
									SSLContext sslCTX = SSLContext.getInstance("SSL");
									sslCTX.init(null, new TrustManager[]{new CCX509TrustManager()}, new SecureRandom());
									
									sslUrlConn.setSSLSocketFactory(sslCTX.getSocketFactory());
									
									sslUrlConn.setConnectTimeout(TIMEOUT);
									sslUrlConn.setReadTimeout(TIMEOUT);
									
									InputStream is = sslUrlConn.getInputStream();
									is.available();
									is.close();
									is = null;
									urlConn = null;
									Thread.sleep(4000);
								} else {
									URLConnection urlConn = url.openConnection();
									
									urlConn.setConnectTimeout(TIMEOUT);
									urlConn.setReadTimeout(TIMEOUT);
									
									InputStream is = urlConn.getInputStream();
									is.available();
									is.close();
									is = null;
									urlConn = null;
									
									Thread.sleep(4000);
								}
								
								pnlGlassPane.setMounted(false);
								isReachable = true;
								ctx.getMainPane().stopSwitchProgressing();
								
								if(isConnected())
									RefreshController.getInstance(ctx).refresh(false);
								
								continue detectLoop;
								
							} catch (SSLException e) {
								// certificate errors are ignored, keep retrying
							} catch (Exception e2){
								Thread.sleep(4000);
								continue;
							}
						}
						
						// server stayed unreachable
						currentThread = null;
						EX_LEVEL = LEV_IO_EXCEPTION;
					    reconnect();
					}
				}catch(Exception ex){}
			}
		}
		
		public void stopNetDetectorThread() {
			isInRunningState = false;
		}
	}
    
    class SslHostnameVerifier implements HostnameVerifier{
	    public boolean verify(String hostname, SSLSession session) {
	    	return true;
	    }
		public boolean verify(String hostname, String session) {
			return true;
		}
    }
    
    private class GlassPanelContent extends JPanel {
		private static final long serialVersionUID = 1L;

		final AlphaComposite ALPHA_COMPOSITE_IN = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);
		final AlphaComposite ALPHA_COMPOSITE_OUT = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
    	
    	public GlassPanelContent(){
    		//Create and set a MigLayout manager for the content pane
            setLayout(new MigLayout("insets 2, gap 0, fill, wrap 1"));
            
            Font font = ctx.getDefaultFont();
            
            JLabel header = new JLabel(ctx.getResourceBundle().getString("msg_lan_cable_unplugged")){
				private static final long serialVersionUID = 1L;

				@Override
				public void setFont(Font font) {
					super.setFont(ctx.getDefaultFont().deriveFont(Font.BOLD, font.getSize() + 1));
				}

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
				}
            };
            
            header.setFont(font.deriveFont(Font.BOLD, font.getSize() + 1));
            header.setForeground(Color.WHITE);
            
            JProgressBar prbWaitNET = new JProgressBar(0, 3);
            prbWaitNET.setStringPainted(false);
            prbWaitNET.setIndeterminate(true);
            
            setOpaque(false);
            
            setPreferredSize(new Dimension(600,250));
            
            add(header, "align center");
            add(prbWaitNET, "align center bottom, growx, gap 10 10 10 10, hmin pref+10");
    	}
    	
    	@SuppressWarnings("deprecation")
		@Override
    	public void paintComponent(Graphics g) {
    		super.paintComponent(g);
    		
    		Graphics2D g2D = (Graphics2D) g;
    		g2D.setColor(Color.BLACK);
    		
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    		g2D.setComposite(ALPHA_COMPOSITE_IN);
    		g2D.fillRoundRect(0, 0, getWidth(), getHeight(), 10, 10);
    		g2D.setComposite(ALPHA_COMPOSITE_OUT);
    		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    	}
    }
}
