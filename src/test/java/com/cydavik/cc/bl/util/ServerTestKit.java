package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.command.executor.CommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.DefaultCommandExecutorContext;
import com.cydavik.cc.bl.command.loader.xml.XMLCommandDefinition;
import com.cydavik.cc.bl.command.loader.xml.XMLCommandExecutorDefinition;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.event.EventProcessorLocalHome;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.query.QueryManagerBean;
import com.cydavik.cc.bl.query.QueryManagerLocalHome;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.junit.Assume;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * What the server tests put in place of the container: a JNDI (set through the
 * java.naming.factory.initial system property) whose EJB homes hand out the real bean classes,
 * a session context with a recording UserTransaction, an event processor that records the events
 * instead of publishing them over JMS, and a throwaway PostgreSQL database.
 */
public final class ServerTestKit {

	/**
	 * Shared by every test in the JVM. ConcurrentHashMap takes no null values, so bind(name, null)
	 * throws.
	 */
	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	/** Events handed to the event processor, in order. */
	public static final List<Object> EVENTS = new ArrayList<Object>();
	/** What the UserTransaction of the session context was asked to do, in order. */
	public static final List<String> TRANSACTION = new ArrayList<String>();

	private ServerTestKit() {
	}

	/** The fake JNDI. */
	public static class Factory implements InitialContextFactory {
		/**
		 * Every context shares BINDINGS. Names match by their String.valueOf form. An unknown name
		 * throws NameNotFoundException as JNDI does, and any other Context method, bind included,
		 * is unsupported.
		 */
		public Context getInitialContext(Hashtable<?, ?> environment) {
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
					(proxy, m, args) -> {
						if (m.getName().equals("lookup")) {
							Object bound = BINDINGS.get(String.valueOf(args[0]));
							if (bound == null) {
								throw new NameNotFoundException(String.valueOf(args[0]));
							}
							return bound;
						}
						if (m.getName().equals("close")) {
							return null;
						}
						throw new UnsupportedOperationException(m.getName());
					});
		}
	}

	/** Starts an empty JNDI and forgets the homes BeanHelper cached from an earlier test. */
	public static void install() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Factory.class.getName());
		BINDINGS.clear();
		EVENTS.clear();
		TRANSACTION.clear();
		// Private field, reached by its name. Without clearing, BeanHelper would keep homes bound
		// by an earlier test class.
		Field cache = BeanHelper.class.getDeclaredField("jndiNameToHomeInterface");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// Always rebound here, so a bindBean made before install() is lost.
		bindBean(BeanHelper.EVENT_PROCESSOR_JNDI_NAME, EventProcessorLocalHome.class, RecordingEventProcessor::new);
	}

	/** Stands for the event processor bean, which publishes the events over JMS. */
	public static class RecordingEventProcessor {
		public void processEvent(CCEvent event) {
			EVENTS.add(event);
		}
	}

	public static void bind(String name, Object value) {
		BINDINGS.put(name, value);
	}

	/**
	 * Binds a local home whose create() makes a new bean (given the session context, as the
	 * container does for a SessionBean) and returns a local object that calls the bean.
	 */
	public static void bindBean(String name, Class<?> homeInterface, Callable<Object> beans) {
		// Every create() makes a fresh bean; nothing is pooled.
		bind(name, Proxy.newProxyInstance(homeInterface.getClassLoader(), new Class[] { homeInterface }, (home, m, args) -> {
			if (!m.getName().equals("create")) {
				throw new UnsupportedOperationException(m.getName());
			}
			Object bean = beans.call();
			// QueryManagerBean gets no session context; see bindQueryManager.
			if (bean instanceof SessionBean && !(bean instanceof QueryManagerBean)) {
				((SessionBean) bean).setSessionContext(sessionContext());
			}
			// The local proxy implements create()'s return type. Methods of a type the bean
			// implements are called directly. Others are found by name and parameter types among
			// the bean's public methods; if none is found, getMethod throws NoSuchMethodException.
			return Proxy.newProxyInstance(homeInterface.getClassLoader(), new Class[] { m.getReturnType() }, (local, lm, largs) -> {
				Method target = lm.getDeclaringClass().isInstance(bean) ? lm
						: bean.getClass().getMethod(lm.getName(), lm.getParameterTypes());
				try {
					return target.invoke(bean, largs);
				} catch (InvocationTargetException e) {
					// Unwrapped so callers can catch the bean's own exception, e.g.
					// UserPasswordNotValidException.
					throw e.getCause();
				}
			});
		}));
	}

	/** The container's session context: only the UserTransaction and the rollback flag work. */
	public static SessionContext sessionContext() {
		// Each context gets its own transaction object, but all of them record into the one
		// TRANSACTION list.
		UserTransaction tx = (UserTransaction) Proxy.newProxyInstance(UserTransaction.class.getClassLoader(),
				new Class[] { UserTransaction.class }, (p, m, args) -> {
					TRANSACTION.add(m.getName());
					return null;
				});
		return (SessionContext) Proxy.newProxyInstance(SessionContext.class.getClassLoader(), new Class[] { SessionContext.class },
				(p, m, args) -> {
					if (m.getName().equals("getUserTransaction")) {
						return tx;
					}
					if (m.getName().equals("setRollbackOnly")) {
						TRANSACTION.add("setRollbackOnly");
					}
					// getRollbackOnly and other boolean methods always answer false, even after
					// setRollbackOnly. A method with another primitive return type would throw,
					// since a proxy cannot return null for it.
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	/**
	 * Binds the data source and a query manager bean on it. The container would call
	 * setSessionContext, which also builds the bean-store helpers whose descriptors the project
	 * does not ship; the tests need only the data source, so it is put in its field.
	 */
	public static void bindQueryManager(DataSource ds) {
		// Bound first: the factory below reads it through BeanHelper at each create().
		bind(BeanHelper.DATA_SOURCE_JNDI_NAME, ds);
		bindBean(BeanHelper.QUERY_MANAGER_JNDI_NAME, QueryManagerLocalHome.class, () -> {
			QueryManagerBean bean = new QueryManagerBean();
			Field field = QueryManagerBean.class.getDeclaredField("ds");
			field.setAccessible(true);
			field.set(bean, BeanHelper.getDataSource());
			return bean;
		});
	}

	/** Runs an executor as CommandProcessorBean does, without the session and permission check. */
	public static CommandResult execute(Class<?> executorClass, Command command) throws Exception {
		XMLCommandExecutorDefinition executorDefinition = new XMLCommandExecutorDefinition();
		executorDefinition.setExecutorClass(executorClass.getName());
		XMLCommandDefinition definition = new XMLCommandDefinition();
		definition.setCommandClass(command.getClass().getName());
		definition.setCommandExecutor(executorDefinition);
		DefaultCommandExecutorContext context = new DefaultCommandExecutorContext();
		// Uses the recording session context, so the executor's transaction steps land in
		// TRANSACTION.
		context.init(null, definition, null, sessionContext());
		CommandExecutor executor = executorDefinition.getNewExecutorObject();
		executor.init(context);
		try {
			return executor.execute(command);
		} finally {
			// Destroyed even when execute throws.
			executor.destroy();
		}
	}

	// ---- the test database (CC_TEST_PG_*; skipped when CC_TEST_PG_HOST is unset) ----

	private static String url(String database) {
		// No port is added; CC_TEST_PG_HOST may carry one.
		return "jdbc:postgresql://" + System.getenv("CC_TEST_PG_HOST") + "/" + database;
	}

	/** Creates a database of its own for the calling test class, holding the server's schema, and returns its data source. */
	public static PGSimpleDataSource createDatabase(String prefix) throws Exception {
		Assume.assumeTrue("CC_TEST_PG_HOST is not set", System.getenv("CC_TEST_PG_HOST") != null);
		// The nanoTime suffix keeps the name unique per run. Lower case because PostgreSQL folds
		// unquoted names, and the URL must use the folded name.
		String name = (prefix + "_" + System.nanoTime()).toLowerCase();
		adminSql("CREATE DATABASE " + name);
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setURL(url(name));
		ds.setUser(System.getenv("CC_TEST_PG_USER"));
		ds.setPassword(System.getenv("CC_TEST_PG_PASSWORD"));
		// The path is relative, so the tests must run with the parent of 003_bl as working
		// directory.
		sql(ds, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
				"003_bl/src/main/resources/ccscripts/db_cydavik2_create.sql")), java.nio.charset.StandardCharsets.UTF_8));
		return ds;
	}

	public static void dropDatabase(PGSimpleDataSource ds) throws Exception {
		if (ds != null) {
			// ds stays null when createDatabase was skipped by Assume; @AfterClass runs anyway.
			adminSql("DROP DATABASE IF EXISTS " + ds.getDatabaseName());
		}
	}

	/**
	 * Goes through the postgres database, since a database cannot be created or dropped over a
	 * connection to itself.
	 */
	private static void adminSql(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(url("postgres"), System.getenv("CC_TEST_PG_USER"),
				System.getenv("CC_TEST_PG_PASSWORD")); Statement s = c.createStatement()) {
			s.execute(sql);
		}
	}

	/** Runs test-data statements (tables and rows a test needs). */
	public static void sql(DataSource ds, String... statements) throws Exception {
		// One connection with statements in order. The first failure stops the rest, and earlier
		// statements stay applied.
		try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
			for (String statement : statements) {
				s.execute(statement);
			}
		}
	}
}
