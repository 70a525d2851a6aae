package com.cydavik.cc.setup.restore;

import com.cydavik.cc.bl.beanstore.storage.jdbc.ConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.jdbc2.optional.PoolingDataSource;

public class DummyConnectionProvider implements ConnectionProvider {
	private PoolingDataSource ds = new PoolingDataSource();
	
	/**
	 * Pool against the given server for db_cydavik2 on the standard PostgreSQL port, with ten
	 * connections opened at the start.
	 */
	public DummyConnectionProvider(String server) {
		ds.setServerName(server);
		ds.setDatabaseName("db_cydavik2");
		ds.setPortNumber(5432);
		ds.setUser("ccuser");
		ds.setPassword("DB_PASSWORD");
		ds.setInitialConnections(10);
	}
	
	public DummyConnectionProvider() {
		// Same pool settings as the other constructor, with the server fixed to the host name
		// cc_db.
		ds.setServerName("cc_db");
		ds.setDatabaseName("db_cydavik2");
		ds.setPortNumber(5432);
		ds.setUser("ccuser");
		ds.setPassword("DB_PASSWORD");
		ds.setInitialConnections(10);
	}

	public Connection getConnection() throws SQLException {
		return ds.getConnection();
	}
	
}
