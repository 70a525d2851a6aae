package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.ui.login.LoginResult;

/**
 * The admin client's own connection classes against the started server: the login through
 * ccServlet, commands and their results (the server's date and mode, an error), a second client
 * beside it in the active users, whose logoff the first is refused, and a wrong password refused.
 */
public class ClientOnServerTest {

	static {
		// The property is set in a static initializer so it is in place before any AWT class
		// loaded by the client code reads it.
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void superUserLogsInAndRunsCommands() throws Exception {
		StartedServer server = StartedServer.get();
		// Two separate client contexts give two sessions of the same user.
		Access first = FakeCommandCenter.clientContext().getAccess();
		Access second = FakeCommandCenter.clientContext().getAccess();
		try {
			assertEquals(server.log(), LoginResult.LOGIN_SUCCESS,
					first.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
			assertEquals(new CCLoginID("ccRoot"), first.getLoginID());
			assertFalse(first.isInClusterMode());
			assertNull(first.getPortAccess().getPort(new DominionKXKVMPortPK(99))); // the server's error result
			// The 120000 ms tolerance (two minutes) covers clock differences and the call's delay.
			long skew = first.getServerDate().getTimeInMillis() - System.currentTimeMillis();
			assertTrue("server date off by " + skew + " ms", Math.abs(skew) < 120000);
			assertEquals(LoginResult.LOGIN_SUCCESS,
					second.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
			Map active = first.getUserAccess().getActiveUsers();
			assertNotNull(active);
			assertTrue(active.toString(), active.containsKey(new CCLoginID("ccRoot")));
			// a session of the super user may be logged off only by itself
			assertFalse(first.getUserAccess().logoutUserWithSession(new CCLoginID("ccRoot"),
					second.getLoginSession().getLoginInfo(), "test"));
		} finally {
			// Both sessions are closed even after a failed assertion.
			first.disconnect();
			second.disconnect();
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// The test only needs the server started; the returned handle is not used.
		StartedServer.get();
		Access access = FakeCommandCenter.clientContext().getAccess();
		int result = access.login("localhost", 80, false, "ccRoot", "wrong", Locale.ENGLISH, false).getResult();
		// The server may report a wrong password either way, so both results are accepted.
		assertTrue("result " + result, result == LoginResult.LOGIN_FAILED_WRONG_PASS || result == LoginResult.LOGIN_FAILED_WITH_MESSAGE);
		assertFalse(access.isConnected());
	}
}
