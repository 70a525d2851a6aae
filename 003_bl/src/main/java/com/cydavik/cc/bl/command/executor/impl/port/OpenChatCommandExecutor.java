/*
 * Opens a chat on a node for the calling user, with at most one session per node. The caller's
 * name, remote address and register time form the CCChatID that becomes the owner. Every user
 * connected to the node is then added to the session, and a ChatEvent with action 1 is sent. If an
 * owner already exists, an exception is thrown and nothing is registered.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.chat.interfaces.ActiveChatSessions;
import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.OpenChatCommand;
import com.cydavik.cc.bl.event.objects.node.ChatEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class OpenChatCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 3976732558367469873L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        String userName = ctx.getLoggedUserName();
        CCLoginInfo loginInfo = ctx.getLoginInfo();

        OpenChatCommand cmd = (OpenChatCommand) command;
        NodePK pk = cmd.getPk();

        ActiveChatSessions chatSessions = BeanHelper.getActiveChatSessions();

        CCChatID chatPrinciple = new CCChatID(userName, loginInfo.getRemoteAddr(), loginInfo.getRegisterTime());
        Collection connectedUsers = null;

        // Only one chat is allowed per Node session
        if (chatSessions.getChatSessionOwner(pk) == null) {
            // The session is registered before the user list is added for the node, and the event,
            // which carries that same user collection, is sent only after both steps.
            chatSessions.registerChatSession(chatPrinciple, pk);
            
            //Add per-session user list for the associated node id
            connectedUsers = BeanHelper.getConnectionManager().getAllUsersConnectedToNode(pk);
            chatSessions.addChatUsers(pk, connectedUsers);

            logger.debug("Chat session registered for user " + userName + " on interface " + pk.getId());

            // action 1: chat opened
            ChatEvent event = new ChatEvent(pk, 1);
            event.setChatActionInvoker(chatPrinciple);
            event.setChatUsers(connectedUsers);
            sendEvent(event);
            return new SuccessCommandResult();
        } else {
            // The message names only the node ID, not the current owner;
            // GetPortChatOwnerCommandExecutor returns the owner for the same key.
            throw new Exception("Chat registered for " + pk.getId().intValue());
        }
        
    }
}
