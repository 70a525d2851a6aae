package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.DeletePortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;
import com.cydavik.cc.ui.login.LoginResult;

import java.util.Locale;

import org.junit.Test;

/**
 * A timed command (as the login's) whose result comes after its timeout, on a fake server of a
 * free port.
 */
public class CommandProcessorTimeoutTest {

	@Test
	public void timedOutCommandLeavesTheConnection() throws Exception {
		// the command gets the timed-out result; the connection stays, and the late result is
		// not taken for the next command's
		FakeCommandCenter slow = new FakeCommandCenter((command, connection) -> CommandRoundTripTest.loggedIn(command), 0);
		Access client = FakeCommandCenter.clientContext().getAccess();
		try {
			assertEquals(LoginResult.LOGIN_SUCCESS,
					client.login(slow.host(), slow.port(), false, "admin", "secret", Locale.ENGLISH, false).getResult());
			slow.answer = (command, connection) -> {
				if (!((DeletePortCommand) command).getPortPK().equals(new DominionKXKVMPortPK(1)))
					return new GetPortCommandResult(CommandRoundTripTest.port(2, "own"));
				// an event first, so that the client reads on under the command's timeout
				connection.write(new UpdatePortEvent(new DominionKXKVMPortPK(1)));
				Thread.sleep(2000);
				return new GetPortCommandResult(CommandRoundTripTest.port(1, "late"));
			};
			assertTrue(client.invokeCommand(new DeletePortCommand(new DominionKXKVMPortPK(1)), 500) instanceof CommandTimedOutCommandResult);
			CommandResult next = client.invokeCommand(new DeletePortCommand(new DominionKXKVMPortPK(2)));
			assertTrue(String.valueOf(next), next instanceof GetPortCommandResult);
			assertEquals("own", ((GetPortCommandResult) next).getPort().getPortName());
		} finally {
			client.disconnect();
			slow.close();
		}
	}
}
