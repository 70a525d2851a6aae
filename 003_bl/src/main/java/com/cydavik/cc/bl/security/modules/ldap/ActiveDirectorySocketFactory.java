/*
 * Wraps a TLS socket factory so that each createSocket overload applies a 10-second read timeout
 * and turns on TCP keep-alive. Both constructors call init, which builds a TLS SSLContext around a
 * CCX509TrustManager and keeps the resulting factory. All socket and cipher-suite methods delegate
 * to that factory. The static getDefault returns a new instance, so each call to it runs init
 * again.
 */
package com.cydavik.cc.bl.security.modules.ldap;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CCX509TrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * A socket factory for communicating with Active Directory over SSL.  Is responsible for
 * setting up a secure connection with AD.
 */
public class ActiveDirectorySocketFactory extends SSLSocketFactory {
	// used for the socket timeouts
	public static final int TIMEOUT = 10000;
	private Logger logger = LoggerFactory.getLogger(ActiveDirectorySocketFactory.class);
	/**
	 * Built by init and read by every createSocket overload and both cipher-suite methods; it
	 * stays null if init fails.
	 */
	private SSLSocketFactory factory = null;

	public ActiveDirectorySocketFactory() {
		init();
	}

	public ActiveDirectorySocketFactory(String keystore, String passphrase, String keystoreType) {
		init();
	}

	@Override
	public Socket createSocket() throws IOException, UnknownHostException {
		// Per the SSLSocketFactory contract, the no-argument form returns an unconnected socket
		// that the caller must connect.
		Socket socket = factory.createSocket();
		// The timeout is in milliseconds, so a read that waits 10000 ms without data throws
		// SocketTimeoutException instead of blocking indefinitely.
		socket.setSoTimeout(TIMEOUT);
		socket.setKeepAlive(true);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		Socket socket = factory.createSocket(host, port);
		socket.setSoTimeout(TIMEOUT);
		socket.setKeepAlive(true);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress client_host, int client_port) throws IOException,
			UnknownHostException {
		Socket socket = factory.createSocket(host, port, client_host, client_port);
		socket.setSoTimeout(TIMEOUT);
		socket.setKeepAlive(true);
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException, UnknownHostException {
		Socket socket = factory.createSocket(host, port);
		socket.setSoTimeout(TIMEOUT);
		socket.setKeepAlive(true);
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress client_host, int client_port) throws IOException,
			UnknownHostException {
		Socket socket = factory.createSocket(host, port, client_host, client_port);
		socket.setSoTimeout(TIMEOUT);
		socket.setKeepAlive(true);
		return socket;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoclose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket; with autoclose true, closing the returned
		// socket also closes the one passed in.
		Socket sslSocket = factory.createSocket(socket, host, port, autoclose);
		sslSocket.setSoTimeout(TIMEOUT);
		socket.setKeepAlive(true);
		return sslSocket;
	}

	/**
	 * Static so that callers which find a socket factory by class name can get an instance; each
	 * call builds a new context through init.
	 */
	public static SocketFactory getDefault() {
		return new ActiveDirectorySocketFactory();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	/**
	 * Any exception here is caught and logged only at debug level, so a failed setup shows up
	 * later when a createSocket call uses the null factory.
	 */
	public void init() {
		logger.debug("Initializing custom ssl socket factory for communication with AD.");
		try {
			// Registering a provider that is already installed leaves the provider list unchanged.
			Security.addProvider(Security.getProvider("SunJSSE"));
			// This system property is JVM-wide, so it affects URL handler lookup for the whole
			// process, not just this factory.
			System.setProperty("java.protocol.handler.pkgs", "sun.net.www.protocol");

			// Start off by creating the SSL context using TLS
			SSLContext ctx = SSLContext.getInstance("TLS");

			// Finally create the SSL socket factory
			ctx.init(null, new TrustManager[] { new CCX509TrustManager() }, new SecureRandom());
			// Assigned only after ctx.init has returned, so a failure in any earlier step leaves
			// factory null.
			factory = ctx.getSocketFactory();

		} catch (Exception e) {
			// log the exception to our logger along with the message
			logger.debug("Unable to initialize SocketFactory because of exception: " + e.getMessage());
		}
	}
}
