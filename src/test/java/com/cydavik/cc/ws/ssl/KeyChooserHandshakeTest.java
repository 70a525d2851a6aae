/*
 * Runs real TLS handshakes between loopback addresses to check which key KeyChooserX509KeyManager
 * picks for each peer, with choosers that read a throwaway PostgreSQL database. setUp creates that
 * database and its two configuration tables, swaps the registered PostgreSQL JDBC drivers for
 * LocalDatabase so every postgresql URL lands there, builds a PKCS12 store with keytool, and binds
 * a JMS sender proxy that records into sent. Each test inits the shared key manager singleton
 * before building its contexts, and handshake returns the subject of the certificate shown by the
 * side holding the chooser. tearDown reverses the driver swap and drops the database.
 */
package com.cydavik.cc.ws.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.net.server.ssh.ContainerFake;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.coordinator.UnknownWSClientMessage;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTemporaryCache;
import com.cydavik.cc.noc.ssl.NOCKeyChooser;
import com.cydavik.ccnoc.common.java.net.ssl.KeyChooser;
import com.cydavik.ccnoc.common.java.net.ssl.KeyChooserX509KeyManager;
import com.cydavik.ccnoc.common.java.security.DynamicDefaultKeyStoreProvider;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The key choosers of the SSL clients and servers choose, for the peer of a connection, a key from
 * a key store the test makes, wired as InitService wires them (the DynamicDefaultKeyStore over
 * javax.net.ssl.keyStore, KeyChooserX509KeyManager), in real TLS handshakes on this machine. The
 * choosers read the database that their DBUtil names; its connections are pointed at a database
 * of the test on the PostgreSQL server of this machine.
 */
public class KeyChooserHandshakeTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Synchronized because the proxy can be called from the accept thread that runs the server
	 * side of a handshake; entries read "method:second argument:client IP".
	 */
	private static final List<Object> sent = Collections.synchronizedList(new ArrayList<Object>());
	/**
	 * The real PostgreSQL drivers taken out of DriverManager in setUp; tearDown registers them
	 * again.
	 */
	private static final List<Driver> postgres = new ArrayList<Driver>();
	/**
	 * The shown code never registers this instance with DriverManager, so sql() and LocalDatabase
	 * reach the real server through it even while LocalDatabase intercepts every postgresql URL.
	 */
	private static final Driver pg = new org.postgresql.Driver();
	private static Driver localDatabase;
	private static String database;

	@BeforeClass
	public static void setUp() throws Exception {
		// When the variable is missing the class is skipped; the null checks in tearDown cover a
		// setUp that stopped here.
		Assume.assumeTrue("CC_TEST_PG_HOST is not set", System.getenv("CC_TEST_PG_HOST") != null);
		// The nanoTime suffix gives each run its own database, created from the server's
		// "postgres" database.
		database = "keychooser_" + System.nanoTime();
		sql("postgres", "CREATE DATABASE " + database);
		sql(database, "CREATE TABLE t_noc_configuration (noc_id integer, noc_ip_address varchar(64))");
		sql(database, "INSERT INTO t_noc_configuration VALUES (7, '127.0.0.1')");
		sql(database, "CREATE TABLE t_ws_client_configuration (client_ip_address varchar(64), client_server_key_alias varchar(64))");
		sql(database, "INSERT INTO t_ws_client_configuration VALUES ('127.0.0.1', 'ws_key')");

		// the database server that DBUtil names is this machine's, with the test's database
		Class.forName("org.postgresql.Driver");
		// Collections.list copies the enumeration first, so deregistering inside the loop does not
		// disturb the iteration.
		for (Driver d : Collections.list(DriverManager.getDrivers())) {
			if (d instanceof org.postgresql.Driver) {
				postgres.add(d);
				DriverManager.deregisterDriver(d);
			}
		}
		// Registered only after the real drivers are gone, so no other registered driver accepts
		// the postgresql URLs before it.
		localDatabase = new LocalDatabase();
		DriverManager.registerDriver(localDatabase);

		// the key store: one key per peer
		File keyStore = new File(tmp.getRoot(), "keys.p12");
		// Each alias gets its own RSA key with subject CN=alias, which is the string the tests
		// compare against.
		for (String alias : new String[] { "cc_noc_key_7", "ws_key", "noc_setup_key", "noc_server" })
			keytool(keyStore, alias);
		System.setProperty("javax.net.ssl.keyStore", keyStore.getPath());
		System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");
		// Must match the storepass and keypass given to keytool.
		System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
		// Added in setUp, before any test calls init with the DynamicDefaultKeyStore name.
		Security.addProvider(new DynamicDefaultKeyStoreProvider());

		// the local JMS sender, where an unknown client is reported
		ContainerFake.install();
		// Records each call as method name, second argument and the client IP of the
		// UnknownWSClientMessage in the first argument; returns null.
		ContainerFake.bind(BeanHelper.JMS_SENDER_MANAGER_JNDI_NAME, ContainerFake.proxy(JMSSender.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				sent.add(m.getName() + ":" + a[1] + ":" + ((UnknownWSClientMessage) a[0]).getClientIP());
				return null;
			}
		}));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Undoes setUp in reverse order: container, then drivers, then the database.
		ContainerFake.uninstall();
		if (localDatabase != null)
			DriverManager.deregisterDriver(localDatabase);
		for (Driver d : postgres)
			DriverManager.registerDriver(d);
		if (database != null)
			sql("postgres", "DROP DATABASE IF EXISTS " + database);
	}

	@Test(timeout = 60000)
	public void webServicesServerChoosesTheKeyOfTheClient() throws Exception {
		KeyChooser chooser = new WSClientKeyChooser();
		// The same chooser fills both slots; here only the server context uses the resulting key
		// manager.
		KeyChooserX509KeyManager.init("DynamicDefaultKeyStore", chooser, "DynamicDefaultKeyStore", chooser);
		SSLContext server = context(new KeyManager[] { KeyChooserX509KeyManager.getInstance() });
		// With no key managers the client presents nothing, which is fine because these handshakes
		// do not require client auth.
		SSLContext client = context(null);

		// a configured client: the key named in the database
		assertEquals("CN=ws_key", handshake(server, "127.0.0.1", false, client, "127.0.0.1"));
		// a NOC being set up: the key of its configuration in progress
		NOCConfiguration setup = new NOCConfiguration();
		setup.setIpAddress("127.0.0.2");
		setup.setServerKeyAlias("noc_setup_key");
		setup.setStatus(Short.valueOf((short) 1));
		NOCConfigurationTemporaryCache.getInstance().addConfiguration(setup);
		try {
			assertEquals("CN=noc_setup_key", handshake(server, "127.0.0.1", false, client, "127.0.0.2"));
		} finally {
			// Removed in finally so a failed assertion does not leave the entry for later tests.
			NOCConfigurationTemporaryCache.getInstance().removeConfiguration("127.0.0.2", "expire");
		}
		// an unknown client gets no key, and is reported
		try {
			handshake(server, "127.0.0.1", false, client, "127.0.0.3");
			fail("an unknown client got a key");
		} catch (Exception expected) {
		}
		// (the handshake asks once per key type)
		assertEquals("[sendMessageLocal:WSClientsCoordinationTopic:127.0.0.3]", new HashSet<Object>(sent).toString());
	}

	@Test(timeout = 60000)
	public void nocClientPresentsTheKeyOfTheNoc() throws Exception {
		// NOCKeyChooser chooses the client key CC presents to a NOC; no server chooser is given.
		KeyChooserX509KeyManager.init("DynamicDefaultKeyStore", new NOCKeyChooser(), "DynamicDefaultKeyStore", null);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(System.getProperty("javax.net.ssl.keyStore")), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		// The NOC side uses a plain key manager over the whole store, so only the CC side's choice
		// is checked.
		SSLContext noc = context(kmf.getKeyManagers());
		SSLContext cc = context(new KeyManager[] { KeyChooserX509KeyManager.getInstance() });

		// the NOC at 127.0.0.1 is NOC 7 in the database
		assertEquals("CN=cc_noc_key_7", handshake(noc, "127.0.0.1", true, cc, "127.0.0.1"));
		// a NOC that is not configured gets no key
		try {
			handshake(noc, "127.0.0.2", true, cc, "127.0.0.1");
			fail("a NOC that is not configured got a key");
		} catch (Exception expected) {
		}
	}

	/**
	 * Runs one handshake from a client bound to the given address of this machine; returns the
	 * subject of the certificate that the side with the chooser presented.
	 */
	private static String handshake(SSLContext serverContext, String serverAddress, boolean needClientAuth,
			SSLContext clientContext, String clientAddress) throws Exception {
		// Port 0 lets the system pick a free port; backlog 1 suffices for the single connection
		// made per call.
		final SSLServerSocket listener = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 1,
				addr(serverAddress));
		listener.setNeedClientAuth(needClientAuth);
		ExecutorService accept = Executors.newSingleThreadExecutor();
		try {
			// Accept and the server handshake run on another thread because both ends of a
			// handshake block until the other replies.
			Future<String> seenByServer = accept.submit(new Callable<String>() {
				public String call() throws Exception {
					SSLSocket s = (SSLSocket) listener.accept();
					try {
						s.startHandshake();
						// The client's certificate is read only when the server demanded it;
						// otherwise null is returned.
						return s.getNeedClientAuth()
								? ((X509Certificate) s.getSession().getPeerCertificates()[0]).getSubjectX500Principal().getName()
								: null;
					} finally {
						s.close();
					}
				}
			});
			SSLSocket socket = (SSLSocket) clientContext.getSocketFactory().createSocket();
			try {
				socket.bind(new InetSocketAddress(addr(clientAddress), 0));
				socket.connect(listener.getLocalSocketAddress(), 10000);
				socket.startHandshake();
				String server = ((X509Certificate) socket.getSession().getPeerCertificates()[0]).getSubjectX500Principal()
						.getName();
				// Waiting on the server side surfaces its failure as an ExecutionException even
				// when the client side succeeded.
				String client = seenByServer.get(20, TimeUnit.SECONDS);
				// Returns the subject from the side that holds the chooser.
				return needClientAuth ? client : server;
			} finally {
				socket.close();
			}
		} finally {
			// Closing the listener unblocks a pending accept, and shutdownNow interrupts the
			// accept thread.
			listener.close();
			accept.shutdownNow();
		}
	}

	private static SSLContext context(KeyManager[] keys) throws Exception {
		SSLContext c = SSLContext.getInstance("TLS");
		// Every chain is accepted because the keys are self-signed; only which key is presented is
		// under test.
		c.init(keys, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		return c;
	}

	private static InetAddress addr(String ip) {
		try {
			// A literal IP address is parsed without a name lookup.
			return InetAddress.getByName(ip);
		} catch (java.net.UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void keytool(File keyStore, String alias) throws Exception {
		// Uses the keytool of the running JDK; each call adds one alias to the same store file.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", alias,
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + alias, "-validity", "2", "-storetype", "PKCS12",
				"-keystore", keyStore.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		// A nonzero exit, such as for a duplicate alias, fails setup.
		assertEquals(0, p.waitFor());
	}

	private static String url(String db) {
		return "jdbc:postgresql://" + System.getenv("CC_TEST_PG_HOST") + "/" + db;
	}

	private static Properties login() {
		Properties p = new Properties();
		p.setProperty("user", System.getenv("CC_TEST_PG_USER"));
		p.setProperty("password", System.getenv("CC_TEST_PG_PASSWORD"));
		return p;
	}

	private static void sql(String db, String sql) throws SQLException {
		// A fresh connection per statement, in auto-commit mode by default, which CREATE and DROP
		// DATABASE need.
		Connection c = pg.connect(url(db), login());
		try {
			Statement s = c.createStatement();
			s.execute(sql);
			s.close();
		} finally {
			c.close();
		}
	}

	/** Connects the PostgreSQL URLs the code names to the test's database on this machine. */
	public static class LocalDatabase implements Driver {
		public Connection connect(String url, Properties info) throws SQLException {
			// Ignores the database and login in the requested URL, connecting every postgresql URL
			// to the test database; other URLs get null so DriverManager tries other drivers.
			return acceptsURL(url) ? pg.connect(url(database), login()) : null;
		}

		public boolean acceptsURL(String url) {
			return url.startsWith("jdbc:postgresql:");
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

		public Logger getParentLogger() {
			return Logger.getGlobal();
		}
	}
}
