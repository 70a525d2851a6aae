package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.ChatEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.chat.ChatStateMachine;
import com.cydavik.cc.ui.connection.eventer.EventerListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class listens for chat events and distributes the messages to the
 * displayed chat dialogs
 * 
 */
public class ChatRegister implements EventerListener {
	private Map nodePkToStateMachine = new HashMap(); //NodePK --> ChatStateMachine
	private CCContext ctx;

    public ChatRegister(CCContext ctx) {
    	this.ctx = ctx;
    }

   /**
    * Chat events are only received after this call.
    */
   public void initListener() {
	   ctx.getAccess().addEventerListener(this);
   }

	/**
	 * Receives a ChatEvent, retrieves the local CCChatID and looks for the
	 * ChatStateMachine stored in the nodePkToStateMachine map. Depending on the
	 * state of the event, the appropriate action is applied to the chat session
	 */
	public void eventReceived(CCEvent ev) {

		// ChatEvents
		if (ev instanceof ChatEvent) {
			ChatEvent ce = (ChatEvent) ev;
			// Built fresh from the current login for each event. Comparing it with the invoker
			// decides what the local user does.
			CCChatID localChatID = buildChatInfoLocal();

			NodePK nodePK = ce.getNodePK();
			ChatStateMachine icm = (ChatStateMachine)this.nodePkToStateMachine.get(nodePK);
			int state = ce.getState();

			CCChatID chatActionInvoker = ce.getChatActionInvoker();
			Collection chatUsers = ce.getChatUsers();

			// Case 0 destroys the invoker's own dialog and shows a part to everyone else. Case 1
			// opens only if the local user is connected to the node. Case 2 opens for the invoker
			// and is a join for others. Cases 3 and 4 need an existing machine.
			switch (state) {
			case 0:
				if (icm == null) {
					break;
				}
				// if the local user is the invoker then close the chat dialog
				if (localChatID.equals(chatActionInvoker)) {
					icm.destroyChatDialog();
					this.nodePkToStateMachine.remove(nodePK);
				} else {
					// the other participants only remove this user
					// from the participants list
					icm.partChatSession(chatActionInvoker);
				}
				break;

			case 1:
				//open the session if the local user is connected to the node
				if (this.ctx.getConnectionRegister().isLocalUserConnectedToNode(localChatID, nodePK)) {
					if (icm == null) {
						icm = new ChatStateMachine(this.ctx, nodePK);
						this.nodePkToStateMachine.put(nodePK, icm);
					}
					icm.openChatSession(chatActionInvoker, chatUsers);
				}
				break;

			case 2:
				if (localChatID.equals(chatActionInvoker)) {
					//local user is the invoker, open the session
					if (icm == null) {
						icm = new ChatStateMachine(this.ctx, nodePK);
						this.nodePkToStateMachine.put(nodePK, icm);
					}
					icm.openChatSession(null, chatUsers);
				} else {
					// This is false when no machine exists, so icm is non-null inside the branch.
					if (isChatSessionOpened(nodePK)) {
						// if a session is opened locally
						// then add the new chat session user to it
						icm.joinChatSession(chatActionInvoker);
					}
				}
				break;
			case 3:
				if (icm != null) {
					icm.updateChatSession(chatActionInvoker, ce.getChatMessage());
				}
				break;
			case 4:
				if (icm != null) {
					icm.terminateChatSession(chatActionInvoker);
				}
				break;
			default:
				break;
			}
			//makes update user list
			if (chatUsers != null && icm != null) {
				icm.updateUsersList(chatUsers);
			}
		}
		//---------------------------------------------------------------------
		
		//Log out of a specific user
		if(ev instanceof LogoutEvent){
			// The "username@remoteAddr" format must match ChatPrincipal.toString() for the
			// comparison to work.
			String logedOutUserprincipal = ((LogoutEvent) ev).getLoginId().getUsername() +"@" + ((LogoutEvent) ev).getLoginInfo().getRemoteAddr();
			// terminateChatSessionImmediately must not change the map while this iterator is open.
			// Otherwise the next call to it.next() throws ConcurrentModificationException.
			Iterator it = nodePkToStateMachine.keySet().iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				Object value = nodePkToStateMachine.get(obj);
					if(value != null && value instanceof ChatStateMachine){
						ChatStateMachine csm = (ChatStateMachine) value;
						String chatPricipal = csm.getChatDialog().getChatPrincipal().toString();
						if(logedOutUserprincipal.equals(chatPricipal)){
							csm.terminateChatSessionImmediately(csm.getChatDialog().getChatPrincipal());
						}
					}
				}
		}
		//---------------------------------------------------------------------
		
		//Log out all events
		if(ev instanceof LogoutAllEvent){
			Iterator it = nodePkToStateMachine.keySet().iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				Object value = nodePkToStateMachine.get(obj);
					if(value != null && value instanceof ChatStateMachine){
						ChatStateMachine csm = (ChatStateMachine) value;
						csm.terminateChatSessionImmediately(csm.getChatDialog().getChatPrincipal());
					}
				}
		}
		//---------------------------------------------------------------------
	}

	/**
	 * Checks if the ChatDialog for the given node is visible
	 *
	 * @param pk - the NodePK of the chat session
	 * @return boolean - true if it's visible or there is no session, false otherwise
	 */
	public boolean isVisible(NodePK pk) {
		// Having no session counts as visible.
		if (this.nodePkToStateMachine.get(pk) != null) {
			//retrieve the ChatStateMachine for this node
			ChatStateMachine ncscm = (ChatStateMachine)this.nodePkToStateMachine.get(pk);
			//check if the ChatDialog is visible
			return ncscm.getChatDialog().isVisible();
		} else {
			return true;
		}
	}

	/**
	 * Check if a chat is currently opened so the InformationPanel
	 * can activate the chat-toggle-button
	 *
	 * @param pk the NodePK of the corresponding chat session
	 */
	public boolean isChatSessionOpened(NodePK pk) {
		if (this.nodePkToStateMachine.get(pk) != null) {
			ChatStateMachine cscm = (ChatStateMachine)this.nodePkToStateMachine.get(pk);
			return cscm.getState().isChatSessionOpened();
		}
		return false;
	}

	/**
	 * Check if local user is allowed to close the chat session
	 *
	 * @param pk the NodePK of the corresponding chat session
	 */
	public boolean isAllowedToCloseChatSession(NodePK pk) {
		// Without a session there is nothing to close, so this returns false.
		if (this.nodePkToStateMachine.get(pk) != null) {
			ChatStateMachine cscm = (ChatStateMachine) this.nodePkToStateMachine
					.get(pk);
			CCChatID localInfo = buildChatInfoLocal();
			return cscm.getState().isAllowedToCloseChatSession(localInfo);
		} else
			return false;
	}

	/**
	 * Sets the visibility of an existing ChatSession to true.
	 * 
	 * @param pk the NodePK of the corresponding chat session
	 * @return true if a session exists, false if there was no session
	 */
	public boolean isChatSessionVisible(NodePK pk) {
		// Despite the name, this makes an existing dialog visible as a side effect.
		if (nodePkToStateMachine.get(pk) != null) {
			ChatStateMachine cscm = (ChatStateMachine) 
				nodePkToStateMachine.get(pk);
			cscm.getChatDialog().setVisible(true);
			return true;
		}
		return false;
	}

	/**
	 * Build CCChatID from local user info.
	 * 
	 * @return CCChatID
	 */
	private CCChatID buildChatInfoLocal() {
		return new CCChatID(ctx.getAccess().getLoginID().getUsername(), 
				ctx.getAccess().getLoginInfo().getRemoteAddr(),
				ctx.getAccess().getLoginInfo().getRegisterTime());
	}
}
