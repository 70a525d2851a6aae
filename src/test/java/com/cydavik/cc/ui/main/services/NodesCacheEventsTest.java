/*
 * Logs in once against a FakeCommandCenter whose answer method plays the server, then registers a
 * NodesCache and a recording listener on the client's Access. The test pushes node events down the
 * server's connection and checks the cache afterwards. push writes one event and blocks until the
 * recording listener, which is added after the cache, has received it. Server, Access and cache
 * are static and are shared by every test of the class: login sets them up and shutDown tears them
 * down.
 */
package com.cydavik.cc.ui.main.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SSHInterfacePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Node events that the server pushes on the client's connection reach the client's nodes cache
 * through the Eventer: an added node brings its interfaces, and a deleted interface (the server's
 * DeleteInterfaceCommandExecutor and DeletePortCommandExecutor send only this event) leaves its
 * node, so the node's interface names and its power control menu follow.
 */
public class NodesCacheEventsTest {

	static {
		// This runs in a static initializer so it takes effect before any AWT or Swing class is
		// loaded for the test. In headless mode, creating a window throws HeadlessException
		// instead of needing a display.
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * The last listener added in login fills this queue, and push drains it one event per call.
	 * The queue is unbounded, so add never blocks the caller that delivers the event.
	 */
	private static final BlockingQueue<CCEvent> delivered = new LinkedBlockingQueue<CCEvent>();
	private static FakeCommandCenter server;
	private static Access access;
	private static NodesCache cache;

	@BeforeClass
	public static void login() throws Exception {
		// Every command the client sends is answered by answer below; the connection argument is
		// ignored.
		server = new FakeCommandCenter((command, connection) -> answer(command));
		CCContext ctx = FakeCommandCenter.clientContext();
		access = ctx.getAccess();
		// The test fails right away unless the fake's LoginCommandResult is accepted as a
		// successful login.
		LoginResult login = access.login(server.host(), 80, false, "admin", "secret", Locale.ENGLISH, false);
		assertEquals(LoginResult.LOGIN_SUCCESS, login.getResult());
		// as CommandCenterLoginPane does after a login
		access.setPermissions(access.getLoginSession().getCommandPermissions());
		// The cache is created only after the session's permissions are in place. It is registered
		// before the recording listener.
		cache = new NodesCache(ctx);
		access.addEventerListener(cache);
		access.addEventerListener(ev -> delivered.add(ev));
	}

	@AfterClass
	public static void shutDown() throws Exception {
		// JUnit 4 runs AfterClass even when BeforeClass threw, so either field can still be null
		// here.
		if (access != null)
			access.disconnect();
		if (server != null)
			server.close();
	}

	/**
	 * A login gets a session whose only permission is GetNodeCommand. A node request gets a node
	 * named web-01. Any other command gets an ErrorCommandResult that names it, so a request the
	 * test did not expect shows up in the result.
	 */
	private static Object answer(Command command) {
		if (command instanceof LoginCommand) {
			UserLoginSession session = new UserLoginSession();
			session.setLoginId(new CCLoginID("admin"));
			session.setLoginInfo(new CCLoginInfo());
			session.setSystemMode("normal");
			session.setCommandPermissions(Arrays.asList(GetNodeCommand.class.getName()));
			return new LoginCommandResult(session);
		}
		if (command instanceof GetNodeCommand) {
			Node node = new Node();
			// The key is echoed from the request, so the returned node matches whichever node the
			// client asked for.
			node.setPrimaryKey(((GetNodeCommand) command).getPrimaryKey());
			node.setName("web-01");
			return new GetNodeCommandResult(node);
		}
		return new ErrorCommandResult("unexpected " + command);
	}

	/** Pushes the event on the connection and waits until the client's listeners have had it. */
	private static void push(CCEvent event) throws Exception {
		server.connection.write(event);
		// This waits up to 10 seconds. A null means nothing arrived in time, and the assertion
		// then names the missing event.
		CCEvent seen = delivered.poll(10, TimeUnit.SECONDS);
		assertNotNull("event not delivered: " + event, seen);
		// Only the class is compared, so an older undrained event of the same class would also
		// pass.
		assertEquals(event.getClass(), seen.getClass());
	}

	@Test
	public void deletedInterfaceLeavesItsNode() throws Exception {
		// Node 7 gets two interfaces, SSH with key 71 and IPMI power with key 72, and both point
		// back to node 7.
		NodePK nodePK = new NodePK(7);
		SSHInterface ssh = new SSHInterface();
		ssh.setPrimaryKey(new SSHInterfacePK(71));
		ssh.setInterfaceName("SSH");
		ssh.setNodePK(nodePK);
		IPMIPowerControlInterface power = new IPMIPowerControlInterface();
		power.setPrimaryKey(new IPMIPowerControlInterfacePK(72));
		power.setInterfaceName("Power");
		power.setNodePK(nodePK);
		push(new AddNodeEvent(nodePK, Arrays.asList(ssh, power)));
		// This precondition shows the AddNodeEvent brought the power interface into the cache.
		assertTrue(cache.hasPowerControlInterface(nodePK));

		// The event carries only the deleted interface's key 72 and its node's key. The cache has
		// to drop that one interface from node 7 and keep the SSH interface.
		push(new DeleteInterfaceEvent(new IPMIPowerControlInterfacePK(72), nodePK));
		assertFalse(cache.hasPowerControlInterface(nodePK));
		// The names are copied into an ArrayList so that equals compares them as a List, whatever
		// collection type the cache returns.
		assertEquals(Arrays.asList("SSH"), new ArrayList(cache.getAllInterfaceNamesForNode(nodePK)));
	}
}
