/*
 * Runs the client's Access against FakeCommandCenter, a fake server whose replaceable answer
 * function decides what each received command gets back. One fake server and one logged-in Access
 * are set up once for the class and shared by the tests. Each test that depends on the replies
 * therefore installs its own answer first, because JUnit does not fix the test order. The fake
 * records every command it receives in received, and server.last returns the most recent one of a
 * given class. The fake can also push events to the client through server.connection.
 */
package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.io.objects.UserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputResponse;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResultUserIteraction;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.DeletePortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.login.LoginResult;
import com.cydavik.cc.web.connection.CCConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the started server does not answer on demand (ClientOnServerTest has the login and commands
 * on it): a fake server asks a question, which the client answers by sending the command again,
 * logs this login off (the logout of another login leaves it), and pushes an event while a command
 * called on the event thread waits for its result.
 */
public class CommandRoundTripTest {

	static {
		// Set in a static initializer so it is in place before any AWT or Swing class loads;
		// SwingUtilities.invokeAndWait still works without a display.
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * Its answer function is swapped by the tests, so its value at any moment depends on which
	 * test ran last.
	 */
	private static FakeCommandCenter server;
	private static Access access;

	@BeforeClass
	public static void logIn() throws Exception {
		// Only this instance is shared by the class. loginGoesToThePortGiven creates a second fake
		// of its own.
		server = new FakeCommandCenter(null);
		server.answer = (command, connection) -> loggedIn(command);
		access = FakeCommandCenter.clientContext().getAccess();
		LoginResult result = access.login(server.host(), 80, false, "admin", "secret", Locale.ENGLISH, false);
		assertEquals(LoginResult.LOGIN_SUCCESS, result.getResult());
	}

	@AfterClass
	public static void shutDown() throws Exception {
		// Each field is checked for null, because logIn may have failed before assigning it, and
		// closing it would then throw and hide that failure.
		if (access != null)
			access.disconnect();
		if (server != null)
			server.close();
	}

	/** What the login executor answers: a session for the user. */
	static Object loggedIn(Command command) {
		// Any command other than a login gets an error result, so a test that forgets to set its
		// own answer fails visibly.
		if (!(command instanceof LoginCommand))
			return new ErrorCommandResult("unexpected " + command);
		UserLoginSession session = new UserLoginSession();
		session.setLoginId(new CCLoginID(((LoginCommand) command).getUsername()));
		CCLoginInfo info = new CCLoginInfo();
		// A register time of 1000 is one of the values that identify this login. The logout test
		// uses 2000 to build a session of the same user that does not match.
		info.setRegisterTime(1000L);
		info.setRemoteAddr("127.0.0.1");
		info.setLoginType(CCLoginType.CC_GUI);
		session.setLoginInfo(info);
		session.setSystemMode("normal");
		session.setCommandPermissions(new ArrayList());
		return new LoginCommandResult(session);
	}

	static Port port(int id, String name) {
		DominionKXKVMPort port = new DominionKXKVMPort();
		port.setPrimaryKey(new DominionKXKVMPortPK(id));
		port.setPortName(name);
		port.setAppliancePK(new DominionKXPK(3));
		return port;
	}

	@Test
	public void questionIsAnsweredBySendingTheCommandAgain() {
		// the command goes again with the responses that the question carried
		final DefaultQuestionUserInputRequest question =
				new DefaultQuestionUserInputRequest("confirm", "Delete?", new String[] { "Yes", "No" }, false);
		// Without responses the command gets an interaction result carrying the question and a
		// ready "Yes" answer. With responses it succeeds. The client resends on its own, so one
		// deletePort call makes exactly two sends.
		server.answer = (command, connection) -> {
			DeletePortCommand delete = (DeletePortCommand) command;
			if (delete.getUserInputResponse() == null || delete.getUserInputResponse().isEmpty())
				return new CommandResultUserIteraction(command, question, new UserInputResponse[] {
						new DefaultQuestionUserInputResponse(question, new String[] { "Yes" }) });
			return new SuccessCommandResult();
		};
		// The received list already holds commands from logIn and possibly from other tests, so
		// only the growth is counted.
		int before = server.received.size();
		assertTrue(access.getPortAccess().deletePort(new DominionKXKVMPortPK(5)));
		assertEquals(2, server.received.size() - before);
		DeletePortCommand again = server.last(DeletePortCommand.class);
		assertEquals(new DominionKXKVMPortPK(5), again.getPortPK());
		// The responses are keyed by the question id, "confirm".
		DefaultQuestionUserInputResponse answer = (DefaultQuestionUserInputResponse) again.getUserInputResponse().get("confirm");
		assertEquals(Arrays.asList("Yes"), Arrays.asList(answer.getAnswers()));
	}

	@Test
	public void loginGoesToThePortGiven() throws Exception {
		// a server on a port other than the web ports (as the multiplexed command server's 9090)
		FakeCommandCenter other = new FakeCommandCenter((command, connection) -> loggedIn(command), 0);
		Access client = FakeCommandCenter.clientContext().getAccess();
		try {
			assertEquals(LoginResult.LOGIN_SUCCESS,
					client.login(other.host(), other.port(), false, "admin", "secret", Locale.ENGLISH, false).getResult());
			assertEquals("admin", other.last(LoginCommand.class).getUsername());
		} finally {
			client.disconnect();
			other.close();
		}
	}

	@Test
	public void logoutEventOfThisLoginClosesTheConnection() throws Exception {
		// Resets the answer, because an earlier test may have left the delete-port or get-port
		// answer installed.
		server.answer = (command, connection) -> loggedIn(command);
		Access operator = FakeCommandCenter.clientContext().getAccess();
		assertEquals(LoginResult.LOGIN_SUCCESS,
				operator.login(server.host(), 80, false, "operator", "pw", Locale.ENGLISH, false).getResult());
		final BlockingQueue<CCEvent> seen = new LinkedBlockingQueue<CCEvent>();
		operator.addEventerListener(new EventerListener() {
			public void eventReceived(CCEvent ev) {
				seen.add(ev);
			}
		});
		// Pushed events go through this connection, and they reach the operator's listener in this
		// test.
		CCConnection connection = server.connection;
		// Built as the operator's login would be, then given register time 2000. It names the same
		// user as this session but differs from its 1000.
		CCLoginInfo otherSession = ((LoginCommandResult) loggedIn(new LoginCommand("operator", "pw", null))).getLoginSession().getLoginInfo();
		otherSession.setRegisterTime(2000L);

		// the logout of another user, or of another session of this user, leaves this one alone
		connection.write(new LogoutEvent(new CCLoginID("admin"), null));
		connection.write(new LogoutEvent(new CCLoginID("operator"), otherSession));
		// Both non-matching logouts are still delivered to listeners, and isConnected then shows
		// that neither one closed the connection.
		assertTrue(seen.poll(10, TimeUnit.SECONDS) instanceof LogoutEvent);
		assertTrue(seen.poll(10, TimeUnit.SECONDS) instanceof LogoutEvent);
		assertTrue(operator.isConnected());

		// the server's logout of this login (its own copy of the login's keys) ends the connection
		connection.write(new LogoutEvent(new CCLoginID("operator"),
				((LoginCommandResult) loggedIn(new LoginCommand("operator", "pw", null))).getLoginSession().getLoginInfo()));
		// The matching logout is also delivered to the listener before the connection ends.
		LogoutEvent logout = (LogoutEvent) seen.poll(10, TimeUnit.SECONDS);
		assertEquals(new CCLoginID("operator"), logout.getLoginId());
		assertFalse(operator.isConnected());
	}

	@Test
	public void commandOnTheEventThreadLetsEventsThrough() throws Exception {
		// CommandProcessor runs a command called on the event thread through the foxtrot Worker:
		// the event thread keeps dispatching (here: an event that arrives before the result).
		final CountDownLatch delivered = new CountDownLatch(1);
		final List<String> order = Collections.synchronizedList(new ArrayList<String>());
		EventerListener listener = new EventerListener() {
			public void eventReceived(CCEvent ev) {
				// The filter on port 9 keeps other events, such as logins and logouts, from
				// counting.
				if (ev instanceof UpdatePortEvent && ((UpdatePortEvent) ev).getPortPK().equals(new DominionKXKVMPortPK(9))) {
					order.add(SwingUtilities.isEventDispatchThread() ? "event on EDT" : "event elsewhere");
					delivered.countDown();
				}
			}
		};
		access.addEventerListener(listener);
		// The fake pushes the event and then holds its reply for up to 10 seconds. If the event
		// could not be dispatched while the command was pending, the await would time out and the
		// port name would read "event held back".
		server.answer = (command, connection) -> {
			connection.write(new UpdatePortEvent(new DominionKXKVMPortPK(9)));
			boolean got = delivered.await(10, TimeUnit.SECONDS);
			return new GetPortCommandResult(port(9, got ? "after the event" : "event held back"));
		};
		// A one-element array carries the result out of the Runnable, because the anonymous class
		// can only capture final locals.
		final Port[] port = new Port[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				port[0] = access.getPortAccess().getPort(new DominionKXKVMPortPK(9));
				order.add("result");
			}
		});
		// Removed so that events from later tests do not reach this listener or touch its latch.
		access.removeEventerListener(listener);
		assertEquals("after the event", port[0].getPortName());
		// "event on EDT" comes before "result": the event was dispatched on the event thread while
		// that same thread was still inside getPort.
		assertEquals(Arrays.asList("event on EDT", "result"), order);
	}
}
