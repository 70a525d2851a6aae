package com.cydavik.cc.bl.chat.interfaces;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Collection;

/**
 * Registry of chat sessions keyed by node (or port), each with one owner and a set of chat users.
 */
public interface ActiveChatSessions {

    void registerChatSession(CCChatID chatID, CCObjectPK pk);

    void deregisterChatSession(CCObjectPK pk);

    void deregisterChatSession(CCChatID chatID, CCObjectPK pk);

    CCChatID getChatSessionOwner(CCObjectPK pk);

    void addNewChatUser(NodePK nodePK, CCChatID chatID);

    void addChatUsers(NodePK nodePK, Collection userList);

    /**
     * Removes the user by name only, so the node is not given.
     */
    void removeChatUser(String userName);

    Collection getChatUsersForNode(NodePK nodePK);
}
