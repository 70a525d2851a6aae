/*
 * Wraps an RDM protocol connection to one host and port and hands out service objects on it. When
 * reuse is allowed, login takes a connection from a static pool shared by all instances if that
 * connection answers a session probe; otherwise it connects through the RDM driver. Each service
 * getter logs in again with the stored credentials and timeouts when the connection is missing or
 * closed. close either returns the connection to the pool or closes it, and in both cases detaches
 * it from this instance.
 */
package com.cydavik.cc.bl.appliance.protocol;

import com.cydavik.cc.bl.appliance.protocol.connection.ConnectionPool;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.ProtocolDriverFactory;
import com.cydavik.protocol.csc.DeviceInfo;
import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.Driver;
import com.cydavik.protocol.rdm.PowerService;
import com.cydavik.protocol.rdm.RdmException;
import com.cydavik.protocol.rdm.SessionService;
import com.cydavik.protocol.rdm.SystemService;
import com.cydavik.protocol.resources.RPResourceBundle;
import com.cydavik.protocol.rfp.FileService;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Login facade
 */

public class Facade{
	private String username;
	private String password;
	private String host;
	private int port;
	private int socketConnectionTimeout;
	private int socketReadTimeout;

	private Connection connection = null;

	/**
	 * Shared by every Facade and keyed by host and port, so a connection released by one instance
	 * can be picked up by the next login to the same device.
	 */
	private static ConnectionPool s_ConnectionPool = new ConnectionPool();

	private Facade (){}

	public void login(String username, String password, String argHost, int argPort, int socketConnectionTimeout,
			int socketReadTimeout) throws IOException{
		login(username, password, argHost, argPort, socketConnectionTimeout, socketReadTimeout, true);
	}
	
	public void login(String username, String password, String argHost, int argPort, int socketConnectionTimeout,
				int socketReadTimeout, boolean reuseConnection) throws IOException{

        this.username = username;
        this.password = password;
        this.host = argHost;
        this.port = argPort;
        // Stored even when a pooled connection is reused, so a later login again after the
        // connection drops connects with them.
        this.socketConnectionTimeout = socketConnectionTimeout;
        this.socketReadTimeout = socketReadTimeout;

        // When reuse is allowed, a pooled connection that passed a probe is used.
        if (reuseConnection)
        	this.connection = retrieveConnectionFromPool();
        else
        	this.connection = null;
        
        if (connection == null) {
        	Driver rdmDriver = ProtocolDriverFactory.getRdmDriver();
        	// Reached when reuse is off or the pool yielded null.
        	connection = rdmDriver.connect(argHost, argPort, username, password, socketConnectionTimeout, socketReadTimeout);
        }
        
        RPResourceBundle.setCurrentLocale(CommandCenterCoreMessages.getLocale(), true);

	}

	private Connection retrieveConnectionFromPool() {
		
		Connection conn;
		
		// A pooled connection whose probe fails is dropped and the next one is taken; the loop
		// ends once the pool hands back a live connection or null.
		while(true) {
			conn = Facade.s_ConnectionPool.retrieveConnection(host, port);
			if (probeConnection(conn))
				break;
		}
		
		return conn;
	}
	
	private static boolean probeConnection(Connection conn) {
		
		// A null from the pool ends the retry loop as a success, and login then creates a fresh
		// connection.
		if (conn == null)
			return true; // need to create new connection
		
		try {
			// Fetching the current session makes the connection do real I/O; any IOException marks
			// it as unusable.
			SessionService ss = (SessionService) conn.createService("session");
			ss.getCurrentSession();
			return true;

		} catch (IOException e) {
			return false;
		}

	}
	public DatabaseService getDatabaseService() throws RdmException, IOException {

        // Relogin uses the stored fields and the reuse path. Calling a getter before any login
        // therefore passes null host and credentials to the pool and the driver.
        if (connection == null || connection.isClosed() ){
            login(username, password, host, port, socketConnectionTimeout, socketReadTimeout);
        }

		return (DatabaseService)connection.createService("database");

	}

	public SystemService getSystemService() throws RdmException, IOException {

        if (connection == null || connection.isClosed() ){
            login(username, password, host, port, socketConnectionTimeout, socketReadTimeout);
        }

        return (SystemService)connection.createService("system");

	}

	public SessionService getSessionService() throws RdmException, IOException {

        if (connection == null || connection.isClosed() ){
            login(username, password, host, port, socketConnectionTimeout, socketReadTimeout);
        }

		return (SessionService)connection.createService("session");

	}

	public PowerService getPowerService() throws RdmException, IOException {

        if (connection == null || connection.isClosed() ){
            login(username, password, host, port, socketConnectionTimeout, socketReadTimeout);
        }

		return (PowerService)connection.createService("power");

	}

    /**
     * Creates a file service on the current session.
     * @param socketConnectionTimeout
     * @param socketReadTimeout
     * @return file service, or null if it could not be created
     */
    public FileService getFileService(int socketConnectionTimeout, int socketReadTimeout) {
        com.cydavik.protocol.rfp.Connection rfpConnection = null;
        FileService fileService = null;
        try {
            com.cydavik.protocol.rfp.Driver rfpDriver = new com.cydavik.protocol.rfp.spi.Driver();
            // The file service runs on its own RFP connection built from the current RDM session,
            // which getSessionService may first re-establish; an IOException anywhere gives null.
            rfpConnection = rfpDriver.connect(this.getSessionService().getCurrentSession(), socketConnectionTimeout, socketReadTimeout);
            fileService = rfpConnection.createFileService();
        } catch (IOException e) {
        	// swallow the IOException, the file service stays null
        }

        return fileService;
    }
    
    public void close() {
    	// return to connection pool
    	close(false);
    }
    
	public void close(boolean closeConnection) {

		if(connection != null) {
			try {
				if (!connection.isClosed()) {
					// With closeConnection false, the connection goes back to the shared pool. The
					// finally block then clears the field either way, so this instance no longer
					// refers to a connection another Facade may take.
					if (closeConnection) {
						// close underlying TCP/IP connection
						connection.close();
					} else {
						// return to connection pool
						Facade.s_ConnectionPool.storeConnection(connection, host, port);
					}
				}
			} catch (IOException ignored) {
			} finally {
				connection = null;
			}
		}

	}

    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = null;

        // Unlike the service getters, this does not log in again; it returns null when no
        // connection is held.
        if (this.connection != null){
            deviceInfo = connection.getDeviceInfo();
        }

        return deviceInfo;
    }

	/* Returns a new facade instance on every call */
	public static Facade getInstance() {
		return new Facade();
	}

	public void closeConnections() {
		
		// Closes the pooled connections for this host and port first, then this instance's own
		// one.
		s_ConnectionPool.closeConnections(host, port);

		try {
			if(this.connection != null) {
				if (!this.connection.isClosed())
					this.connection.close(); // close underlying TCP/IP connection
			}
		} catch (IOException ignored) {
		} finally {
			this.connection = null;
		}
	}

	public String getConnectionCipher() {
		String ciphersuite = "";

		try {
            if (connection == null || connection.isClosed()) {
                // The cipher suite is read from the live socket. It stays empty when the socket is
                // not SSL or when login fails with an RdmException or IOException.
                login(username, password, host, port, socketConnectionTimeout, socketReadTimeout);
            }
			if (connection != null) {
				Socket sock = connection.getSocket();
		        if (sock != null && sock instanceof SSLSocket) {
					SSLSocket sslSocket = (SSLSocket)sock;
		        	ciphersuite = sslSocket.getSession().getCipherSuite();
		        }
			}
		} catch (RdmException e) {
			if (connection != null)
				close();
		} catch (IOException e) {
			if (connection != null)
				close();
		} finally {
			// Runs after the catch blocks, which have already cleared connection, so each path
			// returns the connection to the pool once and the facade ends detached.
			if (connection != null)
				close();
		}
		return ciphersuite;
	}
}
