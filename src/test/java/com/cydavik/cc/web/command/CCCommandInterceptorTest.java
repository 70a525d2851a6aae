/*
 * Feeds a CCCommandInterceptor a byte stream of requests serialized the way the client stream
 * classes write them, then reads its serialized answers back. The real session manager bean and
 * repository are bound under JNDI, and a local Processor stands in for the command processor. The
 * echo message selects the Processor's behaviour: "fail" throws, "nothing" returns null, and any
 * other message is echoed. The test checks each answer's type and message, that only the two echo
 * commands reached the processor, and that a stopped servlet service refuses a new connection.
 */
package com.cydavik.cc.web.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.CommandProcessorLocalHome;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.common.EchoCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.EchoCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.NullCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginWithSessionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginWithSessionIDCommandResult;
import com.cydavik.cc.bl.session.SessionManagerBean;
import com.cydavik.cc.bl.session.SessionManagerLocalHome;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCSessionRepository;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;
import com.cydavik.cc.web.connection.CCConnection;
import com.cydavik.cc.web.connection.CCConnectionManager;
import com.cydavik.cc.web.servlet.CCServlet;
import com.cydavik.cc.web.util.CommandCenterWebMessages;
import com.cydavik.cc.web.util.io.CCInputStream;
import com.cydavik.cc.web.util.io.CCOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The servlet side of the client stream where the started server does not go (ClientOnServerTest
 * runs commands through it): a failing command, a request that is no command, a command without
 * result and a login into an unknown session are answered with errors, and a stopped service
 * takes no connection. The session manager bean and its repository are the real ones; the
 * command processor bean is faked behind JNDI.
 */
public class CCCommandInterceptorTest {

	/**
	 * Bound under JNDI in setUp; the Processor looks up each command's session here by its id.
	 */
	private final CCSessionRepository sessions = new CCSessionRepository();
	/**
	 * Holds one request context for each command the Processor receives, in order; its size counts
	 * the commands that reached the processor.
	 */
	private final List<CCRequestContext> executedIn = new ArrayList<>();

	public class Processor {
		public CommandResult execute(CCSessionID id, Command command) throws Exception {
			// Recorded before the message is checked, so a command that then throws is still
			// counted.
			executedIn.add(sessions.getSession(id).getRequestContext());
			String message = ((EchoCommand) command).getEchoMessage();
			if ("fail".equals(message)) {
				throw new CommandException("appliance unreachable");
			}
			// Returning null stands for a command without a result; the third answer shows the
			// interceptor turns this into a NullCommandResult.
			return "nothing".equals(message) ? null : new EchoCommandExecutor().executeImpl(command);
		}
	}

	@Before
	public void setUp() throws Exception {
		ServerTestKit.install();
		ServerTestKit.bind(BeanHelper.CCSESSION_EXPORT_OBJECT_JNDI_NAME, sessions);
		ServerTestKit.bindBean(BeanHelper.SESSION_MANAGER_JNDI_NAME, SessionManagerLocalHome.class, SessionManagerBean::new);
		// The Processor factory takes the place of the command processor bean, so commands are run
		// by the code above.
		ServerTestKit.bindBean(BeanHelper.COMMAND_PROCESSOR_JNDI_NAME, CommandProcessorLocalHome.class, Processor::new);
	}

	@After
	public void tearDown() {
		// Restarts the service that the test stops, so other tests in the same JVM find it
		// running.
		CCServlet.startService();
	}

	@Test
	public void failuresAndUnknownRequestsAreAnsweredWithErrors() throws Exception {
		// Four requests in, four answers out: a throwing echo, a plain string, an echo with no
		// result, and a login with a session id the repository never issued.
		List<Object> answers = serve(new EchoCommand("fail"), "not a command", new EchoCommand("nothing"),
				new LoginWithSessionIDCommand("0123456789ABCDEF0123456789ABCDEF", Locale.ENGLISH));

		ErrorCommandResult failed = (ErrorCommandResult) answers.get(0);
		assertEquals("appliance unreachable", failed.getMessage());
		assertTrue(failed.getThrowableAsString().contains("appliance unreachable"));
		assertNull("the exception itself is not sent to the client", failed.getThrowable());
		assertEquals(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.EXCEPTION_UNKNOWN_REQUEST"),
				((ErrorCommandResult) answers.get(1)).getMessage());
		assertTrue(answers.get(2) instanceof NullCommandResult);
		// A made-up session id is answered with a login result that carries the failure, not with
		// an error result.
		assertTrue(((LoginWithSessionIDCommandResult) answers.get(3)).getFailedLoginException() != null);
		// Only the "fail" and "nothing" echoes reach the processor, so the count is 2.
		assertEquals("a login into an unknown session runs nothing", 2, executedIn.size());
		assertEquals(4, answers.size());

		// Once the service is stopped, registerConnection must throw IOException for a new
		// connection.
		CCServlet.stopService();
		assertThrows(IOException.class, () -> CCConnectionManager.getInstance().registerConnection(
				new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream(), "client.example", "10.1.1.5", "node-1"));
	}

	/** Writes the requests as the client does, serves the connection to its end and reads the answers as the client does. */
	private static List<Object> serve(Object... requests) throws Exception {
		ByteArrayOutputStream fromClient = new ByteArrayOutputStream();
		ObjectOutputStream client = new CCOutputStream(new ObjectOutputStream(fromClient));
		for (Object request : requests) {
			// Each request is written unshared and flushed on its own, so the servlet side reads
			// them as separate objects in the order sent.
			client.writeUnshared(request);
			client.flush();
		}
		ByteArrayOutputStream toClient = new ByteArrayOutputStream();
		CCConnection connection = CCConnectionManager.getInstance().registerConnection(
				new ByteArrayInputStream(fromClient.toByteArray()), toClient, "client.example", "10.1.1.5", "node-1");
		// Runs on the prepared input in the calling thread; the answers are read only after it
		// returns.
		new CCCommandInterceptor(connection).intercept();

		List<Object> answers = new ArrayList<>();
		ObjectInputStream reader = new CCInputStream(new ObjectInputStream(new ByteArrayInputStream(toClient.toByteArray())));
		try {
			// Reads answers until the stream runs out; the EOFException marks the end of the
			// answers, not a failure.
			while (true) {
				answers.add(reader.readUnshared());
			}
		} catch (EOFException end) {
			return answers;
		}
	}
}
