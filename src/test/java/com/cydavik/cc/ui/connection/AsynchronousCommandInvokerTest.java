/*
 * Tests that an asynchronous command's invoker returns the result carried by the finish event,
 * using a CommandProcessor subclass that answers invokeCommand itself and never reaches a server.
 * Each processor starts a thread that calls the invoker's eventReceived with a finished event for
 * process "7", then replies with that same process id, so the invoker must pair the event with the
 * id. The invoker sits in a one-element array so that the anonymous processor, built first, can
 * reach it. Each test stops its Eventer in a finally block.
 */
package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.ExecuteAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.event.objects.system.AsynchronousCommandFinishedEvent;
import com.cydavik.cc.ui.connection.eventer.Eventer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The invoker of an asynchronous command, with a command processor that answers in place of the
 * server.
 */
public class AsynchronousCommandInvokerTest {

	/**
	 * The 10 s limit turns an invoker that waits forever for an event it has already received into
	 * a failure rather than a hang.
	 */
	@Test(timeout = 10000)
	public void finishEventBeforeTheProcessIdIsTheResult() throws Exception {
		final Eventer eventer = new Eventer();
		final CommandResult finished = new SuccessCommandResult();
		final AsynchronousCommandInvoker[] invoker = new AsynchronousCommandInvoker[1];
		CommandProcessor processor = new CommandProcessor(null, null) {
			public Eventer getEventer() {
				return eventer;
			}

			public synchronized CommandResult invokeCommand(Command comm) {
				// the process is finished and its event delivered before the reply is read
				Thread event = new Thread() {
					public void run() {
						invoker[0].eventReceived(new AsynchronousCommandFinishedEvent("7", finished));
					}
				};
				event.start();
				try {
					// Joining for at most 500 ms lets the finish event arrive before the process
					// id is returned, which is the order this test checks.
					event.join(500);
				} catch (InterruptedException e) {
				}
				return new ExecuteAsynchronousProcessCommandResult("7");
			}
		};
		// An empty anonymous AsynchronousCommand, because the fake processor never looks at the
		// command.
		invoker[0] = new AsynchronousCommandInvoker(processor, new AsynchronousCommand() {
		});
		try {
			assertSame(finished, invoker[0].invoke());
		} finally {
			eventer.stop();
		}
	}

	@Test(timeout = 10000)
	public void listenerReceivesTheFinishedResult() throws Exception {
		final Eventer eventer = new Eventer();
		final CommandResult finished = new SuccessCommandResult();
		final AsynchronousCommandInvoker[] invoker = new AsynchronousCommandInvoker[1];
		CommandProcessor processor = new CommandProcessor(null, null) {
			public Eventer getEventer() {
				return eventer;
			}

			public synchronized CommandResult invokeCommand(Command comm) {
				// the finish event comes once the invoker waits for it
				new Thread() {
					public void run() {
						invoker[0].eventReceived(new AsynchronousCommandFinishedEvent("7", finished));
					}
				}.start();
				return new ExecuteAsynchronousProcessCommandResult("7");
			}
		};
		// Filled by the listener's resultReceived; the assertion below expects the one finished
		// result exactly once, so a result delivered twice fails it.
		final List<CommandResult> received = new ArrayList<CommandResult>();
		invoker[0] = new AsynchronousCommandInvoker(processor, new AsynchronousCommand() {
		});
		invoker[0].setListener(new AsynchronousExecutionListener() {
			public void beforeSending(AsynchronousCommandInvoker i) {
			}

			public void processStarted(Command command, String processId) {
			}

			public void resultReceived(CommandResult result) {
				received.add(result);
			}

			public void processFinished() {
			}
		});
		try {
			assertSame(finished, invoker[0].invoke());
			assertEquals(Arrays.asList(finished), received);
		} finally {
			eventer.stop();
		}
	}
}
