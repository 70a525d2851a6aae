/*
 * Runs SSH shell commands inside the test JVM the way the shell does, with output going to a byte
 * buffer whose text the tests compare. Before all tests, the fake container binds two beans. The
 * user manager grants reboot to every user and also shutdown to admin. The appliance manager
 * records each call and knows no device. The command factory is then reloaded with these beans in
 * place. managerCalls is shared by all tests and cleared before each one, so a test can assert
 * exactly which manager calls its commands made, or that none were made when arguments were
 * refused.
 */
package com.cydavik.cc.bl.net.server.ssh.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocal;
import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocalHome;
import com.cydavik.cc.bl.net.server.ssh.ContainerFake;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandNotFoundException;
import com.cydavik.cc.bl.net.server.ssh.shell.CCShell;
import com.cydavik.cc.bl.net.server.ssh.util.CCSSHConstants;
import com.cydavik.cc.bl.objects.persistable.command.Command;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.users.UserManagerLocal;
import com.cydavik.cc.bl.users.UserManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.sshtools.j2ssh.SshThread;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SSH shell commands as the shell runs them: the line is split by CCShell.tokenize, the definition
 * comes from SSHXMLCommandFactory (the shipped ssh_commands.xml), and the executor runs in
 * SSHCommandExecutorRunnable on an SshThread over a vt100 TerminalIO. The device manager is the
 * container's bean, faked through JNDI.
 */
public class SSHCommandLineTest {
	/**
	 * Holds each appliance manager call as its method name followed by its argument list, such as
	 * getAppliancePK[7]. The list is synchronized because commands add to it from their own
	 * SshThread while the test reads it.
	 */
	private static final List<String> managerCalls = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void loadDefinitions() throws Exception {
		// install clears earlier bindings and BeanHelper's home cache, so it must come before the
		// bindings below.
		ContainerFake.install();
		// the user may run the reboot command only
		ContainerFake.bindBean(BeanHelper.USER_MANAGER_JNDI_NAME, BeanHelper.GLOBAL_USER_MANAGER_JNDI_NAME,
				UserManagerLocalHome.class, UserManagerLocal.class, new InvocationHandler() {
					// The second argument is the user's key, and its uid picks the list of
					// permitted commands.
					public Object invoke(Object p, Method m, Object[] a) {
						// the user "admin" may shut down too
						return "admin".equals(((UserPK) a[1]).getUid())
								? Arrays.asList(new Command(new CommandPK("RebootCCMachineCommand")),
										new Command(new CommandPK("ShutdownCCMachineCommand")))
								: Collections.singletonList(new Command(new CommandPK("RebootCCMachineCommand")));
					}
				});
		// no device is known
		ContainerFake.bindBean(BeanHelper.APPLIANCE_MANAGER_JNDI_NAME, BeanHelper.GLOBAL_APPLIANCE_MANAGER_JNDI_NAME,
				ApplianceManagerLocalHome.class, ApplianceManagerLocal.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						managerCalls.add(m.getName() + Arrays.asList(a));
						// Only the property lookup answers, with an empty list so that no address
						// matches. Every other call, getAppliancePK included, returns null.
						return m.getName().equals("getApplianceIDsByApplianceProperty") ? new ArrayList() : null;
					}
				});
		// Reloading after the bindings makes the factory load its definitions with the fake
		// container in place.
		SSHXMLCommandFactory.getInstance().reload();
	}

	@AfterClass
	public static void removeContainer() throws Exception {
		// Removing the factory property and the bindings keeps later test classes from finding
		// these beans.
		ContainerFake.uninstall();
	}

	@Before
	public void clearCalls() {
		managerCalls.clear();
	}

	@Test(timeout = 60000)
	public void commandsRunWithGoodValues() throws Exception {
		// no device has the address or the id: the command says so
		String out = run("ping 10.0.0.1", null, "");
		assertTrue(out, out.contains("10.0.0.1"));
		// Checks the exact call: the address lookup by the ipAddress property and nothing else.
		assertEquals("[getApplianceIDsByApplianceProperty[ipAddress, 10.0.0.1]]", managerCalls.toString());

		managerCalls.clear();
		out = run("pi -id 7", null, "");
		assertTrue(out, out.contains("7"));
		// With -id, the command fetches the device by its id instead of searching by address.
		assertEquals("[getAppliancePK[7]]", managerCalls.toString());

		// piped input, quoted term with a wildcard
		assertEquals("Beta\r\nzeta beta", run("grep \"b?ta\"", "alpha\r\nBeta\r\ngamma\r\nzeta beta", ""));
		// a page of two lines, then a key press shows the rest
		assertEquals("l1\r\nl2\r\n--more--\r\nl3\r\n", run("more -p 2", "l1\nl2\nl3\n", " "));
		// vt100 erase screen, cursor home
		assertEquals("\u001b[2J\u001b[H", run("cls", null, ""));
	}

	@Test(timeout = 60000)
	public void badValuesAreRefusedWithTheMessageTheShellPrints() throws Exception {
		// Each of these ping lines must be refused before the command reaches the manager, which
		// the empty call list checks afterwards.
		String out = run("ping -id abc", null, "");
		assertTrue(out, out.contains("'id'") && out.contains("abc"));
		out = run("ping -id 0", null, "");
		assertTrue(out, out.contains("'id'") && out.contains("0 is not between 1 and"));
		out = run("ping 300.1.1.1", null, "");
		assertTrue(out, out.contains("'host'") && out.contains("300.1.1.1"));
		assertEquals("Option '-id <id>' and argument 'host' are mutually exclusive", run("ping -id 7 10.0.0.1", null, ""));
		assertEquals("Please specify one of the following parameters : '-id <id>' or 'host'", run("ping", null, ""));
		assertTrue(managerCalls.isEmpty());

		out = run("grep", "x", "");
		assertTrue(out, out.contains("search_term"));
		// Builds a 65-character user name, one more than the 64 the message must name. The new
		// char array holds 65 NUL characters, and each is replaced by u.
		out = run("su -u " + new String(new char[65]).replace('\0', 'u'), null, "");
		assertTrue(out, out.contains("'u'") && out.contains("64"));
		// grep takes one search term, so the refusal must name the extra word b.
		out = run("grep a b", "x", "");
		assertTrue(out, out.contains("'b'"));
		// -p is given without its page count.
		out = run("more -p", "x", "");
		assertTrue(out, out.contains("-p"));

		// a command is offered only with the permission for the server command it runs
		try {
			// The fake user manager grants shutdown only to admin, so in this thread shutdown must
			// not be found.
			SSHXMLCommandFactory.getInstance().findDefinitionByCommandName("shutdown");
			fail("shutdown is offered without its permission");
		} catch (SSHCommandNotFoundException expected) {
		}
		List<?> names = SSHXMLCommandFactory.getInstance().getSupportedCommandNames();
		assertTrue(names.toString(), names.containsAll(Arrays.asList("ping", "pi", "more", "grep", "restart")));
	}

	@Test(timeout = 60000)
	public void aUserKeepsTheCommandsOfHisOwnRightsWhenAnotherLogsIn() throws Exception {
		// Both factories are taken before either is asked, so the admin's later login must not
		// change what the operator is offered.
		SSHXMLCommandFactory operator = inShellOf("operator");
		SSHXMLCommandFactory admin = inShellOf("admin");
		assertTrue(admin.getSupportedCommandNames().contains("shutdown"));
		assertFalse(operator.getSupportedCommandNames().toString(), operator.getSupportedCommandNames().contains("shutdown"));
	}

	/**
	 * The factory as a shell of the user sees it: on an SshThread of his session.
	 */
	private static SSHXMLCommandFactory inShellOf(final String user) throws Exception {
		// Only getPrincipal answers, with the given user as the principal's name; every other
		// method of the context returns null.
		final CCSecurityContext context = (CCSecurityContext) Proxy.newProxyInstance(SSHCommandLineTest.class.getClassLoader(),
				new Class[] { CCSecurityContext.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("getPrincipal") ? new CCPrincipal(user, user) : null;
					}
				});
		// A one-element array carries the factory out of the anonymous Runnable.
		final SSHXMLCommandFactory[] factory = new SSHXMLCommandFactory[1];
		SshThread thread = new SshThread(new Runnable() {
			public void run() {
				factory[0] = SSHXMLCommandFactory.getInstance();
			}
		}, "SSHCommandLineTest", false);
		// The session is set as a thread property before start, so it is in place when getInstance
		// runs on that thread.
		thread.setProperty(CCSSHConstants.CC_SESSION_THREAD_PROPERTY, Proxy.newProxyInstance(SSHCommandLineTest.class.getClassLoader(),
				new Class[] { CCSession.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("getSecurityContext") ? context : null;
					}
				}));
		thread.start();
		// join waits for the run to end, so factory[0] is set and visible before it is returned.
		thread.join();
		return factory[0];
	}

	@Test(timeout = 20000)
	public void aCommandWaitingForAKeyEndsWhenTheClientGoesAway() throws Exception {
		// more waits for a key after its first page, and the terminal ends a second later instead
		SSHCommandDefinition definition = SSHXMLCommandFactory.getInstance().findDefinitionByCommandName("more");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Every read sleeps one second and then reports end of input, so the key that more waits
		// for never comes.
		InputStream in = new InputStream() {
			public int read() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				return -1;
			}
		};
		// A page of one line makes more stop after l1 and wait for a key.
		SSHCommandExecutorRunnable runnable = new SSHCommandExecutorRunnable("more", definition, new String[] { "-p", "1" },
				new TerminalIO(in, out, "vt100", 80, 24), in, out, new ByteArrayInputStream("l1\nl2\n".getBytes()), null, false);
		SshThread thread = new SshThread(runnable, "SSHCommandLineTest", false);
		thread.start();
		thread.join();
		// The runnable must mark itself stopped once the input ends, instead of waiting until the
		// test's timeout.
		assertTrue(runnable.isStoped());
	}

	@Test(timeout = 60000)
	public void helpPrintsTheUsageInsteadOfRunning() throws Exception {
		// Both help spellings are tried, and each must print the usage with the description, the
		// option and the argument.
		for (String line : new String[] { "ping -help", "ping -?" }) {
			String out = run(line, null, "");
			assertTrue(out, out.contains("ping") && out.contains("Pings a device") && out.contains("-id <id>")
					&& out.contains("host"));
		}
		// No manager call was made, so the command itself never ran.
		assertTrue(managerCalls.isEmpty());
	}

	/**
	 * Runs the first command of a shell line and returns what it wrote to the terminal.
	 */
	private static String run(String line, String piped, String keys) throws Exception {
		// Only the first command of the tokenized line is used. Its first word is the command name
		// and the rest are arguments, so "ping -id 7" gives ping with [-id, 7].
		String[] words = (String[]) CCShell.tokenize(line).get(0);
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		SSHCommandDefinition definition = SSHXMLCommandFactory.getInstance().findDefinitionByCommandName(words[0]);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// the user's keys, then a terminal that waits for more
		InputStream in = new SequenceInputStream(new ByteArrayInputStream(keys.getBytes()), new InputStream() {
			// Once the given keys are read, the next read blocks for a minute before end of input,
			// so a command that waits for another key keeps waiting.
			public int read() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException stopped) {
				}
				return -1;
			}
		});
		// The vt100 terminal type is the one whose escape sequences the cls case compares.
		TerminalIO terminal = new TerminalIO(in, out, "vt100", 80, 24);
		SSHCommandExecutorRunnable runnable = new SSHCommandExecutorRunnable(words[0], definition, args, terminal, in,
				out, piped == null ? null : new ByteArrayInputStream(piped.getBytes()), null, false);
		SshThread thread = new SshThread(runnable, "SSHCommandLineTest", false);
		thread.start();
		// join waits until the command finishes, so the buffer holds all of its output. Any
		// failure the runnable caught must be null.
		thread.join();
		assertNull(runnable.getException());
		return out.toString();
	}
}
