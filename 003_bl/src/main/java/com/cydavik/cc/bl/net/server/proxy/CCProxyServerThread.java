package com.cydavik.cc.bl.net.server.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The listening thread of a proxy
 */
public class CCProxyServerThread extends Thread {

    /**
     * Each instance serves exactly one port and owns the workers it accepted there.
     */
    protected int portNumber;
    protected ServerSocket serverSocket;
    protected List workerThreads = Collections.synchronizedList(new ArrayList());
    protected Logger logger;
    protected CCProxy proxy;
    protected String serverIPAddress = "";


    /**
     * Constructor
     *
     * @param proxy
     * @param portNumber
     * @param logger
     */
    public CCProxyServerThread(CCProxy proxy, int portNumber, Logger logger) {
        super("CCProxyServerThread");
        this.proxy = proxy;
        this.portNumber = portNumber;
        this.logger = logger;
    }


    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            // Binds to all local interfaces, so getInetAddress() gives the wildcard address, not a
            // specific host address.
            this.serverSocket = new ServerSocket(this.portNumber);
            this.proxy.registerServer(this.serverSocket.getInetAddress(), this.portNumber);
            if (logger.isEnabledFor(Level.INFO)) {
                try {
                    // Only looked up when INFO is enabled; otherwise the address stays empty in
                    // the stop message.
                    this.serverIPAddress = InetAddress.getLocalHost().getHostAddress();
                }
                catch (Exception e) {
                }
                logger.info("CCProxyServerThread listening on " + this.serverIPAddress + ":" + this.portNumber);
            }
            // Checked only between accept() calls, so an interrupt takes effect after the next
            // accept returns or fails.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    final Socket clientSocket = this.serverSocket.accept();
                    final CCProxyServerWorkerThread workerThread = new CCProxyServerWorkerThread();
                    // init() starts the worker itself on success and closes everything on failure,
                    // so only started workers are tracked. It waits for the client's handshake and
                    // the target's accept, so it runs on a thread of its own and the listener goes
                    // back to accept the next client at once.
                    new Thread("CCProxyServerWorkerInit") {
                        public void run() {
                            boolean initOK = workerThread.init(proxy, CCProxyServerThread.this, clientSocket, logger);
                            if (initOK) {
                                workerThreads.add(workerThread);
                            }
                        }
                    }.start();
                }
                catch (Exception e) {
                    // A failure for one client is logged and the loop keeps listening after a short
                    // pause; it ends if the socket is closed.
                    this.logger.warn(e);
                    if (this.serverSocket.isClosed())
                        break;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            if (logger.isEnabledFor(Level.WARN)) logger.warn(e);
        }
        finally {
            // Workers are interrupted before the listening socket closes; their relayed sockets
            // are closed by their own run().
            this.finishWorkers();
            if (this.serverSocket != null) {
                try {
                    this.serverSocket.close();
                } catch (IOException e3) {
                }
            }
            if (logger.isEnabledFor(Level.INFO)) logger.info("CCProxyServerThread was stoped listening on " + this.serverIPAddress + ":" + this.portNumber);
        }
    }
    
    
    private void finishWorkers() {
        Iterator it = new ArrayList(this.workerThreads).iterator();
        while (it.hasNext()) {
            Thread workerThread = (Thread)it.next();
            try {
                workerThread.interrupt();
            }
            catch (Exception e) {
            }
        }
    }

    
    public void removeWorker(Thread workerThread) {
        // Called from relay threads while run() may iterate or add to this list, which is
        // synchronized.
        this.workerThreads.remove(workerThread);
    }

 }
