/*
 * Sends the configuration manager's SSL test mail to an SMTP listener that this test runs over
 * TLS, then checks that what arrives starts with the recipient command for the configured address.
 * ServerTestKit supplies a fresh database and the container bindings. The JDK's keytool generates
 * a throwaway RSA key, and a single TLS context built from it serves as both the listener's key
 * and the JVM's default trust. The listener thread puts what it reads on a queue that the test
 * polls. The finally block puts back the previous default context, closes the listener and drops
 * the database.
 */
package com.cydavik.cc.bl.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.postgresql.ds.PGSimpleDataSource;

import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;
import com.cydavik.cc.ui.connection.MailOnServerTest;

/**
 * The notification settings' test mail with "use SSL" (the smtps transport of
 * ConfigManagerBean.testSMTPConfiguration) reaches an SMTP server over TLS: a listener that this
 * test runs, with a key whose certificate the sending JVM trusts.
 */
public class SmtpOverSslTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void testMailArrivesOverSsl() throws Exception {
		// The database is created before the try, so the finally block can drop it. The old
		// default context is saved because setDefault changes it for every later test in the same
		// JVM.
		PGSimpleDataSource ds = ServerTestKit.createDatabase("tserver_smtps");
		SSLContext before = SSLContext.getDefault();
		SSLServerSocket smtps = null;
		try {
			ServerTestKit.install();
			ServerTestKit.bindQueryManager(ds);
			ServerTestKit.bindBean(BeanHelper.CONFIG_JNDI_NAME, ConfigManagerLocalHome.class, ConfigManagerBean::new);

			File keys = new File(tmp.getRoot(), "smtps.p12");
			// keytool runs as a child process from the running JDK. The certificate's CN is the
			// loopback address that the mail is sent to, and the certificate is valid for two
			// days.
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
					"smtps", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore",
					keys.getPath(), "-storepass", "changeit").inheritIO().start();
			// A nonzero exit from keytool fails the test before the keystore is read.
			assertEquals(0, keytool.waitFor());
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keys)) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The trust comes from the same keystore, so the self-signed certificate the listener
			// presents is the one the sending side trusts.
			tmf.init(ks);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			// the listener's key, and the JVM's default trust, which JavaMail's SSL sockets take
			SSLContext.setDefault(tls);
			// Port 0 lets the system pick a free port, which is read back for the configuration
			// below. The listener binds to loopback only, with a backlog of 5.
			smtps = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
			// A separate variable is needed because the lambda cannot capture smtps, which is
			// assigned twice.
			SSLServerSocket listening = smtps;
			BlockingQueue<String> mails = new LinkedBlockingQueue<String>();
			Thread listener = new Thread(() -> MailOnServerTest.receive(listening, mails), "smtps");
			// As a daemon, the listener cannot keep the JVM alive if it never returns.
			listener.setDaemon(true);
			listener.start();

			SMTPConfiguration config = new SMTPConfiguration();
			config.setHost("127.0.0.1");
			config.setPort(smtps.getLocalPort());
			config.setUser("");
			config.setPassword("");
			config.setFrom("cc@example.test");
			config.setUseSSL(Boolean.TRUE);
			config.setRecepients(Collections.singletonList("ops2@example.test"));
			BeanHelper.getConfigManager().testSMTPConfiguration(config);

			// Waits up to 30 seconds for the first queued mail. A null result means nothing
			// arrived in time, and the assertion below fails with its message.
			String mail = mails.poll(30, TimeUnit.SECONDS);
			assertNotNull("no mail arrived", mail);
			assertTrue(mail, mail.startsWith("RCPT TO:<ops2@example.test>"));
		} finally {
			SSLContext.setDefault(before);
			if (smtps != null)
				smtps.close();
			ServerTestKit.dropDatabase(ds);
		}
	}
}
