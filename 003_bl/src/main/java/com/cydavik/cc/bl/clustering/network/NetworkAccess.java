/*
 * Carries cluster messages between nodes over mutually authenticated TLS sockets, sending each
 * message and reply as a serialized Java object. The constructor collects IPv4 addresses of the
 * eth0/eth1 interfaces into a ClusterNetworkEntryPoints. run() then starts a NetworkReceiver
 * thread for each non-null private and public address; each receiver accepts connections, reads
 * one message, passes it to the context's default listener through messageCome (inline, or on an
 * AsyncExecutor thread for async messages) and writes back one ClusteringResult. Outgoing calls
 * from sendMessage, sendMessageAsync and sendMessageTo all go through sendMessageToHost, which
 * opens a new socket per message to the shared port. Both directions build their TLS setup with
 * createCustomSSLContext and filterCipherSuites.
 */
package com.cydavik.cc.bl.clustering.network;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.message.hierarchy.AsyncClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.GetStateClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorReceivingClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorSendingClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.ssl.CustomAliasKeyStore;
import com.cydavik.cc.bl.util.ssl.CustomAliasX509KeyManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class responsible for accessing alternate entrypoints networks.
 * So each network is handled individually and has own messages.
 * For listening there is one thread per a entrypoint.
 * For messages sending only active is used and if error occurs the another one
 * is used.
 */
public class NetworkAccess extends Thread {
    /** timeout in milliseconds for server socket accept*/
    private static final int SERVER_SOCKET_ACCEPT_TIMEOUT = 30000 ;
    /** timeout in milliseconds for sending socket connect */
    private static final int SENDING_SOCKET_CONNECT_TIMEOUT = 15000;
    /** timeout in milliseconds for sending data through socket */
    private static final int SENDING_SOCKET_WRITE_TIMEOUT = 60000;
    
    /**
     * Used both as the local bind port of every receiver and as the remote port of every outgoing
     * connection, so all nodes must listen on the same port.
     */
    private int port;
    /**
     * Filled by the constructor and read by run() to choose the addresses the receivers bind to.
     */
    private ClusterNetworkEntryPoints entryPoints;
    private Logger logger;
    private ClusterContext ctx;
    /**
     * Ordered list of target hosts; the send methods try them in array order and stop at the first
     * one that yields a non-null result. Null or empty means there is no target.
     */
    private String[] sendTo;

    /**
     * Created only in run(), so it stays null until run() has started; stopRunning treats null as
     * nothing to stop.
     */
    private List netReceivers;
    /**
     * Script run by isNetworkAvailable; only its exit status is used.
     */
    public static final  String NETWORK_AVAILABLE_SH  = "/sg/jboss/ccscripts/checkNetAdapters.sh";
    
    public NetworkAccess(int port, ClusterContext ctx,
            String[] sendTo) throws Exception {
        this.port = port;
        this.ctx = ctx;
        logger = ctx.getLogger();

        // get interfaces
        Enumeration inter = NetworkInterface.getNetworkInterfaces();

        entryPoints = new ClusterNetworkEntryPoints();
        
        // Skips the interface named lo. Only eth1 and eth0 contribute: the first IPv4 address
        // found on either one is stored as both the private and the public IP, and the inner break
        // stops after that address. Both interfaces write the same fields, so the interface
        // enumerated later wins; for example, if eth1 comes after eth0, eth1's address is kept.
        while (inter.hasMoreElements()) {
            NetworkInterface ifc = (NetworkInterface) inter.nextElement();
            if (ifc.getDisplayName().equals("lo")) {
                continue;
            }
            
            Enumeration addresses = ifc.getInetAddresses();
            
            while (addresses.hasMoreElements()) {
                InetAddress ip = (InetAddress)addresses.nextElement();
                if (ip == null) {continue;}   
                // getAddress() returns 4 bytes for IPv4 and 16 for IPv6, so only IPv4 addresses
                // get past this check.
                if (ip.getAddress().length != 4) {continue;} // IPv6 not supported
                
                if (ifc.getDisplayName().equals("eth1")) {  
                    entryPoints.setPrivateIp(ip);
                    entryPoints.setPublicIp(ip);
                    break;
                }
                 
                if (ifc.getDisplayName().equals("eth0")) { 
                    entryPoints.setPrivateIp(ip);
                    entryPoints.setPublicIp(ip);
                    break;
                }
                
            }
        }
        ConfigManager config = BeanHelper.getConfigManager();
        NetworkConfiguration netConf = config.getNetworkConfiguration();
        // Only the exact mode string dual turns on active mode; a null or any other mode fails the
        // comparison and leaves the default.
        if ("dual".equals(netConf.getMode())) {
        	entryPoints.setActiveMode(true);
        }
        
        
    }

    public ClusterNetworkEntryPoints getEntryPoints() {
        return entryPoints;
    }

    /**
     * Tells each started receiver to leave its accept loop and closes its server socket, which
     * wakes a blocked accept. It does not wait for the receiver threads to end.
     */
    public void stopRunning() {
        if (netReceivers == null) {
            return;
        }

        Iterator ii = netReceivers.iterator();
        while (ii.hasNext()) {
            NetworkReceiver receiver = (NetworkReceiver) ii.next();
            receiver.stopReceiver();
        }
    }

    /**
     * Called from a receiver thread, or from an AsyncExecutor for async messages. A null message
     * is answered with an ErrorClusteringResult. Otherwise the message is cast to
     * ClusteringMessage, and whatever the default listener returns, null included, is passed back
     * unchanged.
     */
    private ClusteringResult messageCome(Object outterMessage, String remoteIP) {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug("NetworkAccess: " + CommandCenterJbossMessages.getString(
                    "com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_PROCESSING_MESSAGE", 
                    new Object[] { outterMessage }));
        }
        
        if (outterMessage == null) {
            return new ErrorClusteringResult(CommandCenterJbossMessages.getString(
                    "com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_NULL_MESSAGE"));
        }

        ClusteringResult result = null;

        result = ctx.getDefaultListener().messageCome((ClusteringMessage)outterMessage, remoteIP);
        
        return result;
                
    }    

    /**
     * Replaces the target list used by later sends. The array is kept by reference, so later
     * changes the caller makes to it are seen here.
     */
    public void setSendTo(String[] sendTo) {
        if (logger.isEnabledFor(Level.DEBUG)) {
            String deb = "";
            for (int i=0;i<sendTo.length; i++) {
                deb += " " + sendTo[i];
            }
            logger.debug(
                    CommandCenterJbossMessages.getString("NetworkAccess.SEND_TO") 
                + sendTo.length + " [" + deb + " ]");
        }
        this.sendTo = sendTo;
        
    }

    public String[] getSendTo() {
        return sendTo;
    }
    /**
     * Runs once: it only starts the receiver threads and returns, and the listening goes on in
     * those threads.
     */
    public void run() {
        netReceivers = new ArrayList();
        
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterJbossMessages.getString("NetworkAccess.START_LISTENING_ON") 
                    + entryPoints+ "]:[" + port + "]");
        }
        
        // The private address is started first and the public one second; each receiver is started
        // before it is recorded for stopRunning.
        if (entryPoints.getPrivateIp() != null) {
            NetworkReceiver receiver = new NetworkReceiver(entryPoints.getPrivateIp());
            receiver.start();
            netReceivers.add(receiver);
        }
        
        if (entryPoints.getPublicIp() != null) {
            NetworkReceiver receiver = new NetworkReceiver(entryPoints.getPublicIp());
            receiver.start();
            netReceivers.add(receiver);
        }
    }
    
    /**
     * This method sends the message to the receivers in turn.
     * In asynchronous mode only when first receiver is OK its reported as success
     * next receivers are not called ( returs success immediatelly after first
     * declared success )
     * @param message
     */
    public boolean sendMessageAsync(ClusteringMessage message) {
        // An empty target list counts as success here, whereas sendMessage reports the same case
        // as an error.
        if ((sendTo == null) || (sendTo.length == 0)) {
            return true;
        }
        
        boolean sended = false;
        // Stops at the first host whose sendMessageToHost returns non-null. I/O and class-loading
        // errors only move on to the next host. Example: with sendTo {A, B}, if A cannot be
        // reached (null) B is tried; if A answers, B is never contacted. The result is false only
        // if every host gave null or threw.
        for ( int i=0; i < sendTo.length && !sended; i++) {
            try {
                sended = sendMessageToHost(sendTo[i], message) != null; 
            } catch (IOException e) {
            } catch (ClassNotFoundException e) {
            }        
        }
        return sended;
    }

    /**
     * positive result when at least one from target hosts returns positive result.
     *
     */
    public ClusteringResult sendMessage(ClusteringMessage message) {
        if ((sendTo == null) || (sendTo.length == 0)) {
            return new ErrorSendingClusteringResult(CommandCenterJbossMessages.getString("NetworkAccess.MISSING_SENDER"));
        }
        
        ClusteringResult result = null;
        boolean sended = false;
        for ( int i=0; i < sendTo.length && !sended; i++) {
            try {
                result = sendMessageToHost(sendTo[i], message); 
                sended = result != null;
            } catch (IOException e) {
                result = new ErrorReceivingClusteringResult(e.getMessage());
            } catch (ClassNotFoundException e) {
                result = new ErrorReceivingClusteringResult(e.getMessage());
            }
            catch (RuntimeException re){
                re.printStackTrace();
            }
        }        
        // Reached when the last host tried returned null, or when no assignment ever happened
        // because only runtime exceptions occurred. Pinger treats this
        // ErrorSendingClusteringResult as a failed ping.
        if (result == null) {
            result = new ErrorSendingClusteringResult("Cannot send message");
        }
        return result;
    }
    
    /**
     * Send message to other node in cluster. 
     * @param address target host
     * @param message smessage to send
     * @return result of method invocation on other host(s). 
     */
    public ClusteringResult sendMessageTo(String address, ClusteringMessage message) {
        // Targets a single host with no fallback. A blank address gives the missing-sender error,
        // a null from sendMessageToHost gives Cannot send message, and checked exceptions become
        // ErrorReceivingClusteringResult. Runtime exceptions are not caught here.
        if ((address == null) || (address.trim().length() == 0)) {
            return new ErrorSendingClusteringResult(CommandCenterJbossMessages.getString("NetworkAccess.MISSING_SENDER"));
        }
        
        ClusteringResult result = null;
        try {
            result = sendMessageToHost(address, message);
        } catch (IOException e) {
            result = new ErrorReceivingClusteringResult(e.getMessage());
        } catch (ClassNotFoundException e) {
            result = new ErrorReceivingClusteringResult(e.getMessage());
        }
        
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug("sendMesageTo response [" + result + "]");
        }
        if (result == null) {
            return new ErrorSendingClusteringResult("Cannot send message");
        }
        return result;
    }
    /**
     * Send message to host.
     * @param host target host
     * @param message message to send
     */
    private ClusteringResult sendMessageToHost(String host, ClusteringMessage message) 
    throws IOException, ClassNotFoundException {
        
        // Returns null whenever no connection was made (blank host, failed TLS context or cipher
        // setup, failed connect), which lets the callers move on to the next host. Failures after
        // connecting are thrown as IOException or ClassNotFoundException.
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug("NetworkAccess: " + CommandCenterJbossMessages.getString(
                    "com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_SENDING_SYNCH_MESSAGE", 
                    new Object[] { message, host, "" + port }));
        }
        
        if ((host == null) || (host.trim().length() == 0)) {
            return null;
        }        
                
        SSLSocket sock = null;
        InputStream is = null;
        OutputStream os = null;

        SSLContext sslCtx = null;
        try {
			// A new context, and so a fresh read of the keystore file, is built for every message.
			sslCtx = createCustomSSLContext();
		} catch (Exception e1) {
			logger.warn("Cannot create SSL context!", e1);
			return null;
		}
        // The socket is created unconnected so that its cipher suites can be limited before the
        // handshake; from here on, the finally below closes it on every path.
        sock = (SSLSocket) sslCtx.getSocketFactory().createSocket();
        try {
		
		try {
			configureSslSocketCipherSuite(sock);
		} catch (Exception e) {
			logger.warn("Cannot configure SSL socket!", e);
			return null;
		}
		
        try {
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            // Waits at most 15 seconds to connect. InetSocketAddress throws
            // IllegalArgumentException for a port outside 0 to 65535, which is why runtime
            // exceptions are caught as well.
            sock.connect(socketAddress, SENDING_SOCKET_CONNECT_TIMEOUT);
        } catch (RuntimeException re){
            return null;
        } catch (IOException iew) {
            return null;
        }
        
        try {
                sock.setKeepAlive(false);
                // Although the constant is named for writing, the socket timeout bounds each
                // blocking read of the reply, so a silent peer makes the read fail after 60
                // seconds.
                sock.setSoTimeout(SENDING_SOCKET_WRITE_TIMEOUT);
                is = sock.getInputStream();
                os = sock.getOutputStream();
        } catch (SocketException e) {
            throw new IOException(e.getMessage());
        }
               
        // The sender writes its stream header first and only then opens the input stream, while
        // the receiver opens input first. If both ends created their ObjectInputStream first, each
        // would block waiting for the other's header.
        ObjectOutputStream oos = new ObjectOutputStream(os);
            
        oos.writeObject(message); // this is ClusteringMessage
        oos.flush();
        
        // For async messages the receiver's acknowledgement is read and thrown away, and any error
        // while reading it is ignored; success is reported as soon as the message has been
        // written.
        if (message instanceof AsyncClusteringMessage) {
            try{
                ObjectInputStream ois = new ObjectInputStream(is);
                ois.readObject();
            } catch (IOException e) {

            } catch (ClassNotFoundException e){

            } 
                   
            return new SuccessfullClusteringResult();
        }
            
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug("NetworkAccess: " 
                    + CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_WAITING_FOR_RESPONSE"));
        }
        
        ObjectInputStream ois = new ObjectInputStream(is);
        // Blocks until the reply arrives or the read timeout expires. A reply that is not a
        // ClusteringResult makes the cast throw ClassCastException to the caller.
        Object result = ois.readObject();
        
        return (ClusteringResult) result;
        } finally {
            try {
                // Closing the socket also closes its streams; an error while closing is ignored so
                // it cannot replace the result or exception already on its way out.
                sock.close();
            } catch (IOException ce) {
            }
        }
        
    }

    
    /**
     * Runs messageCome on a separate thread so the receiver can acknowledge an async message at
     * once; the listener's result is discarded.
     */
    private class AsyncExecutor extends Thread {
        private Object message;
        private String remoteIP;

        public AsyncExecutor(Object message, String remoteIP) {
            this.message = message;
            this.remoteIP = remoteIP;
        }

        public void run() {
            messageCome(message, remoteIP);
            
        }
        
    }
    
    /**
     * Class responsible for listening one of alternate networks.
     * Now only IPv4 supported
     */
    private class NetworkReceiver extends Thread {
        private InetAddress ip;
        private SSLServerSocket serverSock;
        /**
         * Loop flag: set once setup and bind have succeeded, and cleared by stopReceiver.
         */
        private boolean running;
        
        public NetworkReceiver(InetAddress ip) {
            this.ip = ip;
        }
        
        /**
         * Closing the server socket makes a blocked accept throw. The IOException handler in run
         * then logs it, and the loop sees running as false and ends.
         */
        public void stopReceiver() {
            this.running = false;
            if (serverSock != null) {         
                try {
                    serverSock.close();
                } catch (IOException e) {                  
                }
            }
        }

        /**
         * Any setup failure ends the thread without listening; TLS setup errors are logged as
         * warnings, while timeout, client-auth or bind errors return silently.
         */
        public void run() {
            
            SSLContext sslCtx = null;
            try{
                try {
					sslCtx = createCustomSSLContext();
					serverSock = (SSLServerSocket) sslCtx.getServerSocketFactory().createServerSocket();
					configureSslServerSocketCipherSuite(serverSock);
				} catch (Exception e) {
					logger.warn("Cannot config SSL server socket!", e);
					return;
				}
                
                // The 30-second accept timeout wakes the loop regularly so that running is checked
                // again even when no connection arrives.
                serverSock.setSoTimeout(SERVER_SOCKET_ACCEPT_TIMEOUT);
                // Connecting peers must present a certificate, which is checked against the trust
                // entries loaded by createCustomSSLContext.
                serverSock.setNeedClientAuth(true);
                // Binds to this one address only, not to every interface.
                serverSock.bind(new InetSocketAddress(ip, port));
            } catch (IOException e) {
                return;
            }
            
            SSLSocket sock = null;
            running = true;
            while (running) {
                try {
                    
                    // Each connection carries exactly one request and one response, and is closed
                    // in the finally below.
                    sock = (SSLSocket) serverSock.accept();
                    
                    if (sock != null) {
                        OutputStream os = null;                                                            
                        os = sock.getOutputStream();
                                                                          
                        InputStream is = sock.getInputStream();
                                                
                        if (logger.isEnabledFor(Level.DEBUG)) {
                            logger.debug("NetworkAccess: " + CommandCenterJbossMessages.getString(
                            		CommandCenterJbossMessages.getString(
                            		"NetworkAccess.com.cydavik.cc.bl.clustering.DefaultClusteringManager.INF_CONNECTION_COMES_FROM_18")
                                    , new String[] { sock.getInetAddress().getHostAddress() }));
                        }
                        
                        try {                            
                            // Reading the sender's stream header first matches the sender, which
                            // writes its header before reading.
                            ObjectInputStream ois = new ObjectInputStream(is);
                            Object outterMessage = ois.readObject();
                            
                            ClusteringResult result = null;
                            
                            String remoteIP = sock.getInetAddress().getHostAddress();
                            // The async check comes first, so a message that is both kinds takes
                            // the async path: it is handed to a new AsyncExecutor and acknowledged
                            // at once with success. Other ClusteringMessages are processed inline
                            // and their result is returned; any other object gets an error result.
                            if (outterMessage instanceof AsyncClusteringMessage) {
                                new AsyncExecutor(outterMessage, remoteIP).start();
                                
                                result = new SuccessfullClusteringResult();
                            } else if (outterMessage instanceof ClusteringMessage) {
                                result = messageCome(outterMessage, remoteIP);
                            } else {
                                result = new ErrorClusteringResult(
                                        CommandCenterJbossMessages.getString("NetworkAccess.UNKNOWN_MESSAGE"));
                            }
                                                        
                            if (logger.isEnabledFor(Level.DEBUG)) {
                                logger.debug("NetworkAccess: " + CommandCenterJbossMessages.getString(
                                        "com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_RESPONSE_IS", 
                                        new Object[] { result }));
                            }
                            
                            ObjectOutputStream oos = new ObjectOutputStream(os);                            
                            // The result may be null if the listener returned null; it is then
                            // written as a null object.
                            oos.writeObject(result);
                            oos.flush();

                        } catch (IOException e) {
                            if (logger.isEnabledFor(Level.DEBUG)) {
                                logger.debug("NetworkAccess: " +  CommandCenterJbossMessages.getString(
                                        "com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_WHILE_PROCESSING_INCOMMING_MESSAGE")
                                        , e);
                            }

                            // Reports the failure back to the sender. If the connection itself is
                            // broken this write also throws; the finally still closes the socket,
                            // and the outer IOException handler logs the error.
                            ObjectOutputStream oos = new ObjectOutputStream(os);
                            oos.writeObject(new ErrorClusteringResult(e.getMessage()));
                            oos.flush();
                        } catch (ClassNotFoundException e) {
                            if (logger.isEnabledFor(Level.DEBUG)) {
                                logger.debug("NetworkAccess: " + CommandCenterJbossMessages.getString(
                                        "com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_WHILE_PROCESSING_INCOMMING_MESSAGE")
                                        , e);
                            }
                            ObjectOutputStream oos = new ObjectOutputStream(os);
                            oos.writeObject(new ErrorClusteringResult(e.getMessage()));
                            oos.flush();
                        } finally {
                            try {
                                sock.close();
                            } catch (IOException ce) {
                            }
                        }
                    } else {
                        break;
                    }
                } catch (InterruptedIOException iioe) {// if accept is timeouted an exception is thrown
                    if ( sock != null ){
                        try{
                            sock.close();
                        } catch (Exception ie){                  
                        }
                    }
                } catch (IOException e) {
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug("NetworkAccess: " + CommandCenterJbossMessages.getString(
                                "com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_WHILE_PROCESSING_INCOMMING_MESSAGE")
                                , e);
                    }                            
                }
            }

            // Runs once the loop ends, or on the break when accept returned null.
            if (serverSock != null) {         
                try {
                    serverSock.close();
                } catch (IOException e) {                  
                }
            }
            if (sock != null) {         
                try {
                    sock.close();
                } catch (IOException e) {                  
                }
            }
        }
    }
    
    /**
     * Starts the script and waits for it to exit. The result is true for every exit status except
     * 3, which the debug text labels all down. It is false when the status is 3, or when the
     * script cannot be started or the wait is interrupted. Example: status 1 gives true.
     */
    public boolean isNetworkAvailable() {
        int result;
    	try {
            Process proc = Runtime.getRuntime().exec(
                    new String [] {NETWORK_AVAILABLE_SH });
            result = proc.waitFor();
            if ( logger.isEnabledFor(Level.DEBUG)){
                logger.debug(
                        "NetworkAccess.isNetworkAvailable: network status(0 - all up, 1- eth0 down/eth1 up, 2 - eth0 up/eth1 down, 3 - all down  ) [" 
                        +  result +"]");
            }
        } catch(Exception e){
            return false;
        }
        return (result != 3);
    }
    
    
    /**
     * Keeps every suite whose name contains AES followed later by 128 and does not contain _anon_,
     * and throws if none is left. Example: TLS_RSA_WITH_AES_128_CBC_SHA is kept,
     * TLS_DH_anon_WITH_AES_128_CBC_SHA is dropped, and TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384 is
     * dropped because 128 never appears.
     */
    private static List filterCipherSuites(String [] supported) throws Exception {
		Pattern aesPat = Pattern.compile(".*AES.*128.*");
		boolean aesFound = false;
		List appropriate = new LinkedList();
		for (int i = 0, n = supported.length; i < n; i++) {
			if (aesPat.matcher(supported[i]).matches() && supported[i].indexOf("_anon_") < 0) {
				appropriate.add(supported[i]);
				aesFound = true;
			} 
		}
		if (!aesFound) {
			throw new Exception("Cannot find appropriate cipher suite!");
		}
		return appropriate;
	}
    
    /**
     * The list replaces the socket's default enabled suites, so the handshake can only agree on a
     * filtered suite.
     */
    private static void configureSslSocketCipherSuite(SSLSocket socket) throws Exception {
		String [] supported = socket.getSupportedCipherSuites();
		List appropriate = filterCipherSuites(supported);
		socket.setEnabledCipherSuites((String[]) appropriate.toArray(new String[appropriate.size()]));
	}
	
	/**
	 * Applies the same filter as for client sockets, so both ends offer suites from the same rule.
	 */
	private void configureSslServerSocketCipherSuite(SSLServerSocket socket) throws Exception {
		String [] supported = socket.getSupportedCipherSuites();
		List appropriate = filterCipherSuites(supported);
		socket.setEnabledCipherSuites((String[])appropriate.toArray(new String[appropriate.size()]));
	}
	
	/**
	 * Builds a TLS context whose key side and trust side both come from the same keystore file, so
	 * a peer is accepted only if its certificate checks out against entries in that file. The file
	 * is opened twice, once as a CustomAliasKeyStore with alias 1 and once as a plain JKS
	 * KeyStore.
	 */
	private static SSLContext createCustomSSLContext() throws Exception {
		SSLContext ctx = SSLContext.getInstance("TLS");
		
		String alias = "1";
		String storepass = "<keystore-password>";
		String store = "/sg/jboss/server/cc/conf/neighborhood.jks";
		
		KeyManagerFactory kmFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		CustomAliasKeyStore caks = new CustomAliasKeyStore("JKS", alias);
		// The stream is closed in the finally even when loading fails, and the exception then
		// propagates to the caller.
		FileInputStream caksIn = new FileInputStream(store);
		try {
			caks.load(caksIn, storepass);
		} finally {
			caksIn.close();
		}
		
		// The factory gets no keystore here; the alias keystore is given to each key manager
		// through the wrapping step below.
		kmFactory.init(null, storepass.toCharArray());
		
		KeyManager[] managers = kmFactory.getKeyManagers();
		for (int i = 0; i < managers.length; i++) {
			if (managers[i] instanceof X509KeyManager) {
				X509KeyManager manager = (X509KeyManager) managers[i];
				// Each X509KeyManager from the factory is replaced in place by a
				// CustomAliasX509KeyManager built around it and the alias keystore; any other kind
				// of key manager is left unchanged.
				managers[i] = new CustomAliasX509KeyManager(manager, caks);
			}
		}
		
		TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory
				.getDefaultAlgorithm());
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream ksIn = new FileInputStream(store);
		try {
			ks.load(ksIn, storepass
					.toCharArray());
		} finally {
			ksIn.close();
		}
		tmFactory.init(ks);
		

		// A fresh SecureRandom is created for each context.
		ctx.init(managers, tmFactory.getTrustManagers(), new SecureRandom());
		
		return ctx;
	}
	
	/**
	 * Standalone probe: it builds the same TLS setup, connects to one fixed host and port, sends a
	 * GetStateClusteringMessage and prints the reply. It writes before reading, in the same order
	 * as sendMessageToHost. The finally closes the input stream, the output stream and the socket
	 * in turn.
	 */
	public static void main(String[] args) {
        SSLSocket sock = null;
        InputStream is = null;
        OutputStream os = null;
        SSLContext sslCtx = null;
        try {
			sslCtx = createCustomSSLContext();
			sock = (SSLSocket) sslCtx.getSocketFactory().createSocket();
			configureSslSocketCipherSuite(sock);
			
			InetSocketAddress socketAddress = new InetSocketAddress("10.0.0.60", 8732);
			sock.connect(socketAddress, SENDING_SOCKET_CONNECT_TIMEOUT);
			sock.setKeepAlive(false);
            sock.setSoTimeout(SENDING_SOCKET_WRITE_TIMEOUT);
            is = sock.getInputStream();
            os = sock.getOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(new GetStateClusteringMessage());
            oos.flush();
            ObjectInputStream ois = new ObjectInputStream(is);
            Object result = ois.readObject();
            System.out.println("--------------------------------------------result " + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				sock.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		

	}
	
}
