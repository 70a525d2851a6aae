// Stand-in for HA-JDBC (net.sf.hajdbc), which no registry serves: names the JMX object of each database cluster. The clusters are made and registered by the HA-JDBC driver that the datasources name, which this stand-in is not.
package net.sf.hajdbc;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public final class DatabaseClusterFactory {
	public static final String DOMAIN = "net.sf.hajdbc";

	private static final DatabaseClusterFactory INSTANCE = new DatabaseClusterFactory();

	private DatabaseClusterFactory() {
	}

	public static DatabaseClusterFactory getInstance() {
		return INSTANCE;
	}

	/** The name under which the cluster with this id is registered: net.sf.hajdbc:cluster=<id>. */
	public static ObjectName getObjectName(String databaseClusterId) throws MalformedObjectNameException {
		return ObjectName.getInstance(DOMAIN, "cluster", databaseClusterId);
	}
}
