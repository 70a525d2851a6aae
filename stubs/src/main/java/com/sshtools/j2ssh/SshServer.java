// Stand-in for the SSH server class of the older J2SSH layout (com.sshtools.j2ssh.SshServer), which no registry serves; the work is handed to the served j2ssh-daemon's com.sshtools.daemon.SshServer.
package com.sshtools.j2ssh;

import com.sshtools.j2ssh.connection.ConnectionProtocol;

import java.io.IOException;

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
				};
			}
			daemon = server;
		}
		final com.sshtools.daemon.SshServer started = daemon;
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
