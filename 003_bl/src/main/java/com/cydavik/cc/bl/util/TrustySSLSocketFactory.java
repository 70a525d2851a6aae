/*
 * Opens TLS client sockets for commons-httpclient through one SSLContext whose only trust manager
 * is CCX509TrustManager, so any presented certificate chain is accepted. The context is built on
 * first use and kept in a field, and every createSocket overload gets it from getSSLContext and
 * hands the work to its socket factory. The overload taking HttpConnectionParams adds a connect
 * timeout by creating an unconnected socket and binding and connecting it itself.
 */
package com.cydavik.cc.bl.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * HTTPS socket factory for commons-httpclient that accepts the self-signed certificates of
 * appliances and service processors (see CCX509TrustManager). This weakens HTTPS: use it only for
 * such devices.
 */
public class TrustySSLSocketFactory implements SecureProtocolSocketFactory {

	private SSLContext sslcontext;

	/**
	 * Synchronized so that concurrent first calls build only one context; a failure leaves the
	 * field null, so the next call tries again.
	 */
	private synchronized SSLContext getSSLContext() throws IOException {
		if (this.sslcontext == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new CCX509TrustManager() }, new SecureRandom());
				this.sslcontext = context;
			} catch (Exception e) {
				throw new IOException("Cannot create the SSL context: " + e.getMessage(), e);
			}
		}
		return this.sslcontext;
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException,
			UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
	}

	/**
	 * Honours the connection timeout of the parameters (0 means none).
	 */
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		// Null parameters count as no timeout, and a timeout of 0 goes to the plain overload,
		// which connects with no time limit.
		int timeout = (params == null) ? 0 : params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		Socket socket = getSSLContext().getSocketFactory().createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		// The timeout is in milliseconds; when it runs out, connect throws SocketTimeoutException.
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
			UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	/**
	 * Every instance equals every other instance, and hashCode agrees by returning the same value
	 * for all of them.
	 */
	public boolean equals(Object obj) {
		return (obj != null) && obj.getClass().equals(TrustySSLSocketFactory.class);
	}

	public int hashCode() {
		return TrustySSLSocketFactory.class.hashCode();
	}
}
