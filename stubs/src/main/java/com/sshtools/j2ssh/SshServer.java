// Stand-in for the SSH server class of the older J2SSH layout (com.sshtools.j2ssh.SshServer), which no registry serves; the work is handed to the served j2ssh-daemon's com.sshtools.daemon.SshServer.
package com.sshtools.j2ssh;

import com.sshtools.daemon.authentication.AuthenticationProtocolServer;
import com.sshtools.daemon.transport.TransportProtocolServer;
import com.sshtools.j2ssh.configuration.SshConnectionProperties;
import com.sshtools.j2ssh.connection.ConnectionProtocol;
import com.sshtools.j2ssh.net.ConnectedSocketTransportProvider;

import java.io.IOException;
import java.net.Socket;

public abstract class SshServer {
	private com.sshtools.daemon.SshServer server;

	public SshServer() {
	}

	/** Registers the services (channel factories, forwarding) of a new connection. */
	protected abstract void configureServices(ConnectionProtocol connection) throws IOException;

	/** Called when the server shuts down; subclasses may override. */
	protected void shutdown(String msg) {
	}

	/**
	 * Called on a new connection's own thread (an SshThread) before any of its services run; the
	 * properties set on that thread pass on to the threads of its services. Subclasses may override.
	 */
	protected void configureSession(Socket socket) {
	}

	/**
	 * Builds the served daemon from the loaded server configuration and starts it in a thread of
	 * its own (the served daemon's startServer returns only when the server stops).
	 */
	public void startServer() throws IOException {
		com.sshtools.daemon.SshServer daemon;
		synchronized (this) {
			if (server == null) {
				server = new com.sshtools.daemon.SshServer() {
					protected void configureServices(ConnectionProtocol connection) throws IOException {
						SshServer.this.configureServices(connection);
					}

					protected void shutdown(String msg) {
						SshServer.this.shutdown(msg);
					}

					// as the served createSession, but the transport thread first calls configureSession
					protected TransportProtocolServer createSession(final Socket socket) throws IOException {
						TransportProtocolServer transport = new TransportProtocolServer() {
							public void run() {
								SshServer.this.configureSession(socket);
								super.run();
							}
						};
						AuthenticationProtocolServer authentication = new AuthenticationProtocolServer();
						ConnectionProtocol connection = new ConnectionProtocol();
						configureServices(connection);
						authentication.acceptService(connection);
						transport.acceptService(authentication);
						transport.startTransportProtocol(new ConnectedSocketTransportProvider(socket), new SshConnectionProperties());
						return transport;
					}
				};
			}
			daemon = server;
		}
		final com.sshtools.daemon.SshServer started = daemon;
		// Unlike the served daemon's startServer, this returns at once, and an IOException from
		// starting reaches only the log, never the caller.
		Thread t = new Thread("SSH server") {
			public void run() {
				try {
					started.startServer();
				} catch (IOException e) {
					org.apache.log4j.Logger.getLogger(SshServer.class).error("The SSH server failed: " + e, e);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public void stopServer() throws IOException {
		com.sshtools.daemon.SshServer daemon;
		synchronized (this) {
			daemon = server;
			server = null;
		}
		if (daemon != null)
			daemon.stopServer("The server is shutting down");
	}
}
