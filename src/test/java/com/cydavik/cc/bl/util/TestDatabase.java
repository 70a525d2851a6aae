package com.cydavik.cc.bl.util;

import static org.junit.Assume.assumeTrue;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * A PostgreSQL database of a test's own on the server that CC_TEST_PG_* name; tests are skipped
 * when CC_TEST_PG_HOST is unset. Unlike ServerTestKit's, it is dropped WITH (FORCE), as the
 * tools under test leave connections open (connection pools, the backup's connection), and
 * redirect() points a fixed JDBC address that the code names at it, so that no other server is
 * ever contacted.
 */
public class TestDatabase {

	private final String host = System.getenv("CC_TEST_PG_HOST");
	private final String user = System.getenv("CC_TEST_PG_USER");
	private final String password = System.getenv("CC_TEST_PG_PASSWORD");
	/**
	 * 12 lower-case hex characters after a letter prefix, so it is valid unquoted.
	 */
	private final String name = "cc_test_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	/**
	 * Used directly rather than through DriverManager, so connect() still works after redirect()
	 * deregisters the registered PostgreSQL driver.
	 */
	private final Driver postgres = new org.postgresql.Driver();
	private Driver redirect;

	public static TestDatabase create(String... ddl) throws SQLException {
		assumeTrue("CC_TEST_PG_HOST is not set", System.getenv("CC_TEST_PG_HOST") != null);
		TestDatabase db = new TestDatabase();
		try (Connection admin = db.connect("postgres"); Statement st = admin.createStatement()) {
			st.execute("CREATE DATABASE " + db.name);
		}
		db.execute(ddl);
		return db;
	}

	public String getHost() {
		return host;
	}

	public String getName() {
		return name;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public Connection connect() throws SQLException {
		return connect(name);
	}

	private Connection connect(String database) throws SQLException {
		Properties props = new Properties();
		// Properties rejects null, so CC_TEST_PG_USER must be set; the password may be missing.
		props.setProperty("user", user);
		if (password != null) {
			props.setProperty("password", password);
		}
		// Port 5432 is fixed here, unlike ServerTestKit's URL.
		return postgres.connect("jdbc:postgresql://" + host + ":5432/" + database, props);
	}

	public void execute(String... sql) throws SQLException {
		try (Connection con = connect(); Statement st = con.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}

	/** First column of the first row, or null when there is no row. */
	public Object value(String sql, Object... params) throws SQLException {
		try (Connection con = connect(); PreparedStatement st = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = st.executeQuery()) {
				// Any later rows are ignored.
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/** Until drop(), DriverManager sends every URL that starts with prefix here and knows no other PostgreSQL URL. */
	public void redirect(String prefix) throws SQLException {
		// With the registered driver gone, a PostgreSQL URL without the prefix finds no driver at
		// all.
		if (org.postgresql.Driver.isRegistered()) {
			org.postgresql.Driver.deregister();
		}
		redirect = new Driver() {
			public Connection connect(String url, Properties info) throws SQLException {
				// Returns null for other URLs, as the JDBC contract asks. URL and properties are
				// ignored: the connection always goes to this database with the CC_TEST_PG_*
				// credentials.
				return acceptsURL(url) ? TestDatabase.this.connect() : null;
			}

			public boolean acceptsURL(String url) {
				return url.startsWith(prefix);
			}

			public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
				return new DriverPropertyInfo[0];
			}

			public int getMajorVersion() {
				return 1;
			}

			public int getMinorVersion() {
				return 0;
			}

			public boolean jdbcCompliant() {
				return false;
			}

			public Logger getParentLogger() throws SQLFeatureNotSupportedException {
				throw new SQLFeatureNotSupportedException();
			}
		};
		DriverManager.registerDriver(redirect);
	}

	public void drop() throws SQLException {
		if (redirect != null) {
			DriverManager.deregisterDriver(redirect);
			redirect = null;
		}
		// Re-registered so later code can use DriverManager again.
		if (!org.postgresql.Driver.isRegistered()) {
			org.postgresql.Driver.register();
		}
		try (Connection admin = connect("postgres"); Statement st = admin.createStatement()) {
			// FORCE ends the connections still open on the database, which would otherwise block
			// the drop.
			st.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
		}
	}
}
