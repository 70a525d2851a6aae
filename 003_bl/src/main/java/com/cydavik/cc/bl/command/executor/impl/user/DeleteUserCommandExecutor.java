/*
 * Deletes a user within one user transaction taken from the EJB session context. It refuses the
 * superuser, deletes the user's scheduled tasks, removes the user and sends a delete event. If the
 * user has active sessions, it also sends a logout event and deregisters the login, then commits.
 * Any exception in these steps is caught, the transaction is rolled back and the exception is
 * rethrown, so a task that blocks deletion also stops the user deletion.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.DeleteUserCommand;
import com.cydavik.cc.bl.event.objects.user.DeleteUserEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskViewData;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class DeleteUserCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		try {
			// Begun before any check so that task deletion and user deletion commit or roll back
			// as one unit.
			getContext().getEJBSessionContext().getUserTransaction().begin();
			DeleteUserCommand cmd = (DeleteUserCommand) command;
			UserManager userManager = BeanHelper.getUserManager();
			UserPK userToDelete = cmd.getUserPK();
			// The comparison ignores case, so a uid that differs from the superuser name only in
			// letter case is also refused; the catch below rolls back and rethrows.
			if (userManager.getSuperUserName().equalsIgnoreCase(
					userToDelete.getUid()))
				throw new AASAuthorizationException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.command.executor.impl.user.DeleteUserCommandExecutor.EXCEPTION_UNABLE_TO_DELETE_ROOT_USER"));

			// Runs before deleteUser, so a running or due task throws here and the user record is
			// never touched.
			deleteUserTasks(userToDelete);

            String userId = userToDelete.getUid();
			userManager.deleteUser(getContext(), userToDelete);

			// send DeleteUserEvent
			DeleteUserEvent deleteEvent = new DeleteUserEvent(userId,
					getLoggedUserName());
			sendEvent(deleteEvent);
	        
	        //kickoff the user if she already logged in
	        CCLoginID loginId = new CCLoginID(userId);
            CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
	        // A user with no active sessions gets no logout event and no deregistration.
	        if (singleton.getActiveSessionsCountForUser(loginId) != 0) {
	            LogoutEvent logoffEvent = new LogoutEvent(loginId, null);
	            sendEvent(logoffEvent);
	            singleton.deregisterActiveUser(loginId, null);
			}
	        // The events above have already been sent when this commit runs.
	        getContext().getEJBSessionContext().getUserTransaction().commit();
	        return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
	}

	/**
	 * This function delete all tasks for a user. If the user has running task
	 * then the delete process will stopped and the function throw an exception.
	 * 
	 * @param userToDelete the user whose tasks are deleted
	 * 
	 * @throws Exception
	 */
	private void deleteUserTasks(final UserPK userToDelete) throws Exception {
		TaskScheduleManager scheduler = BeanHelper.getTaskScheduleManager();
		TaskFilter filter = new TaskFilter();
		// The filter selects tasks by owner, using the uid as the only owner.
		Collection taskOwners = new ArrayList();
		taskOwners.add(userToDelete.getUid());
		filter.setTaskOwners(taskOwners);
		Collection tasks = scheduler.selectTasksByFilter(filter);
		Collection tasksPKForDelete = new ArrayList();

		for (Iterator it = tasks.iterator(); it.hasNext();) {
			TaskViewData task = (TaskViewData) it.next();
			TaskPK pk = task.getTaskPK();
			Integer state = task.getTaskState();
			// A task blocks deletion when its state is 3, or when its next run is at most one
			// second away or already past. For example, with the clock at 10000 ms, a next run at
			// 10900 gives 9900 <= 10000 and blocks, while 11500 gives 10500 and does not. A null
			// next time is judged by state alone.
			Date nextExecTime = task.getTaskNextExecutionTime();

			// state 3 means the task is running
			if ((state.intValue() == 3)
					|| ((nextExecTime != null) && ((nextExecTime.getTime() - 1000L) <= System
							.currentTimeMillis()))) {
				// task is running or will start now...
				// we prohibit to delete user now
				throw new Exception(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.command.executor.impl.user.DeleteUserCommandExecutor.EXCEPTION_THERE_ARE_RUNNING_TASKS_FOR_USER"));
			}

			tasksPKForDelete.add(pk);
		}

		// Reached only if no task blocked, so one blocking task leaves every task in place. An
		// owner with no tasks passes an empty list.
		scheduler.deleteTasks(tasksPKForDelete);
	}
}
