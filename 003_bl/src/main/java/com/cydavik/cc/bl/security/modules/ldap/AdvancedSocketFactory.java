/*
 * Builds a TLS socket factory whose trust managers come from one key store file, and hands out its
 * sockets with a read timeout and keep-alive set. The no-argument constructor, also reached
 * through getDefault, takes the file and password from a properties resource; the other takes them
 * directly. Both end in init, which leaves the inner factory null on any failure, so socket
 * creation then throws IOException while the cipher suite lists come back empty.
 */
package com.cydavik.cc.bl.security.modules.ldap;

import com.cydavik.cc.bl.logger.LoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.PropertyResourceBundle;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

/**
 * SSL socket factory for LDAPS that trusts the certificates of a key store (the LDAPS key store
 * the server keeps). The key store file and its password are read from the resource
 * AdvancedSocketFacroty.properties (keys "keystore" and "password") next to this class.
 */
public class AdvancedSocketFactory extends SSLSocketFactory {

	public static final String PROPERTIES = "AdvancedSocketFacroty.properties";

	private Logger logger = LoggerFactory.getLogger(AdvancedSocketFactory.class);
	private SSLSocketFactory factory = null;

	public AdvancedSocketFactory() {
		String keystore = null;
		String password = null;
		InputStream in = AdvancedSocketFactory.class.getResourceAsStream(PROPERTIES);
		if (in != null) {
			try {
				// A missing key is only logged at debug level. Without "keystore", keystore stays
				// null and init falls back to the default trust store; a missing "password" alone
				// means the key store is loaded with a null password.
				PropertyResourceBundle props = new PropertyResourceBundle(in);
				keystore = props.getString("keystore");
				password = props.getString("password");
			} catch (Exception e) {
				logger.debug("Unable to read " + PROPERTIES + ": " + e.getMessage());
			} finally {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
		init(keystore, password, KeyStore.getDefaultType());
	}

	public AdvancedSocketFactory(String keystore, String passphrase, String keystoreType) {
		init(keystore, passphrase, keystoreType);
	}

	/**
	 * JNDI LDAP calls this static method on the configured factory class; each call returns a new
	 * instance, which reads the properties and the key store again.
	 */
	public static SocketFactory getDefault() {
		return new AdvancedSocketFactory();
	}

	/**
	 * Without a key store the JDK default trust store is used.
	 */
	private void init(String keystore, String passphrase, String keystoreType) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			if (keystore != null) {
				KeyStore ks = KeyStore.getInstance(keystoreType);
				FileInputStream fin = new FileInputStream(keystore);
				try {
					// A null passphrase is passed on as null rather than as an empty array.
					ks.load(fin, passphrase == null ? null : passphrase.toCharArray());
				} finally {
					fin.close();
				}
				tmf.init(ks);
			} else {
				tmf.init((KeyStore) null);
			}
			SSLContext ctx = SSLContext.getInstance("TLS");
			// No key managers are given, so the connection presents no client certificate; only
			// server trust is configured.
			ctx.init(null, tmf.getTrustManagers(), new SecureRandom());
			factory = ctx.getSocketFactory();
		} catch (Exception e) {
			logger.debug("Unable to initialize SocketFactory because of exception: " + e.getMessage());
		}
	}

	private Socket prepare(Socket socket) throws IOException {
		// The timeout is shared with ActiveDirectorySocketFactory, so changing it there changes
		// LDAPS reads here too.
		socket.setSoTimeout(ActiveDirectorySocketFactory.TIMEOUT);
		socket.setKeepAlive(true);
		return socket;
	}

	/**
	 * Every createSocket goes through here, turning a failed init into an IOException at connect
	 * time instead of a NullPointerException.
	 */
	private SSLSocketFactory factory() throws IOException {
		if (factory == null) {
			throw new IOException("SSL socket factory is not initialized");
		}
		return factory;
	}

	@Override
	public Socket createSocket() throws IOException {
		return prepare(factory().createSocket());
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return prepare(factory().createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
			UnknownHostException {
		return prepare(factory().createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return prepare(factory().createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return prepare(factory().createSocket(address, port, localAddress, localPort));
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return prepare(factory().createSocket(socket, host, port, autoClose));
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return factory == null ? new String[0] : factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory == null ? new String[0] : factory.getSupportedCipherSuites();
	}
}
