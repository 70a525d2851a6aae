package com.cydavik.cc.bl.logger.configurator;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.DefaultRepositorySelector;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.RootLogger;
import org.junit.Test;

/**
 * The log4j configuration read from the database (a stand-in data source answering the
 * configurator's queries) applied to a repository of the test's own: one appender, on the root
 * logger or on a logger of the database, with additivity.
 */
public class DBConfiguratorTest {

	/** Counts the events it gets. */
	public static class CountingAppender extends AppenderSkeleton {
		static int events;

		protected void append(LoggingEvent event) {
			events++;
		}

		public boolean requiresLayout() {
			return false;
		}

		public void close() {
		}
	}

	/** Whether the root logger has the appender; otherwise the logger "com.example" (with additivity) has it. */
	private static boolean rootAppender;

	/** The rows of each query the configurator runs, by the start of its SQL: [column count, rows...]. */
	private static List<Object[]> rows(String sql, Object loggerId) {
		if (sql.startsWith("SELECT threshold")) {
			return Arrays.asList(new Object[] { 3 }, new Object[] { "ALL", Boolean.FALSE, 1 });
		}
		if (sql.startsWith("SELECT logger_level")) {
			return Arrays.asList(new Object[] { 2 }, new Object[] { "INFO", Boolean.TRUE });
		}
		if (sql.startsWith("SELECT appender_name") && rootAppender == Integer.valueOf(1).equals(loggerId)) {
			return Arrays.asList(new Object[] { 1 }, new Object[] { "count" });
		}
		if (sql.startsWith("SELECT class_name, layout_id")) {
			return Arrays.asList(new Object[] { 2 }, new Object[] { CountingAppender.class.getName(), null });
		}
		if (sql.startsWith("SELECT l.logger_id") && !rootAppender) {
			return Arrays.asList(new Object[] { 4 }, new Object[] { 2, "com.example", "INFO", Boolean.TRUE });
		}
		return Collections.singletonList(new Object[] { sql.startsWith("SELECT l.logger_id") ? 4 : sql.startsWith("SELECT appender_name") ? 1 : 2 });
	}

	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static ResultSet resultSet(List<Object[]> rows) {
		Iterator<Object[]> next = rows.subList(1, rows.size()).iterator();
		Object[][] row = new Object[1][];
		ResultSetMetaData meta = proxy(ResultSetMetaData.class, (p, m, a) -> rows.get(0)[0]);
		return proxy(ResultSet.class, (p, m, a) -> {
			switch (m.getName()) {
			case "next":
				row[0] = next.hasNext() ? next.next() : null;
				return row[0] != null;
			case "getMetaData":
				return meta;
			case "getString":
			case "getObject":
				return row[0][(Integer) a[0] - 1];
			default:
				return null;
			}
		});
	}

	private static DataSource database() {
		return proxy(DataSource.class, (p, m, a) -> proxy(Connection.class, (c, cm, ca) -> {
			if (!cm.getName().equals("prepareStatement")) {
				return null;
			}
			String sql = (String) ca[0];
			Object[] param = new Object[1];
			return proxy(PreparedStatement.class, (s, sm, sa) -> {
				if (sm.getName().equals("setObject")) {
					param[0] = sa[1];
				}
				return sm.getName().equals("execute") ? Boolean.TRUE
						: sm.getName().equals("getResultSet") ? resultSet(rows(sql, param[0])) : null;
			});
		}));
	}

	/** Lets the tests put a repository of their own in place of log4j's and back. */
	private static final Object GUARD = new Object();

	/** Configures a repository of the test's own holding the given logger, and counts the appender's events for one of it. */
	private static int eventsOfOneLogged(String loggerName) throws Exception {
		LoggerRepository original = LogManager.getLoggerRepository();
		Hierarchy repository = new Hierarchy(new RootLogger(Level.DEBUG));
		LogManager.setRepositorySelector(new DefaultRepositorySelector(repository), GUARD);
		try {
			Logger existing = repository.getLogger(loggerName);
			DBConfigurator.configure(database(), null);
			CountingAppender.events = 0;
			existing.info("one event");
			return CountingAppender.events;
		} finally {
			LogManager.setRepositorySelector(new DefaultRepositorySelector(original), GUARD);
		}
	}

	/** A logger present before the configuration logs each event to the root's appender once. */
	@Test
	public void eventOfAnExistingLoggerReachesTheRootAppenderOnce() throws Exception {
		rootAppender = true;
		assertEquals(1, eventsOfOneLogged("com.example.Existing"));
	}

	/** So does a present child of a logger defined in the database, with additivity, to that logger's appender. */
	@Test
	public void eventOfAChildReachesItsLoggersAppenderOnce() throws Exception {
		rootAppender = false;
		assertEquals(1, eventsOfOneLogged("com.example.Child"));
	}
}
