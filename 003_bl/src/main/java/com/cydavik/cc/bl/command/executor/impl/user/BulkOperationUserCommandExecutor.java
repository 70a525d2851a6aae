/*
 * Applies a bulk operation from one master user onto a set of selected users and keeps event
 * listeners in step with the group changes that follow. It first rejects any selection that holds
 * the superuser. For every selected user it then sends a remove event for each group the user
 * belongs to before the operation, and runs UserManager.bulkOperationOnUsers. After that it sends
 * an add event for each group the user belongs to afterwards, plus a security-updated event. Last,
 * it writes an audit entry when INFO logging is enabled.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.BulkOperationUserCommand;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserToGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.DeleteUserFromGroupEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

public class BulkOperationUserCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command cmd) throws Exception {
        BulkOperationUserCommand bouCmd =
            (BulkOperationUserCommand) cmd;

        UserPK masterUserPk =
            bouCmd.getMasterUserPk();

        Collection selectedUsers =
            bouCmd.getSelectedUsers();

        UserManager usrManager =
            BeanHelper
                .getUserManager();
        // The superuser key is built from the name so that contains can match it against the
        // selected UserPK entries by equality.
        UserPK superUserPK = new UserPK(usrManager.getSuperUserName());
        if (selectedUsers.contains(superUserPK)){
            // The result is an error rather than a thrown exception, and it is returned before any
            // event or change, so nothing has been modified.
            return new ErrorCommandResult(new AASAuthorizationException( 
            		CommandCenterCoreMessages.getString(
            		"com.cydavik.cc.bl.command.executor.impl.user.BulkOperationUserCommandExecutor.EXCEPTION_UNABLE_TO_BULK_COPY_OVER_ROOT_USER")));
        }

        DeleteUserFromGroupEvent deleteEvent = null;
        Collection groups = null;

        // send DeleteUserFromGroup events for the current groups of the selected users
        for (Iterator iter =
            selectedUsers.iterator(); iter
            .hasNext();) {
            UserPK userPK =
                (UserPK) iter.next();

            groups =
                usrManager.getAllUserGroupsUserBelongsTo(
                    ctx,
                    userPK);

            for (Iterator<?> iterator =
                groups.iterator(); iterator
                .hasNext();) {
                // Group lookups yield Integer ids, and each one is wrapped in a UserGroupPK for
                // the event.
                UserGroupPK groupPK =
                    new UserGroupPK(
                        (Integer) iterator
                            .next());

                deleteEvent =
                    new DeleteUserFromGroupEvent(
                        userPK,
                        groupPK);

                sendEvent(deleteEvent);
            }

        }

        // This must sit between the two loops: the first loop records memberships before the
        // change, and the second reads them after it.
        usrManager
            .bulkOperationOnUsers(
                getContext(),
                masterUserPk,
                selectedUsers);

        // send events for update users
        CCSecurityUpdatedEvent securityEvent = null;

        AddUserToGroupEvent addEvent = null;

        groups = null;

        for (Iterator iter =
            selectedUsers.iterator(); iter
            .hasNext();) {
            UserPK userPK =
                (UserPK) iter.next();

            // Built first but sent only after all of this user's add events.
            securityEvent =
                new CCSecurityUpdatedEvent(
                    userPK.getUid(),
                    true);

            groups =
                usrManager.getAllUserGroupsUserBelongsTo(
                    ctx,
                    userPK);

            for (Iterator<?> iterator =
                groups.iterator(); iterator
                .hasNext();) {
                UserGroupPK groupPK =
                    new UserGroupPK(
                        (Integer) iterator
                            .next());

                addEvent =
                    new AddUserToGroupEvent(
                        userPK,
                        groupPK);
                // Each group's name is read from the UserManager for every event, one lookup per
                // group.
                addEvent.setUserGroupName(BeanHelper.getUserManager().getUserGroup(ctx, groupPK).getName());

                sendEvent(addEvent);
            }

            // Fire a security updated event
            sendEvent(securityEvent);
        }

        // audit trail
        if (auditTrailLogger.isEnabledFor(Level.INFO)) {
            // The comma-joined id list is built only when the audit logger would record INFO.
            StringBuffer userNames =
                new StringBuffer();
            for (Iterator<?> iter =
                selectedUsers.iterator(); iter
                .hasNext();) {
                UserPK userPK =
                    (UserPK) iter.next();
                userNames.append(userPK.getUid());
                userNames.append(',');
            }
            // remove last comma
            if (userNames.length() > 0) {
                // Drops the trailing comma: for users a and b the buffer holds "a,b," and becomes
                // "a,b". An empty selection leaves it empty, which is why the length check guards
                // the cut.
                userNames.setLength(userNames.length() - 1);
            }
            // The message takes two arguments: the master user's uid, then the joined ids of the
            // selected users.
            auditTrailLogger
                .info(
                    MessageCode.BULK_COPY_USERS,
                    new Object[] {bouCmd.getMasterUserPk().getUid(), userNames});
        }

        return new SuccessCommandResult();
    }

}
