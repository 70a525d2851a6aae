package com.cydavik.cc.bl.appliance.protocol.connection;

import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.rdm.RdmException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

/**
 * pool for connections to the device.
 * 
 */
public class ConnectionPool {
	/**
	 * connection idle timeout in milliseconds (ten minutes).
	 */
	private final static long CONNECTION_IDLE_TIMEOUT = 600000L;
	
	/**
	 * Maps each host and port key to a Vector of pooled wrappers, oldest first; every access below
	 * locks on this table.
	 */
	private Hashtable pool = new Hashtable();
	/**
	 * Daemon timer, so pending idle timeouts never keep the JVM alive.
	 */
	private Timer timer = new Timer(true);

	/**
	 * @return the connection corresponding to the given parameters. returns
	 *         null if currently no such connection exists.
	 */
	public Connection retrieveConnection(String host, int port) {
		// A fresh key per call, so lookups depend on ConnectionInfo matching by host and port
		// rather than by identity.
		ConnectionInfo cInfo = new ConnectionInfo(host, port);
		synchronized (this.pool) {
			Vector v = (Vector) this.pool.get(cInfo);
			if (v == null || v.isEmpty()) {
				return null;
			} else {
				// Each wrapper taken out has its idle task cancelled, so a returned connection is
				// not closed later by its timer; closed or failing ones are dropped.
				while (!v.isEmpty()) {
					ConnectionWrapper cw = (ConnectionWrapper) v.remove(0); //FIFO
					cw.getTask().cancel();
					Connection conn = cw.getConnection();
					try {
						if (conn != null && !conn.isClosed()) {
							return conn;
						}
					} catch (RdmException e) {
						//ignore and try next
					}
				}
				// Every pooled entry was closed or unusable; the emptied Vector stays in the map.
				return null;
			}
		}
	}

	/**
	 * store the given connection in the pool. ignores a connection that
	 * already is closed.
	 */
	public void storeConnection(Connection conn, String host, int port) {

		// A null connection is ignored rather than pooled.
		if (conn == null) {
			return;
		}

		// If the closed check itself fails, the connection is still pooled; retrieveConnection
		// skips it later if it fails again.
		try {
			if (conn.isClosed()) {
				return;
			}
		} catch (RdmException e) {
			//just add that one, let others try. if all fail, the caller should handle directly
		}

		ConnectionInfo cInfo = new ConnectionInfo(host, port);
		ConnectionWrapper connWrapper = new ConnectionWrapper(conn);
		synchronized (this.pool) {
			Vector v = (Vector) this.pool.get(cInfo);
			if (v == null) {
				v = new Vector();
				this.pool.put(cInfo, v);
			}
			v.add(connWrapper);
			// Scheduled under the pool lock so the task exists in the timer while its wrapper is
			// in the Vector; retrieve and close cancel it before handing out or closing.
			timer.schedule(connWrapper.getTask(), CONNECTION_IDLE_TIMEOUT);
		}
	}

	/**
	 * close all pooled connections to the given host and port.
	 * 
	 * @param host to close
	 * @param port to close
	 */
	public void closeConnections(String host, int port) {
		ConnectionInfo cInfo = new ConnectionInfo(host, port);
		synchronized (this.pool) {
			// Removing the key first means a later store for the same host and port starts a new
			// Vector.
			Vector v = (Vector) this.pool.remove(cInfo);
			if (v == null || v.isEmpty()) {
				return;
			} else {
				while (!v.isEmpty()) {
					ConnectionWrapper cw = (ConnectionWrapper) v.remove(0); //FIFO
					cw.getTask().cancel();
					Connection conn = cw.getConnection();
					try {
						if (conn != null && !conn.isClosed()) {
							conn.close();
						}
					} catch (IOException e) {
						//ignore and try next
					}
				}
				return;
			}
		}
	}

	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Reads the table without the pool lock.
		StringBuffer sb = new StringBuffer();
		Iterator iter = this.pool.keySet().iterator();
		while (iter.hasNext()) {
			ConnectionInfo element = (ConnectionInfo) iter.next();
			Vector v = (Vector) this.pool.get(element);
			StringBuffer vStr = new StringBuffer();
			if (v != null) {
				Iterator it = v.iterator();
				while (it.hasNext()) {
					ConnectionWrapper cw = (ConnectionWrapper) it.next();
					vStr.append("\n").append(cw.toString());
				}
			}
			sb.append("\n\n").append(element.toString()).append("\n").append(
					vStr).append("\n\n.");
		}
		return sb.toString();
	}
	
	
}
