/*
 * Keeps a process-wide table of open connections keyed by CCConnectionID, reached through one
 * shared instance. registerConnection builds and stores a connection under a login time unique
 * within this process, and deregisterConnection removes it again. sendEvent writes an event to the
 * matching connections and then closes those whose write failed. The logout methods pick
 * connections by login, server node or sender and call logout on each. Most methods hold the
 * manager's lock and loop over a snapshot array of the table's values, so entries removed during
 * the loop do not disturb it.
 */
package com.cydavik.cc.web.connection;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.web.servlet.CCServlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CCConnectionManager implements Serializable {

	protected static final CCConnectionManager instance = new CCConnectionManager();
	/**
	 * Hashtable methods lock on the table itself, so a remove done without the manager's lock is
	 * still atomic.
	 */
	protected static final Hashtable registeredConnections = new Hashtable();
	/**
	 * Last login time handed out; it is read and written only inside the synchronized
	 * registerConnection.
	 */
	private static long lastConnectionTime = 0;

	protected CCConnectionManager() {
	}

	public static CCConnectionManager getInstance() {
		return instance;
	}

	public synchronized CCConnection registerConnection(InputStream input, OutputStream output, String remoteHost, String remoteAddr, String localHost) throws IOException {

		// While the servlet cannot service requests, nothing is created or registered.
		if (!CCServlet.canService())
			throw new IOException("Service temporary unavailable");

		// Forces strictly increasing times: two calls in millisecond 5000 get 5000 and 5001, and a
		// clock that steps back still yields last plus one. Identifiers on the same node therefore
		// never collide.
		long connectionTime = System.currentTimeMillis();
		if (connectionTime <= lastConnectionTime)
			connectionTime = lastConnectionTime + 1;
		lastConnectionTime = connectionTime;
		CCConnectionID id = new CCConnectionID(connectionTime, localHost);
		CCConnection connection = new CCConnection(id, input, output, remoteHost, remoteAddr, this);

		registeredConnections.put(id, connection);

		return connection;

	}

	// not under the manager's lock: a connection calls it holding its own lock (CCConnection.logout)
	public CCConnection deregisterConnection(CCConnectionID id) {
		// Returns null for an id that is not registered; a null id throws, because Hashtable
		// rejects null keys.
		return (CCConnection) registeredConnections.remove(id);
	}

	public void sendEvent(CCEvent event) {

		String[] users = event.getRecipients();

		// A null recipient list sends nothing at all, even for an AD synchronization event.
		if (users != null) {
			// Failed connections are only collected here and closed after the lock is released.
			List failedConnections = new ArrayList();
			synchronized (this) {
				CCConnection[] connections = ((CCConnection[]) registeredConnections.values().toArray(new CCConnection[0]));

				for (int i = 0, n = connections.length; i < n; i++) {
					CCConnection connection = connections[i];

					// AD synchronization results go to every open connection,
					// other events only to their recipients.
					try {
						if (!connection.isClosed()) {
							if (event instanceof ADSynchronizationFinishedEvent)
								connection.write(event);
							else if (contains(connection.getSession(), users))
								connection.write(event);
						}
					} catch (IOException exc) {
						if (connection != null)
							failedConnections.add(connection);
					}
				}
			}
			// The close runs outside the manager's lock, and connections that are already closed
			// are skipped.
			for (int i = 0, n = failedConnections.size(); i < n; i++) {
				CCConnection connection = (CCConnection) failedConnections.get(i);
				if (!connection.isClosed())
					connection.close();
			}
		}

	}

	/**
	 * With loginInfo given, only the first connection whose login ID and login info both match is
	 * logged out. With null loginInfo, every connection with that login ID is logged out.
	 */
	public synchronized void logoutUser(CCLoginID loginID, CCLoginInfo loginInfo) {
		if (loginID == null)
			return;

		CCConnection[] connections = ((CCConnection[]) registeredConnections.values().toArray(new CCConnection[0]));

		for (int i = 0, n = connections.length; i < n; i++) {
			CCConnection connection = connections[i];
			CCLoginID connectionLoginID = (connection.getSession() != null && connection.getSession().getSecurityContext() != null ? connection.getSession().getSecurityContext().getLoginID() : null);
			CCLoginInfo connectionLoginInfo = (connection.getSession() != null && connection.getSession().getSecurityContext() != null ? connection.getSession().getSecurityContext().getLoginInfo() : null);
			if (loginID.equals(connectionLoginID)) {
				if (loginInfo != null) {
					if (loginInfo.equals(connectionLoginInfo)) {
						connection.logout();
						break;
					}
				} else
					connection.logout();
			}
		}
	}

	public synchronized void logoutAllUsersInServerNode(String serverNode) {
		if (serverNode == null)
			return;

		CCConnection[] connections = ((CCConnection[]) registeredConnections.values().toArray(new CCConnection[0]));

		for (int i = 0, n = connections.length; i < n; i++) {
			CCConnection connection = connections[i];
			// "*" selects connections on every node; otherwise the node name must match the
			// identifier's node exactly.
			if (serverNode.equals("*") || serverNode.equals(connection.getId().getServerNodeName())) {
				connection.logout();
			}
		}
	}

	public synchronized void logoutAllUsersWithoutSenderInServerNode(String serverNode, CCLoginID senderLoginId, CCLoginInfo senderLoginInfo) {
		if (serverNode == null)
			return;

		CCConnection[] connections = ((CCConnection[]) registeredConnections.values().toArray(new CCConnection[0]));

		for (int i = 0, n = connections.length; i < n; i++) {
			CCConnection connection = connections[i];
			if (serverNode.equals("*") || serverNode.equals(connection.getId().getServerNodeName())) {
				CCLoginID connectionLoginID = (connection.getSession() != null && connection.getSession().getSecurityContext() != null ? connection.getSession().getSecurityContext().getLoginID() : null);
				CCLoginInfo connectionLoginInfo = (connection.getSession() != null && connection.getSession().getSecurityContext() != null ? connection.getSession().getSecurityContext().getLoginInfo() : null);
				// Only a connection whose login ID and login info both equal the sender's stays
				// open.
				if (!senderLoginId.equals(connectionLoginID) || !senderLoginInfo.equals(connectionLoginInfo)) {
					connection.logout();
				}
			}
		}
	}

	/**
	 * Logs out every registered connection, whatever its node or user.
	 */
	public synchronized void deregisterConnections() {

		CCConnection[] connections = ((CCConnection[]) registeredConnections.values().toArray(new CCConnection[0]));
		for (int i = 0, n = connections.length; i < n; i++) {
			CCConnection connection = connections[i];
			connection.logout();
		}

	}

	/**
	 * The username match ignores case, so "BOB" matches "bob". A "*" entry matches any session
	 * with a login ID, and a null entry matches only a null username.
	 */
	protected boolean contains(CCSession session, String[] loginNames) {
		if (loginNames == null || session == null || session.getSecurityContext() == null || session.getSecurityContext().getLoginID() == null)
			return false;
		String username = session.getSecurityContext().getLoginID().getUsername();
		for (int i = 0; i < loginNames.length; i++) {
			if (loginNames[i] == null) {
				if (username == null)
					return true;
			} else if (loginNames[i].equalsIgnoreCase(username) || loginNames[i].equals("*"))
				return true;
		}
		return false;
	}
}
