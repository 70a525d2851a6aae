/*
 * Relays bytes between one accepted client socket and a target device for one proxy session. init
 * reads a length-prefixed CSC_Connect message carrying the session id, looks the session up
 * through CCProxy, refuses unknown or already opened sessions, connects to the session's target
 * address, marks the session opened and starts the thread. run then starts one CCProxyPipedStream
 * per direction, waits for both, closes every stream and socket and marks the session closed. Each
 * pipe stops once the session is no longer opened, and on exit interrupts the worker and removes
 * it from its CCProxyServerThread.
 */
package com.cydavik.cc.bl.net.server.proxy;

import com.cydavik.cc.bl.connection.objects.CCConnection;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The proxy thread per client connection
 */
public class CCProxyServerWorkerThread extends Thread {

    private Socket clientSocket = null;
    private InputStream clientIn = null;
    private OutputStream clientOut = null;
    /**
     * The server streams and socket are the outgoing connection to the target device, not a
     * listening socket.
     */
    private InputStream serverIn = null;
    private OutputStream serverOut = null;
    private Socket serverSocket = null;
    private Logger logger;
    private CCProxy proxy;
    private CCProxyServerThread serverThread;
    /**
     * Set by init and read by both pipe threads to check, on each chunk, that the session is still
     * opened.
     */
    private String proxySessionId;
    private CCConnection connection;


    /**
     * Leaves every field null, so init must run before the thread is started, as
     * CCProxyServerThread does.
     */
    public CCProxyServerWorkerThread() {
    }


    /**
     * Constructor.
     *
     * @param proxy
     * @param serverThread
     * @param clientSocket
     * @param logger
     */
    public CCProxyServerWorkerThread(CCProxy proxy, CCProxyServerThread serverThread, Socket clientSocket, Logger logger) {
        super("CCProxyServerWorkerThread");
        // init starts the thread itself on success, so constructing with these arguments is enough
        // to begin relaying.
        this.init(proxy, serverThread, clientSocket, logger);
    }


    /**
     * Initialize the proxy. Returns true on success or false otherwise.
     *
     * @param proxy
     * @param serverThread
     * @param clientSocket
     * @param logger
     * @return true on success or false otherwise
     */
    public boolean init(CCProxy proxy, CCProxyServerThread serverThread, Socket clientSocket, Logger logger) {
        boolean ok = false; InetAddress clientIpAddress = clientSocket.getInetAddress(); if ((clientIpAddress != null) && logger.isEnabledFor(Level.DEBUG)) logger.debug("Accepted connection from " + clientIpAddress.getHostAddress());
        // Set only when the session is already relayed by another worker, so the failure path does
        // not close that other worker's session.
        boolean sessionInUse = false;

        this.proxy = proxy;
        this.serverThread = serverThread;
        this.logger = logger;
        this.clientSocket = clientSocket;

        try {
            // A 15-second read timeout bounds the handshake so a silent client cannot hold the
            // init thread; it is reset to no timeout once the handshake has been read.
            try { clientSocket.setSoTimeout(15000); } catch (SocketException e1) { }
            this.clientIn = clientSocket.getInputStream();
            this.clientOut = clientSocket.getOutputStream();
            if (this.clientIn == null) throw new IOException("Unable to retrive caller input stream from " + clientIpAddress.getHostAddress());
            if (this.clientOut == null) throw new IOException("Unable to retrive caller output stream from " + clientIpAddress.getHostAddress());

            String constProxySessionIdStart = "<CSC_Connect ConnectionID=\""; String constProxySessionIdEnd = "\"/>";

            DataInputStream din = new DataInputStream(this.clientIn);
            // The frame is a 4-byte big-endian length, then len - 5 message bytes, then one extra
            // byte. For id "abc" the message is 27 + 3 + 3 = 33 bytes, so len is 38; the upper
            // bound 10035 allows ids up to 10000 bytes.
            int len = din.readInt();
            if ((len <= 5) || (len >constProxySessionIdStart.length() + constProxySessionIdEnd.length() + 10000 + 5) ) throw new StreamCorruptedException("Invalid proxy session id");
            // Decoded with the platform default charset.
            byte[] sessionBytes = new byte[len - 5]; din.readFully(sessionBytes); String cscConnect = new String(sessionBytes);

            if (!cscConnect.startsWith(constProxySessionIdStart)) throw new IOException("Invalid proxy session csc message '" + cscConnect + "' from " + clientIpAddress.getHostAddress() + ". Connection to device not allowed");
            // The prefix and suffix are stripped in two steps; a message such as the prefix
            // followed directly by "/>" passes both checks but makes the second substring throw,
            // which the catch below treats as a rejection.
            proxySessionId = cscConnect.substring(constProxySessionIdStart.length(), cscConnect.length());

            if (!cscConnect.endsWith(constProxySessionIdEnd)) throw new IOException("Invalid proxy session csc message '" + cscConnect +  "' from " + clientIpAddress.getHostAddress() + ". Connection to device not allowed");
            proxySessionId = proxySessionId.substring(0, proxySessionId.length() - constProxySessionIdEnd.length());

            if (proxySessionId == null) throw new IOException("Invalid proxy session id '" + proxySessionId + "' from " + clientIpAddress.getHostAddress() + ". Connection to device not allowed");
            // Consumes the single trailing byte that the framing carries after the message.
            din.readByte();
            try { clientSocket.setSoTimeout(0); } catch (SocketException e1) { }

            // Returns null when the connection manager throws, which is reported below as an
            // invalid session id.
            this.connection = this.proxy.getConnection(proxySessionId);
            logger.debug("connection get for proxyid "+proxySessionId);

            if (this.connection == null) {
                throw new IOException("Invalid proxy session id '" + proxySessionId + "' from " + clientIpAddress.getHostAddress() + ". Connection to device not allowed");
            }

            // An opened session is already being relayed, so a second client with the same id is
            // refused.
            if (this.connection.isOpened()) {
                sessionInUse = true;
                throw new IOException("Proxy session id '" + proxySessionId + "' from " + clientIpAddress.getHostAddress() + " is already in use. Connection to device not allowed");
            }

            String targetIPAddress = this.connection.getTargetIPAddress();
            int targetIPPort = this.connection.getTargetIPPort();
            if ((targetIPAddress == null) || (targetIPPort <= 0) || (targetIPPort > 65536)) throw new IOException("Target device IP address is unknown or TCP port number is not between 1 and 65536");

            if (logger.isEnabledFor(Level.DEBUG)) logger.debug("Opening target socket on IP address " + targetIPAddress + ":" + targetIPPort);
            this.serverSocket = new Socket();
            // Waits at most 60 seconds for the target to accept.
            this.serverSocket.connect(new InetSocketAddress(targetIPAddress, targetIPPort), 60000);
            if (logger.isEnabledFor(Level.DEBUG)) logger.debug("Target socket opened on IP address " + targetIPAddress + ":" + targetIPPort);

            this.serverIn = this.serverSocket.getInputStream();
            this.serverOut = this.serverSocket.getOutputStream();
            // Must precede the pipes starting, because each pipe loops only while
            // isConnectionOpened is true.
            this.proxy.setConnectionOpened(proxySessionId, clientIpAddress.getHostAddress(), clientSocket.getPort(), serverSocket.getInetAddress().getHostAddress(), serverSocket.getPort());
            ok = true;

        }
        catch (Exception e) {
            // Any failure closes whichever streams and sockets were already opened and, unless
            // another worker owns the session, marks the session closed.
            if (logger.isEnabledFor(Level.WARN)) logger.warn(e);
            if (this.clientOut != null) { try { this.clientOut.close(); } catch (IOException e1) { } }
            if (this.clientIn != null) { try { this.clientIn.close(); } catch (IOException e2) { } }
            if (this.clientSocket != null) { try { this.clientSocket.close(); } catch (IOException e3) { } }
            if (this.serverOut != null) { try { this.serverOut.close(); } catch (IOException e4) { } }
            if (this.serverIn != null) { try { this.serverIn.close(); } catch (IOException e5) { } }
            if (this.serverSocket != null) { try { this.serverSocket.close(); } catch (IOException e6) { } }
            if (!sessionInUse) this.proxy.setConnectionClosed(proxySessionId);
        }

        // The thread starts only on success, so run always sees both sockets connected.
        if (ok == true) this.start();
        return ok;
    }



    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        if (logger.isEnabledFor(Level.DEBUG)) logger.debug("Proxy start proxying");
        try {
            CCProxyPipedStream clientToTarget = new CCProxyPipedStream(this, this.clientIn, this.serverOut, this.logger, "Mapping caller input stream to target output stream");
            CCProxyPipedStream targetToClient = new CCProxyPipedStream(this, this.serverIn, this.clientOut, this.logger, "Mapping target input stream to caller output stream");

            clientToTarget.start();
            targetToClient.start();

            // Each pipe interrupts this thread when it ends, so one direction finishing breaks the
            // join and stops the other pipe.
            try {
                clientToTarget.join();
                targetToClient.join();
            }
            catch (InterruptedException e) {
                if (clientToTarget.isAlive()) clientToTarget.interrupt();
                if (targetToClient.isAlive()) targetToClient.interrupt();
            }
        }
        catch (Exception e) {
            if (logger.isEnabledFor(Level.WARN)) logger.warn(e);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) logger.debug("Proxy end proxying");
            // Closing the sockets unblocks a pipe still waiting in read, which then fails with an
            // exception and exits.
            if (this.clientOut != null) { try { this.clientOut.close(); } catch (IOException e1) { } }
            if (this.clientIn != null) { try { this.clientIn.close(); } catch (IOException e2) { } }
            if (this.clientSocket != null) { try { this.clientSocket.close(); } catch (IOException e3) { } }
            if (this.serverOut != null) { try { this.serverOut.close(); } catch (IOException e4) { } }
            if (this.serverIn != null) { try { this.serverIn.close(); } catch (IOException e5) { } }
            if (this.serverSocket != null) { try { this.serverSocket.close(); } catch (IOException e6) { } }
            // Once closed, any pipe still running fails its loop check on its next chunk.
            this.proxy.setConnectionClosed(proxySessionId);
        }
    }


    /**
     * Helper to proxy data from one stream to the other
     */
    public class CCProxyPipedStream extends Thread {
        private InputStream in;
        private OutputStream out;
        private Logger logger;
        private String logMessage;
        private CCProxyServerWorkerThread worker;

        /**
        * Constructor
        */
        public CCProxyPipedStream(CCProxyServerWorkerThread worker, InputStream in, OutputStream out, Logger logger, String logMessage) {
            this.in = in;
            this.out = out;
            this.logMessage = logMessage;
            this.logger = logger;
            this.worker = worker;
        }


        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // Data is moved in chunks of at most 2048 bytes.
            byte[] buffer = new byte[2048];
            if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(this.logMessage + " begin");
            try {
                // The session state is checked through the synchronized CCProxy before every read,
                // so closing the session elsewhere stops the relay after the current chunk.
                while (!this.isInterrupted() && worker.proxy.isConnectionOpened(worker.proxySessionId)) {
                    int readed = this.in.read(buffer, 0, buffer.length);
                    // A return of -1 means the peer closed its side of the stream.
                    if (readed == -1) break;
                    out.write(buffer, 0, readed);
                    // Flushing each chunk keeps interactive traffic from waiting in the output
                    // buffer.
                    out.flush();
                }
            }
            catch (Exception e) {
                if (logger.isEnabledFor(Level.WARN)) logger.warn(e);
            }
            finally {
                // Interrupting the worker ends its join, so it tears down both sockets and the
                // other direction.
                this.worker.interrupt();
                // Removes the worker from the listener's list; when both pipes end, the second
                // removal finds nothing to remove.
                this.worker.serverThread.removeWorker(this.worker);
                if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(this.logMessage + " end");
            }
        }
    }

}
