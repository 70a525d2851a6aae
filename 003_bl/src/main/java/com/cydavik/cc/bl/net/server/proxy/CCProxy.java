package com.cydavik.cc.bl.net.server.proxy;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.net.server.AbstractCCServer;
import com.cydavik.cc.bl.net.server.CCServerClusterRPCHandler;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.CCServerJMXExporter;
import com.cydavik.cc.bl.util.BeanHelper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Accepts client sockets on one or more ports and relays each to the target device of a
 * connection-manager session; session state lives in the ConnectionManager, not here.
 */
public class CCProxy extends AbstractCCServer {
    protected List proxyThreads = new ArrayList();
    /**
     * Kept in step with serverPorts: entry i of both lists comes from the same registerServer
     * call.
     */
    private ArrayList serverInetAddresses = new ArrayList();
    private ArrayList serverPorts = new ArrayList();


    /**
    * Register a proxies server IP address and port number.
    */
    public synchronized void registerServer(InetAddress serverIPAddress, int serverPort) {
        // Called from each listening thread once its socket is bound, so with several ports the
        // lists fill concurrently; synchronized keeps the two lists aligned.
        this.serverInetAddresses.add(serverIPAddress);
        this.serverPorts.add(new Integer(serverPort));
    }


    /**
     * Start the proxy listening on specified port number.
     */
    public void start(int[] portNumbers) {
        // A null array starts no listener but still logs the start message.
        if (portNumbers != null) {
            for (int i = 0; i < portNumbers.length; i++) {
                CCProxyServerThread proxyThread = new CCProxyServerThread(this, portNumbers[i], logger);
                this.proxyThreads.add(proxyThread);
                proxyThread.start();
            }
        }
        if (logger.isEnabledFor(Level.INFO)) logger.info("CCProxy started");
    }


    /**
     * Stop the proxy from listening.
     */
    public void stop() {
        // Interrupting only sets the flag; a listener blocked in accept() checks it after the next
        // connection or accept failure.
        Iterator it = this.proxyThreads.iterator();
        while (it.hasNext()) {
            Thread proxyThread = (Thread)it.next();
            try {
                proxyThread.interrupt();
            }
            catch (Exception e) {
            }

        }
        if (logger.isEnabledFor(Level.INFO)) logger.info("CCProxy stoped");
    }


    /**
     * Get The server export object.
     */
    public CCServerExportObject getServerExportObject() { return null; }


    /**
     * Get the cluster RPC handler.
     */
    public CCServerClusterRPCHandler getServerClusterRPCHandler() { return null; }


    /**
     * Get the server JMX exporter.
     */
    public CCServerJMXExporter getServerJMXExporter() { return null; }


    /**
     * Get The Connection Manager.
     */
    public synchronized ConnectionManager getConnectionManager() {
        return BeanHelper.getConnectionManager();
    }


    /**
     * Get the session from its name.
     */
    public synchronized CCConnection getConnection(String proxySessionId) {
        // Any ConnectionManagerException is reported as null, so callers cannot tell an unknown
        // session from a lookup failure.
        CCConnection connection = null;
        try {
            ConnectionManager connectionManager = getConnectionManager();
            connection = connectionManager.getConnection(CCUserConnectionID.buildConnectionIDFromString(proxySessionId));
        }
        catch (ConnectionManagerException e) {
            connection = null;
        }
        return connection;
    }


    /**
     * Indicate a valid session is currently proxying.
     */
    public synchronized void setConnectionOpened(String proxySessionId, String clientIpAddress, int clientIpPort, String serverIPAddress, int serverIPPort) {
        try {
            ConnectionManager connectionManager = getConnectionManager();
            // If the lookup returns null the resulting NullPointerException is not caught here and
            // reaches the caller.
            CCConnection connection = connectionManager.getConnection(CCUserConnectionID.buildConnectionIDFromString(proxySessionId));
            connectionManager.openConnection(connection.getConnectionID(), clientIpAddress, clientIpPort, serverIPAddress, serverIPPort);
        }
        catch (ConnectionManagerException e) {
        }
    }


    /**
     * Indicate a valid session proxy is currently done.
     */
    public synchronized void setConnectionClosed(String proxySessionId) {
        try {
            ConnectionManager connectionManager = getConnectionManager();
            // the lookup throws if the session is unknown, so nothing is closed then
            connectionManager.getConnection(CCUserConnectionID.buildConnectionIDFromString(proxySessionId));
            // The id is parsed again rather than reused from the lookup.
            connectionManager.closeConnection(CCUserConnectionID.buildConnectionIDFromString(proxySessionId));
        }
        catch (ConnectionManagerException e) {
        }
    }

    
    /**
     * Check the session matching the ID is opened or not
     * @param proxySessionId
     * @return true if connection is opened, false otherwise
     */
    public synchronized boolean isConnectionOpened(String proxySessionId) {
        try {
            ConnectionManager connectionManager = this.getConnectionManager();
            // An unknown session throws and yields false, so a relay loop polling this stops once
            // its session is gone.
            CCConnection connection = connectionManager.getConnection(CCUserConnectionID.buildConnectionIDFromString(proxySessionId));
            
            if(connection.isOpened()) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (ConnectionManagerException e) {
            return false;
        }
    }
    
}
