package com.cydavik.cc.bl.net.server.ssh.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.custommessages.CustomMessagesManagerLocal;
import com.cydavik.cc.bl.custommessages.CustomMessagesManagerLocalHome;
import com.cydavik.cc.bl.net.server.ssh.ContainerFake;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.configuration.ConfigurationLoader;
import com.sshtools.j2ssh.transport.IgnoreHostKeyVerification;
import com.sshtools.j2ssh.transport.publickey.SshPrivateKey;
import com.sshtools.j2ssh.transport.publickey.SshPrivateKeyFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SSH shell's daemon makes its host key at the first start, with the custom message on shows
 * the agreement banner before the login, and stops listening when stopped (the started server's
 * SSH test logs in with the message off).
 */
public class CCSSHDaemonTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void showsTheBannerWhenTheCustomMessageIsOn() throws Exception {
		ConfigurationLoader.setHomeDirectory(tmp.getRoot().getAbsolutePath());

		// the custom message (agreement banner) is enabled
		ContainerFake.install();
		ContainerFake.bindBean(BeanHelper.CUSTOM_MESSAGES_MANAGER_JNDI_NAME, BeanHelper.GLOBAL_CUSTOM_MESSAGES_MANAGER_JNDI_NAME,
				CustomMessagesManagerLocalHome.class, CustomMessagesManagerLocal.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						CustomMessageConfiguration c = new CustomMessageConfiguration();
						c.setIsMessageEnabled(Boolean.TRUE);
						return c;
					}
				});
		String expectedBanner = "";
		for (String f : new String[] { CCSSHDaemon.RESTRICTED_SERVICE_BANNER_MESSAGE_FILE,
				CCSSHDaemon.RESTRICTED_SERVICE_BANNER_MESSAGE_FILE_DEFAULT }) {
			if (new File(f).exists()) {
				expectedBanner = new String(Files.readAllBytes(new File(f).toPath()));
				break;
			}
		}

		final int port = freePort();
		final Exception[] failure = new Exception[1];
		Thread daemon = new Thread() {
			public void run() {
				try {
					CCSSHDaemon.start(port);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		daemon.start();
		waitForPort(port, daemon, failure);

		SshClient client = new SshClient();
		try {
			// the host key made at this first start: RSA of 2048 bits, readable by its owner only
			File hostKeyFile = new File(ConfigurationLoader.getConfigurationDirectory(), "ssh_host_dsa_key");
			SshPrivateKey hostKey = SshPrivateKeyFile.parse(hostKeyFile).toPrivateKey(null);
			assertEquals("ssh-rsa", hostKey.getAlgorithmName());
			assertEquals(2048, hostKey.getBitLength());
			assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(hostKeyFile.toPath()));
			// the daemon's first handshake may still race its start-up (the port probe above): try again once
			try {
				client.connect("localhost", port, new IgnoreHostKeyVerification());
			} catch (IOException e) {
				client = new SshClient();
				client.connect("localhost", port, new IgnoreHostKeyVerification());
			}
			client.getAvailableAuthMethods("admin"); // the banner comes with the authentication service
			assertEquals(expectedBanner.trim(), String.valueOf(client.getAuthenticationBanner(5000)).trim());
		} finally {
			client.disconnect();
			CCSSHDaemon.stop();
			ContainerFake.uninstall();
		}
		daemon.join(20000);
		// the listening socket closes on the daemon's own thread: give it a few seconds
		for (int i = 0; ; i++) {
			try {
				new Socket("localhost", port).close();
			} catch (IOException expected) {
				break;
			}
			if (i == 50)
				fail("the daemon still listens after stop");
			Thread.sleep(100);
		}
	}

	private static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}

	private static void waitForPort(int port, Thread daemon, Exception[] failure) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (failure[0] != null)
				throw failure[0];
			try {
				new Socket("localhost", port).close();
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		fail("the daemon did not start on port " + port);
	}
}
