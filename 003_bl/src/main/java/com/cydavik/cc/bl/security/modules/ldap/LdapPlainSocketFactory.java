/*
 * Wraps the JDK default socket factory so that every plain LDAP socket, connected or not, gets the
 * read timeout of ActiveDirectorySocketFactory and keep-alive before it is handed back.
 */
package com.cydavik.cc.bl.security.modules.ldap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * Plain (not SSL) socket factory for LDAP; JNDI finds it through getDefault(). Its sockets get the
 * same read timeout and keep-alive as the Active Directory SSL sockets.
 */
public class LdapPlainSocketFactory extends SocketFactory {

	private SocketFactory factory = SocketFactory.getDefault();

	/**
	 * Each call gives a new wrapper; an instance holds no state beyond the default factory.
	 */
	public static SocketFactory getDefault() {
		return new LdapPlainSocketFactory();
	}

	/**
	 * Same settings as in AdvancedSocketFactory, so plain and TLS LDAP connections time out alike.
	 */
	private Socket prepare(Socket socket) throws IOException {
		socket.setSoTimeout(ActiveDirectorySocketFactory.TIMEOUT);
		socket.setKeepAlive(true);
		return socket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// The unconnected socket gets its options now, before the caller connects it.
		return prepare(factory.createSocket());
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return prepare(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
			UnknownHostException {
		return prepare(factory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return prepare(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return prepare(factory.createSocket(address, port, localAddress, localPort));
	}
}
