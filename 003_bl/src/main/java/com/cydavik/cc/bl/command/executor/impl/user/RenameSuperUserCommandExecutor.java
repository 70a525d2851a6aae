/*
 * Renames the super user inside one user transaction. The rename goes through the user manager.
 * Every active session of the old name is then sent an immediate logout event carrying a localized
 * message with the new name. Last comes a name-changed event holding the super-user group key. Any
 * exception rolls the transaction back and is rethrown, so the caller still sees the failure.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.RenameSuperUserCommand;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.event.objects.user.SuperUserNameChangedEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Iterator;

public class RenameSuperUserCommandExecutor extends AbstractCommandExecutor {
	private static final long serialVersionUID = 3762812692758606133L;
	

	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		try {
			// The transaction starts before the rename, so the rename is committed only if the
			// lookups and sends that follow also succeed.
			getContext().getEJBSessionContext().getUserTransaction().begin();
			RenameSuperUserCommand cmd = (RenameSuperUserCommand) command;
			BeanHelper.getUserManager().renameSuperUser(ctx, cmd.getOldSuperUserName(), cmd.getNewSuperUserName());
			// The group is looked up by its fixed name, and its key goes into the final event.
			UserGroupPK ugpk = (UserGroupPK) BeanHelper.getUserManager().getUserGroupByName(ctx, "CC Super-User").getPrimaryKey();
			CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
			// Sessions are looked up under the old name because they were opened before the
			// rename.
			Collection infos = singleton.getActiveUserInfos(new CCLoginID(cmd.getOldSuperUserName()));
			for (Iterator iter = infos.iterator(); iter.hasNext();) {
				CCLoginInfo info = (CCLoginInfo) iter.next();
				LogoutEvent event = new LogoutEvent(new CCLoginID(cmd.getOldSuperUserName()), info);
				event.setDisplayMessage(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.RenameSuperUserCommandExecutor.MSG_SEND_LOGOUT_SUPER_USER_NAME_CHANGED", new String[]{cmd.getNewSuperUserName()}));
				// The same localized text serves as display message, message and reason.
				event.setMessage(event.getDisplayMessage());
				event.setReason(event.getDisplayMessage());
				BeanHelper.getEventProcessor().sendEventImmediately(event);
			}
			this.sendEvent(new SuperUserNameChangedEvent(cmd.getOldSuperUserName(), cmd.getNewSuperUserName(), ugpk));
			getContext().getEJBSessionContext().getUserTransaction().commit();
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
	}
}
