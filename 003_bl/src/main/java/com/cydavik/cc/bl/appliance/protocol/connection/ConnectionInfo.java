/*
 * Immutable host and port pair used as a map key. equals and hashCode both compare the host by
 * value and treat two null hosts as equal, so they stay consistent with each other.
 */
package com.cydavik.cc.bl.appliance.protocol.connection;

/**
 * Key of the connection pool: the host and port of a device; compared by value.
 */
public class ConnectionInfo {

	private final String host;
	private final int port;

	public ConnectionInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof ConnectionInfo)) return false;
		ConnectionInfo other = (ConnectionInfo) obj;
		return port == other.port && (host == null ? other.host == null : host.equals(other.host));
	}

	@Override
	public int hashCode() {
		// Example: a null host with port 8080 gives 0 * 31 + 8080 = 8080.
		return (host == null ? 0 : host.hashCode()) * 31 + port;
	}

	@Override
	public String toString() {
		return "ConnectionInfo " + host + ":" + port;
	}
}
