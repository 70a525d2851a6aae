/*
 * Logs a user out. It restricts who may log out the super user, publishes a logout event, removes
 * the user from chat, and writes an audit trail entry. The event is sent before the chat and audit
 * steps, and a chat failure does not stop the logout.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.chat.interfaces.ActiveChatSessions;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;

/**
 * command executor for LogoutCommand
 *
 */
public class LogoutCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 3907209373024334385L;

    public CommandResult executeImpl(final Command command) throws Exception {
        LogoutCommand cmd = (LogoutCommand)command;
        
        final String superUserName = BeanHelper.getUserManager().getSuperUserName();
        
        // Both checks apply only when the target is the super user, and names compare ignoring
        // case. Example: a caller logged in as alice who targets the super user fails the first
        // check. The super user targeting itself fails the second check when the context has login
        // info that differs from the command's, and passes when the context has none.
        if (superUserName.equalsIgnoreCase(cmd.getUsername())) {
            if (!superUserName.equalsIgnoreCase(getLoggedUserName())) {
                throw new AASAuthorizationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.LogoutCommandExecutor.EXCEPTION_UNABLE_TO_LOGOUT_ROOT"));
            }

            if (ctx.getLoginInfo() != null && !ctx.getLoginInfo().equals(cmd.getLoginInfo()))
            {
                throw new AASAuthorizationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.LogoutCommandExecutor.EXCEPTION_UNABLE_TO_LOGOUT_ANOTHER_ROOT"));                    
            }
        }
        
        // The event carries the command's login ID and login info, plus its display message and
        // reason.
        final LogoutEvent event = new LogoutEvent(cmd.getLoginID(), cmd.getLoginInfo());
        event.setDisplayMessage(cmd.getMessage());
        event.setReason(cmd.getReason());
        
        sendEvent(event);
        
        // notify chat server that user has logged out
        try
        {
            // Any exception here, including one from a null login info, is discarded so the logout
            // still succeeds. The chat user key is the login ID, then "@", then the remote
            // address.
            ActiveChatSessions chatSessions = BeanHelper.getActiveChatSessions();
            if ( null != chatSessions )
            {
                chatSessions.removeChatUser(cmd.getLoginID() + "@" + cmd.getLoginInfo().getRemoteAddr());
            }
        }
        catch (Exception e){}
        
        // The audit entry is built only when INFO is enabled for the audit trail logger.
        if ( auditTrailLogger.isEnabledFor(Level.INFO) )
        {
            // Formats the time as year.month.day 'at' hours:minutes:seconds in the US locale.
            SimpleDateFormat errorMessageFormat = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.US);
            
            // A missing login ID or user name is recorded as "UNKNOWN".
            String user = null;
            if ( null != cmd.getLoginID() && null != cmd.getLoginID().getUsername() )
            {
                user = cmd.getLoginID().getUsername();
            }
            else
            {
                user = "UNKNOWN";
            }
            
            // A missing login info or remote address is recorded as "UNKNOWN" as well.
            String ip = null;
            if ( null != cmd.getLoginInfo() && null != cmd.getLoginInfo().getRemoteAddr() )
            {
                ip = cmd.getLoginInfo().getRemoteAddr();
            }
            else
            {
                ip = "UNKNOWN";
            }
            
            String reason = cmd.getReason();
            
            // A null reason is logged as "SystemLogout"; the event sent above still carries the
            // original null.
            if ( null == reason )
            {
                reason = "SystemLogout";
            }

            // The arguments follow the order user, address, time, reason for the USER_LOGOUT
            // message code.
            auditTrailLogger.info(MessageCode.USER_LOGOUT, new Object[]{user, ip, errorMessageFormat.format(new Date()), reason});
        }

        // Returned once the event has been sent and the audit step is done.
        return new SuccessCommandResult();
    }
}
