// Stand-in for HA-JDBC (net.sf.hajdbc), which no registry serves: the JMX face of a database cluster, through which databases are checked, activated and deactivated. The cluster MBeans themselves come from the HA-JDBC driver that the datasources name.
package net.sf.hajdbc;

import java.util.Collection;

public interface DatabaseClusterMBean {
	/** Whether the database with this id answers. */
	boolean isAlive(String databaseId);

	/** Synchronizes the database with the active ones by the named strategy and activates it. */
	void activate(String databaseId, String strategyId);

	void deactivate(String databaseId);

	/** Ids (Strings) of the active databases. */
	Collection getActiveDatabases();

	/** Ids (Strings) of the inactive databases. */
	Collection getInactiveDatabases();
}
