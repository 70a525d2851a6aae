package com.cydavik.cc.bl.command.executor.impl.port;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.chat.CCActiveChatSessionsObject;
import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.CloseChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.ClosePortChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortChatOwnerCommand;
import com.cydavik.cc.bl.command.objects.impl.port.OpenPortChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortChatOwnerCommandResult;
import com.cydavik.cc.bl.event.objects.node.ChatEvent;
import com.cydavik.cc.bl.event.objects.port.OpenPortChatSessionEvent;
import com.cydavik.cc.bl.event.objects.port.TerminatePortChatSessionEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import org.junit.Before;
import org.junit.Test;

/**
 * Chat sessions: the chat executors keep one owner per node or port key in the server's active
 * chat sessions (bound in JNDI as the CCActiveChatSessions service binds it) and send the chat
 * events.
 */
public class PortChatCommandExecutorTest {

	/**
	 * JUnit makes a new instance for each test, so these ids and the sessions are fresh every
	 * time.
	 */
	private final CCChatID alice = new CCChatID("alice", "10.0.0.1", 1000L);
	private final CCChatID bob = new CCChatID("bob", "10.0.0.2", 2000L);
	private CCActiveChatSessionsObject sessions;

	@Before
	public void setUp() throws Exception {
		ServerTestKit.install();
		sessions = new CCActiveChatSessionsObject();
		// The executors find the sessions only under this JNDI name. A new object per test keeps
		// owners from carrying over.
		ServerTestKit.bind(BeanHelper.ACTIVE_CHAT_SESSIONS_JNDI, sessions);
	}

	/**
	 * Asks for the owner through the executor with a node key. The result's id is null when that
	 * node has no chat.
	 */
	private static CCChatID ownerOfNode(int id) throws Exception {
		return ((GetPortChatOwnerCommandResult) ServerTestKit.execute(GetPortChatOwnerCommandExecutor.class,
				new GetPortChatOwnerCommand(new NodePK(Integer.valueOf(id))))).getChatID();
	}

	/** The first user to open a port chat owns it; others join; closing ends it for everyone. */
	@Test
	public void portChatHasOneOwnerUntilClosed() throws Exception {
		assertTrue(ServerTestKit.execute(OpenPortChatCommandExecutor.class,
				new OpenPortChatCommand(alice, new PortPK(Integer.valueOf(7)))) instanceof SuccessCommandResult);
		// Bob's open on the same port joins the chat. The owner stays Alice, but an open event is
		// still sent.
		ServerTestKit.execute(OpenPortChatCommandExecutor.class, new OpenPortChatCommand(bob, new PortPK(Integer.valueOf(7))));

		// keyed by the port's value, not by the key object
		assertEquals(alice, sessions.getChatSessionOwner(new PortPK(Integer.valueOf(7))));
		// a node with the same number has no chat
		assertNull(ownerOfNode(7));
		// One open event per user, in call order: Alice's at index 0, Bob's at 1.
		assertEquals(2, ServerTestKit.EVENTS.size());
		OpenPortChatSessionEvent joined = (OpenPortChatSessionEvent) ServerTestKit.EVENTS.get(1);
		assertEquals(bob, joined.getChatId());
		assertEquals(new PortPK(Integer.valueOf(7)), joined.getPortPK());

		// The owner's close removes the session and adds the third event.
		ServerTestKit.execute(ClosePortChatCommandExecutor.class, new ClosePortChatCommand(alice, new PortPK(Integer.valueOf(7))));
		assertNull(sessions.getChatSessionOwner(new PortPK(Integer.valueOf(7))));
		assertTrue(ServerTestKit.EVENTS.get(2) instanceof TerminatePortChatSessionEvent);
	}

	/** Node and port chats live side by side; closing a node chat or stopping the service ends them with their own events. */
	@Test
	public void nodeAndPortChatsAreSeparate() throws Exception {
		// Registered directly, without the executors, so no event is sent and the close event
		// below is the first.
		sessions.registerChatSession(alice, new NodePK(Integer.valueOf(3)));
		sessions.registerChatSession(bob, new PortPK(Integer.valueOf(3)));
		assertEquals(alice, ownerOfNode(3));

		ServerTestKit.execute(CloseChatCommandExecutor.class, new CloseChatCommand(new NodePK(Integer.valueOf(3))));
		assertNull(ownerOfNode(3));
		assertEquals(bob, sessions.getChatSessionOwner(new PortPK(Integer.valueOf(3))));
		ChatEvent closed = (ChatEvent) ServerTestKit.EVENTS.get(0);
		assertEquals(alice, closed.getChatActionInvoker());
		assertEquals(new NodePK(Integer.valueOf(3)), closed.getNodePK());
		assertEquals(4, closed.getState());

		// the service stops: every chat left is closed
		sessions.registerChatSession(alice, new NodePK(Integer.valueOf(4)));
		// From here, only the termination events are counted.
		ServerTestKit.EVENTS.clear();
		sessions.terminateActiveChatSessions();
		assertNull(sessions.getChatSessionOwner(new PortPK(Integer.valueOf(3))));
		assertNull(ownerOfNode(4));
		// One event for each chat still open: the port 3 chat and the node 4 chat.
		assertEquals(2, ServerTestKit.EVENTS.size());
	}
}
