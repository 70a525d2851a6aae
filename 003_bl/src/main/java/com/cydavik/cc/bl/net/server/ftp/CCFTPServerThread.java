/*
 * Accepts connections on one port for a CCFTPServer, wrapping each accepted socket in a
 * CCFTPServerWorkerThread. run binds the socket and registers its address and port with the
 * server, then loops on accept until the thread is interrupted or the socket is closed. On exit it
 * interrupts every worker it created and closes the socket.
 */
package com.cydavik.cc.bl.net.server.ftp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * Server thread listening on a single port; one is started
 * for each port that was provided to the server.
 */

public class CCFTPServerThread extends Thread {
	
	protected int portNumber = 0;
    protected ServerSocket serverSocket;

    protected List workerThreads = new ArrayList(); 
    protected Logger logger;
    protected CCFTPServer ftp;
    
    /**
     * Filled with the local host address only when INFO logging is on; otherwise it stays empty
     * and the stop message shows just ":port".
     */
    protected String serverIPAddress = "";

    public CCFTPServerThread(CCFTPServer ftp, int portNumber, Logger logger) {
        super("CCFTPServerThread");
        this.ftp = ftp;
        this.portNumber = portNumber;
        this.logger = logger;
    }

    /**
     *  Starts the server listen on the port, creates a worker thread
     *  and polling loop listening FTP sessions.
     */
    public void run() {
        try {
            // A bind failure, such as the port already in use, skips the loop entirely; the outer
            // catch logs it and the finally block runs.
            serverSocket = new ServerSocket(portNumber);
            // ServerSocket(port) binds the wildcard address, so the registered address is the
            // any-local address rather than a specific interface.
            ftp.registerServer(serverSocket.getInetAddress(), portNumber);
            if (logger.isEnabledFor(Level.INFO)) {
            	try {
            		this.serverIPAddress = InetAddress.getLocalHost().getHostAddress();
            	} catch (Exception e) {
            	}
            	
				ftp.log(logger, Level.INFO, "CCFTPServerThread listening on " + this.serverIPAddress + ":" + portNumber);
            }
            while (!Thread.currentThread().isInterrupted()) {
            	try {
            		// An accept error is logged; the loop ends if the socket is closed, otherwise it
            		// retries after a short pause.
            		Socket clientSocket = serverSocket.accept();
            		CCFTPServerWorkerThread workerThread = new CCFTPServerWorkerThread(ftp, this, clientSocket, logger);
            		workerThreads.add(workerThread);
            	} catch (Exception e) {
            		if (logger.isEnabledFor(Level.WARN))
            			ftp.log(logger, Level.WARN, e);
            		if (serverSocket.isClosed())
            			break;
            		try {
            			Thread.sleep(1000);
            		} catch (InterruptedException ie) {
            			// An interrupt during sleep clears the flag, so it is set again before
            			// leaving the loop.
            			Thread.currentThread().interrupt();
            			break;
            		}
            	}
            }
        } catch (Exception e) {
            if (logger.isEnabledFor(Level.WARN))
                ftp.log(logger, Level.WARN, e);
        } finally {
            // Runs on every exit path, so workers are interrupted even after a bind failure; in
            // that case serverSocket is null and the close is skipped.
            finishWorkers();
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                }
            }
			if (logger.isEnabledFor(Level.INFO))
				ftp.log(logger, Level.INFO, "CCFTPServerThread was stoped listening on " + this.serverIPAddress + ":" + portNumber);
        }
    }

    private void finishWorkers() {
    	Iterator it = workerThreads.iterator();
    	while(it.hasNext()) {
    		Thread t = (Thread)it.next();
    		try {
    			t.interrupt();
    		} catch (Exception e) {
    		}
    	}
    }
}
