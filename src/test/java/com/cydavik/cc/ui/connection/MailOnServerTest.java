/*
 * Runs a minimal SMTP listener on a thread, points the server's mail settings at it, and turns on
 * lockout for local users after three attempts. It then adds a user and fails that user's login
 * three times, each time from a fresh client context. The blocking queue is the only link between
 * the listener thread and the test. Each delivered message adds one entry holding its RCPT lines
 * and data lines, and a session closed by QUIT adds a further "QUIT" entry. The test polls the
 * queue in that order. The finally writes lockout back as disabled, disconnects the admin and
 * closes the listener's socket, which ends its loop.
 */
package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.dto.security.LockoutSecurityConfiguration;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.login.LoginResult;

/**
 * The e-mail that the server queues (mail topic, MailProcessorBean) on the started server: with the
 * SMTP and lockout settings set through the admin client's own access classes, a user locked out by
 * wrong passwords at the client's login is mailed to the lockout address, at an SMTP server that this
 * test runs on a port of its own, which then sees the SMTP session ended.
 */
public class MailOnServerTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void lockoutIsMailed() throws Exception {
		StartedServer server = StartedServer.get();
		BlockingQueue<String> mails = new LinkedBlockingQueue<String>();
		// Port 0 picks a free port; the backlog is 5 and the socket accepts on the loopback
		// address only.
		ServerSocket smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread listener = new Thread(() -> receive(smtp, mails), "smtp");
		// A daemon thread so a listener blocked in accept does not keep the JVM alive.
		listener.setDaemon(true);
		listener.start();
		Access admin = FakeCommandCenter.clientContext().getAccess();
		assertEquals(server.log(), LoginResult.LOGIN_SUCCESS,
				admin.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
		// The access classes below send commands only after the session's permissions are
		// installed, as in the licence test.
		admin.setPermissions(admin.getLoginSession().getCommandPermissions());
		// Read before try, so the finally can write the same configuration back with lockout
		// disabled.
		LockoutSecurityConfiguration lockout = admin.getSecurityConfigurationAccess().getLockoutConfiguration();
		try {
			SMTPConfiguration config = new SMTPConfiguration();
			config.setHost("127.0.0.1");
			// The listener's own port, read after binding to port 0.
			config.setPort(smtp.getLocalPort());
			config.setUser("");
			config.setPassword("");
			config.setFrom("cc@example.test");
			config.setUseSSL(Boolean.FALSE);
			config.setNumberRetries(0);
			config.setRetryInterval(1);
			// Returns true only when the server stored the settings; the first argument is TRUE.
			assertTrue(admin.getNotificationAccess().updateSMTPNotificationDetails(Boolean.TRUE, config));
			lockout.setEnabledLockoutLocalUsers(Boolean.TRUE);
			lockout.setLocalUsersLockoutBeenChanged(Boolean.TRUE);
			// Three attempts, matching the three failed logins of the loop below.
			lockout.setMaxAttempts(3);
			lockout.setLockoutEmail("lock@example.test");
			assertTrue(admin.getSecurityConfigurationAccess().updateLockoutConfiguration(lockout));
			User user = new User();
			user.setPrimaryKey(new UserPK("mailuser"));
			user.setPassword("Secret12");
			user.setEnabled(Boolean.TRUE);
			user.setFullName("Mail User");
			user.setPhoneNumber("");
			// A null result means adding the user failed, and the last error message says why.
			assertNotNull(admin.getLastErrorMessage(), admin.getUserAccess().addUser(user, new UserGroupPK(2)));

			// A new context for each attempt, so each failed login is a separate client
			// connection: "wrong0", "wrong1", "wrong2".
			for (int i = 0; i < 3; i++) {
				Access access = FakeCommandCenter.clientContext().getAccess();
				assertNotEquals(LoginResult.LOGIN_SUCCESS,
						access.login("localhost", 80, false, "mailuser", "wrong" + i, Locale.ENGLISH, false).getResult());
			}
			// Waits up to 30 seconds for the server's mail queue to deliver; the server log is
			// printed if no mail arrives.
			String mail = mails.poll(30, TimeUnit.SECONDS);
			assertNotNull("no mail arrived\n" + server.log(), mail);
			// receive starts each entry with the RCPT lines, so the first line must be the lockout
			// address.
			assertTrue(mail, mail.startsWith("RCPT TO:<lock@example.test>"));
			assertTrue(mail, mail.contains("User: mailuser"));
			// The second queue entry is "QUIT" only if the server closed its SMTP session
			// properly.
			assertEquals("the SMTP session was left open\n" + server.log(), "QUIT", mails.poll(30, TimeUnit.SECONDS));
		} finally {
			// Lockout is switched off on the shared server even when an assertion above fails.
			lockout.setEnabledLockoutLocalUsers(Boolean.FALSE);
			admin.getSecurityConfigurationAccess().updateLockoutConfiguration(lockout);
			admin.disconnect();
			// Closing the socket makes the blocked accept throw, and the loop then stops because
			// isClosed is true.
			smtp.close();
		}
	}

	/** Takes each message as an SMTP server does; queues its recipients and data. */
	public static void receive(ServerSocket smtp, BlockingQueue<String> mails) {
		// One accepted connection is one SMTP session. Any exception, including accept failing
		// after close, is swallowed and the loop checks again.
		while (!smtp.isClosed()) {
			try (Socket s = smtp.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.US_ASCII);
				// The 220 greeting has to come first, since the client waits for it before sending
				// commands.
				out.write("220 test\r\n");
				out.flush();
				StringBuilder mail = new StringBuilder();
				String line;
				// Every command line except QUIT is answered "250 ok", including HELO and MAIL
				// FROM. For DATA, the 250 follows the message body.
				while ((line = in.readLine()) != null && !line.startsWith("QUIT")) {
					// Only recipient lines are kept: a mail to two recipients gives two RCPT lines
					// before its data.
					if (line.startsWith("RCPT"))
						mail.append(line).append('\n');
					if (line.startsWith("DATA")) {
						out.write("354 go on\r\n");
						out.flush();
						// Data lines are collected until a line holding a single "."; the dot
						// itself is not kept.
						while (!(line = in.readLine()).equals("."))
							mail.append(line).append('\n');
						// One queue entry per message; the builder is cleared so a second message
						// in the same session starts empty.
						mails.add(mail.toString());
						mail.setLength(0);
					}
					out.write("250 ok\r\n");
					out.flush();
				}
				out.write("221 bye\r\n");
				out.flush();
				// line is non-null only when the loop stopped on QUIT, so a dropped connection
				// queues no "QUIT".
				if (line != null)
					mails.add("QUIT");
			} catch (Exception e) {
			}
		}
	}
}
