/*
 * Keeps in-memory chat state in two maps: one from a node or port key to the chat ID owning the
 * session there, and one from a node key to its connected users. Owner methods delegate to
 * synchronized protected helpers, while user methods edit the per-node collections.
 * terminateActiveChatSessions drains the owner map, sending a close event per node and a
 * termination event per port. getNodesWithOpenChatSessions turns node keys into node names.
 */
package com.cydavik.cc.bl.chat;

import com.cydavik.cc.bl.chat.interfaces.ActiveChatSessions;
import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.node.ChatEvent;
import com.cydavik.cc.bl.event.objects.port.TerminatePortChatSessionEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Manages all the active chat sessions for the nodes on Command Center.
 * 
 */
public class CCActiveChatSessionsObject implements ActiveChatSessions {
	
	// keeps track of the chat session owner of a node
	protected Map nodePKToOwner = new HashMap();
	/**
	 * Node key to its connected users; addChatUsers installs the collection and addNewChatUser
	 * appends to it in place.
	 */
	protected Map nodePKToConnectedUsers = new HashMap();
	Logger log = LoggerFactory.getLogger(getClass());
	
	public CCActiveChatSessionsObject() {
	}
	
	/**
	 * A second registration for the same key replaces the earlier owner.
	 */
	public void registerChatSession(CCChatID chatId, CCObjectPK pk) {
		// update active chat owners for nodePK
		registerChatSession(nodePKToOwner, chatId, pk);
	}
	
	public void deregisterChatSession(CCObjectPK pk) {
		deregisterChatSession(nodePKToOwner, pk);
	}

	/**
	 * The chat ID is passed along, but the helper removes the entry by key alone, whichever owner
	 * is stored.
	 */
	public void deregisterChatSession(CCChatID chatId, CCObjectPK pk) {
		deregisterChatSession(nodePKToOwner, pk, chatId);
	}
	
	/**
	 * Returns null when no session is registered for the key, which callers use as the no-session
	 * test.
	 */
	public CCChatID getChatSessionOwner(CCObjectPK pk) {
		return (CCChatID) nodePKToOwner.get(pk);
	}
	
	/**
	 * Stores the caller's collection object itself, so later addNewChatUser calls modify that same
	 * object.
	 */
	public void addChatUsers(NodePK nodePK, Collection newChatUsers) {
		nodePKToConnectedUsers.remove(nodePK);
		nodePKToConnectedUsers.put(nodePK, newChatUsers);
	}
	
	/**
	 * Requires addChatUsers to have stored a collection for this node first; otherwise get returns
	 * null and add throws a NullPointerException.
	 */
	public void addNewChatUser(NodePK nodePK, CCChatID newChatUser) {
		Collection connectedUsers = (Collection) nodePKToConnectedUsers.get(nodePK);

		connectedUsers.add(newChatUser.toString());
	}
	
	/**
	 * Removes the given string from every node's user list, matching the string form that
	 * addNewChatUser stores.
	 */
	public void removeChatUser(String chatUser) {
		Iterator it = nodePKToConnectedUsers.keySet().iterator();
		while (it.hasNext()) {
			Object nodePK = it.next();
			// removal works for NodePK instance only
			if (nodePK instanceof NodePK) {
				Collection connectedUsers = (Collection) nodePKToConnectedUsers.get(nodePK);
  				if (connectedUsers != null)
					connectedUsers.remove(chatUser);
			}
		}
	}
	
	protected synchronized void registerChatSession(Map register, CCChatID chatId, CCObjectPK pk) {
		register.put(pk, chatId);
	}
	
	protected synchronized void deregisterChatSession(Map register, CCObjectPK pk) {
		register.remove(pk);
	}
	
	protected synchronized void registerNewChatUser(Map register, CCChatID chatId, NodePK pk) {
		Collection connectedUsers = (Collection) register.get(pk);
		connectedUsers.add(chatId);
	}
		
	protected synchronized void registerChatUsers(Map register, Collection chatUsers, NodePK pk) {
		register.put(pk, chatUsers);
	}
		
	protected synchronized void deregisterChatSession(Map register, CCObjectPK pk, CCChatID chatId) {
		register.remove(pk);
	}	
	
	
	/**
	 * Returns null when the owner map is empty or any lookup throws. Port keys are skipped, so
	 * owners {NodePK a, PortPK b} yield a set holding only node a's name.
	 */
	public Set getNodesWithOpenChatSessions() {
		if(!nodePKToOwner.isEmpty()){
    		try{
    			Set result = new HashSet();
    			BeanHelper.getApplianceManager();
    			Set keys = nodePKToOwner.keySet();
    			Iterator iter = keys.iterator();
    			while(iter.hasNext()){
    				Object key = iter.next();
    				// port chat sessions are not node sessions
    				if (!(key instanceof NodePK)) continue;
    				NodePK pk = (NodePK) key;
    				String name = BeanHelper.getNodeManager().getNode(null,pk).getName();
    				result.add(name);
    			}
    			return result;
                } catch (Exception e){
                	log.debug("Failed to get open chat session node names");
                	return null;
                }   			
    		}
    		else return null;
	}	
		
	/**
	 * Each key is removed before its event is sent, and a failing event is printed and skipped so
	 * the rest still run. For owners {NodePK n, PortPK p}, n gets a close ChatEvent with its owner
	 * as invoker, p gets a TerminatePortChatSessionEvent, and the map ends empty.
	 */
	public void terminateActiveChatSessions() {
		// iterate over a copy, sessions are deregistered inside the loop
		Set keys = new HashSet(nodePKToOwner.keySet());
		// terminate chat sessions
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			CCObjectPK key = (CCObjectPK) iter.next();
			CCChatID chatId = (CCChatID) nodePKToOwner.get(key);
			deregisterChatSession(key);
			if (!(key instanceof NodePK)) {
				try {
					// Keys that are neither node nor port keys are only deregistered, with no
					// event.
					if (key instanceof PortPK) {
						BeanHelper.getEventProcessor().processEvent(new TerminatePortChatSessionEvent(chatId, (PortPK) key));
					}
				} catch (EventProcessorException e) {
					e.printStackTrace();
				}
				continue;
			}
			NodePK pk = (NodePK) key;
			
			try {
				// 4 = close chat session
				ChatEvent chatEvent = new ChatEvent(pk, 4);
				chatEvent.setChatActionInvoker(chatId);
				BeanHelper.getEventProcessor().processEvent(chatEvent);
			} catch (EventProcessorException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Returns null for a node with no stored user collection.
	 */
	public Collection getChatUsersForNode(NodePK nodePK) {
		return (Collection) nodePKToConnectedUsers.get(nodePK);
	}

}
