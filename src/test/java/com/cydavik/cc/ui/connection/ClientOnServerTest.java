package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.user.LoginEvent;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.login.LoginResult;

/**
 * The admin client's own connection classes against the started server: the login through
 * ccServlet, commands and their results (the server's date and mode, an error), a second client
 * beside it in the active users, whose logoff the first is refused, and a wrong password refused;
 * an event of the multiplexed command server (9090) reaches its logged in client, not a connection
 * without a login.
 */
public class ClientOnServerTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void superUserLogsInAndRunsCommands() throws Exception {
		StartedServer server = StartedServer.get();
		Access first = FakeCommandCenter.clientContext().getAccess();
		Access second = FakeCommandCenter.clientContext().getAccess();
		try {
			assertEquals(server.log(), LoginResult.LOGIN_SUCCESS,
					first.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
			assertEquals(new CCLoginID("ccRoot"), first.getLoginID());
			assertFalse(first.isInClusterMode());
			assertNull(first.getPortAccess().getPort(new DominionKXKVMPortPK(99))); // the server's error result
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
			first.disconnect();
			second.disconnect();
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		StartedServer.get();
		Access access = FakeCommandCenter.clientContext().getAccess();
		int result = access.login("localhost", 80, false, "ccRoot", "wrong", Locale.ENGLISH, false).getResult();
		assertTrue("result " + result, result == LoginResult.LOGIN_FAILED_WRONG_PASS || result == LoginResult.LOGIN_FAILED_WITH_MESSAGE);
		assertFalse(access.isConnected());
	}

	@Test
	public void eventsOfTheMultiplexedServerReachNoConnectionBeforeItsLogin() throws Exception {
		StartedServer.get();
		Access client = FakeCommandCenter.clientContext().getAccess();
		Access other = FakeCommandCenter.clientContext().getAccess();
		try (Socket stranger = new Socket("localhost", 9090)) {
			assertEquals(LoginResult.LOGIN_SUCCESS,
					client.login("localhost", 9090, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
			final BlockingQueue<CCEvent> seen = new LinkedBlockingQueue<CCEvent>();
			client.addEventerListener(new EventerListener() {
				public void eventReceived(CCEvent ev) {
					seen.add(ev);
				}
			});
			// the login of another client is an event for the logged in users
			assertEquals(LoginResult.LOGIN_SUCCESS,
					other.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
			CCEvent event;
			while ((event = seen.poll(30, TimeUnit.SECONDS)) != null && !(event instanceof LoginEvent)) {
			}
			assertTrue(event instanceof LoginEvent);
			stranger.setSoTimeout(2000);
			try {
				fail("the connection without a login read " + stranger.getInputStream().read());
			} catch (SocketTimeoutException expected) {
			}
		} finally {
			client.disconnect();
			other.disconnect();
		}
	}
}
