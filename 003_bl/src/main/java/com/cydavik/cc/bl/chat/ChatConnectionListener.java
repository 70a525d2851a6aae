package com.cydavik.cc.bl.chat;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionAdapter;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.node.ChatEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

import javax.naming.NamingException;

public class ChatConnectionListener extends CCConnectionAdapter {
	/**
	 * after connection instance open, notify listener for the new connection
	 * opened. Extract the node PK from the connection. If a node is found,
	 * associate the chat ID with the node PK and collect the existing connected
	 * users.
	 */
	public void afterConnectionOpen(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
		try {
			Interface ifc = connection.getInterface();
			if (ifc != null) {
				NodePK pk = ifc.getNodePK();
				if (pk != null) {
					CCChatID chatOwner = BeanHelper.getActiveChatSessions()
							.getChatSessionOwner(pk);

					// start counting connected users only if an active chat
					// session
					// exist on the node
					if (chatOwner != null) {
						// get the caller's chat info
						CCChatID callerInfo = CCChatID
								.buildChatInfoFromConnection(connection);

						EventProcessor eventProcessor = BeanHelper
								.getEventProcessor();
						// Adds the caller before the event so the user list sent includes the new
						// user.
						BeanHelper.getActiveChatSessions().addNewChatUser(pk,
								callerInfo);
						// register all users that are now connected to the node
						ChatEvent chatEvent = new ChatEvent(pk,
								2);
						chatEvent.setChatActionInvoker(callerInfo);
						chatEvent
								.setChatUsers(BeanHelper
										.getActiveChatSessions()
										.getChatUsersForNode(pk));
						eventProcessor.processEvent(chatEvent);
					}
				}
			}
		} catch (NamingException e) {
			throw new ConnectionManagerException(e);
		} catch (EventProcessorException e) {
			throw new ConnectionManagerException(e);
		}
		// The superclass runs only after chat handling succeeds; a failure above skips it.
		super.afterConnectionOpen(connection, connectionAttributes);
	}

	public void afterConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
		try {
			Interface ifc = connection.getInterface();
			if (ifc != null) {
				NodePK pk = ifc.getNodePK();
				if (pk != null) {
					CCChatID chatOwner = BeanHelper.getActiveChatSessions()
							.getChatSessionOwner(pk);

					// Notify listeners only if an active chat session exists on the node
					if (chatOwner != null) {
						// get the caller's chat info
						CCChatID callerInfo = CCChatID
								.buildChatInfoFromConnection(connection);

						EventProcessor eventProcessor = BeanHelper
								.getEventProcessor();

						// if the owner connection was closed - close all
						// existing connections
						if (chatOwner.equals(callerInfo)) {
							ChatEvent chatEvent = new ChatEvent(pk,
									4);
							chatEvent.setChatActionInvoker(chatOwner);
							// Deregistered before the close event is processed, so handlers see no
							// owner for the node.
							BeanHelper.getActiveChatSessions()
									.deregisterChatSession(pk);
							eventProcessor.processEvent(chatEvent);
						} else {
							// Action code 0 reports a non-owner leaving; the user list is left
							// unchanged here.
							ChatEvent chatEvent = new ChatEvent(pk,
									0);
							// forward the caller's chat info
							chatEvent.setChatActionInvoker(callerInfo);
							// notify other connections that a user has
							// disconnected
							eventProcessor.processEvent(chatEvent);
						}
					}
				}
			}
		} catch (NamingException e) {
			throw new ConnectionManagerException(e);
		} catch (EventProcessorException e) {
			throw new ConnectionManagerException(e);
		}
		super.afterConnectionClose(connection, connectionAttributes);
	}

}
