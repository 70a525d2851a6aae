/*
 * Checks that a session still times out after a TimerPausableCommand runs longer than the
 * inactivity timeout. The test registers a CCClientTimeoutObject whose logout callback records the
 * login info and binds it under the session timeout register name. The executor gets a session
 * proxy that answers only getSessionID and getCommandContext. SlowExecutor sleeps 1.5 s inside
 * execute, and the test then waits up to four seconds for exactly one logout.
 */
package com.cydavik.cc.bl.command.executor;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.command.DefaultCCCommandContext;
import com.cydavik.cc.bl.command.executor.impl.DefaultCommandExecutorContext;
import com.cydavik.cc.bl.command.loader.xml.XMLCommandDefinition;
import com.cydavik.cc.bl.command.loader.xml.XMLCommandExecutorDefinition;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.TimerPausableCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.net.server.monitor.timeout.CCClientTimeoutObject;
import com.cydavik.cc.bl.net.server.monitor.timeout.CCClientTimeoutService;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class AbstractCommandExecutorTest {

	/**
	 * Has no members of its own, so only its implementing TimerPausableCommand matters to the run.
	 */
	public static class PausingCommand implements TimerPausableCommand {
	}

	/** Runs longer than the one-second inactivity timeout of the test. */
	public static class SlowExecutor extends AbstractCommandExecutor {
		public CommandResult executeImpl(Command command) throws Exception {
			Thread.sleep(1500);
			return new SuccessCommandResult();
		}
	}

	/** The inactivity timer fired while the command paused it; the session still times out afterwards. */
	@Test(timeout = 20000)
	public void theSessionTimesOutAgainAfterATimerPausableCommand() throws Exception {
		ServerTestKit.install();
		// Written by the logout callback and read by the polling loop, which need not run on the
		// same thread, so the list is a thread-safe one.
		final List<CCLoginInfo> loggedOut = new CopyOnWriteArrayList<CCLoginInfo>();
		CCClientTimeoutObject timeouts = new CCClientTimeoutObject(new CCClientTimeoutService() {
			public void logoutClient(CCLoginInfo info) {
				loggedOut.add(info);
			}
		}, 1L);
		ServerTestKit.bind(BeanHelper.SESSION_TIMEOUT_REGISTER_JNDI_NAME, timeouts);
		final CCSessionID id = CCUserSessionID.buildSessionIDFromString("s1");
		final DefaultCCCommandContext commandContext = new DefaultCCCommandContext();
		// Any method other than the two named returns null.
		CCSession session = (CCSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CCSession.class },
				(p, m, a) -> m.getName().equals("getSessionID") ? id
						: m.getName().equals("getCommandContext") ? commandContext : null);
		CCLoginInfo info = new CCLoginInfo();
		// Registered under the same id the session proxy returns, which ties the timer to this
		// session.
		timeouts.addSessionTimeout(info, id);

		XMLCommandExecutorDefinition executorDefinition = new XMLCommandExecutorDefinition();
		executorDefinition.setExecutorClass(SlowExecutor.class.getName());
		XMLCommandDefinition definition = new XMLCommandDefinition();
		definition.setCommandExecutor(executorDefinition);
		DefaultCommandExecutorContext context = new DefaultCommandExecutorContext();
		// The command context is given the definition naming SlowExecutor and the session proxy.
		// Its other arguments are null.
		context.init(null, definition, session, null);
		SlowExecutor executor = new SlowExecutor();
		executor.init(context);
		executor.execute(new PausingCommand());

		// Polls at most 40 times at 100 ms, about four seconds, and stops at the first logout.
		// Expecting a size of exactly 1 also catches a second logout seen by then.
		for (int i = 0; i < 40 && loggedOut.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, loggedOut.size());
	}
}
